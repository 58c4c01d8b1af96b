/*
 * Shows one title per item in a row whose container height is set to CalendarLayout's computed day
 * width.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.JustATitleBean;
import com.briteren.curatoshare.ui.discovery.calendar.CalendarLayout;

import java.util.List;

public class WeekDayListAdapter extends BaseAdapter<JustATitleBean> {


    public WeekDayListAdapter(List<JustATitleBean> data) {
        super(data);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, JustATitleBean justATitleBean) {
        TextView name = holder.getTextView(2131299245);
        name.setText(justATitleBean.title);
        RelativeLayout container = (RelativeLayout) holder.getView(2131299244);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        name.setText(justATitleBean.title);
        // The height is set on each bind from CalendarLayout's day width for this context, so each
        // cell's height follows that calendar value.
        params.height = CalendarLayout.getDayWidth(context);
        container.setLayoutParams(params);
    }

    /**
     * The row layout inflated for each item.
     */
    @Override
    public int getLayoutId() {
        return 2131493351;
    }
}
