/*
 * Shows a horizontal strip of consecutive days starting today in the default time zone, and keeps
 * an external TextView showing the year and month of the selected or first visible day.
 * setCalendarData builds the day list and adapter and wires the listeners, so it must run before
 * scrollToDate, scrollToIndex or updateDateText. setmTvDate must be called before the first click
 * or scroll. Days matching a supplied calendar entry get schedule status 1; when entries exist,
 * the other days get 2.
 */
package com.briteren.curatoshare.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.adapter.trip.TripCalendarAdapter;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.bean.trip.TripCalendarBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateUtils;
import unnamed.StringUtil;
import unnamed.TimeZoneManager;

/**
 * 旅行日历
 */

public class TripScrollCalendar extends LinearLayout {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TripCalendarAdapter adapter;

    private ItemClickListener itemClickListener;
    private InitEndListener initEndListener;

    private TextView dateText;

    private RecyclerView.OnScrollListener scrollListener;

    private Context context;

    private List<TripCalendarBean> tripCalendars;
    private List<CalendarInfoBean> calendarInfos;

    /**
     * -1 means nothing is selected yet. updateDateText ignores values that are not positive.
     */
    private int selectedPosition = -1;
    private int dayCount = 180;

    public interface ItemClickListener {
        void itemClick(TripCalendarBean itemBean, int position);
    }

    public interface InitEndListener {
        void onEnd();
    }

    public TripScrollCalendar(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates the child layout holding R.id.recycle_view, which
     * setCalendarData looks up.
     */
    public TripScrollCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(2131493341, this, true);
    }

    public void setCalendarData(List<CalendarInfoBean> calendarInfoBeans) {
        calendarInfos = calendarInfoBeans;

        // RecyclerView setup runs once, so repeated calls don't stack item decorations.
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.recycle_view);

            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            UIUtils.SpaceItemDecoration spaceItemDecoration = new UIUtils.SpaceItemDecoration();
            spaceItemDecoration.setFirstColumnOffset(8, getResources().getDimensionPixelSize(2131165678));

