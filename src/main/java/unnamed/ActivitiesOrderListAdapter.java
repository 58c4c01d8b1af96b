/*
 * Binds activity-order beans into card rows of a RecyclerView. It forwards row taps, long-press
 * deletions and the per-status action buttons to an OrderActionListener. bindItem stores each bean
 * and its holder as tags on the card, so the click handlers can get them back from the view alone.
 * The action buttons are rebuilt on every bind from orderStatus, and the status label's text and
 * color come from the same field. A long press records the pressed order in selectedOrder before
 * the popup menu appears, and the menu callback reads that field, so the two must run in that
 * order.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.mine.ActivitiesOrderListItemBean;
import com.briteren.curatoshare.widget.view.OrderListButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivitiesOrderListAdapter extends BaseRecyclerAdapter {

    /**
     * Receives every user action; each handler checks it for null, so with no listener the events
     * are simply dropped.
     */
    public OrderActionListener listener;
    /**
     * Set by onItemLongClick and read by onMenuItemClick; it holds the order from the most recent
     * long press.
     */
    private ActivitiesOrderListItemBean selectedOrder;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((BaseViewHolder)holder, (ActivitiesOrderListItemBean)item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = inflater.inflate(2131493241, parent, false);
        return new BaseViewHolder(view);
    }

    protected void bindItem(@NonNull BaseViewHolder holder, @NonNull ActivitiesOrderListItemBean item) {
        CardView container = holder.getView(R.id.container);
        // The bean and the holder are kept as view tags so the shared click handlers need no
        // position lookup; the view ids serve here only as unique tag keys.
        container.setTag(R.id.affirmBtn, item);
        container.setTag(R.id.btn_refunded, holder);
        container.setOnClickListener(v -> onItemClick(v));
        container.setOnLongClickListener(v -> onItemLongClick(v));

        /** sponsor info */
        CircleImageView sponsorLogoIv = holder.getView(R.id.btn_refresh);
        CommonUtils.loadImage(item.sponsorLogo, sponsorLogoIv, CommonUtils.getScreenWidth() / 10);
        TextView sponsorNameTv = holder.getView(R.id.tv_2);
        sponsorNameTv.setText(item.sponsorName);
        TextView payStatusTv = holder.getView(R.id.ivDot);

        /** activity info */
        LinearLayout payBtnLayout = holder.getView(R.id.payAll);
        payBtnLayout.setVisibility(View.VISIBLE);
        // Rows are recycled, so the bar is made visible again and emptied before this item's
        // buttons are added; otherwise an earlier item's buttons would remain.
        payBtnLayout.removeAllViews();

        // Status 10 gets a pay button, 30 gets review and cancel buttons, and 50 gets a
        // refund-detail button; 20, 40 and 60 get none.
        if (item.orderStatus == 10) {
            OrderListButton payBtn = new OrderListButton(holder.getContext());
            payBtn.setData(item);
            payBtn.configure(2131821711, 2131230857, 2131230856,this::onPayClick);
            payBtnLayout.addView(payBtn);
        }

        if (item.orderStatus == 30) {
            OrderListButton cancelBtn = new OrderListButton(holder.getContext());
            cancelBtn.setData(item);
            cancelBtn.configure(2131821123, 2131230857, 2131230856,this::onCancelClick);
            payBtnLayout.addView(cancelBtn);

            OrderListButton reviewBtn = new OrderListButton(holder.getContext());
            reviewBtn.setData(item);
            reviewBtn.configure(2131821474, 2131230863, 2131230862,this::onReviewClick);
            // Inserted at index 0, so the review button appears before the cancel button added
            // just above it.
            payBtnLayout.addView(reviewBtn, 0);
        }

        if (item.orderStatus == 50) {
            OrderListButton refundBtn = new OrderListButton(holder.getContext());
            refundBtn.setData(item);
            refundBtn.configure(2131821714, 2131230863, 2131230862,this::onRefundDetailClick);
            payBtnLayout.addView(refundBtn);
        }

        // Hides the bar when no button was added; for example, status 20 leaves zero children and
        // the bar collapses.
        if (payBtnLayout.getChildCount() <= 0) {
            payBtnLayout.setVisibility(View.GONE);
        }

        /** color & description depend on order status */
        switch (item.orderStatus) {
            case 10:
                payStatusTv.setText(holder.getContext().getString(2131821742));
                payStatusTv.setTextColor(holder.getContext().getResources().getColor(2131100106));
                break;
            case 20:
                payStatusTv.setText(holder.getContext().getString(2131820592));
                payStatusTv.setTextColor(holder.getContext().getResources().getColor(2131100106));
                break;
            case 30:
                payStatusTv.setText(holder.getContext().getString(2131821737));
                payStatusTv.setTextColor(holder.getContext().getResources().getColor(2131100113));
                break;
            case 40:
                payStatusTv.setText(holder.getContext().getString(2131820888));
                payStatusTv.setTextColor(holder.getContext().getResources().getColor(2131100085));
                break;
            case 50:
                payStatusTv.setText(holder.getContext().getString(2131821743));
                payStatusTv.setTextColor(holder.getContext().getResources().getColor(2131100085));
                break;
            case 60:
                payStatusTv.setText(holder.getContext().getString(2131821740));
                payStatusTv.setTextColor(holder.getContext().getResources().getColor(2131100085));
                break;
        }

        TextView nameTv = holder.getView(R.id.tv_4);
        nameTv.setText(item.exhibitionName);

        TextView categoryTv = holder.getView(R.id.tv_5);
        categoryTv.setText(item.categoryName);

        // All four strings are formatted in the fixed Asia/Shanghai zone, so the shown times do
        // not follow the device's zone.
        String startDate = DateUtils.formatTimestamp(item.exhibitionStartTime, "yyyy/MM/dd", "Asia/Shanghai");
        String endDate = DateUtils.formatTimestamp(item.exhibitionEndTime, "yyyy/MM/dd", "Asia/Shanghai");
        String startTime = DateUtils.formatTimestamp(item.exhibitionStartTime, "HH:mm", "Asia/Shanghai");
        String endTime = DateUtils.formatTimestamp(item.exhibitionEndTime, "HH:mm", "Asia/Shanghai");

        TextView timeTv = holder.getView(R.id.studentTv);
        StringBuilder sb = new StringBuilder();
        // Example: on the same day from 10:00 to 12:00 this gives "<date> 10:00-12:00"; on the
        // same day with equal times it gives "<date> 10:00"; across different days it gives
        // "<start> - <end>", then a line break and "10:00-12:00".
        if (startDate.equals(endDate)) {
            sb.append(startDate);
            if (!startTime.equals(endTime)) {
                startTime += "-" + endTime;
            }
        } else {
            sb.append(startDate).append(" - ").append(endDate);
            startTime = "\n" + startTime + "-" + endTime;
        }

        // By this point startTime holds either the time or time range, or for multi-day orders a
        // leading line break plus the range; it is appended after a space.
        if (!TextUtils.isEmpty(startTime)) {
            sb.append(" ").append(startTime);
        }
        timeTv.setText(sb.toString());
    }

    private void onItemClick(View view) {
        // Returns without acting when ClickGuard.isRapidClickOnView reports a repeated tap on this
        // view.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            ActivitiesOrderListItemBean clickedItem = (ActivitiesOrderListItemBean) view.getTag(R.id.affirmBtn);
            // The listener gets the id as a String, converted with String.valueOf from the bean's
            // id field.
            listener.onOrderClick(String.valueOf(clickedItem.id));
        }
    }

    private boolean onItemLongClick(View view) {
        // Stores the pressed order for onMenuItemClick; the holder tag supplies the Context that
        // the popup needs.
        selectedOrder = (ActivitiesOrderListItemBean) view.getTag(R.id.affirmBtn);
        BaseViewHolder holder = (BaseViewHolder) view.getTag(R.id.btn_refunded);

        PopupMenu popupMenu = new PopupMenu(holder.getContext(), view);
        popupMenu.getMenuInflater().inflate(2131558402, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
        popupMenu.show();
        // Returning true consumes the long press, so the card's normal click does not also fire.
        return true;
    }

    private boolean onMenuItemClick(MenuItem item) {
        // Only the delete item is handled and any other menu id is ignored; returning false leaves
        // the event unconsumed by this handler.
        if (item.getItemId() == R.id.menu_delete) {
            if (listener != null) {
                listener.onDeleteClick(String.valueOf(selectedOrder.id));
            }
        }
        return false;
    }

    private void onPayClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            // The button handlers read the bean from the R.id.key_object tag on the clicked
            // button, not from the affirmBtn tag set on the card.
            ActivitiesOrderListItemBean clickedItem = (ActivitiesOrderListItemBean) view.getTag(R.id.key_object);
            // payAmount is passed through unchanged as a double.
            listener.onPayClick(String.valueOf(clickedItem.id), clickedItem.payAmount);
        }
    }

    private void onCancelClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            ActivitiesOrderListItemBean clickedItem = (ActivitiesOrderListItemBean) view.getTag(R.id.key_object);
            listener.onCancelClick(String.valueOf(clickedItem.id));
        }
    }

    private void onReviewClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            ActivitiesOrderListItemBean clickedItem = (ActivitiesOrderListItemBean) view.getTag(R.id.key_object);
            listener.onReviewClick(clickedItem);
        }
    }

    private void onRefundDetailClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            ActivitiesOrderListItemBean clickedItem = (ActivitiesOrderListItemBean) view.getTag(R.id.key_object);
            // Builds a time string like bindItem's but laid out differently. For the same day it
            // gives "<date> ", then "10:00-12:00" only if the times differ. Across days it gives
            // "<start> - <end>" and a line break, with the times appended only when they differ.
            String startDate = DateUtils.formatTimestamp(clickedItem.exhibitionStartTime, "yyyy/MM/dd", "Asia/Shanghai");
            String endDate = DateUtils.formatTimestamp(clickedItem.exhibitionEndTime, "yyyy/MM/dd", "Asia/Shanghai");
            String startTime = DateUtils.formatTimestamp(clickedItem.exhibitionStartTime, "HH:mm", "Asia/Shanghai");
            String endTime = DateUtils.formatTimestamp(clickedItem.exhibitionEndTime, "HH:mm", "Asia/Shanghai");

            StringBuilder activityTime = new StringBuilder();
            if (startDate.equals(endDate)) {
                activityTime.append(startDate).append(" ");
            } else {
                activityTime.append(startDate).append(" - ").append(endDate).append("\n");
            }
            if (!startTime.equals(endTime)) {
                activityTime.append(startTime).append("-").append(endTime);
            }

            listener.onRefundDetailClick(clickedItem.exhibitionName,
                    activityTime.toString(),
                    clickedItem.refundAmount,
                    clickedItem.approveReason,
                    DateUtils.formatTimestamp(clickedItem.refundTime, "yyyy/MM/dd HH:mm:ss", "Asia/Shanghai"));
        }
    }

    /**
     * Replaces any previous listener; passing null turns all callbacks off.
     */
    public void setOnItemClickListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per row action; order ids arrive as Strings converted from the bean's id.
     */
    public interface OrderActionListener {
        void onOrderClick(String orderId);
        void onPayClick(String orderId, double amount);
        void onCancelClick(String orderId);
        void onReviewClick(ActivitiesOrderListItemBean activitiesOrder);
        void onDeleteClick(String orderId);
        void onRefundDetailClick(String activityName, String activityTime, double refundedAmount, String reason, String date);
    }
}
