/*
 * Renders calendar day cells, each with a weekday, a month day and a schedule marker shown when
 * scheduleStatus is 1, while tracking a single selected position. Until the user taps a day,
 * binding auto-selects the first bound item that has a schedule. A tap turns auto-selection off,
 * records the new position, restyles the tapped cell and redraws all rows so the old selection
 * reverts. Each cell's child views, bean and position are stashed as tags on its body view so
 * setItemState and onClick can work from the view alone. The body's plain tag holds 1 when
 * selected and 2 when not.
 */
package com.briteren.curatoshare.adapter.trip;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.trip.TripCalendarBean;
import com.briteren.curatoshare.widget.view.OuterGlowLayout;

import java.util.List;

public class TripCalendarAdapter extends BaseAdapter<TripCalendarBean> implements View.OnClickListener {
    private OnTripDateClickListener tripDateClickListener;
    /**
     * -1 means nothing is selected; it is changed by auto-selection, by taps or by
     * setSelectedPosition.
     */
    private int selectedPosition = -1;
    /**
     * Cleared on the first user tap and never set back to true within this class.
     */
    private boolean autoSelectEnabled = true;

    public TripCalendarAdapter(List<TripCalendarBean> data) {
        super(data);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int i, TripCalendarBean tripCalendarBean) {
        RelativeLayout body = (RelativeLayout) viewHolder.getView(R.id.trip_day_body_rl);
        TextView weekDayTv = viewHolder.getTextView(R.id.trip_week_day_tv);
        TextView monthDayTv = viewHolder.getTextView(R.id.trip_month_day_tv);
        View schedule = viewHolder.getView(R.id.trip_day_schedule);
        OuterGlowLayout outerGlowLayout = (OuterGlowLayout) viewHolder.getView(R.id.trip_day_selected_bg);

        weekDayTv.setText(tripCalendarBean.getWeekDay());
        monthDayTv.setText(tripCalendarBean.getMonthDay());
        setScheduleVisibility(tripCalendarBean.getScheduleStatus(), schedule);

        // Child views are kept under numeric tag keys so setItemState can restyle a cell without
        // the view holder.
        body.setTag(2131298793, outerGlowLayout);
        body.setTag(2131298801, schedule);
        body.setTag(2131298827, weekDayTv);
        body.setTag(2131298811, monthDayTv);
        body.setTag(R.id.trip_position, tripCalendarBean);
        body.setTag(R.id.adapter_position, i);

        // Selection only happens while binding, so the day chosen is the first scheduled item to
        // be bound while nothing is selected.
        if (autoSelectEnabled && selectedPosition == -1) {
            if (tripCalendarBean.getScheduleStatus() == 1) {
                selectedPosition = i;
            }
        }

        // Every bind restyles the cell fully, so recycled cells never carry another day's selected
        // look.
        if (selectedPosition == i) {
            body.setTag(1);
            setItemState(body, 1);
        } else {
            body.setTag(2);
            setItemState(body, 2);
        }

        body.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_calendar_trip;
    }

    /**
     * State 1 styles the cell as selected and 2 as unselected; any other value changes nothing. It
     * relies on the tags that bindItem stores on the layout.
     */
    public void setItemState(RelativeLayout layout, int state) {
        OuterGlowLayout outerGlowLayout = (OuterGlowLayout) layout.getTag(2131298793);
        TextView weekDay = (TextView) layout.getTag(2131298827);
        TextView monthDay = (TextView) layout.getTag(2131298811);
        View schedule = (View) layout.getTag(2131298801);
        TripCalendarBean tripCalendar = (TripCalendarBean) layout.getTag(R.id.trip_position);

        switch (state) {
            case 1: // 选中
                layout.setBackground(getRes().getDrawable(R.drawable.shape_trip_item_selected));
                outerGlowLayout.setGlowEnabled(true);
                weekDay.setTextColor(getRes().getColor(R.color.white));
                monthDay.setTextColor(getRes().getColor(R.color.white));
                // The marker is hidden while a day is selected and restored from the bean's status
                // when it is deselected.
                schedule.setVisibility(View.GONE);
                layout.setTag(1);
                break;
            case 2: // 非选中
                layout.setBackground(null);
                outerGlowLayout.setGlowEnabled(false);
                weekDay.setTextColor(getRes().getColor(R.color.gray_3));
                monthDay.setTextColor(getRes().getColor(R.color.gray_3));
                setScheduleVisibility(tripCalendar.getScheduleStatus(), schedule);
                layout.setTag(2);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trip_day_body_rl:
                // Tapping the day that is already selected does nothing and fires no callback.
                if ((Integer) v.getTag() == 1) {
                    return;
                }

                // Once the user picks a day, later binds no longer replace the selection.
                autoSelectEnabled = false;

                selectItem((RelativeLayout) v);

                if (tripDateClickListener != null) {
                    tripDateClickListener
                            .onItemClick((TripCalendarBean) v.getTag(R.id.trip_position),
                                    (int) v.getTag(R.id.adapter_position));
                }

                break;
        }
    }

    /**
     * The tapped cell is styled at once, then notifyDataSetChanged rebinds every row so the
     * previously selected cell returns to state 2.
     */
    private void selectItem(RelativeLayout layout) {
        layout.setTag(1);

        selectedPosition = (int) layout.getTag(R.id.adapter_position);
        setItemState(layout, 1);
        notifyDataSetChanged();
    }

    private void setScheduleVisibility(int scheduleStatus, View view) {
        if (scheduleStatus == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setOnTripDateClickListener(OnTripDateClickListener clickListener) {
        tripDateClickListener = clickListener;
    }

    public interface OnTripDateClickListener {
        void onItemClick(TripCalendarBean tripCalendarBean, int position);
    }


    /**
     * Resources come from the context field inherited from BaseAdapter.
     */
    private Resources getRes() {
        return context.getResources();
    }

    /**
     * Only stores the position and does not redraw, so the caller must refresh the list. Any value
     * other than -1 also stops auto-selection from choosing a day.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
}
