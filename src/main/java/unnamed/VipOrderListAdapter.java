/*
 * Binds VIP membership order rows: onBindViewHolder casts each item to VipOrderListItemBean, and
 * bindVipOrderItem fills the member name, level icon, formatted prices, purchase time and a
 * time-zone icon. A long press on the card stores the item in selectedBean and opens a popup whose
 * delete entry reports the item's id. Tapping the time-zone icon reports that item's zone string.
 * Both go through VipOrderListListener and are skipped while none is set.
 */
package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.mine.VipOrderListItemBean;

public class VipOrderListAdapter extends BaseRecyclerAdapter {

    /**
     * Assigned only through setOnClickListener and null until then. Each callback checks it before
     * use.
     */
    private VipOrderListListener listener;
    /**
     * Written by a long press and read by the delete callback, so it refers to the row whose menu
     * was opened last.
     */
    private VipOrderListItemBean selectedBean;

    @Override
    protected void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, @androidx.annotation.NonNull Object item) {
        bindVipOrderItem((BaseViewHolder) holder, (VipOrderListItemBean) item);
    }

    @androidx.annotation.NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @androidx.annotation.NonNull
    protected BaseViewHolder createViewHolder(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.NonNull ViewGroup parent) {
        View view = inflater.inflate(2131493317, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * 绑定VIP订单数据
     */
    protected void bindVipOrderItem(@androidx.annotation.NonNull BaseViewHolder holder, @androidx.annotation.NonNull VipOrderListItemBean item) {
        // 内容
        CardView cv_container = (CardView) holder.getView(R.id.container);
        // These tags let onContainerLongClick recover the bean and the holder whose context builds
        // the popup. The card gets only a long-press listener, with no plain click listener.
        cv_container.setTag(R.id.key_object, item);
        cv_container.setTag(R.id.key_ex, holder);
        cv_container.setOnLongClickListener(this::onContainerLongClick);
        // 会员名称
        TextView tv_card_range = (TextView) holder.getTextView(R.id.tv_card_range);
        tv_card_range.setText(item.memberName);
        // 类型
        if (item.memberLevel == 2) {
            // Member levels 2, 3 and 4 each pick an icon. Any other level clears the image, so a
            // recycled row keeps no earlier icon.
            holder.getImageView(R.id.iv_vip_type).setImageResource(2131624340);
        } else if (item.memberLevel == 3) {
            holder.getImageView(R.id.iv_vip_type).setImageResource(2131624341);
        } else if (item.memberLevel == 4) {
            holder.getImageView(R.id.iv_vip_type).setImageResource(2131624342);
        } else {
            holder.getImageView(R.id.iv_vip_type).setImageDrawable(null);
        }
        // 购买价格
        TextView tv_buy_price = (TextView) holder.getTextView(R.id.tv_buy_price);
        String formatStr = holder.getContext().getString(2131822142);
        // The pay price goes through formatUpToTwoDecimals and is then inserted into a localized
        // format string.
        tv_buy_price.setText(String.format(formatStr, CommonUtils.formatUpToTwoDecimals(item.payPrice)));
        // 具体价格
        TextView tv_card_price_value = (TextView) holder.getTextView(R.id.tv_card_price_value);
        formatStr = holder.getContext().getString(2131822311);
        // This format string takes two arguments: the formatted promotion price and item.amount.
        tv_card_price_value.setText(String.format(formatStr, CommonUtils.formatUpToTwoDecimals(item.promotionPrice), item.amount));
        // 时间
        TextView tv_time = (TextView) holder.getTextView(2131297586);
        // The created timestamp is shown in the item's own zone, as year/month/day and 24-hour
        // time down to seconds.
        tv_time.setText(DateUtils.formatTimestamp(item.created, "yyyy/MM/dd HH:mm:ss", item.timeZone));
        // 场地时区
        ImageView iv_timezone = (ImageView) holder.getImageView(R.id.iv_timezone);
        // The icon shows only for a zone TimeZoneManager does not treat as default. Its tag keeps
        // the zone string for onAvatarClick.
        iv_timezone.setVisibility(TimeZoneManager.getInstance().isDefaultTimeZone(item.timeZone) ? View.GONE : View.VISIBLE);
        iv_timezone.setTag(R.id.key_object, item.timeZone);
        iv_timezone.setOnClickListener(this::onAvatarClick);
    }



    /**
     * 列表项内容布局长按事件
     */
    private boolean onContainerLongClick(View view) {
        selectedBean = (VipOrderListItemBean) view.getTag(R.id.key_object);
        BaseViewHolder holder = (BaseViewHolder)view.getTag(R.id.key_ex);
        PopupMenu popupMenu = new PopupMenu(holder.getContext(), view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(2131558402, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.CENTER);
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
        popupMenu.show();
        return true;
    }

    /**
     * 弹出菜单项点击事件
     */
    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                if (listener != null) {
                    // Reports the id of the row that was long-pressed most recently.
                    listener.onDelete(selectedBean.id);
                }
                break;
            default:
                break;
        }
        return false;
    }
    
    /**
     * 时区图标点击事件
     */
    private void onAvatarClick(View view) {
        // Reads the zone string stored at bind and passes it on together with the tapped view.
        String data = view.getTag(R.id.key_object).toString();
        if (listener != null) {
            listener.onItemClick(view, data);
        }
    }

    /// 设置列表项点击监听
    public void setOnClickListener(VipOrderListListener listener) {
        this.listener = listener;
    }

    /**
     * VIP卡列表的点击回调接口
     */
    public interface VipOrderListListener {

        /**
         * 点击时区图标
         * @param view 点击的视图
         * @param timeZone 场地时区
         */
        void onItemClick(View view, String timeZone);

        /**
         * 删除订单
         */
        void onDelete(String orderId);
    }
}
