/*
 * Binds coupon rows for a RecyclerView, turning each item into a card whose type, icon, price
 * text, condition, name, expiry and action button come from the coupon's numeric type and status
 * fields. Both bind overrides cast and route to bindCoupon. bindCoupon first lets
 * ClickableListAdapter wire the row click, then wires the action button too. Because the button's
 * id is in buttonIds, a button tap reports an item click followed by a child click. The
 * showUseStatus flag, fixed at construction, decides whether the button reflects each coupon's use
 * status or always shows one label.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.CouponCardView;

import java.util.Arrays;
import java.util.List;

public class CouponListAdapter extends ClickableListAdapter {
  /**
   * The action button's id, so that its clicks also reach onItemChildClick.
   */
  private List<Integer> buttonIds = Arrays.asList(R.id.delay_use_button);
  private boolean showUseStatus;
  /**
   * Built once per adapter from the price_text_size dimension and passed into every row's price
   * text.
   */
  private AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(UIUtils.getContext().getResources().getDimensionPixelSize(R.dimen.price_text_size));

  public CouponListAdapter(ClickableListAdapter.ItemClickListener<CouponItemBean.CouponListItem> itemClickListener, boolean showUseStatus) {
    super(itemClickListener);
    this.showUseStatus = showUseStatus;
  }

  @NonNull
  protected CouponViewHolder createViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    return new CouponViewHolder(inflater.inflate(R.layout.adapter_coupon, parent, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull Object obj) {
    bindCoupon((CouponViewHolder) holder, (CouponItemBean.CouponListItem) obj);
  }

  @Override
  protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object obj) {
    bindCoupon((CouponViewHolder) holder, (CouponItemBean.CouponListItem) obj);
  }

  @NonNull @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return createViewHolder(inflater, parent);
  }

  protected final void bindCoupon(@NonNull CouponViewHolder holder, @NonNull CouponItemBean.CouponListItem item) {
    // Runs the base bind, which tags the row view with its position and makes this adapter its
    // click listener.
    super.onBindViewHolder(holder, item);
    // Does the same for the action button, whose id is listed in buttonIds.
    attachClickListener(holder.actionButton, holder);
    holder.tagImage.setVisibility(View.GONE);
    // type stays 0 unless a platform coupon type below sets it. resId ends up -1 when no icon is
    // to be shown.
    int type = 0, resId;
    String unitText = "", priceValue = "";
    // memberCouponType 1 shows only the night-coupon icon and hides the value block, leaving the
    // card type at 0.
    if (item.memberCouponType == 1) {
      resId = R.drawable.ic_night_coupon;
      holder.valueContainer.setVisibility(View.GONE);
    } else {
      holder.valueContainer.setVisibility(View.VISIBLE);
      switch (item.platformCouponType) {
        case 1:
          // Platform type 1 is a duration coupon with card type 3. It is counted in hours when
          // durationCouponType is 1 and in days when it is 2.
          type = 3;
          if (item.durationCouponType == 1) {
            // Formatting the same template with an empty argument leaves just the unit's own
            // characters. These go, with the full price text, to StringUtil.applySpans.
            unitText = holder.getString(R.string.hour_count, new Object[]{""});
            priceValue = holder.getString(R.string.hour_count, new Object[]{CommonUtils.formatUpToTwoDecimals(item.subtractHour)});
            // isConditionalHour 1 shows the lower-limit condition; any other value shows the
            // no-threshold text.
            if (item.isConditionalHour == 1) {
              holder.conditionText.setText(holder.getString(R.string.hour_condition_value, new Object[]{CommonUtils.formatUpToTwoDecimals(item.applyLowerLimitHour)}));
            } else {
              holder.conditionText.setText(R.string.no_threshold);
            }
          } else if (item.durationCouponType == 2) {
            unitText = holder.getString(R.string.day, new Object[]{""});
            priceValue = holder.getString(R.string.day, new Object[]{CommonUtils.formatUpToTwoDecimals(item.subtractDay)});
            if (item.isConditionalHour == 1) {
              holder.conditionText.setText(holder.getString(R.string.day_condition_value, new Object[]{CommonUtils.formatUpToTwoDecimals(item.applyLowerLimitDay)}));
            } else {
              holder.conditionText.setText(R.string.no_threshold);
            }
          }
          break;
        case 2:
          // Platform type 2 is a cash coupon with card type 7 and the currency template. It uses
          // the same isConditionalHour flag to choose between the applyLowerLimit condition and
          // the no-threshold text.
          type = 7;
          unitText = holder.getString(R.string.currency_symbol, new Object[]{""});
          priceValue = holder.getString(R.string.currency_symbol, new Object[]{CommonUtils.formatUpToTwoDecimals(item.amount)});
          if (item.isConditionalHour == 1) {
            holder.conditionText.setText(String.format(holder.getContext().getString(R.string.cash_condition_value), CommonUtils.formatUpToTwoDecimals(item.applyLowerLimit)));
          } else {
            holder.conditionText.setText(R.string.no_threshold);
          }
          break;
      }
      // Any other platform type leaves both strings empty and the card type at 0.
      holder.priceText.setText(StringUtil.applySpans(priceValue, unitText, sizeSpan));
      resId = -1;
    }

    holder.cardView.setType(type);
    // The icon shows only for the night coupon; value coupons set resId to -1, which hides it.
    holder.iconView.setVisibility(resId == -1 ? View.GONE : View.VISIBLE);
    if (resId != -1) holder.iconView.setImageResource(resId);

    String couponName = item.name;
    // A positive quantity is appended. For example, name Pass with quantity 3 becomes Pass*3
    // followed by the times string; zero or less shows the bare name.
    if (item.quantity > 0)
      couponName += "*" + item.quantity + UIUtils.getString(R.string.times);
    holder.nameText.setText(couponName);

    holder.storeTypeText.setText(item.storeTypeText);

    // If formatting the end date throws, the exception is printed and the expiry text keeps what
    // it had.
    try {
      holder.expiryText.setText(holder.getString(R.string.coupon_expiry, new Object[]{DateUtils.formatTimestamp(item.endDate, "yyyy/MM/dd", item.timeZone)}));
    } catch (Exception e) {
      e.printStackTrace();
    }

    holder.badgeText.setVisibility(View.GONE);
    // Without showUseStatus every row shows the immediately-used label, and the button's enabled
    // state is not touched.
    if (!showUseStatus) {
        holder.actionButton.setText(R.string.immediately_used);
    } else {
      // useStatus 0 and 4 keep the button enabled (go use, extend validity), while 1 and 2 disable
      // it (used, expired). Any other value leaves the button as it was.
      if (item.useStatus == 0) {
        holder.actionButton.setEnabled(true);
        holder.actionButton.setText(R.string.go_use);
      } else if (item.useStatus == 1) {
        holder.actionButton.setEnabled(false);
        holder.actionButton.setText(R.string.have_used);
      } else if (item.useStatus == 2) {
        holder.actionButton.setEnabled(false);
        holder.actionButton.setText(R.string.expired);
      } else if (item.useStatus == 4) {
        holder.actionButton.setEnabled(true);
        holder.actionButton.setText(R.string.delay_useful_life);
      }
    }
    // The delay badge shows only when isDelay is 10.
    holder.delayBadge.setVisibility(item.isDelay == 10 ? View.VISIBLE : View.GONE);
    // The background depends on the length of the text the badge already holds: one character
    // picks ic_label_delayed, and any other length picks bg_delay_badge2.
    holder.delayBadge.setBackgroundResource(
        holder.delayBadge.getText().toString().length() == 1 ? R.drawable.ic_label_delayed
            : R.drawable.bg_delay_badge2);

  }

  @Override protected List<Integer> getClickableIds() {
    return buttonIds;
  }

  //======================================================================================
  //================================ ViewHolder Part ====================================

  class CouponViewHolder extends BaseViewHolder {
    CouponCardView cardView;
    ImageView iconView;
    LinearLayout detailLayout;
    TextView priceText;
    TextView conditionText;
    TextView nameText;
    TextView storeTypeText;
    TextView expiryText;
    Button actionButton;
    TextView badgeText;
    ImageView tagImage;
    TextView delayBadge;
    ViewGroup extraContainer;
    ViewGroup valueContainer;

    /**
     * Looks up every child once at creation, so each bind reuses the references instead of
     * searching the row again.
     */
    CouponViewHolder(View itemView) {
      super(itemView);

      cardView = (CouponCardView) itemView.findViewById(R.id.root_layout);
      iconView = (ImageView) itemView.findViewById(R.id.icon_image);
      detailLayout = (LinearLayout) itemView.findViewById(R.id.layout_detail);
      priceText = (TextView) itemView.findViewById(R.id.price_text);
      conditionText = (TextView) itemView.findViewById(R.id.condition_text);
      nameText = (TextView) itemView.findViewById(R.id.name_text);
      storeTypeText = (TextView) itemView.findViewById(R.id.store_type_text);
      expiryText = (TextView) itemView.findViewById(R.id.expiry_text);
      actionButton = (Button) itemView.findViewById(R.id.delay_use_button);
      badgeText = (TextView) itemView.findViewById(R.id.badge_text);
      tagImage = (ImageView) itemView.findViewById(R.id.tag_image);
      delayBadge = (TextView) itemView.findViewById(R.id.delay_badge);
      extraContainer = (ViewGroup) itemView.findViewById(R.id.extra_container);
      valueContainer = (ViewGroup) itemView.findViewById(R.id.value_container);
    }
  }
}
