/*
 * Lists coupons with name, store type and a formatted end date, each row having a content area and
 * a use button. Both views carry the row's bean as a tag and share one click handler, which
 * ignores rapid repeats and passes the coupon's type, platformCouponCustomerId and id to
 * OnItemClickListener.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.bean.common.RegistCouponItemBean;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.DateUtils;

public class RegistCouponPopAdapter extends RecyclerView.Adapter<RegistCouponPopAdapter.CouponViewHolder>
        implements android.view.View.OnClickListener {

    private Context context;
    private ArrayList<RegistCouponItemBean> coupons;
    /**
     * Public, so it can be assigned directly as well as through setOnItemClickListener.
     */
    public OnItemClickListener itemClickListener;

    public RegistCouponPopAdapter(Context context, ArrayList<RegistCouponItemBean> registCouponBeans) {
        this.context = context;
        this.coupons = registCouponBeans;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(2131493328, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        // Both clickable views carry the same bean, so onClick needs no position to find the
        // coupon.
        holder.contentView.setTag(2131298796, coupons.get(position));
        holder.contentView.setOnClickListener(this);
        holder.useButton.setTag(2131298796, coupons.get(position));
        holder.useButton.setOnClickListener(this);
        holder.titleView.setText(coupons.get(position).name);
        holder.storeTypeView.setText(coupons.get(position).storeTypeText);
        // Formats endDate with a fixed pattern in the Asia/Shanghai zone, so the shown time does
        // not depend on the device's zone setting.
        holder.endDateView.setText(String.format(context.getString(2131821979),
                DateUtils.formatTimestamp(coupons.get(position).endDate, "yyyy-MM-dd HH:mm:ss", "Asia/Shanghai")));
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        RegistCouponItemBean couponItemBean = (RegistCouponItemBean) v.getTag(2131298796);
        // The content area and the use button lead to the same callback. Any other view id is
        // ignored.
        switch (v.getId()) {
            case 2131297408:
            case 2131297411: {
                if (itemClickListener != null) {
                    // The second argument is the bean's platformCouponCustomerId and the third its
                    // id, in the order the interface declares.
                    itemClickListener.itemClick(couponItemBean.type, couponItemBean.platformCouponCustomerId, couponItemBean.id);
                }
            } break;
        }
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void updateData(ArrayList<RegistCouponItemBean> registCouponBeans) {
        this.coupons = registCouponBeans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnItemClickListener {
        void itemClick(int type, int couponTypeId, String couponId);
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        private final View contentView;
        private final TextView titleView;
        private final TextView storeTypeView;
        private final TextView endDateView;
        private final Button useButton;

        CouponViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(2131297408);
            titleView = itemView.findViewById(2131297420);
            storeTypeView = itemView.findViewById(2131297415);
            endDateView = itemView.findViewById(2131297416);
            useButton = itemView.findViewById(2131297411);
        }
    }
}
