/*
 * Binds field trip items into the shared row layout, branching on the item's type. Type 0 is a
 * visit reservation showing the store name, visit time and purpose. Types 1, 2, 4 and 7 are
 * rentals: rentType 10 shows one start–end range, and rentType 20 lists the booked ranges parsed
 * from JSON. Each bind stores an order id and the type as tags on the body view; onClick reads
 * them back and calls onPlainItemClick for type 0 or onItemClick with the id otherwise. A coupon
 * tip appears only when couponQuantity is positive, and tapping its text calls onCouponClick.
 */
package com.briteren.curatoshare.adapter.trip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.trip.FieldTripItemBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.LanguageManager;
import unnamed.TimeZoneManager;

public class FieldTripAdapter extends BaseAdapter<FieldTripItemBean> implements View.OnClickListener {
    /**
     * Refreshed from the view holder on every bind so the coupon string resource can be resolved.
     */
    private Context context;
    public OnFieldItemClickListener itemClickListener;

    public FieldTripAdapter(List<FieldTripItemBean> data) {
        super(data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindItem(BaseViewHolder viewHolder, int i, FieldTripItemBean fieldTripItemBean) {
        context = viewHolder.getContext();
        View clickView = viewHolder.getView(R.id.body);
        TextView titleTv = viewHolder.getTextView(R.id.title);
        TextView themeTv = viewHolder.getTextView(R.id.theme);
        TextView typeTv = viewHolder.getTextView(R.id.type);
        TextView dateTv = viewHolder.getTextView(R.id.time);
        TextView priceTv = viewHolder.getTextView(R.id.price);

        viewHolder.getTextView(R.id.address).setText(fieldTripItemBean.address);

        CircleImageView logo = (CircleImageView) viewHolder.getView(R.id.field_logo);
        // The logo is requested at one tenth of the screen width.
        CommonUtils.loadImage(fieldTripItemBean.spaceLogo, logo, CommonUtils.getScreenWidth() / 10);

        View tip = viewHolder.getView(R.id.tip);
        TextView tipText = viewHolder.getTextView(R.id.tip_text);
        // The listener is attached on every bind; when the tip container is gone, the text inside
        // it is hidden with it and cannot be tapped.
        tipText.setOnClickListener(this);
        if (fieldTripItemBean.couponQuantity > 0) {
            tip.setVisibility(View.VISIBLE);
            // couponQuantity is passed as the format argument of the coupon_tip string.
            tipText.setText(String.format(context.getString(R.string.coupon_tip), fieldTripItemBean.couponQuantity));
            tip.setEnabled(true);
            tip.setFocusable(true);
        } else {
            tip.setVisibility(View.GONE);
            tip.setEnabled(false);
            tip.setFocusable(false);
        }

        // The item's own zone drives every date format and the city-name lookup below.
        String timeZone = fieldTripItemBean.fieldTimeZone;

        StringBuilder sb = new StringBuilder();
        // Only type 0 and the rental types 1, 2, 4 and 7 fill the title, the date and the footer
        // day.
        switch (fieldTripItemBean.type) {
            case 0:
                // The reservation id is stored for consistency, but onClick routes type 0 to
                // onPlainItemClick without passing it.
                clickView.setTag(2131298812, fieldTripItemBean.visitReservationId);

                titleTv.setText(fieldTripItemBean.storeName);
                typeTv.setVisibility(View.GONE);
                themeTv.setVisibility(View.GONE);

                // Renders as month/day and 24-hour time, e.g. 03/05 14:30, in the item's zone.
                dateTv.setText(DateUtils.formatTimestamp(fieldTripItemBean.visitDate, "MM/dd HH:mm", timeZone));
                priceTv.setVisibility(View.VISIBLE);
                // For reservations the price view is reused to show the visit purpose.
                priceTv.setText(fieldTripItemBean.visitPurpose);
                if (LanguageManager.getInstance().isChinese()) {
                    sb.append(DateUtils.formatTimestamp(fieldTripItemBean.visitDate, "M月d日", timeZone));
                } else {
                    sb.append(DateUtils.formatTimestamp(fieldTripItemBean.visitDate, "MMM d,", timeZone));
                }
                break;
            case 1:
            case 2:
            case 4:
            case 7:
                // With any rentType other than 10 or 20, only the footer day below is written for
                // these types.
                if (fieldTripItemBean.rentType == 10) {
                    clickView.setTag(2131298812, fieldTripItemBean.platformOrderId);
                    titleTv.setText(fieldTripItemBean.fieldName);
                    typeTv.setVisibility(View.GONE);
                    // The theme is shown only when non-empty and is hidden otherwise, so a
                    // recycled row never keeps a previous item's theme.
                    if (!TextUtils.isEmpty(fieldTripItemBean.theme)) {
                        themeTv.setVisibility(View.VISIBLE);
                        themeTv.setText(fieldTripItemBean.theme);
                    } else {
                        themeTv.setVisibility(View.GONE);
                    }

                    dateTv.setText(DateUtils.formatTimeRange(fieldTripItemBean.startDate, fieldTripItemBean.endDate, timeZone));
                    priceTv.setVisibility(View.GONE);

                } else if (fieldTripItemBean.rentType == 20) {
                    clickView.setTag(2131298812, fieldTripItemBean.platformOrderId);
                    titleTv.setText(fieldTripItemBean.fieldName);
                    if (!TextUtils.isEmpty(fieldTripItemBean.theme)) {
                        themeTv.setVisibility(View.VISIBLE);
                        themeTv.setText(fieldTripItemBean.theme);
                    } else {
                        themeTv.setVisibility(View.GONE);
                    }

                    try {
                        // bookDateRanges is parsed as an array of objects with startDate and
                        // endDate strings. Dashes become slashes, each range goes on its own line,
                        // and a range whose start equals its end is printed once instead of as
                        // "start - end".
                        JSONArray jsonArray = new JSONArray(fieldTripItemBean.bookDateRanges);
                        StringBuilder builder = new StringBuilder();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            String startDate = object.getString("startDate").replace("-", "/");
                            String endDate = object.getString("endDate").replace("-", "/");
                            if (j != 0) {
                                builder.append("\n");
                            }
                            if (startDate.equals(endDate)) {
                                builder.append(startDate);
                            } else {
                                builder.append(startDate);
                                builder.append(" - ");
                                builder.append(endDate);
                            }
                        }
                        dateTv.setText(builder.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    priceTv.setVisibility(View.GONE);
                }

                // Both rent types take the footer day from startDate, even though rentType 20
                // displays its own list of ranges.
                if (LanguageManager.getInstance().isChinese()) {
                    sb.append(DateUtils.formatTimestamp(fieldTripItemBean.startDate, "M月d日", timeZone));
                } else {
                    sb.append(DateUtils.formatTimestamp(fieldTripItemBean.startDate, "MMM d,", timeZone));
                }
                break;
        }

        // The type is stored next to the id so onClick can choose the callback without the bean.
        clickView.setTag(R.id.field_type, fieldTripItemBean.type);
        clickView.setOnClickListener(this);

        // The city name for the item's zone follows the day after a space.
        sb.append(" ").append(TimeZoneManager.getInstance().getCityName(timeZone));
        viewHolder.getTextView(2131298854).setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.body:
                String fieldOrderId = v.getTag(2131298812).toString();
                // The type tag is boxed, so it goes through its string form back to an int.
                int fieldType = Integer.parseInt(v.getTag(R.id.field_type).toString());
                if (itemClickListener != null) {
                    // Type 0 calls onPlainItemClick with no id, and every other stored type passes
                    // the order id.
                    if(fieldType == 0){
                        itemClickListener.onPlainItemClick();
                    }else {
                        itemClickListener.onItemClick(fieldOrderId);
                    }
                }
                break;
            // Coupon taps need no row data and go straight to the listener.
            case R.id.tip_text:
                if (itemClickListener != null) {
                    itemClickListener.onCouponClick();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_field_trip;
    }

    public void setOnItemClickListener(OnFieldItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnFieldItemClickListener {
        void onItemClick(String fieldOrderId);
        void onPlainItemClick();
        void onCouponClick();
    }

    /**
     * Replaces the list reference outright and redraws every row.
     */
    public void setData(List<FieldTripItemBean> data) {
        dataList = data;
        notifyDataSetChanged();
    }
}
