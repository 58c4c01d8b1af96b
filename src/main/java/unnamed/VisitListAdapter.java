/*
 * Binds visit-request rows: onBindViewHolder casts each item to VisitBean, and bindVisitItem fills
 * the logo, store name, status, visit type, visit time and two buttons. The adapter itself is the
 * click listener for the card and both buttons. onClick tells these apart by view id, reading the
 * bean each of them carries in its key_object tag. A long press keeps the bean in selectedBean and
 * opens a popup whose delete entry reports that bean's id. Each callback reaches VisitListListener
 * only when one is set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.mine.VisitBean;

/**
 * [到访请求 - 列表] 到访请求列表数据适配器
 */
public class VisitListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    /**
     * Assigned through setOnItemClickListener; every callback checks it for null first.
     */
    private VisitListListener listener;
    /**
     * Shared state: the long-press handler writes it and the menu callback deletes by its id.
     */
    private VisitBean selectedBean;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, @androidx.annotation.NonNull Object item) {
        bindVisitItem((BaseViewHolder) holder, (VisitBean) item);
    }

    @androidx.annotation.NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @androidx.annotation.NonNull
    protected BaseViewHolder createViewHolder(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.NonNull ViewGroup parent) {
        View view = inflater.inflate(2131493126, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * 绑定到访订单信息
     */
    @SuppressLint("SetTextI18n")
    protected void bindVisitItem(@androidx.annotation.NonNull BaseViewHolder holder, @androidx.annotation.NonNull VisitBean item) {
        // 容器
        View container = holder.getView(R.id.container);
        container.setTag(R.id.key_object, item);
        container.setTag(R.id.key_ex, holder);
        // Card clicks go to this adapter's onClick, which recognises them by the container id.
        container.setOnClickListener(this);
        container.setOnLongClickListener(this::onContainerLongClick);
        // 空间LOGO
        ImageView iv_logo = (ImageView) holder.getImageView(2131297672);
        // The image is sized at one tenth of the screen width, for example 108 pixels on a
        // 1080-pixel screen.
        CommonUtils.loadImage(item.spaceLogo, iv_logo, CommonUtils.getScreenWidth() / 10);
        // 空间名称
        TextView tv_name = (TextView) holder.getTextView(2131297675);
        tv_name.setText(item.storeName);
        // 到访状态
        TextView tv_status = (TextView) holder.getTextView(2131297676);
        // Status codes 1 to 4 each set a color and a label string; codes 3 and 4 share a color.
        switch (item.statusCode) {
            case 1:
                tv_status.setTextColor(holder.getResources().getColor(2131100105));
                tv_status.setText(2131822361);
                break;
            case 2:
                tv_status.setTextColor(holder.getResources().getColor(2131100113));
                tv_status.setText(2131822357);
                break;
            case 3:
                tv_status.setTextColor(holder.getResources().getColor(2131100085));
                tv_status.setText(2131822359);
                break;
            case 4:
                tv_status.setTextColor(holder.getResources().getColor(2131100085));
                tv_status.setText(2131822360);
                break;
        }
        // 到访类型
        TextView tv_type = (TextView) holder.getTextView(R.id.tv_type);
        // The visit type name is inserted into a localized format string.
        tv_type.setText(String.format(holder.getContext().getString(2131822356), item.visitTypeName));
        // 到访时间
        TextView tv_time = (TextView) holder.getTextView(2131297677);
        String timezone = item.fieldTimeZone;
        StringBuilder time_buffer = new StringBuilder();
        // The visit time is formatted in the field's zone to the minute. A non-default zone adds
        // the city in parentheses on the same line, after a space.
        time_buffer.append(DateUtils.formatTimestamp(item.visitDateTimestamp, "yyyy/MM/dd HH:mm", timezone));
        if (!TimeZoneManager.getInstance().isDefaultTimeZone(timezone)) {
            time_buffer.append(" (");
            time_buffer.append(TimeZoneManager.getInstance().getCityName(timezone));
            time_buffer.append(")");
        }
        tv_time.setText(time_buffer.toString());
        // 到访标记操作
        Button bt_visit_action = (Button) holder.getView(R.id.bt_visit_action);
        // Both buttons carry the bean, so onClick can read it whichever view was tapped.
        bt_visit_action.setTag(R.id.key_object, item);
        bt_visit_action.setOnClickListener(this);
        // 取消按钮
        Button bt_cancel = (Button) holder.getView(R.id.bt_cancel);
        bt_cancel.setTag(R.id.key_object, item);
        bt_cancel.setOnClickListener(this);
        // Cancel is shown only for status codes 1 and 2 and hidden for every other code.
        bt_cancel.setVisibility(item.statusCode == 1 || item.statusCode == 2 ? View.VISIBLE : View.GONE);
    }



    /**
     * 列表项内容布局长按事件
     */
    private boolean onContainerLongClick(View view) {
        selectedBean = (VisitBean) view.getTag(R.id.key_object);
        BaseViewHolder holder = (BaseViewHolder)view.getTag(R.id.key_ex);
        PopupMenu popupMenu = new PopupMenu(holder.getContext(), view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(2131558402, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.CENTER);
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
        popupMenu.show();
        // Returning true consumes the long press, so onClick does not also run for the card.
        return true;
    }

    /**
     * 弹出菜单项点击事件
     */
    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                if (listener != null) {
                    listener.onDelete(selectedBean.id);
                }
                break;
            default:
                break;
        }
        return false;
    }



    @Override
    public void onClick(View view) {
        // Rapid clicks are dropped before the tag is read.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        // All three views routed below had key_object set during bind, so the bean is available
        // for each.
        VisitBean item = (VisitBean) view.getTag(R.id.key_object);
        switch (view.getId()) {
            // 容器
            case R.id.container:
                if (listener != null) {
                    // Tapping the card asks for details by the bean's id.
                    listener.onDetail(item.id);
                }
                break;
            // 到访标记操作
            case R.id.bt_visit_action:
                if (listener != null) {
                    // The visit action hands over the whole bean, not just its id.
                    listener.onVisitAction(item);
                }
                break;
            // 取消
            case R.id.bt_cancel:
                if (listener != null) {
                    // Cancel reports only the bean's id.
                    listener.onCancel(item.id);
                }
                break;
        }
    }




    /**
     * 到访列表适配器点击事件监听
     */
    public interface VisitListListener {

        /**
         * 处理到访
         */
        void onVisitAction(VisitBean item);

        /**
         * 点击到访项
         */
        void onDetail(String id);

        /**
         * 删除到访请求
         */
        void onDelete(String id);

        /**
         * 取消到访申请
         */
        void onCancel(String id);

    }

    /**
     * 列表项点击事件监听
     */
    public void setOnItemClickListener(VisitListListener listener) {
        // Replaces any earlier listener; passing null disables all callbacks.
        this.listener = listener;
    }
}
