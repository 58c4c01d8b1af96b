/*
 * Binds order rows for a RecyclerView: createViewHolder inflates each row, and onBindViewHolder
 * casts the item to OrderListItemBean and hands it to bindOrderItem. bindOrderItem fills the space
 * header, status label, field name and type, and reserved-date text, and rebuilds the row of
 * action buttons from the item's flags. It stores the item and holder as tags on the card, and the
 * click handlers read them back to call the matching OrderListListener method with ids and amounts
 * from the item's model. A long press keeps the item in selectedBean and opens a popup whose
 * delete entry reports that order. Every callback is skipped while no listener is set.
 */
package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import com.briteren.curatoshare.bean.mine.OrderListItemBean;
import com.briteren.curatoshare.widget.view.OrderListButton;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [我的订单 - 列表] 数据适配器
 */
public class OrderListAdapter extends BaseRecyclerAdapter {

    /**
     * Receives every row action. It can be assigned directly or through setOnItemClickListener.
     * While it is null, each handler below stops after its own checks and reports nothing.
     */
    public OrderListListener listener;
    /**
     * Written by onContainerLongClick and read by onMenuItemClick. The delete entry therefore
     * targets the row whose menu was opened last.
     */
    private OrderListItemBean selectedBean;

    /**
     * Assumes the adapter's items are OrderListItemBean and its holders BaseViewHolder; any other
     * type fails here with ClassCastException.
     */
    @Override
    protected void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, @androidx.annotation.NonNull Object item) {
        bindOrderItem((BaseViewHolder) holder, (OrderListItemBean) item);
    }

    /**
     * Delegates to createViewHolder, so the row layout and holder type are chosen in one
     * overridable method.
     */
    @androidx.annotation.NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @androidx.annotation.NonNull
    protected BaseViewHolder createViewHolder(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.NonNull ViewGroup parent) {
        // Inflates with attachToRoot false: the parent's layout params are applied, but adding the
        // row is left to the RecyclerView.
        View view = inflater.inflate(2131493316, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * 绑定订单数据
     */
    protected void bindOrderItem(@androidx.annotation.NonNull BaseViewHolder holder, @androidx.annotation.NonNull OrderListItemBean item) {
        // Hides the content layout and returns, so a recycled row shows and acts on nothing from
        // the previous bind.
        if (item.model == null || item.includes == null) {
            holder.getView(R.id.container).setVisibility(View.GONE);
            return;
        }
        // 内容布局
        CardView container = (CardView) holder.getView(R.id.container);
        // Visibility is restored because a holder hidden by the early return above may be reused
        // for a complete item.
        container.setVisibility(View.VISIBLE);
        // The handlers read these tags back. key_object gives the bean for ids and amounts, and
        // key_ex gives the holder whose context builds the popup menu.
        container.setTag(R.id.key_object, item);
        container.setTag(R.id.key_ex, holder);
        // setOnClickListener holds one listener, so each bind replaces the listeners left by the
        // row's previous item.
        container.setOnClickListener(this::onContainerClick);
        container.setOnLongClickListener(this::onContainerLongClick);
        // 空间LOGO
        CircleImageView iv_logo = (CircleImageView) holder.getView(2131297573);
        // Logo and name are set only when Space is present; otherwise they are cleared.
        if (item.includes.Space != null) {
            // The logo is requested at a tenth of the screen width, for example 108 pixels on a
            // 1080-pixel-wide screen.
            int imageSize = CommonUtils.getScreenWidth() / 10;
            CommonUtils.loadImage(item.includes.Space.spaceLogo, iv_logo, imageSize);
            // 空间名称
            TextView tv_name = (TextView) holder.getView(2131297574);
            tv_name.setText(item.includes.Space.spaceName);
        } else {
            // Clearing both views keeps a recycled row from showing the logo and name of the space
            // it displayed before.
            iv_logo.setImageDrawable(null);
            ((TextView) holder.getView(2131297574)).setText("");
        }
        // 订单状态
        TextView tv_status = (TextView) holder.getView(2131297575);
        // 按钮集布局
        LinearLayout ll_button_set = (LinearLayout) holder.getView(R.id.ll_button_set);
        // Made visible and emptied so that each bind rebuilds the buttons from this item alone. It
        // is hidden again below if nothing gets added.
        ll_button_set.setVisibility(View.VISIBLE);
        ll_button_set.removeAllViews();
        // 应用按钮组
        if (item.model.appButton != null) {
            // 支付
            if (item.model.appButton.pay == 1) {
                // Each button receives the item and a handler. They are appended in the order pay,
                // roadmap, invoice, comment, check comment, book again, unless refund is placed in
                // front.
                OrderListButton button = new OrderListButton(holder.getContext());
                button.setData(item);
                button.configure(2131821711, 2131230857, 2131230856, this::onPayClick);
                ll_button_set.addView(button);
            }
            // 查看路线
            if (item.model.appButton.roadmap == 1) {
                OrderListButton button = new OrderListButton(holder.getContext());
                button.setData(item);
                button.configure(2131821474, 2131230857, 2131230856, this::onRoadmapClick);
                ll_button_set.addView(button);
            }
            // 申请发票或查看发票
            if (item.model.orderInvoiceStatus == 10) {
                // Invoice status 10 offers applying for an invoice, while 5 or 20 offers viewing
                // it, and any other status adds neither. This check sits inside the appButton
                // block, so an item without appButton gets no invoice button either.
                OrderListButton button = new OrderListButton(holder.getContext());
                button.setData(item);
                button.configure(2131821322, 2131230857, 2131230856, this::onApplyInvoiceClick);
                ll_button_set.addView(button);
            } else if (item.model.orderInvoiceStatus == 5 || item.model.orderInvoiceStatus == 20) {
                OrderListButton button = new OrderListButton(holder.getContext());
                button.setData(item);
                button.configure(2131821683, 2131230857, 2131230856, this::onInvoiceClick);
                ll_button_set.addView(button);
            }
            // 评论
            if (item.model.appButton.giftComment == 1) {
                OrderListButton button = new OrderListButton(holder.getContext());
                button.setData(item);
                button.configure(2131821162, 2131230857, 2131230856, this::onCommentClick);
                ll_button_set.addView(button);
            }
            // 查看评论
            if (item.model.appButton.checkComment == 1) {
                OrderListButton button = new OrderListButton(holder.getContext());
                button.configure(2131821048, 2131230857, 2131230856, this::onCheckCommentClick);
                ll_button_set.addView(button);
            }
            // 再次预定
            if (item.model.appButton.bookAgain == 1) {
                OrderListButton button = new OrderListButton(holder.getContext());
                button.setData(item);
                button.configure(2131821015, 2131230857, 2131230856, this::onBookAgainClick);
                ll_button_set.addView(button);
            }
            // 退款
            if (item.model.appButton.refund == 1) {
                OrderListButton button = new OrderListButton(holder.getContext());
                button.setData(item);
                // Refund is checked last, so the child count includes every button added above. If
                // earlier buttons exist, refund goes to index 0 with the alternate drawable pair
                // and onRefundWithOffsetClick; otherwise it is appended with the usual pair. For
                // example, pay and roadmap present give the order refund, pay, roadmap.
                if (ll_button_set.getChildCount() > 0) {
                    button.configure(2131821714, 2131230863, 2131230862, this::onRefundWithOffsetClick);
                    ll_button_set.addView(button, 0);
                } else {
                    button.configure(2131821714, 2131230857, 2131230856, this::onRefundClick);
                    ll_button_set.addView(button);
                }
            }
        }
        // 没有按钮时隐藏按钮集布局
        if (ll_button_set.getChildCount() <= 0) {
            // Also reached when appButton is null, since the set was emptied above and nothing was
            // added.
            ll_button_set.setVisibility(View.GONE);
        }
        // 订单状态
        switch (item.model.status) {
            // Statuses 5 through 70 each map to a label string and one of three colors; several
            // statuses share a color.
            case 5:
                tv_status.setText(holder.getContext().getString(2131821742));
                tv_status.setTextColor(holder.getContext().getResources().getColor(2131100106));
                break;
            case 10:
                tv_status.setText(holder.getContext().getString(2131821737));
                tv_status.setTextColor(holder.getContext().getResources().getColor(2131100113));
                break;
            case 20:
                tv_status.setText(holder.getContext().getString(2131821738));
                tv_status.setTextColor(holder.getContext().getResources().getColor(2131100113));
                break;
            case 25:
                tv_status.setText(holder.getContext().getString(2131821739));
                tv_status.setTextColor(holder.getContext().getResources().getColor(2131100085));
                break;
            case 30:
                tv_status.setText(holder.getContext().getString(2131821740));
                tv_status.setTextColor(holder.getContext().getResources().getColor(2131100085));
                break;
            case 40:
                tv_status.setText(holder.getContext().getString(2131821741));
                tv_status.setTextColor(holder.getContext().getResources().getColor(2131100106));
                break;
            case 50:
                tv_status.setText(holder.getContext().getString(2131821743));
                tv_status.setTextColor(holder.getContext().getResources().getColor(2131100085));
                break;
            case 60:
                tv_status.setText(holder.getContext().getString(2131821744));
                tv_status.setTextColor(holder.getContext().getResources().getColor(2131100085));
                break;
            case 70:
                tv_status.setText(holder.getContext().getString(2131821745));
                tv_status.setTextColor(holder.getContext().getResources().getColor(2131100085));
                break;
        }
        // 场地名称
        TextView tv_field_name = (TextView) holder.getView(R.id.tv_field_name);
        // The field name is written on every bind, so the value from a previous item is always
        // replaced.
        tv_field_name.setText(item.model.fieldName);
        // 场地类型
        TextView tv_field_type = (TextView) holder.getView(R.id.tv_field_type);
        // Type 7 is labelled by rentType 10 or 20. Other types, or other rent types under 7, show
        // no label and background.
        tv_field_type.setText("");
        tv_field_type.setBackground(null);
        switch (item.model.type) {
            case 1:
                tv_field_type.setText(holder.getContext().getString(2131821189));
                tv_field_type.setBackgroundResource(2131230952);
                break;
            case 2:
                tv_field_type.setText(holder.getContext().getString(2131821195));
                tv_field_type.setBackgroundResource(2131230954);
                break;
            case 7:
                if (item.model.rentType == 10) {
                    tv_field_type.setText(holder.getContext().getString(2131821196));
                    tv_field_type.setBackgroundResource(2131230962);
                } else if (item.model.rentType == 20) {
                    tv_field_type.setText(holder.getContext().getString(2131821190));
                    tv_field_type.setBackgroundResource(2131230956);
                }
                break;
            case 4:
                tv_field_type.setText(holder.getContext().getString(2131821191));
                tv_field_type.setBackgroundResource(2131230958);
                break;
        }
        // 预定日期
        StringBuffer reserved_date_buffer = new StringBuffer();
        // For rentType 10 the text is a single day plus a time slot. Dashes in bookDate become
        // slashes, so a value shaped Y-M-D shows as Y/M/D. That is followed by a space and
        // "start-end" times, such as 09:00-10:00.
        if (item.model.rentType == 10) {
            String start_date = item.model.bookDate.replace("-", "/");
            String end_date = item.model.bookDate.replace("-", "/");
            if (start_date.equals(end_date)) {
                reserved_date_buffer.append(start_date);
            } else {
                reserved_date_buffer.append(start_date);
                reserved_date_buffer.append(" - ");
                reserved_date_buffer.append(end_date);
            }
            reserved_date_buffer.append(" ");
            String time = item.model.bookStartTime + "-" + item.model.bookEndTime;
            reserved_date_buffer.append(time);
        } else if (item.model.rentType == 20) {
            // For rentType 20, bookDateRanges is parsed as a JSON array of objects with startDate
            // and endDate, and each range is written on its own line. A range whose ends match
            // shows one date; otherwise it shows "start - end". For example, two ranges, the first
            // one day long, give "A", a line break, then "B - C".
            try {
                JSONArray JSONArray = new JSONArray(item.model.bookDateRanges);
                for (int i = 0; i < JSONArray.length(); i++) {
                    JSONObject object = JSONArray.getJSONObject(i);
                    String start_date = object.getString("startDate").replace("-", "/");
                    String end_date = object.getString("endDate").replace("-", "/");
                    // The break goes before every range except the first, so the text has no
                    // leading or trailing line break.
                    if (i != 0) {
                        reserved_date_buffer.append("\n");
                    }
                    if (start_date.equals(end_date)) {
                        reserved_date_buffer.append(start_date);
                    } else {
                        reserved_date_buffer.append(start_date);
                        reserved_date_buffer.append(" - ");
                        reserved_date_buffer.append(end_date);
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only logged. Ranges appended before the failing element stay
                // in the text; if the array itself cannot be parsed, no dates are written. Any
                // rentType other than 10 or 20 also writes no dates.
                e.printStackTrace();
            }
        }
        // 添加时区
        if (!TimeZoneManager.getInstance().isDefaultTimeZone(item.model.fieldTimeZone)) {
            // The city suffix goes on its own line, only for a zone TimeZoneManager does not treat
            // as default. It is added for any rentType, even when no dates were written.
            reserved_date_buffer.append("\n(");
            reserved_date_buffer.append(TimeZoneManager.getInstance().getCityName(item.model.fieldTimeZone));
            reserved_date_buffer.append(")");
        }
        TextView tv_reserved_date = (TextView) holder.getView(R.id.tv_reserved_date);
        tv_reserved_date.setText(reserved_date_buffer.toString());
    }



    /**
     * 列表项内容布局点击事件
     */
    private void onContainerClick(View view) {
        // Returns before reading any tag when ClickGuard reports a rapid click on this view.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            // The card's key_object tag holds the bean set during bind; only its platform order id
            // is passed on.
            OrderListItemBean item = (OrderListItemBean) view.getTag(R.id.key_object);
            listener.onDetail(item.model.platformOrderId);
        }
    }

    /**
     * 列表项内容布局长按事件
     */
    private boolean onContainerLongClick(View view) {
        // Stored before the menu opens because the menu callback receives only the MenuItem and
        // needs this bean to find the order.
        selectedBean = (OrderListItemBean) view.getTag(R.id.key_object);
        BaseViewHolder holder = (BaseViewHolder)view.getTag(R.id.key_ex);
        // The holder from the key_ex tag supplies the context; the popup is anchored to the
        // pressed card and centered.
        PopupMenu popupMenu = new PopupMenu(holder.getContext(), view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(2131558402, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.CENTER);
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
        popupMenu.show();
        // Returning true consumes the long press, so the card's click handler does not also run
        // for the same gesture.
        return true;
    }

    /**
     * 弹出菜单项点击事件
     */
    private boolean onMenuItemClick(MenuItem item) {
        // Only the delete entry is acted on; any other id falls to the default branch. Both paths
        // return false.
        switch (item.getItemId()) {
            case R.id.menu_delete:
                if (listener != null) {
                    // selectedBean holds a value here because the long press set it before showing
                    // this menu.
                    listener.onDelete(selectedBean.model.platformOrderId);
                }
                break;
            default:
                break;
        }
        return false;
    }



    private void onPayClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            OrderListItemBean item = (OrderListItemBean) view.getTag(R.id.key_object);
            // Passes the order id together with model.payAmount as the amount.
            listener.onPay(item.model.platformOrderId, item.model.payAmount);
        }
    }

    /**
     * 查看路线点击事件
     */
    private void onRoadmapClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            OrderListItemBean item = (OrderListItemBean) view.getTag(R.id.key_object);
            // The route is keyed by the field's id, not by the order id.
            listener.onRoadmap(item.model.fieldId);
        }
    }

    /**
     * 查看发票点击事件
     */
    private void onInvoiceClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            OrderListItemBean item = (OrderListItemBean) view.getTag(R.id.key_object);
            // The arguments follow onInvoice's payID, payAmount, orderID order: orderNum,
            // payAmount, then platformOrderId passed through String.valueOf.
            listener.onInvoice(item.model.orderNum, item.model.payAmount, String.valueOf(item.model.platformOrderId));
        }
    }

    /**
     * 申请发票点击事件
     */
    private void onApplyInvoiceClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            OrderListItemBean item = (OrderListItemBean) view.getTag(R.id.key_object);
            listener.onApplyInvoice(item.model.platformOrderId);
        }
    }

    /**
     * 评论点击事件
     */
    private void onCommentClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            OrderListItemBean item = (OrderListItemBean) view.getTag(R.id.key_object);
            listener.onComment(item.model.platformOrderId);
        }
    }

    /**
     * 查看评论点击事件
     */
    private void onCheckCommentClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            // onCheckComment takes no arguments, so this handler reads no tag.
            listener.onCheckComment();
        }
    }

    /**
     * 再次预定点击事件
     */
    private void onBookAgainClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            OrderListItemBean item = (OrderListItemBean) view.getTag(R.id.key_object);
            // Passes the field's type, id, rentType and time zone rather than any order id.
            listener.onBookAgain(item.model.type, item.model.fieldId, item.model.rentType, item.model.fieldTimeZone);
        }
    }

    /**
     * 退款点击事件（按钮置于首位时）
     */
    private void onRefundWithOffsetClick(View view) {
        // Chosen when refund was inserted in front of other buttons. It reports the order the same
        // way as onRefundClick; only the styling picked at bind differs.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            OrderListItemBean item = (OrderListItemBean) view.getTag(R.id.key_object);
            listener.onRefund(item.model.platformOrderId);
        }
    }

    /**
     * 退款点击事件
     */
    private void onRefundClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (listener != null) {
            OrderListItemBean item = (OrderListItemBean) view.getTag(R.id.key_object);
            listener.onRefund(item.model.platformOrderId);
        }
    }




    /**
     * 订单列表适配器点击事件监听
     */
    public interface OrderListListener {

        /**
         * 点击订单项
         */
        void onDetail(String orderID);

        /**
         * 点击支付
         */
        void onPay(String orderID, double amount);

        /**
         * 点击查看路线
         */
        void onRoadmap(String fieldID);

        /**
         * 点击查看发票
         */
        void onInvoice(String payID, double payAmount, String orderID);

        /**
         * 点击申请发票
         */
        void onApplyInvoice(String orderID);

        /**
         * 点击评论
         */
        void onComment(String orderID);

        /**
         * 点击查看评论
         */
        void onCheckComment();

        /**
         * 再次预定
         */
        void onBookAgain(int type, String fieldID, int rentType, String tiemZone);

        /**
         * 点击退款
         */
        void onRefund(String orderID);

        /**
         * 删除订单
         */
        void onDelete(String orderID);
    }

    /**
     * 设置列表项点击事件监听
     */
    public void setOnItemClickListener(OrderListListener listener) {
        // Replaces any earlier listener; passing null silences every callback.
        this.listener = listener;
    }

}
