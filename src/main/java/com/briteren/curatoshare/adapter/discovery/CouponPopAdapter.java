/*
 * Lists coupons for a selection popup in a RecyclerView, building each card from a CouponPopItem
 * according to its type. Type 0 shows a stamped card with couponName and a use period from
 * useStartTime and useEndTime. Other types share a title, store type and validity line from
 * startDate and endDate, then switch on type to set card style, stamp, title colour, value text
 * and threshold line. The container and use button both carry the item as a tag and send taps to
 * onClick, which passes type, platformCouponCustomerId and id to the registered ItemClickListener.
 * All dates use the yyyy/MM/dd pattern in the TimeZoneManager default zone.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.common.CouponPopItem;
import com.briteren.curatoshare.widget.view.CouponCardView;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.TimeZoneManager;

public class CouponPopAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<CouponPopItem> items;

    public CouponPopAdapter(Context context, ArrayList<CouponPopItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Both tappable views get the same item tag and this adapter as listener, so onClick reads the
     * item directly instead of looking up a position.
     */
    public void bindCoupon(@NonNull CouponViewHolder holder, int position) {
        holder.container.setTag(R.id.tag_bean, items.get(position));
        holder.container.setOnClickListener(this);
        holder.useButton.setTag(R.id.tag_bean, items.get(position));
        holder.useButton.setOnClickListener(this);
        // Type 0 hides the value and condition views and uses card type 0. Its title comes from
        // couponName, while other types use name.
        if(items.get(position).type == 0) {
            holder.valueContainer.setVisibility(View.GONE);
            holder.conditionText.setVisibility(View.GONE);
            holder.cardView.setType(0);
            holder.stampImage.setVisibility(View.VISIBLE);
            holder.stampImage.setImageResource(R.mipmap.coupon_invalid);
            // 券名
            holder.titleText.setTextColor(0xFF0D8AFF);
            holder.titleText.setText(items.get(position).couponName);
            // 适用场所类型
            holder.storeType.setText(items.get(position).storeTypeText);
            // 有效期
            holder.validityText.setText(
                    String.format(context.getString(R.string.coupon_period),
                            DateUtils.formatTimestamp(items.get(position).useStartTime, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId()),
                            DateUtils.formatTimestamp(items.get(position).useEndTime, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId())));
        } else {
            holder.valueContainer.setVisibility(View.VISIBLE);
            // The value container is emptied, and a new AutofitTextView is built on each bind, so
            // a recycled card never holds two value views. Cases 1 and 2 insert it at index 0;
            // cases 3, 4 and any other type leave the container empty.
            if(holder.valueContainer.getChildCount() > 0) holder.valueContainer.removeAllViews();
            AutofitTextView valueText = new AutofitTextView(context);
            valueText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            valueText.setTextColor(0xFFFFFFFF);
            valueText.setGravity(Gravity.BOTTOM);
            valueText.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.coupon_value_max_width));
            valueText.setSingleLine();
            // The text starts at the small size, and autofit may shrink it down to the xsmall size
            // to fit the maximum width on one line.
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.coupon_view_text_size_small));
            valueText.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.coupon_view_text_size_small));
            valueText.setMinTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.coupon_view_text_size_xsmall));
            holder.titleText.setText(items.get(position).name);
            // 适用场所类型
            holder.storeType.setText(items.get(position).storeTypeText);
            // 有效期
            holder.validityText.setText(
                    String.format(context.getString(R.string.coupon_period),
                            DateUtils.formatTimestamp(items.get(position).startDate, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId()),
                            DateUtils.formatTimestamp(items.get(position).endDate, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId())));
            switch (items.get(position).type) {
                case 1:
                    // 时长券
                    holder.cardView.setType(3);
                    holder.stampImage.setVisibility(View.GONE);
                    // 券名
                    holder.titleText.setTextColor(0xFF8C6CE6);
                    holder.valueContainer.addView(valueText, 0);
                    // The value first set from subtractHour is replaced right after by the branch
                    // for durationCouponType. Type 1 uses subtractHour with features_hour, 2 uses
                    // subtractDay with first_save_day, and any other value uses subtractMin with
                    // minute. For example, type 2 with subtractDay 3 shows the formatted 3 beside
                    // the first_save_day label.
                    valueText.setText(CommonUtils.formatUpToTwoDecimals(items.get(position).subtractHour));
                    holder.currencyLabel.setText("");
                    // 时长
                    if(items.get(position).durationCouponType == 1) {
                        valueText.setText(CommonUtils.formatUpToTwoDecimals(items.get(position).subtractHour));
                        holder.durationLabel.setText(R.string.features_hour);
                    } else if(items.get(position).durationCouponType == 2) {
                        valueText.setText(CommonUtils.formatUpToTwoDecimals(items.get(position).subtractDay));
                        holder.durationLabel.setText(R.string.first_save_day);
                    } else {
                        valueText.setText(CommonUtils.formatUpToTwoDecimals(items.get(position).subtractMin));
                        holder.durationLabel.setText(R.string.minute);
                    }
                    holder.conditionText.setVisibility(View.VISIBLE);
                    // A threshold line appears only for hour or day coupons. With
                    // isConditionalHour 1 and any other duration type, the condition text is
                    // cleared.
                    if(items.get(position).isConditionalHour == 1) {
                        if(items.get(position).durationCouponType == 1) {
                            holder.conditionText.setText(String.format(context.getString(R.string.hour_condition),
                                    CommonUtils.formatUpToTwoDecimals(items.get(position).applyLowerLimitHour)));
                        } else if(items.get(position).durationCouponType == 2) {
                            holder.conditionText.setText(String.format(context.getString(R.string.day_condition),
                                    CommonUtils.formatUpToTwoDecimals(items.get(position).applyLowerLimitDay)));
                        } else {
                            holder.conditionText.setText("");
                        }
                    } else {
                        holder.conditionText.setText(R.string.no_threshold);
                    }
                    break;
                case 2:
                    // 减免券
                    holder.cardView.setType(4);
                    holder.stampImage.setVisibility(View.GONE);
                    // 券名
                    holder.titleText.setTextColor(0xFFFF9F00);
                    // 金额
                    holder.valueContainer.addView(valueText, 0);
                    valueText.setText(CommonUtils.formatUpToTwoDecimals(items.get(position).amount));
                    holder.currencyLabel.setText(context.getString(R.string.hong_kong_dollar));
                    // 时长
                    holder.durationLabel.setText("");
                    holder.conditionText.setVisibility(View.VISIBLE);
                    if(items.get(position).isConditional == 1) {
                        holder.conditionText.setText(String.format(context.getString(R.string.money_condition),
                                CommonUtils.formatUpToTwoDecimals(items.get(position).applyLowerLimit)));
                    } else {
                        holder.conditionText.setText(R.string.no_threshold);
                    }
                    break;
                case 3:
                    // Types 3 and 4 each show their own stamp image and hide the condition line.
                    // Their value container stays empty and both labels are cleared.
                    holder.cardView.setType(5);
                    holder.stampImage.setVisibility(View.VISIBLE);
                    holder.stampImage.setImageResource(R.mipmap.coupon_voucher_invalid);
                    // 券名
                    holder.titleText.setTextColor(0xFFFF5988);
                    // 金额
                    holder.currencyLabel.setText("");
                    // 时长
                    holder.durationLabel.setText("");
                    holder.conditionText.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.cardView.setType(14);
                    holder.stampImage.setVisibility(View.VISIBLE);
                    holder.stampImage.setImageResource(R.mipmap.coupon_discount_invalid);
                    // 券名
                    holder.titleText.setTextColor(0xFFFD6161);
                    // 金额
                    holder.currencyLabel.setText("");
                    // 时长
                    holder.durationLabel.setText("");
                    holder.conditionText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        // The row tag holds the position of the latest bind.
        holder.itemView.setTag(position);
    }

    /**
     * Views are found once per row. The value text inside valueContainer is rebuilt on each bind,
     * not held here.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        private final View container;

        private final CouponCardView cardView;

        private final ImageView stampImage;

        private final LinearLayout valueContainer;

        private final TextView currencyLabel;

        private final TextView durationLabel;

        private final TextView conditionText;

        private final TextView titleText;

        private final TextView storeType;

        private final TextView validityText;

        private final Button useButton;

        public CouponViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_coupon_pop_container);
            cardView = itemView.findViewById(R.id.item_coupon_card);
            stampImage = itemView.findViewById(R.id.item_coupon_stamp_image);
            valueContainer = itemView.findViewById(R.id.item_coupon_value_container);
            currencyLabel = itemView.findViewById(R.id.item_coupon_currency_label);
            durationLabel = itemView.findViewById(R.id.item_coupon_duration_label);
            conditionText = itemView.findViewById(R.id.item_coupon_condition_text);
            titleText = itemView.findViewById(R.id.item_coupon_title_text);
            storeType = itemView.findViewById(R.id.item_coupon_store_type);
            validityText = itemView.findViewById(R.id.item_coupon_validity_text);
            useButton = itemView.findViewById(R.id.item_coupon_use_button);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createCouponHolder. onBindViewHolder's cast relies on this being the only
        // source of holders.
        return createCouponHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCoupon((CouponViewHolder) holder, position);
    }

    public CouponViewHolder createCouponHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because there is a single row layout, inflated unattached for
        // RecyclerView to add.
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon_pop, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap on the same view, as judged by ClickGuard, is dropped before the tag
        // is read.
        if (ClickGuard.isRapidClickOnView(v)) return;
        CouponPopItem item = (CouponPopItem) v.getTag(R.id.tag_bean);
        int id = v.getId();
        // The container and the button fire the same callback. If no listener is registered, the
        // tap does nothing.
        if (id == R.id.item_coupon_pop_container || id == R.id.item_coupon_use_button) {
            if (itemClickListener != null) {
                itemClickListener.itemClick(item.type, item.platformCouponCustomerId, item.id);
            }
        }
    }

    /**
     * Replaces the list reference and rebinds all rows.
     */
    public void setItems(ArrayList<CouponPopItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Public, so it can be assigned directly or through setOnItemClickListener. While it is null,
     * taps do nothing.
     */
    public ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped coupon's type, platformCouponCustomerId and id.
     */
    public interface ItemClickListener{
        void itemClick(int type, int platformCouponCustomerId, String id);
    }

}
