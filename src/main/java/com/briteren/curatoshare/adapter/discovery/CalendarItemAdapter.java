/*
 * Binds each day cell of one month's calendar grid from a CalendarInfoBean. It decides the date
 * text, grey strike-through for days with businessStatus at or below zero, a one-time highlight of
 * today, and marks driven by btnStatus. bindItem also stores day attributes as keyed tags on the
 * date view: month index, date, bean, shadow view, weekday flags and range number. It also sets a
 * plain tag of 1 or 0 that records whether the cell ended up in an active style. The
 * CalendarLayout passed in supplies the cell height and the current radio index used to highlight
 * a chosen range. btnStatus styling applies only after setButtonsEnabled(true).
 */
package com.briteren.curatoshare.adapter.discovery;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.ui.discovery.calendar.CalendarLayout;
import com.briteren.curatoshare.widget.view.ShadowView;

import java.util.List;

public class CalendarItemAdapter extends BaseAdapter<CalendarInfoBean> {

    /**
     * Whether a today cell may receive the first-selected style at all.
     */
    private boolean todayHighlight;

    /**
     * Starts true and is cleared once a today cell is highlighted, so at most one bind per adapter
     * instance gets that style. It is never set back to true here. While it is still true, every
     * non-matching bind hides the shadow.
     */
    private boolean highlightPending;

    /**
     * Written as a tag on each item view so a cell can be traced back to its month.
     */
    private int monthIndex;


    /**
     * Defaults to false, so the btnStatus switch is skipped until setButtonsEnabled(true) is
     * called.
     */
    private boolean buttonsEnabled;

    /**
     * Captured from the first freshly bound date text, so open days can get the layout's original
     * colours back after a recycled cell was greyed.
     */
    private ColorStateList defaultTextColors;

    private CalendarLayout calendarLayout;

