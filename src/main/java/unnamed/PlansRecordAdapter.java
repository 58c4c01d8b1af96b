/*
 * Binds plan purchase records into RecyclerView rows. Each row shows name, amounts, due days,
 * order number and placement time, plus one action button chosen by invoice status. A long press
 * on a row opens a popup menu whose delete entry reports the record's package id to a
 * DeleteListener, and the action button reports the record to an AssetClickListener. State passes
 * between callbacks through view tags and the mRecordItemBean field, so showPopupMenu must run
 * before onMenuItemClick can read the right record.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.member.PlansRecordItemBean;
import com.briteren.curatoshare.widget.view.OrderListButton;

public class PlansRecordAdapter extends BaseRecyclerAdapter {

  /**
   * Set by showPopupMenu on each long press and read when a menu entry is chosen.
   */
  private PlansRecordItemBean mRecordItemBean;

  private DeleteListener mListener;

  private AssetClickListener mAssetListener;

  /**
   * Overwritten on every bind, so it holds the status of the last row bound.
   */
  private int invoiceStatus;

  @Override
  protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object obj) {
    bindRecord((BaseViewHolder)holder, (PlansRecordItemBean) obj);
  }

  @NonNull @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return createViewHolder(inflater, parent);
  }

  @NonNull protected BaseViewHolder createViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    return new BaseViewHolder(
        inflater.inflate(R.layout.plans_item, parent, false));
  }

  protected void bindRecord(@NonNull BaseViewHolder holder, @NonNull PlansRecordItemBean item) {
    // The row carries its record and holder as tags so that showPopupMenu, a shared method
    // reference, can find both.
    View rlOrderInfos = holder.getView(R.id.rl_order_info);
    rlOrderInfos.setTag(R.id.tag_item_bean, item);
    rlOrderInfos.setTag(R.id.plans_record_view_holder, holder);
    rlOrderInfos.setOnLongClickListener(this::showPopupMenu);
    TextView tvPlanName = holder.getTextView(R.id.tv_plan_name);
    tvPlanName.setText(item.name);
    TextView tvAmount = holder.getTextView(R.id.tv_amount);

    tvAmount.setText(
        String.format(holder.getContext().getString(R.string.share_amount),
            CommonUtils.formatUpToTwoDecimals(item.orderPrice)));

    TextView tvDueDate = holder.getTextView(R.id.tv_due_date);
    tvDueDate.setText(String.format(holder.getContext().getString(R.string.due_date), item.effectiveDays));
    View layout = holder.getView(R.id.layout_has_order_numbers);
    TextView tvMore = holder.getTextView(R.id.tv_more_order_command);
    ImageView imgMore = holder.getImageView(R.id.image_more_order_command);
    // toggleExpand reads the record, the collapsible layout and the text view back from these
    // three tags. The plans_record_view_holder key here holds the text view itself, not a holder.
    tvMore.setTag(R.id.tag_item_bean, item);
    tvMore.setTag(R.id.fl_msg_bg, layout);
    tvMore.setTag(R.id.plans_record_view_holder, tvMore);
    // The arrow image is captured by the lambda because only the text view is tagged.
    tvMore.setOnClickListener(v -> toggleExpand(imgMore, v));
    LinearLayout layoutOrderNumbers = (LinearLayout) holder.getView(R.id.ll_order_number);
    // Clearing first keeps a recycled row from collecting buttons from earlier binds.
    layoutOrderNumbers.removeAllViews();
    layoutOrderNumbers.setVisibility(View.VISIBLE);
    invoiceStatus = item.orderInvoiceStatus;
    OrderListButton orderListButton = new OrderListButton(holder.getContext());
    orderListButton.setData(item);
    // Status 5 or 20 gets a check-assets button and 10 gets an apply-invoice button; any other
    // status hides the button row.
    if (invoiceStatus == 5 || invoiceStatus == 20) {
      orderListButton.configure(R.string.check_assets, R.drawable.bg_btn_green2,
          R.drawable.bg_btn_green, this::onViewAssetClick);
      layoutOrderNumbers.addView(orderListButton);
    } else if (invoiceStatus == 10) {
      orderListButton.configure(R.string.apply_invoice, R.drawable.bg_btn_green2,
          R.drawable.bg_btn_green, this::onApplyInvoiceClick);
      layoutOrderNumbers.addView(orderListButton);
    } else {
      layoutOrderNumbers.setVisibility(View.GONE);
    }
    TextView tvTotalPrices = holder.getTextView(R.id.tv_total_prices);
    tvTotalPrices.setText(String.format(holder.getContext().getString(R.string.total_price),
        CommonUtils.formatUpToTwoDecimals(item.originalPrice)));
    TextView tvId = holder.getTextView(R.id.tv_id);
    tvId.setText(String.format(holder.getContext().getString(R.string.id_with_param), item.orderNum));
    TextView tvPlacedAt = holder.getTextView(R.id.tv_placed_at);
    tvPlacedAt.setText(
        String.format(holder.getContext().getString(R.string.placed_at), DateUtils.formatTimestamp(
            item.orderCreateTime, "yyyy/MM/dd HH:mm", item.orderTimeZone)));
    }

  private boolean showPopupMenu(View view) {
    mRecordItemBean = (PlansRecordItemBean) view.getTag(R.id.tag_item_bean);
    BaseViewHolder holder = (BaseViewHolder) view.getTag(R.id.plans_record_view_holder);
    // The popup is anchored to the long-pressed row and uses the context of the holder tagged in
    // bindRecord.
    PopupMenu popupMenu = new PopupMenu(holder.getContext(), view);
    popupMenu.getMenuInflater().inflate(R.menu.member_menu, popupMenu.getMenu());
    popupMenu.setGravity(Gravity.CENTER);
    popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
    popupMenu.show();
    // Returning true consumes the long press.
    return true;
  }

  private boolean onMenuItemClick(MenuItem menuItem) {
    if (menuItem.getItemId() == R.id.menu_delete_plans_record) {
      if (mListener != null) {
        // The record's package id is sent out as a string; with no DeleteListener set, nothing
        // happens.
        mListener.delete(String.valueOf(mRecordItemBean.memberOrderPackageId));
      }
    }
    return false;
  }

  private static void toggleExpand(ImageView expandView, View v) {
    PlansRecordItemBean recordBean = (PlansRecordItemBean) v.getTag(R.id.tag_item_bean);
    View layout = (View) v.getTag(R.id.fl_msg_bg);
    TextView tvMore = (TextView) v.getTag(R.id.plans_record_view_holder);
    // Expansion state lives on the record bean. Each toggle flips it, the label, the arrow
    // rotation (0 or 180 degrees) and the layout's visibility together.
    if (recordBean.isExpand) {
      recordBean.isExpand = false;
      tvMore.setText(R.string.plans_record_more_order_command);
      expandView.setRotation(0);
      layout.setVisibility(View.GONE);
    } else {
      recordBean.isExpand = true;
      tvMore.setText(R.string.coupon_unavailable_collapse);
      expandView.setRotation(180);
      layout.setVisibility(View.VISIBLE);
    }
  }

  private void onViewAssetClick(View view) {
    // Both button handlers drop rapid repeat taps, then pass the record read from the button's
    // key_object tag to onAssetClick. Nothing is reported while no AssetClickListener is set.
    if (ClickGuard.isRapidClickOnView(view)) return;
    if (mAssetListener != null) {
      PlansRecordItemBean item = (PlansRecordItemBean) view.getTag(R.id.key_object);
      mAssetListener.onAssetClick(item);
    }
  }

  private void onApplyInvoiceClick(View view) {
    if (ClickGuard.isRapidClickOnView(view)) return;
    if (mAssetListener != null) {
      PlansRecordItemBean item = (PlansRecordItemBean) view.getTag(R.id.key_object);
      mAssetListener.onAssetClick(item);
    }
  }

  /**
   * Sets the callback that the popup menu's delete entry calls.
   */
  public void setOnClickListener(DeleteListener clickListener) {
    mListener = clickListener;
  }

  public void setOnAssetClickListener(AssetClickListener assetListener) {
    mAssetListener = assetListener;
  }

  public interface DeleteListener {
    void delete(String id);
  }

  public interface AssetClickListener {
    void onAssetClick(PlansRecordItemBean bean);
  }
}
