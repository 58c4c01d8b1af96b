/*
 * Renders gift-history coupons as cards. Every bind resets the row and builds a new auto-fitting
 * text view for the coupon's value. Text colors depend on whether useStatus is 1, 2 or 3, and the
 * card layout depends on the coupon type. Type 1 shows an hour, day or minute value, type 2 shows
 * an amount, and type 3 shows a voucher icon. A corner icon reflects the use status. Unless
 * showAll is set, the list collapses to its first coupon. A click on any row reports the single
 * couponId given at construction.
 */
package com.briteren.curatoshare.adapter.mine.benefit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.benefit.SendHistoryCouponBean;
import com.briteren.curatoshare.widget.view.CouponCardView;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.TimeZoneManager;

/**
 * description: 赠送记录优惠券Adapter
 */
public class SendCouponAdapter extends RecyclerView.Adapter<SendCouponAdapter.CouponViewHolder> {

    private Context context;
    /**
     * False by default, so only the first coupon is shown until setShowAll(true) is called.
     */
    private boolean showAll = false;
    private ArrayList<SendHistoryCouponBean> coupons;
    /**
     * One id for the whole adapter. Every row's click reports this same value.
     */
    private String couponId;
    private OnSendCouponClickListener clickListener;

    public SendCouponAdapter(Context context, ArrayList<SendHistoryCouponBean> coupons, String couponId) {
        this.context = context;
        this.coupons = coupons;
        this.couponId = couponId;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_send_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        holder.container.setOnClickListener(this::onItemClick);

        // Hidden first, then re-shown only by the type 1 and type 2 branches, so a recycled row
        // does not keep an old condition.
        holder.conditionText.setVisibility(View.GONE);

        // Types 1 and 2 add a new value view on every bind. Removing the earlier ones keeps values
        // from piling up in a reused holder.
        if(holder.valueContainer.getChildCount() > 0){
            holder.valueContainer.removeAllViews();
        }

        // A new view is created for each bind. Type 3 never adds it to the row.
        AutofitTextView tv_value = new AutofitTextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_value.setLayoutParams(params);
        tv_value.setTextColor(Color.WHITE);
        tv_value.setGravity(Gravity.BOTTOM);
        // The maximum width combined with a single line makes the autofit view shrink the text,
        // down to the minimum size, instead of wrapping.
        tv_value.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.mine_item_width));
        tv_value.setSingleLine();
        tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.dis_20sp));
        tv_value.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dis_12sp));

        tv_value.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dis_5sp));

        holder.nameText.setText(coupons.get(position).name);
        // Statuses 1, 2 and 3 share one set of colors for the name, store and expiry texts. Any
        // other status uses the second set.
        holder.nameText.setTextColor(coupons.get(position).useStatus == 1 || coupons.get(position).useStatus == 2 || coupons.get(position).useStatus == 3 ? -5657666 : -13421773);
        holder.storeText.setText(coupons.get(position).storeTypeText);
        holder.storeText.setTextColor(coupons.get(position).useStatus == 1 || coupons.get(position).useStatus == 2 || coupons.get(position).useStatus == 3 ? -1297503298 : -1305267405);
        // The end-of-use timestamp is formatted as yyyy/MM/dd in TimeZoneManager's default zone
        // id, then inserted into the sendCoupon_expiry format string.
        holder.expiryText.setText(String.format(context.getString(R.string.sendCoupon_expiry), DateUtils.formatTimestamp(coupons.get(position).useEndTime, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId())));
        holder.expiryText.setTextColor(coupons.get(position).useStatus == 1 || coupons.get(position).useStatus == 2 || coupons.get(position).useStatus == 3 ? -1297503298 : -1298556519);

        // 根据优惠券类型进行样式的变化
        switch (coupons.get(position).type) {
            case 1:
                int topType;
                // Statuses 1 to 3 give card type 2, the same value types 2 and 3 use for those
                // statuses, so every coupon with one of those statuses gets the same card style.
                // Other statuses give 3.
                if (coupons.get(position).useStatus == 1 || coupons.get(position).useStatus == 2 || coupons.get(position).useStatus == 3) {
                    topType = 2;
                } else {
                    topType = 3;
                }
                holder.cardView.setType(topType);
                holder.iconImage.setVisibility(View.GONE);

                // The container was emptied above, so the value view ends up as its only child.
                holder.valueContainer.addView(tv_value, 0);
                holder.subtitleText.setText("");
                // durationCouponType 1 pairs subtractHour with hours, 2 pairs subtractDay with
                // days, and any other value pairs subtractMin with minutes.
                if (coupons.get(position).durationCouponType == 1) {
                    tv_value.setText(CommonUtils.formatUpToTwoDecimals(coupons.get(position).subtractHour));
                    holder.unitText.setText(R.string.hour);
                } else if (coupons.get(position).durationCouponType == 2) {
                    tv_value.setText(CommonUtils.formatUpToTwoDecimals(coupons.get(position).subtractDay));
                    holder.unitText.setText(R.string.day);
                } else {
                    tv_value.setText(CommonUtils.formatUpToTwoDecimals(coupons.get(position).subtractMin));
                    holder.unitText.setText(R.string.minute_plural);
                }

                // Made visible before the branch. The fallback case inside the branch hides it
                // again.
                holder.conditionText.setVisibility(View.VISIBLE);
                // With isConditionalHour 1 but a durationCouponType other than 1 or 2, no
                // condition text applies, so the line is hidden again.
                if (coupons.get(position).isConditionalHour == 1) {
                    if (coupons.get(position).durationCouponType == 1) {
                        // 时长优惠券
                        holder.conditionText.setText(
                                String.format(context.getString(R.string.send_coupon_condition_time),
                                        CommonUtils.formatUpToTwoDecimals(coupons.get(position).applyLowerLimitHour)));
                    } else if (coupons.get(position).durationCouponType == 2) {
                        // 按天优惠券
                        holder.conditionText.setText(
                                String.format(context.getString(R.string.send_coupon_condition_day),
                                        CommonUtils.formatUpToTwoDecimals(coupons.get(position).applyLowerLimitDay)));
                    } else {
                        holder.conditionText.setVisibility(View.GONE);
                    }
                } else {
                    // When isConditionalHour is not 1, the no-condition text is shown, whatever
                    // the durationCouponType.
                    holder.conditionText.setText(R.string.send_coupon_condition_none);
                }
                break;
            case 2:
                int type2;
                // Statuses 1 to 3 again give card type 2. Other statuses give 6.
                if (coupons.get(position).useStatus == 1 || coupons.get(position).useStatus == 2 || coupons.get(position).useStatus == 3) {
                    type2 = 2;
                } else {
                    type2 = 6;
                }
                holder.cardView.setType(type2);
                holder.iconImage.setVisibility(View.GONE);
                holder.valueContainer.addView(tv_value, 0);

                // The value shows the coupon amount formatted by formatUpToTwoDecimals, and the
                // unit text is cleared.
                tv_value.setText(CommonUtils.formatUpToTwoDecimals(coupons.get(position).amount));
                holder.subtitleText.setText(context.getString(R.string.should_pay_for));
                holder.unitText.setText("");
                holder.conditionText.setVisibility(View.VISIBLE);
                // This type checks isConditional and applyLowerLimit, not the hour-based fields
                // used by type 1.
                if (coupons.get(position).isConditional == 1) {
                    holder.conditionText.setText(String.format(context.getString(R.string.send_coupon_condition_pay),
                            CommonUtils.formatUpToTwoDecimals(coupons.get(position).applyLowerLimit)));
                } else {
                    holder.conditionText.setText(R.string.send_coupon_condition_none);
                }
                break;
            case 3:
                int type3;
                // Statuses 1 to 3 give card type 2. Other statuses give 5.
                if (coupons.get(position).useStatus == 1 || coupons.get(position).useStatus == 2 || coupons.get(position).useStatus == 3) {
                    type3 = 2;
                } else {
                    type3 = 5;
                }
                holder.cardView.setType(type3);
                // The icon takes the place of a value. The autofit view built above is never added
                // for this type.
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.iconImage.setImageResource(R.drawable.coupon_ic_voucher);
                holder.subtitleText.setText("");
                holder.unitText.setText("");
                holder.conditionText.setVisibility(View.GONE);
                break;
        }
        // 状态角标
        if(coupons.get(position).useStatus == 1){
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.coupon_ic_used_can);
        }else if(coupons.get(position).useStatus == 2){
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.coupon_ic_used_no);
        }
        else if(coupons.get(position).useStatus == 3){
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.coupon_ic_used);
        }
        else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        holder.itemView.setTag(position);
    }

    /**
     * Item点击事件处理
     *
     * @param view 被点击的View
     */
    private void onItemClick(View view) {
        // Clicks that ClickGuard reports as too rapid on this view are ignored.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if(clickListener != null){
            // Sends the adapter-wide couponId, not an id taken from the clicked coupon.
            clickListener.click(couponId);
        }
    }

    @Override
    public int getItemCount() {
        // With 5 coupons this returns 5 when showAll is true and 1 when it is false. An empty list
        // gives 0 either way.
        if (showAll) {
            return coupons.size();
        } else {
            return coupons.size() > 0 ? 1 : 0;
        }
    }

    /**
     * Fields are filled once from the inflated row and reused across binds.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        private View container;
        private TextView nameText;
        private TextView storeText;
        private CouponCardView cardView;
        private ImageView iconImage;
        private TextView unitText;
        private TextView subtitleText;
        private TextView conditionText;
        private TextView expiryText;
        private LinearLayout valueContainer;
        private ImageView statusIcon;

        CouponViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl_send_coupon_item);
            cardView = view.findViewById(R.id.cv_send_coupon_item);
            iconImage = view.findViewById(R.id.iv_send_coupon_item_icon);
            subtitleText = view.findViewById(R.id.tv_send_coupon_item_subtitle);
            valueContainer = view.findViewById(R.id.ll_send_coupon_item_value);
            unitText = view.findViewById(R.id.tv_send_coupon_item_unit);
            conditionText = view.findViewById(R.id.tv_send_coupon_item_condition);
            nameText = view.findViewById(R.id.tv_send_coupon_item_name);
            storeText = view.findViewById(R.id.tv_send_coupon_item_store);
            expiryText = view.findViewById(R.id.tv_send_coupon_item_expiry);
            statusIcon = view.findViewById(R.id.iv_send_coupon_item_status);
        }
    }

    /**
     * 设置是否显示所有数量
     */
    public void setShowAll(boolean showAll){
        this.showAll = showAll;
        // The item count depends on showAll, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * 获取是否显示所有数量
     */
    public boolean isShowAll(){
        return showAll;
    }

    /**
     * Item被点击事件
     */
    public void setOnSendCouponClickListener(OnSendCouponClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the couponId the adapter was constructed with, once per accepted click.
     */
    public interface OnSendCouponClickListener{
        /**
         * 点击了Item
         * @param id 优惠券id
         */
        void click(String id);
    }
}
