/*
 * Shows a popup calendar for picking a date range and stores the choice in the shared SearchFilter
 * singleton. The constructor finds the views and seeds the six date fields and dayCount from
 * SearchFilter. It then loads the calendar with those presets and sets the hint panel. Calendar
 * picks overwrite the fields and refresh the summary panel. Clear resets the fields locally, and
 * only confirm writes them back, notifies the listener and dismisses.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.ui.discovery.calendar.CalendarLayout;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;
import java.util.List;

public class CalendarPopPage extends BasePopupWindow {
    private View rootView;
    private TextView hintText;
    private TextView clearButton;
    private TextView rangeText;
    private TextView daysText;
    private CalendarLayout calendar;
    private TextView weekText;
    private ButtonOne confirmButton;
    private TextView emptyHint;
    private RelativeLayout selectionPanel;
    private View hintPanel;
    /**
     * -1 marks an unset part; onDatePicked and updateDateText test the years against zero to tell
     * whether a start or an end has been picked.
     */
    private int startYear = -1;
    private int startMonth = -1;
    private int startDay = -1;
    private int endYear = -1;
    private int endMonth = -1;
    private int endDay = -1;
    private int dayCount = -1;
    private Context context;
    private OnDateUpdateListener dateSelectListener;

    /**
     * Order matters: findViews reads rootView, which is only assigned in createContentView, so it
     * relies on that having run inside super(context). initListeners must seed the date fields
     * before loadCalendarData uses them as presets and to choose the panel state.
     */
    public CalendarPopPage(Activity context) {
        super(context);
        this.context = context;
        findViews();
        initListeners();
        loadCalendarData();
        updateHint();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(2131493321, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(R.id.root_layout);
    }

    private void findViews() {
        calendar = (CalendarLayout) rootView.findViewById(R.id.calendar);
        clearButton = (TextView) rootView.findViewById(R.id.popup_date_clear_btn);
        daysText = (TextView) rootView.findViewById(R.id.popup_date_days_tv);
        hintPanel = rootView.findViewById(R.id.ll_hint);
        hintText = (TextView) rootView.findViewById(R.id.tv_complete_hint);
        rangeText = (TextView) rootView.findViewById(R.id.tv_date_span);
        Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        rangeText.setTypeface(typeface);
        weekText = (TextView) rootView.findViewById(R.id.tv_week);
        confirmButton = (ButtonOne) rootView.findViewById(R.id.calendar_btn_confirm);
        emptyHint = (TextView) rootView.findViewById(R.id.popup_date_empty_hint);
        selectionPanel = (RelativeLayout) rootView.findViewById(R.id.popup_date_select_ly);
    }

    private void initListeners() {
        // The listener passes start and end values interleaved per unit (years, then months, then
        // days). The hour and minute values are forwarded, but onDatePicked does not use them.
        calendar.setOnDatePickListener((startYear, endYear, startMonth, endMonth, startDay, endDay, startHour, startMinute, endHour, dayCount) -> CalendarPopPage.this.onDatePicked(startYear, endYear, startMonth, endMonth, startDay, endDay, startHour, startMinute, endHour, dayCount));
        confirmButton.setOnCpassClickListener(this::onConfirmClick);
        // Seeding from SearchFilter makes the popup reopen on the last confirmed range, since
        // onConfirmClick is what writes the range there.
        startYear = SearchFilter.getInstance().getStartYear();
        this.startMonth = SearchFilter.getInstance().getStartMonth();
        this.startDay = SearchFilter.getInstance().getStartDay();
        endYear = SearchFilter.getInstance().getEndYear();
        this.endMonth = SearchFilter.getInstance().getEndMonth();
        this.endDay = SearchFilter.getInstance().getEndDay();
        // dayCount is seeded from getDayCount.
        dayCount = SearchFilter.getInstance().getDayCount();
        clearButton.setOnClickListener(this::onClearClick);
    }

    /**
     * Every pick overwrites all seven fields. In single-choice mode a start year above zero is
     * enough to show the summary, with a day count of 0. In range mode the summary appears only
     * once an end year is set, so a pick with only a start (endYear -1) hides it.
     */
    private void onDatePicked(int startYear, int endYear, int startMonth, int endMonth, int startDay, int endDay, int startHour, int startMinute, int endHour, int dayCount) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
        this.dayCount = dayCount;
        if (calendar.getIsRadioChoice()) {
            if (startYear > 0) {
                setSelectionShown(true);
                updateDateText(0);
            }
        } else if (endYear > 0) {
            setSelectionShown(true);
            updateDateText(dayCount);
        } else {
            setSelectionShown(false);
        }
    }

    private void onConfirmClick(View v) {
        // isFastClick filters rapid repeat taps, so the filter write, the listener call and the
        // dismiss run once per accepted tap.
        if (confirmButton.isFastClick()) {
            return;
        }
        // The range is written before onUpdate fires, so anything the listener reads from
        // SearchFilter at that moment already holds the new values.
        SearchFilter.getInstance().setDateRange(startYear, startMonth, startDay, endYear, endMonth, endDay, dayCount);
        if (dateSelectListener != null) {
            dateSelectListener.onUpdate();
        }
        dismiss();
    }

    /**
     * Clearing touches only the local fields and the calendar view. SearchFilter keeps its range
     * until confirm is pressed, so dismissing after a clear leaves the saved range unchanged.
     */
    private void onClearClick(View v) {
        startYear = -1;
        startMonth = -1;
        startDay = -1;
        endYear = -1;
        endMonth = -1;
        endDay = -1;
        setSelectionShown(false);
        calendar.clearSelection();
    }

    private void loadCalendarData() {
        List<CalendarInfoBean> mockData = new ArrayList<>();
        // Builds 90 calendar entries, each with businessStatus 1, as the data handed to the
        // calendar layout.
        for (int i = 0; i < 90; i++) {
            CalendarInfoBean item = new CalendarInfoBean();
            item.businessStatus = 1;
            mockData.add(item);
        }
        // The calendar is put in range mode and given the seeded months and days as presets before
        // its data is set; setPresetDates receives no years.
        calendar.setIsRadioChoice(false);
        calendar.setDefaultToday(false);
        calendar.setPresetDates(startMonth, endMonth, startDay, endDay);
        calendar.setCalendarData(mockData, 1);
        // The tag is set to the opposite state first so that setSelectionShown passes its guard
        // and applies the change. It also keeps the tag non-null before its first unboxing.
        if (startMonth < 0 && endMonth < 0) {
            selectionPanel.setTag(Boolean.valueOf(true));
            setSelectionShown(false);
        } else {
            selectionPanel.setVisibility(View.GONE);
            selectionPanel.setTag(Boolean.valueOf(false));
            setSelectionShown(true);
            updateDateText(dayCount);
        }
    }

    /**
     * The branch depends on which years are set. Both set gives a start-to-end span plus a
     * day-count label. Only a start gives that single day, and a negative start year shows the end
     * day instead. A start year of exactly zero matches no branch and leaves the texts as they
     * were.
     */
    @SuppressLint("SetTextI18n")
    private void updateDateText(int dayCount) {
        StringBuilder dateText = new StringBuilder();
        if (startYear > 0 && endYear > 0) {
            if (LanguageManager.getInstance().isChinese()) {
                dateText.append(DateUtils.formatDate(startYear, startMonth, startDay, "M月d日"));
                dateText.append("  -  ");
                dateText.append(DateUtils.formatDate(endYear, endMonth, endDay, "M月d日"));
            } else {
                dateText.append(DateUtils.formatDate(startYear, startMonth, startDay, "MMM d"));
                dateText.append("  -  ");
                dateText.append(DateUtils.formatDate(endYear, endMonth, endDay, "MMM d"));
            }
            rangeText.setVisibility(View.VISIBLE);
            rangeText.setText(dateText.toString());
            weekText.setVisibility(View.GONE);
            // The dayCount argument is used only here; in the single-date branches the days label
            // is a fixed string.
            daysText.setText(String.format(context.getString(2131820898), String.valueOf(dayCount)));
        } else if (startYear > 0) {
            weekText.setVisibility(View.VISIBLE);
            // For Chinese the weekday goes on its own weekText line. Otherwise the short weekday
            // is folded into rangeText with the "EEE, MMM d" pattern, and weekText is hidden.
            if (LanguageManager.getInstance().isChinese()) {
                StringBuilder formatted = dateText.append(DateUtils.formatDate(startYear, startMonth, startDay, "M月d日"));
                rangeText.setVisibility(View.VISIBLE);
                rangeText.setText(formatted.toString());
                weekText.setText(DateUtils.formatDate(startYear, startMonth, startDay, "EEEE"));
            } else {
                StringBuilder formatted = dateText.append(DateUtils.formatDate(startYear, startMonth, startDay, "EEE, MMM d"));
                rangeText.setText(formatted.toString());
                weekText.setVisibility(View.GONE);
            }
            daysText.setText(2131821751);
        } else if (startYear < 0) {
            weekText.setVisibility(View.VISIBLE);
            if (LanguageManager.getInstance().isChinese()) {
                StringBuilder formatted = dateText.append(DateUtils.formatDate(endYear, endMonth, endDay, "M月d日"));
                rangeText.setVisibility(View.VISIBLE);
                rangeText.setText(formatted.toString());
                weekText.setText(DateUtils.formatDate(endYear, endMonth, endDay, "EEEE"));
            } else {
                StringBuilder formatted = dateText.append(DateUtils.formatDate(endYear, endMonth, endDay, "EEE, MMM d"));
                rangeText.setText(formatted.toString());
                weekText.setVisibility(View.GONE);
            }

            daysText.setText(2131821751);
        }
    }

    /**
     * The panel's tag holds the last applied state, and a call asking for the same state returns
     * at once. The hint text and visibilities are therefore rewritten only on a change. The tag
     * must already hold a Boolean, which loadCalendarData sets up.
     */
    private void setSelectionShown(boolean enabled) {
        if (enabled) {
            if ((Boolean)selectionPanel.getTag()) {
                return;
            }
            selectionPanel.setTag(true);
            emptyHint.setVisibility(View.GONE);
            selectionPanel.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            if (!(Boolean)selectionPanel.getTag()) {
                return;
            }
            selectionPanel.setTag(false);
            emptyHint.setText(2131821736);
            emptyHint.setVisibility(View.VISIBLE);
            selectionPanel.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }
    }

    private void updateHint() {
        // The hint panel appears only when the current city's time zone is not the default one,
        // and it shows the city alias inserted into the hint string.
        if (TimeZoneManager.getInstance().isDefaultTimeZone(CityLocationManager.getInstance().getTimeZone())) {
            hintPanel.setVisibility(View.GONE);
        } else {
            hintPanel.setVisibility(View.VISIBLE);
            hintText.setText(String.format(context.getString(2131822099), CityLocationManager.getInstance().getCityAliasName()));
        }
    }

    /**
     * Only one listener is kept and a later call replaces it. Null is allowed, since
     * onConfirmClick checks for it.
     */
    public void setOnDateSelectListener(OnDateUpdateListener listener) {
        this.dateSelectListener = listener;
    }

    public interface OnDateUpdateListener {
        void onUpdate();
    }
}