    public CalendarItemAdapter(CalendarLayout calendarLayout,List<CalendarInfoBean> calendarInfo, int monthIndex, boolean highlight) {
        super(calendarInfo);
        this.highlightPending = true;
        this.monthIndex = monthIndex;
        this.todayHighlight = highlight;
        this.calendarLayout = calendarLayout;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, CalendarInfoBean day) {
        View holderView = holder.getView(R.id.calendar_item_date_view);
        ShadowView shadowView = (ShadowView) holder.getView(R.id.item_calendar_shadow);

        //可选，填充，满房，关店
        View sunMark = holder.getView(R.id.item_calendar_sun_mark);
        View satMark = holder.getView(R.id.item_calendar_sat_mark);
        View fullMark = holder.getView(R.id.item_calendar_full_mark);
        View closedMark = holder.getView(R.id.item_calendar_closed_mark);
        View selectedBackground = holder.getView(R.id.item_calendar_selected_background);
        View disabledMark = holder.getView(R.id.item_mine_calendar_disabled_mark);
        View tripMark = holder.getView(R.id.item_mine_calendar_trip_mark);//出行日期标签

        // The trip mark is hidden first so a recycled cell does not keep it. Only tripStatus 1
        // shows it.
        tripMark.setVisibility(View.GONE);
        if (day.getTripStatus() == 1){

            tripMark.setVisibility(View.VISIBLE);

        }else {
            if (day.getTripStatus() == 2){
                tripMark.setVisibility(View.GONE);
            }
        }



        // The stroke tag marks a date view as prepared. On its first bind the shadow is hidden,
        // and the default text colours are saved before any code below recolours the text.
        if (holderView.getTag(R.id.item_calendar_stroke_vi) == null) {
            shadowView.setShadowVisible(false);
            holderView.setTag(R.id.item_calendar_stroke_vi, position);
            if (defaultTextColors == null) {
                defaultTextColors = holder.getTextView(R.id.calendar_item_date_value).getTextColors();
            }
        }
        TextView textView = holder.getTextView(R.id.calendar_item_date_value);
        ViewGroup.LayoutParams holderLP = holderView.getLayoutParams();
        // A title of -1 is a filler cell: it gets empty text and, further down, no click binding.
        textView.setText(day.title == -1 ? "" : day.title + "");
        // The height is set from CalendarLayout.getDayWidth on every bind, so recycled cells
        // follow the current day size.
        holderLP.height = CalendarLayout.getDayWidth(context);
        holderView.setLayoutParams(holderLP);
        // Open days clear the strike-through bit explicitly, because a recycled view may still
        // carry it from a closed day.
        if (day.businessStatus <= 0){
            textView.setTextColor(context.getResources().getColor(R.color.text_color_gray_not_check));
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            if (defaultTextColors != null) {
                textView.setTextColor(defaultTextColors);
            }
        }
        //日历首选日期(单格)样式
        if (highlightPending) {
            if (day.businessStatus > 0 && day.isToday && todayHighlight) {
                highlightPending = false;
                selectedBackground.setVisibility(View.VISIBLE);
                shadowView.setShadowVisible(true);
                textView.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                shadowView.setShadowVisible(false);
            }
        }

        // The plain tag is reset to 0 before the btnStatus and range checks may raise it to 1.
        holderView.setTag(0);
        //设置日期哪些可选：
        if (buttonsEnabled) {
            // Statuses 1 and 2 show the selected background and show the sat or sun mark
            // respectively, unless the day is single-line or is itself that weekend day. Status 3
            // shows both marks with no background, and 4 shows the background alone. Statuses 5, 6
            // and 7 show only the full, closed and disabled marks. Other values change no marks.
            switch (day.btnStatus) {
                case 1:
                    if (day.isSingleLineDay || day.isSat) {
                        satMark.setVisibility(View.GONE);
                    } else {
                        satMark.setVisibility(View.VISIBLE);
                    }
                    selectedBackground.setVisibility(View.VISIBLE);
                    fullMark.setVisibility(View.GONE);
                    closedMark.setVisibility(View.GONE);
                    disabledMark.setVisibility(View.GONE);
                    shadowView.setShadowVisible(true);
                    break;
                case 2:
                    if (day.isSingleLineDay || day.isSun) {
                        sunMark.setVisibility(View.GONE);
                    } else {
                        sunMark.setVisibility(View.VISIBLE);
                    }
                    selectedBackground.setVisibility(View.VISIBLE);
                    fullMark.setVisibility(View.GONE);
                    closedMark.setVisibility(View.GONE);
                    disabledMark.setVisibility(View.GONE);
                    shadowView.setShadowVisible(true);
                    break;
                case 3:
                    satMark.setVisibility(View.VISIBLE);
                    sunMark.setVisibility(View.VISIBLE);
                    fullMark.setVisibility(View.GONE);
                    closedMark.setVisibility(View.GONE);
                    disabledMark.setVisibility(View.GONE);
                    shadowView.setShadowVisible(false);
                    break;
                case 4:
                    selectedBackground.setVisibility(View.VISIBLE);
                    satMark.setVisibility(View.GONE);
                    sunMark.setVisibility(View.GONE);
                    fullMark.setVisibility(View.GONE);
                    closedMark.setVisibility(View.GONE);
                    disabledMark.setVisibility(View.GONE);
                    shadowView.setShadowVisible(true);
                    break;
                case 5:
                    selectedBackground.setVisibility(View.GONE);
                    satMark.setVisibility(View.GONE);
                    sunMark.setVisibility(View.GONE);
                    fullMark.setVisibility(View.VISIBLE);
                    closedMark.setVisibility(View.GONE);
                    disabledMark.setVisibility(View.GONE);
                    shadowView.setShadowVisible(false);
                    break;
                case 6:
                    selectedBackground.setVisibility(View.GONE);
                    satMark.setVisibility(View.GONE);
                    sunMark.setVisibility(View.GONE);
                    fullMark.setVisibility(View.GONE);
                    closedMark.setVisibility(View.VISIBLE);
                    disabledMark.setVisibility(View.GONE);
                    shadowView.setShadowVisible(false);
                    break;
                case 7:
                    selectedBackground.setVisibility(View.GONE);
                    satMark.setVisibility(View.GONE);
                    sunMark.setVisibility(View.GONE);
                    fullMark.setVisibility(View.GONE);
                    closedMark.setVisibility(View.GONE);
                    disabledMark.setVisibility(View.VISIBLE);
                    shadowView.setShadowVisible(false);
                    break;
                default:
                    break;
            }
            // A positive status gives white text for 1, 2 and 4 (the background cells), theme
            // colour text otherwise, and tag 1. A negative status hides the background and the
            // sat, sun, full and closed marks, uses theme colour and sets tag 0. Zero leaves the
            // earlier styling.
            if (day.btnStatus > 0) {

                if (day.btnStatus == 1 || day.btnStatus == 2 || day.btnStatus == 4) {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.themeColor));
                }
                Log.i("robin", day.btnStatus + "||" + day.businessStatus + "||" + day.month + "||" + day.weekDay);
                holderView.setTag(1);
            } else if (day.btnStatus < 0) {

                sunMark.setVisibility(View.GONE);
                satMark.setVisibility(View.GONE);
                selectedBackground.setVisibility(View.GONE);
                fullMark.setVisibility(View.GONE);
                closedMark.setVisibility(View.GONE);
                shadowView.setShadowVisible(false);

                textView.setTextColor(context.getResources().getColor(R.color.themeColor));
                holderView.setTag(0);

            }
        }



        // 每天的item绑定月和日
        holder.getItemView().setTag(R.id.item_calendar_tag_month, monthIndex);
        holderView.setTag(R.id.calendar_is_valid, day.businessStatus);
        holderView.setTag(R.id.calendar_date, day.title);
        holderView.setTag(R.id.tag_bean, day);
        holderView.setTag(R.id.calendar_shadow, shadowView);
        holderView.setTag(R.id.tag_week_day, day.weekDay);
        holderView.setTag(R.id.tag_month_first_day, day.isMonthFirstDay);
        holderView.setTag(R.id.tag_month_last_day, day.isMonthLastDay);
        holderView.setTag(R.id.tag_single_line_day, day.isSingleLineDay);
        holderView.setTag(R.id.calendar_is_right, day.isSat);
        holderView.setTag(R.id.calendar_is_left, day.isSun);
        holderView.setTag(R.id.calendar_set_date, day.rangeNo);
        holderView.setTag(R.id.calendar_date_format, day.relationDate);



        // For an open day, when the layout's current radio index is non-negative and equals
        // rangeNo, the cell is forced into the selected style, overriding the btnStatus styling
        // above. For example, index 2 highlights every open day whose rangeNo is 2.
        if (day.businessStatus > 0){
            if (calendarLayout.getCurRadioIndex() >= 0 && calendarLayout.getCurRadioIndex() == day.rangeNo) {
                selectedBackground.setVisibility(View.VISIBLE);
                satMark.setVisibility(View.GONE);
                sunMark.setVisibility(View.GONE);
                fullMark.setVisibility(View.GONE);
                closedMark.setVisibility(View.GONE);
                disabledMark.setVisibility(View.GONE);
                shadowView.setShadowVisible(true);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                holderView.setTag(1);
            }
        }
        // 为有效日期的day绑定点击事件
        if (day.title != -1 && day.businessStatus > 0) {
            this.bindItemClick(holder.getItemView(), position);
        }
    }

    /**
     * Takes effect on the next bind; it does not trigger a redraw by itself.
     */
    public void setButtonsEnabled(boolean buttonsEnabled) {
        this.buttonsEnabled = buttonsEnabled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_calendar;
    }
}