            recyclerView.addItemDecoration(spaceItemDecoration);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }

        buildCalendar();
        initListeners();
    }

    /**
     * 构建日历
     */
    private void buildCalendar() {
        tripCalendars = new ArrayList<>();

        int year = Integer.valueOf(DateUtils.formatNow("yyyy", TimeZoneManager.getInstance().getDefaultTimeZoneId()));
        int month = Integer.valueOf(DateUtils.formatNow("M", TimeZoneManager.getInstance().getDefaultTimeZoneId()));
        int day = Integer.valueOf(DateUtils.formatNow("d", TimeZoneManager.getInstance().getDefaultTimeZoneId()));
        // Offset into the weekday name array for today. It advances with each day and is taken
        // modulo 7.
        int weekdayIndex = DateUtils.getWeekday(year, month, day) - 1;
        String[] weekDays = context.getResources().getStringArray(2130903063);

        TripCalendarBean tripCalendarBean;
        // 首先构造一个默认的日历
        for (int i = 0; i < dayCount; i++) {
            tripCalendarBean = new TripCalendarBean();

            // Rollover is checked before a day is used, so the day++ at the end of one pass is
            // normalised at the start of the next. Day 32 of a 31-day month 12 becomes day 1 of
            // month 13, and then month 1 of the next year.
            if (day > DateUtils.getDaysInMonth(month - 1, year)) { // 跨月了
                day = 1;
                month++;
            }
            if (month > 12) { // 跨年了
                month = 1;
                year++;
            }
            tripCalendarBean.weekDay = weekDays[weekdayIndex % 7];
            tripCalendarBean.monthDay = "" + day;
            tripCalendarBean.year = "" + year;
            // 用来确定某一天的
            tripCalendarBean.relationDate = year + "-" +
                    DateUtils.padTwoDigits(month) + "-" +
                    DateUtils.padTwoDigits(day);

            day++;
            weekdayIndex++;

            // The month is stored unpadded, for example "3". setDateTextHandler pads it back to
            // two digits.
            tripCalendarBean.year = String.valueOf(year);
            tripCalendarBean.month = String.valueOf(month);

            // 标记带红点的日期
            for (CalendarInfoBean infoBean : calendarInfos) {
                // Each entry's timestamp is formatted in the same pattern as relationDate so the
                // two strings can be compared.
                String timeStr = DateUtils.formatMillis(infoBean.timestamp, "yyyy-MM-dd");
                Log.i("trip_dev", "获取的红点日期22：：" + timeStr);
                Log.i("trip_dev", "本地日期：：" + tripCalendarBean.relationDate);
                // 该日期有日程
                if (!StringUtil.isBlankString(tripCalendarBean.relationDate) &&
                        !StringUtil.isBlankString(timeStr) && tripCalendarBean.relationDate.equals(timeStr)) {
                    // Once 1 is set it is kept, because the branch below writes 2 only over other
                    // values. With no entries the status keeps its default.
                    tripCalendarBean.scheduleStatus = 1;
                    continue;
                }

                if (tripCalendarBean.scheduleStatus != 1) {
                    tripCalendarBean.scheduleStatus = 2;
                }
            }

            tripCalendars.add(tripCalendarBean);
        }

        adapter = new TripCalendarAdapter(tripCalendars);

        recyclerView.setAdapter(adapter);

        // Fired after the new adapter is attached, so the listener acts on the fresh list.
        if (initEndListener != null) {
            initEndListener.onEnd();
        }
    }

    private void initListeners() {
        // Re-registered on every call because the adapter was just replaced. The scroll listener
        // is added only once because the RecyclerView is reused.
        adapter.setOnTripDateClickListener(this::onDateSelected);
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    updateDateText();
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void onDateSelected(TripCalendarBean tripCalendarBean, int position) {
        selectedPosition = position;

        setDateTextHandler(tripCalendarBean);

        if (itemClickListener != null) {
            itemClickListener.itemClick(tripCalendarBean, position);
        }
    }

    /**
     * 更新日期文本
     */
    public void updateDateText() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(first);
        // The selected day is preferred only when it lies strictly inside the visible range. With
        // first 4 and last 10, selection 6 is used, but with selection 10 the first visible day is
        // used.
        if (selectedPosition > 0 && selectedPosition > first && selectedPosition < last) {
            viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        }
        assert viewHolder != null;
        RelativeLayout layout = (RelativeLayout) viewHolder.getView(R.id.trip_day_body_rl);

        // The bean is read from the tag under R.id.trip_position on the item's body view.
        setDateTextHandler((TripCalendarBean) layout.getTag(R.id.trip_position));
    }

    @SuppressLint("SetTextI18n")
    private void setDateTextHandler(TripCalendarBean bean) {
        // The month is parsed as an integer and padded, so "3" becomes "03" after the year and a
        // dash.
        dateText.setText(bean.getYear() + "-" +
                DateUtils.padTwoDigits(Integer.valueOf(bean.getMonth())));
    }

    public void scrollToDate(String specialDate) {
        // Every built day has a distinct relationDate, so at most one index matches. An unknown
        // date leaves the position unchanged.
        for (int i = 0; i < tripCalendars.size(); i++) {
            TripCalendarBean tripCalendarBean = tripCalendars.get(i);
            if (tripCalendarBean.relationDate.equals(specialDate)) {
                scrollToIndex(i);
            }
        }
    }

    public void scrollToIndex(int index) {
        int lastIndex = selectedPosition;
        selectedPosition = index;
        // Before dayCount - 3, the target + 3 is requested; when the previous selection was later,
        // target - 3 is requested next; and for targets below 3 the last request is the target
        // itself. Going from 120 to 100 requests 103 and then 97. From dayCount - 3 on, target + 3
        // would pass the last item, so the target is used directly.
        if (selectedPosition < dayCount - 3) {
            layoutManager.scrollToPosition(selectedPosition + 3);
            if (lastIndex > selectedPosition) {
                layoutManager.scrollToPosition(selectedPosition - 3);
            }
            if (selectedPosition < 3) {
                layoutManager.scrollToPosition(selectedPosition);
            }
        } else {
            layoutManager.scrollToPosition(selectedPosition);
        }
        // The adapter gets the new selection and every item is rebound to show it.
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
    }

    public void setOnCalendarItemClickListener(ItemClickListener calendarItemClickListener) {
        itemClickListener = calendarItemClickListener;
    }

    public void setOnCalendarInitEndListener(InitEndListener calendarInitEndListener) {
        initEndListener = calendarInitEndListener;
    }

    public void setmTvDate(TextView textView) {
        this.dateText = textView;
    }
}
