/*
 * Renders the price-breakdown rows of a booking confirmation, one row per OrderPriceDetail, as a
 * title plus a line of currency symbol, price, "x" and a count. displayMode is fixed in the
 * constructor and chooses both title and count. Mode 20 shows a month/day date span and multiplies
 * by the detail's own day value; any other mode shows start and end times and multiplies by the
 * shared slotCount. BaseAdapter supplies inflation and holder lookup and calls getLayoutId and
 * bindItem.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.detail.OrderBean;

import java.util.List;

import unnamed.CommonUtils;

public class BookingConfirmPriceListAdapter extends BaseAdapter<OrderBean.OrderPriceDetail> {
    private int displayMode;
    private double slotCount;

    /**
     * slotCount is one value for every row, unlike the per-detail day used in mode 20. dataList is
     * assigned again after super(data).
     */
    public BookingConfirmPriceListAdapter(List<OrderBean.OrderPriceDetail> data,int displayMode,double slotCount) {
        super(data);
        Log.i("robin", "明细页：："+displayMode);
        this.dataList = data;
        this.displayMode = displayMode;
        this.slotCount = slotCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_price_detail;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindItem(BaseViewHolder holder, int position, OrderBean.OrderPriceDetail detail) {
        String currencySymbol = context.getString(R.string.hong_kong_dollar);
        TextView titleTx = holder.getTextView(R.id.item_price_detail_title);
        TextView priceTx = holder.getTextView(R.id.item_price_detail_price);
        double count = 0.0;
        // In mode 20, dates are split on "-" as year-month-day strings, and parts 1 and 2 are
        // joined with "/". A one-day detail shows "MM/DD". When endDate differs from startDate as
        // a string, "-MM/DD" of the end is appended, giving "MM/DD-MM/DD".
        if (displayMode == 20){
            String[] startParts = detail.startDate.split("-");
            String[] endParts = detail.endDate.split("-");
            Log.i("robin", "timStartDate:"+detail.startDate+",,"+detail.endDate);
            StringBuffer timStartDate = new StringBuffer();
            if (startParts.length >= 2){
                timStartDate.append(startParts[1]);
                timStartDate.append("/");
                timStartDate.append(startParts[2]);
            }
            Log.i("robin", "timStartDate:"+detail.startDate+",,"+detail.endDate+"<<"+endParts.length);
            if (!detail.startDate.equals(detail.endDate)){
                timStartDate.append("-");
                timStartDate.append(endParts[1]);
                timStartDate.append("/");
                timStartDate.append(endParts[2]);
            }
            titleTx.setText(timStartDate.toString());
            count = detail.day;
        }else {
            titleTx.setText(detail.startTime + "-" + detail.endTime);
            count = slotCount;
        }

        Log.i("robin", "时间段数量："+slotCount+"||"+position);
        // Price and count are each passed through formatUpToTwoDecimals and joined with "x" after
        // the currency string from resources, so count is whichever value the branch above chose.
        priceTx.setText(currencySymbol + CommonUtils.formatUpToTwoDecimals(detail.price) + "x" + CommonUtils.formatUpToTwoDecimals(count));

    }

}
