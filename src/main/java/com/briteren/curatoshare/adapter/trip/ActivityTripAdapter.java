/*
 * Binds activity trip items into the shared field-trip row layout, hiding the type, theme and
 * price views and showing the category in a separate text view. Each bind stores the item's
 * exhibition order id as a tag on the body view. onClick reads that tag back after a rapid-click
 * check and passes it to the registered OnItemClickListener. All dates are formatted in the fixed
 * Asia/Shanghai zone, and the footer joins a localized start day with that zone's city name.
 */
package com.briteren.curatoshare.adapter.trip;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.trip.ActivityTripItemBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.LanguageManager;
import unnamed.TimeZoneManager;

public class ActivityTripAdapter extends BaseAdapter<ActivityTripItemBean> implements View.OnClickListener {

    public OnItemClickListener itemClickListener;

    public ActivityTripAdapter(List<ActivityTripItemBean> data) {
        super(data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindItem(BaseViewHolder viewHolder, int i, ActivityTripItemBean activityTripItemBean) {
        context = viewHolder.getContext();

        View icon = viewHolder.getView(R.id.body);
        // The id sits on the reused body view under a numeric tag key so onClick can tell which
        // row was tapped; every bind overwrites it, so a recycled row reports its current item.
        icon.setTag(2131298812, activityTripItemBean.exhibitionOrderId);
        icon.setOnClickListener(this);

        viewHolder.getTextView(R.id.type).setVisibility(View.GONE);
        viewHolder.getTextView(R.id.theme).setVisibility(View.GONE);
        viewHolder.getTextView(R.id.price).setVisibility(View.GONE);

        viewHolder.getTextView(R.id.title).setText(activityTripItemBean.exhibitionName);

        // The start and end times are rendered as one range, read in the Asia/Shanghai zone passed
        // here rather than any zone carried by the item.
        viewHolder.getTextView(R.id.time).setText(DateUtils.formatTimeRange(activityTripItemBean.startTime, activityTripItemBean.endTime, "Asia/Shanghai"));

        // The category view is fetched by a numeric id and made visible on every bind, so a reused
        // row never keeps it hidden.
        TextView themeTv = viewHolder.getTextView(2131296367);
        themeTv.setVisibility(View.VISIBLE);
        themeTv.setText(activityTripItemBean.categoryName);

        viewHolder.getTextView(R.id.address).setText(activityTripItemBean.address);

        CircleImageView logo = (CircleImageView) viewHolder.getView(R.id.field_logo);
        // The logo is requested at one tenth of the screen width, e.g. 108 px on a 1080 px wide
        // screen.
        CommonUtils.loadImage(activityTripItemBean.sponsorLogo, logo, CommonUtils.getScreenWidth() / 10);

        StringBuilder sb = new StringBuilder();
        // Chinese gets a month-day pattern written with Chinese characters, and other languages
        // get a short month name, day and comma; the city name is then appended after a space.
        if (LanguageManager.getInstance().isChinese()) {
            sb.append(DateUtils.formatTimestamp(activityTripItemBean.startTime, "M月d日", "Asia/Shanghai"));
        }else {
            sb.append(DateUtils.formatTimestamp(activityTripItemBean.startTime, "MMM d,", "Asia/Shanghai"));
        }
        sb.append(" ").append(TimeZoneManager.getInstance().getCityName("Asia/Shanghai"));
        viewHolder.getTextView(2131298854).setText(sb.toString());

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_field_trip;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps on the same view are dropped before any tag is read.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.body:
                // The id written in bindItem is read back from the tapped view.
                String activityOrderId = v.getTag(2131298812).toString();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(activityOrderId);
                }
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String exhibitionOrderId);
    }

    /**
     * Replaces the list reference outright and redraws every row; the caller's list becomes the
     * adapter's backing list.
     */
    public void setData(List<ActivityTripItemBean> data) {
        dataList = data;
        notifyDataSetChanged();
    }
}
