/*
 * Binds a list of orders as cards showing the space logo and name, the field name, a status label
 * and a booking-time text. Both the card and its action button report taps. Bind stores each row's
 * OrderListItemBean as a view tag and registers the adapter as listener, and onClick reads the tag
 * and passes platformOrderId to OnOrderClickListener. The booking text depends on model.rentType:
 * a date plus a time span for 10, or a list of JSON date ranges for 20. A city suffix is added
 * when the field's time zone is not the default.
 */
package com.briteren.curatoshare.adapter.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.OrderListItemBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.TimeZoneManager;

public class MoreOrderAdapter extends RecyclerView.Adapter<MoreOrderAdapter.OrderViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<OrderListItemBean> orders;
    private OnOrderClickListener listener;

    public MoreOrderAdapter(Context context, ArrayList<OrderListItemBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // Rows without a model or includes are not bound. Their views are cleared and carry no
        // listeners or tags.
        if (orders.get(position).model == null || orders.get(position).includes == null) {
            // Clearing matters because holders are reused. Removing both listeners also means
            // onClick never receives a row whose tag was set to null.
            holder.container.setOnClickListener(null);
            holder.container.setTag(R.id.tag_item, null);
            holder.actionButton.setOnClickListener(null);
            holder.actionButton.setTag(R.id.tag_item, null);
            holder.avatar.setImageDrawable(null);
            holder.spaceName.setText("");
            holder.fieldName.setText("");
            holder.statusLabel.setText("");
            holder.statusLabel.setBackgroundResource(0);
            holder.timeText.setText("");
            return;
        }

        holder.container.setOnClickListener(this);
        holder.container.setTag(R.id.tag_item, orders.get(position));
        // Logo and space name are set only when includes.Space is present, and cleared otherwise.
        if (orders.get(position).includes.Space != null) {
            CommonUtils.loadImage(orders.get(position).includes.Space.spaceLogo, holder.avatar, CommonUtils.getScreenWidth() / 10);
            holder.spaceName.setText(orders.get(position).includes.Space.spaceName);
        } else {
            holder.avatar.setImageDrawable(null);
            holder.spaceName.setText("");
        }
        holder.actionButton.setOnClickListener(this);
        holder.actionButton.setTag(R.id.tag_item, orders.get(position));
        holder.fieldName.setText(orders.get(position).model.fieldName);
        // Only types 1, 2, 4 and 7 set the label. Type 7 needs rentType 10 or 20, and any other
        // type or rent type leaves the label empty.
        holder.statusLabel.setText("");
        holder.statusLabel.setBackgroundResource(0);
        // Clearing before the switch keeps a reused holder from showing the previous order's label
        // when no case matches, for example type 3.
        switch (orders.get(position).model.type) {
            case 1:
                holder.statusLabel.setText(context.getString(R.string.title_waiting_pay));
                holder.statusLabel.setBackgroundResource(R.drawable.bg_order_waiting_pay);
                break;
            case 2:
                holder.statusLabel.setText(context.getString(R.string.title_order_success));
                holder.statusLabel.setBackgroundResource(R.drawable.bg_order_status_success);
                break;
            case 4:
                holder.statusLabel.setText(context.getString(R.string.title_order_finished));
                holder.statusLabel.setBackgroundResource(R.drawable.bg_order_status_origin);
                break;
            case 7:
                if (orders.get(position).model.rentType == 10) {
                    holder.statusLabel.setText(context.getString(R.string.title_order_cancel));
                    holder.statusLabel.setBackgroundResource(R.drawable.bg_order_status_money);
                } else if (orders.get(position).model.rentType == 20) {
                    holder.statusLabel.setText(context.getString(R.string.title_order_checkout));
                    holder.statusLabel.setBackgroundResource(R.drawable.bg_order_status_border);
                }
                break;
        }
        // One buffer collects the booking text for both rent types and the time-zone suffix. Rent
        // types other than 10 and 20 leave only the suffix or an empty text.
        StringBuffer buffer = new StringBuffer();
        // For rentType 10, hyphens in bookDate become slashes, followed by a space and
        // bookStartTime-bookEndTime on the same line.
        if (orders.get(position).model.rentType == 10) {
            String dateStart = orders.get(position).model.bookDate.replace("-", "/");
            String dateEnd = orders.get(position).model.bookDate.replace("-", "/");
            if (dateStart.equals(dateEnd)) {
                buffer.append(dateStart);
            } else {
                buffer.append(dateStart);
                buffer.append(" - ");
                buffer.append(dateEnd);
            }
            buffer.append(" ");
            buffer.append(orders.get(position).model.bookStartTime + "-" + orders.get(position).model.bookEndTime);
        } else if (orders.get(position).model.rentType == 20) {
            // For rentType 20, bookDateRanges is parsed as a JSON array of objects with startDate
            // and endDate. Each range goes on its own line: one date when both ends match,
            // otherwise "start - end". For example, a single-day range followed by a multi-day
            // range gives two lines, and only the second has the dash.
            try {
                JSONArray ranges = new JSONArray(orders.get(position).model.bookDateRanges);
                for (int i = 0; i < ranges.length(); i++) {
                    JSONObject jsonObject = ranges.getJSONObject(i);
                    String dateStart = jsonObject.getString("startDate").replace("-", "/");
                    String dateEnd = jsonObject.getString("endDate").replace("-", "/");
                    if (i != 0) buffer.append("\n");
                    if (dateStart.equals(dateEnd)) {
                        buffer.append(dateStart);
                    } else {
                        buffer.append(dateStart);
                        buffer.append(" - ");
                        buffer.append(dateEnd);
                    }
                }

            } catch (JSONException e) {
                // On a parse error or a missing key, the trace is printed and the buffer keeps the
                // ranges appended before the failure. The row then shows partial text instead of
                // crashing the bind.
                e.printStackTrace();
            }
        }
        // When TimeZoneManager reports that the field's zone is not the default, the city name for
        // that zone is appended in parentheses on a new line. This runs for every rent type,
        // including after a failed range parse.
        if (!TimeZoneManager.getInstance().isDefaultTimeZone(orders.get(position).model.fieldTimeZone)) {
            buffer.append("\n(");
            buffer.append(TimeZoneManager.getInstance().getCityName(orders.get(position).model.fieldTimeZone));
            buffer.append(")");
        }
        holder.timeText.setText(buffer.toString());
        holder.itemView.setTag(position);

    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onClick(View v) {
        // Rapid taps are dropped. The tag is an order whenever a click arrives, since rows that
        // clear it also remove both listeners.
        if (ClickGuard.isRapidClickOnView(v)) return;
        OrderListItemBean order = (OrderListItemBean) v.getTag(R.id.tag_item);
        switch (v.getId()) {
            // The card and the button pass the same platformOrderId, and only the callback
            // differs, which lets the host tell the two taps apart.
            case R.id.container:
                if (listener != null)
                    listener.onOrderCardClick(order.model.platformOrderId);
                break;
            case R.id.order_button:
                if (listener != null)
                    listener.onOrderButtonClick(order.model.platformOrderId);
                break;
        }
    }

    public void setOnItemClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {

        private final CardView container;
        private final CircleImageView avatar;
        private final TextView spaceName;
        private final Button actionButton;
        private final TextView fieldName;
        private final TextView statusLabel;
        private final TextView timeText;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            avatar = itemView.findViewById(R.id.order_avatar);
            spaceName = itemView.findViewById(R.id.space_name);
            actionButton = itemView.findViewById(R.id.order_button);
            fieldName = itemView.findViewById(R.id.order_field_name);
            statusLabel = itemView.findViewById(R.id.status);
            timeText = itemView.findViewById(R.id.time_book);
        }

    }

    /**
     * Implemented by the host. Both calls carry model.platformOrderId of the tapped order, and
     * nothing is sent while no listener is set.
     */
    public interface OnOrderClickListener {
        void onOrderCardClick(String orderId);

        void onOrderButtonClick(String orderId);
    }

}
