/*
 * A booking time picker that walks the user through three steps kept in currentStep: a calendar
 * (1), a time-interval panel (2) and a discount-package panel (3). initView must run first,
 * because it inflates the layout and binds every child view the other methods use. Each step
 * writes its picks into the BookingFieldPanel that the BookFragment shares, and the formatted
 * result goes into an outside TextView set through setDateDisplayTxt. Panel changes run through
 * animateView, which posts YoYo animations 50 ms later on the calling thread's Handler. View tags
 * on several children act as one-shot Boolean flags that gate toasts, bottom-bar animations and
 * the toolbar's right button.
 */
package com.briteren.curatoshare.widget.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.DslTabLayoutConfig;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.DiscountPackageBean;
import com.briteren.curatoshare.bean.TimeIntervalItemBean;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.fragment.action.BookFragment;
import com.briteren.curatoshare.ui.common.TimeIntervalView;
import com.briteren.curatoshare.ui.discovery.calendar.CalendarLayout;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import unnamed.AnimHelper;
import unnamed.BookingFieldPanel;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.LanguageManager;
import unnamed.StringUtil;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;

/**
 * Most methods read or write currentStep, bookingData and the Boolean tags set in the two setup
 * methods, so they depend on initView having run; a tag read before it is set would fail on the
 * (boolean) cast.
 */
public class BookingScheduleView extends LinearLayout {
    private CpassToolBar toolBar;
    private LinearLayout bottomLayout;
    private CalendarLayout calendarLayout;
    private TimeIntervalView timeIntervalView;
    private LinearLayout timePanelLayout;
    private NestedScrollView timeScrollView;
    private RelativeLayout dateLayout;
    private LinearLayout summaryLayout;
    /**
     * Date parts come from onDateSelected or from the field detail's relation date; a year of zero
     * or below is treated as unset, and setupTimeMode sets the end to -1 for single-day use.
     */
    private int startYear, endYear, startMonth, endMonth, startDay, endDay;
    private TextView toggleText;
    private TextView rangeText;
    private TextView weekText;
    private BookFragment bookFragment;
    private TextView countText;
    /**
     * Lets toggleSummary skip the label's scale animation on its first call only.
     */
    private boolean isFirstToggle = true;
    /**
     * Read through isPanelShown by updateConfirmButton, so a hidden panel always lets the right
     * toolbar button fade out.
     */
    private boolean panelShown = true;
    private String calendarCity;
    private View stationDivider;
    private View cityView;
    private TextView cityText;
    private LinearLayout stationLayout;
    private TextView restStationText;
    /**
     * Either "MM/dd" or "MM/dd-MM/dd", built when step 1 is confirmed; updateDateText puts it
     * first in the date-and-time text.
     */
    private String dateSummary;
    private String discountTimeText;
    private String timeIntervalText;
    /**
     * Replaces the "|" placeholder in updateDateText; it is copied from timeIntervalText in step 2
     * and from discountTimeText in step 3 or after a package pick.
     */
    private String displayTimeText;
    private boolean useTimeSlots;
    private TextView dateDisplayTxt;
    private boolean showTabs;
    /**
     * toggleDatePanel and toggleDiscountPanel also set this when the panels switch, and
     * onConfirmClick and onBackClick branch on it.
     */
    private int currentStep = 1; // 1: 日期选择, 2: 普通时间段, 3: 优惠套餐
    private DslTabLayout tabLayout;
    private NestedScrollView discountScrollView;
    private DiscountPackageView discountPackageView;

    private BookingFieldPanel bookingData;
    /**
     * Kept from the constructor and used to inflate the layout, fetch strings and show toasts.
     */
    private Context context;
    private ButtonOne confirmButton;

    public BookingScheduleView(Context context) {
        super(context);
        this.context = context;
    }

    public BookingScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Call once, after construction and before any other public method. It inflates the layout
     * into this view, keeps the fragment's shared booking data, then configures either single-date
     * time-slot mode or calendar-first mode.
     */
    public void initView(BookFragment fragment, CpassToolBar toolbar, boolean showDateSummary,
                        boolean timeSlots) {
        toolBar = toolbar;
        bookFragment = fragment;
        bookFragment.resetBookingDate();
        bookingData = bookFragment.getBookingData();

        LayoutInflater.from(context).inflate(R.layout.layout_select_date1, this, true);
        calendarLayout = findViewById(R.id.cl_ordering_date);
        timeIntervalView = findViewById(R.id.time_view);
        bottomLayout = findViewById(R.id.fl_ordering_confirm);
        timePanelLayout = findViewById(R.id.ll_time_panel);
        dateLayout = findViewById(R.id.rl_date_panel);
        toggleText = findViewById(R.id.tv_toggle_date);
        summaryLayout = findViewById(R.id.ll_value);
        stationLayout = findViewById(R.id.ll_rest_station);
        stationDivider = findViewById(R.id.view_divider_station);
        tabLayout = findViewById(R.id.platform_tab_layout);
        timeScrollView = findViewById(R.id.sv_time);
        discountScrollView = findViewById(R.id.sv_discount);
        discountPackageView = findViewById(R.id.vw_discount);
        rangeText = findViewById(R.id.tv_date_range);
        // The typeface is loaded from assets on each initView call and applied only to the
        // date-range text.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/source_han_sans_cn_medium.otf");
        rangeText.setTypeface(typeface);
        weekText = findViewById(R.id.tv_week_range);
        countText = findViewById(R.id.tv_month_range);
        cityView = findViewById(R.id.ll_city);
        cityText = findViewById(R.id.tv_city);
        restStationText = findViewById(R.id.tv_rest_station);
        confirmButton = findViewById(R.id.btn_confirm);
        useTimeSlots = timeSlots;

        if (useTimeSlots) {
            setupTimeMode();
        } else {
            setupNormalMode(showDateSummary);
        }
    }

    /**
     * Calendar-first mode hides the discount, time, station and tab views, leaving only the
     * calendar, and arms the one-shot tags with true.
     */
    private void setupNormalMode(boolean showDateSummary) {
        discountScrollView.setVisibility(GONE);
        timePanelLayout.setVisibility(GONE);
        stationLayout.setVisibility(GONE);
        tabLayout.setVisibility(GONE);
        // A true tag on the right toolbar button means it is hidden and may fade in;
        // updateConfirmButton flips it.
        toolBar.getTextBtnRight().setTag(true);
        // toggleSummary(show) returns at once when the tag already equals show, so the tag is set
        // to the opposite first to make the call below actually animate.
        summaryLayout.setTag(!showDateSummary);
        toggleSummary(showDateSummary);
        // These true tags let the first valid time pick show the bottom bar, the first non-empty
        // package list enable confirm, and the first too-short time pick toast once.
        timeIntervalView.setTag(true);
        discountPackageView.setTag(true);
        timePanelLayout.setTag(true);
        postToolbarSetup();
        // Space type 7 with rent type 20 uses a multi-day range with segments allowed, and
        // onDateSelected caps it at 30 days; every other pair picks a single day.
        if (bookingData.getSpaceType() == 7 && bookingData.getRentType() == 20)
        {
            calendarLayout.setIsRadioChoice(false);
            calendarLayout.setCanSegment(true);
        } else
            {calendarLayout.setIsRadioChoice(true);}

            // Listeners and tabs are bound only after the calendar mode is set.
            bindListeners();
            setupTabs();
    }

    /**
     * Time-slot mode skips the calendar and opens straight on step 2, with the date taken from the
     * field detail's relation date.
     */
    private void setupTimeMode() {
        discountScrollView.setVisibility(GONE);
        tabLayout.setVisibility(GONE);
        toolBar.getTextBtnRight().setTag(true);
        // With the tag already true, any later toggleSummary(true) returns immediately, so the
        // summary stays open without animating.
        summaryLayout.setTag(true);
        summaryLayout.setVisibility(VISIBLE);
        toggleText.setVisibility(VISIBLE);
        toggleText.setText(R.string.hiddens);
        timeIntervalView.setTag(true);
        // With no field detail, no preset times are passed in and the start date parts keep their
        // earlier values.
        if (bookingData.getFieldDetail() != null) {
            timeIntervalView.setExternalTimes(bookingData.getFieldDetail().useDetail, bookingData.getRenewType());
        }
        discountPackageView.setTag(true);
        timePanelLayout.setTag(true);
        if (bookingData.getFieldDetail() != null) {
            // relationDate is split on "-" into year, month and day, in that order; a string with
            // fewer than three parts would throw here.
            String[] dateParts = bookingData.getFieldDetail().relationDate.split("-");
            startYear = Integer.valueOf(dateParts[0]);
            startMonth = Integer.valueOf(dateParts[1]);
            startDay = Integer.valueOf(dateParts[2]);
        }
        // Marking the end unset makes updateDateRangeText take its start-only, single-day branch.
        endYear = endMonth = endDay = -1;
        if (bookingData.getSpaceType() == 7 && bookingData.getRentType() == 20)
        {
            calendarLayout.setIsRadioChoice(false);
        }else
        {
            calendarLayout.setIsRadioChoice(true);
        }
        bookingData.setBookDate(startYear + "-" + DateUtils.padTwoDigits(startMonth) + "-" + DateUtils.padTwoDigits(startDay));
        dateSummary = DateUtils.padTwoDigits(startMonth) + "/" + DateUtils.padTwoDigits(startDay);
        bindListeners();
        setupTabs();
        // Moves to step 2, and the time panel's fade-in reloads the field detail once it ends.
        showTimeStep(true);
        updateDateRangeText();
        confirmButton.setEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    private void bindListeners() {
        // The right toolbar text button is wired to onBackClick, which clears the current step's
        // picks without changing step.
        confirmButton.setOnCpassClickListener(this::onConfirmClick);
        calendarLayout.setOnGetDatesListener(this::onDateSelected);
        timeIntervalView.setOnTimeResultListener(this::onTimeSelected);
        discountPackageView.setOnDiscountItemClickListener(this::onDiscountSelected);
        toolBar.setRightText(R.string.common_bottom_btn_next, false, this::onBackClick);
        // configTabLayoutConfig takes a Kotlin function returning Unit, which is why
        // bindTabLayoutHost has that return type.
        tabLayout.configTabLayoutConfig(this::bindTabLayoutHost);
    }

    /**
     * Handles the bottom confirm button by step. Step 1 writes the dates and opens step 2. Step 2
     * drops any package pick and finalizes the time text. Step 3 drops the time pick and uses the
     * package text. The bottom bar is hidden every time.
     */
    private void onConfirmClick(View v) {
        if (ClickGuard.isRapidClick()) return;

        // Every confirm marks the preferential policy as "1" before the step-specific work.
        bookingData.setUsePreferentialPolicy("1");
        if (currentStep == 1) {
            // The second argument chooses a downward fade-out for the 7/20 range case and a
            // leftward one otherwise.
            toggleCalendar(false,bookingData.getSpaceType() == 7 && bookingData.getRentType() == 20);
            // This sets currentStep to 2 and starts the time panel animation; the rest of the
            // step-1 branch still runs in this call.
            showTimeStep(true);
            if (calendarLayout.getIsRadioChoice()) {
                bookingData.setBookDate(startYear + "-" + DateUtils.padTwoDigits(startMonth) + "-" + DateUtils.padTwoDigits(startDay));
                dateSummary = DateUtils.padTwoDigits(startMonth) + "/" + DateUtils.padTwoDigits(startDay);
            } else {
                // Range mode writes both dates, then blanks any side whose year is not positive,
                // so an unset start gives an empty start date.
                bookingData.setStartDate(startYear + "-" + DateUtils.padTwoDigits(startMonth) + "-" + DateUtils.padTwoDigits(startDay));
                bookingData.setEndDate(endYear + "-" + DateUtils.padTwoDigits(endMonth) + "-" + DateUtils.padTwoDigits(endDay));
                if (startYear <= 0)
                {bookingData.setStartDate("");}
                if (endYear <= 0)
                {bookingData.setEndDate("");}
                // With no start month the summary is only the end "MM/dd"; otherwise it is
                // "MM/dd-MM/dd".
                String startStr = startMonth > 0 ? DateUtils.padTwoDigits(startMonth) + "/" + DateUtils.padTwoDigits(startDay) + "-" : "";
                dateSummary = startStr + DateUtils.padTwoDigits(endMonth) + "/" + DateUtils.padTwoDigits(endDay);
            }
            // The 7/20 day-range case has no time step: the date text is finished here, which also
            // hides this panel, and prices are requested at once.
            if (bookingData.getSpaceType() == 7 && bookingData.getRentType() == 20)
            {
                updateDateText();
                bookFragment.requestPriceInfo();
                setCityVisibility(GONE);
            }
        } else if (currentStep == 2) {
            discountPackageView.setTag(true);
            discountPackageView.clearSelection();
            setStationVisible(false);
            setCityVisibility(GONE);
            // Slot mode reads the time view's current result again instead of relying on the last
            // onTimeSelected callback.
            if (useTimeSlots) {
                updateHoursFromTime(timeIntervalView.getTimeResult(), timeIntervalView.getStartTime(), timeIntervalView.getEndTime());
                // End "-1" gives an empty text, start "-1" gives the end alone, and otherwise the
                // text is "start-end".
                timeIntervalText = timeIntervalView.getEndTime().equals("-1") ? "" :
                        (timeIntervalView.getStartTime().equals("-1") ? "" : timeIntervalView.getStartTime() + "-") + timeIntervalView.getEndTime();
            }
            displayTimeText = timeIntervalText;
            Log.i("dick", "普通时间段选择222::" + displayTimeText);

            updateDateText();
            bookFragment.requestPriceInfo();
            timePanelLayout.setTag(true);
            timeIntervalView.setOrigin(false);
        } else if (currentStep == 3) {
            setCityVisibility(GONE);
            // Confirming a package clears any time pick, so only the package text reaches the
            // display.
            timeIntervalView.resetSelection();
            displayTimeText = discountTimeText;
            updateDateText();
        }
        // Hiding the bar sets the confirm tag to false, and updateConfirmButton then fades the
        // right toolbar button out once the animation ends.
        setBottomBarShown(false);
    }

    /**
     * Calendar callback: it stores the picked parts and day count, enforces the 30-day cap in
     * segment mode, records the booked dates, then opens or closes the summary depending on
     * whether a usable date exists.
     */
    private void onDateSelected(int startY, int endY, int startM, int endM, int startD, int endD, int days) {
        Log.i("dick","DATEresultt:"+startY+","+startM+","+startD);
        Log.i("dick","DATEENDresultt:"+endY+","+endM+","+endD+","+days);
        startYear = startY;
        endYear = endY;
        startMonth = startM;
        endMonth = endM;
        startDay = startD;
        endDay = endD;
        bookingData.setTotalDays(days);
        if (calendarLayout.getCanSegment())
        {
            // Over 30 days, confirm stays disabled until a shorter range is picked; the
            // booked-date list is not updated in that case.
            if (days > 30)
            {
                confirmButton.setEnabled(false);
                ToastUtil.showToast(context, R.string._33Activity_time_panel_valid_back);
            }else
            {
                // When the calendar reports no booked dates, the end date alone becomes the single
                // book date.
                if (calendarLayout.getBookDates().size() <= 0)
                {
                    ArrayList<String> bookDates = new ArrayList<>();
                    bookDates.add(DateUtils.formatDate(endYear, endMonth, endDay, "yyyy-MM-dd"));
                    bookingData.setBookDates(bookDates);
                }else
                {bookingData.setBookDates(calendarLayout.getBookDates());}
                Log.i("dick","连续预订总天数："+calendarLayout.getBookDates().size());
                confirmButton.setEnabled(true);
            }
        }
        // Single-day mode needs a positive start year, and range mode needs a positive end year;
        // without an end the summary closes.
        if (calendarLayout.getIsRadioChoice())
        {
            if (startYear > 0) {
                toggleSummary(true);
                updateDateRangeText();
            }
        }
        else
        {
            if (endYear > 0) {
                toggleSummary(true);
                updateDateRangeText();
            } else {
                toggleSummary(false);
            }
        }
    }

    /**
     * Total hours go up in steps of 0.5, so a total above 0.5 means at least one hour is selected.
     */
    private void onTimeSelected(String data, String startTime, String endTime) {
        // Total hours must be written into bookingData before the 0.5 threshold below reads them.
        updateHoursFromTime(data, startTime, endTime);
        bookFragment.setTimeSelected(true);
        timeIntervalView.setOrigin(false);
        if (bookingData.getTotalHours() > 0.5) {
            bookingData.setUsePreferentialPolicy("1");
            // One-shot tag: only the first valid pick slides the bottom bar in, then the tag goes
            // false; toggleDatePanel and onBackClick re-arm it.
            if ((boolean) timeIntervalView.getTag()) {
                setBottomBarShown(true);
            }
            confirmButton.setEnabled(true);
            timeIntervalView.setTag(false);
            // Asks the fragment for the free station count, which only happens for space 7 with
            // rent 10; setRestStation is the public method that shows such a count.
            getHourStationHandler();
            timeIntervalText = endTime.equals("-1") ? "" :
                    (startTime.equals("-1") ? "" : startTime + "-") + endTime;
            Log.i("dick", "普通时间段选择::" + timeIntervalText);
        } else {
            // The "at least" toast shows once per arming; step-2 confirm and going back to the
            // calendar set the tag to true again.
            if ((boolean) timePanelLayout.getTag()) {
                ToastUtil.showToast(context, R.string.at_least_two);
                timePanelLayout.setTag(false);
            }
            confirmButton.setEnabled(false);
            setStationVisible(false);
        }
    }

    /**
     * Joins the picked packages' time intervals with " | " between them, so three picks A, B and C
     * give "A | B | C" and a single pick has no separator.
     */
    private void onDiscountSelected(List<DiscountPackageBean> packages) {
        Log.i("dick", "优惠套餐个数::"+packages.size());
        StringBuilder discountBuilder = new StringBuilder();
        if (packages.size() > 0) {
            // Only the first non-empty result enables confirm and slides the bar in; an empty list
            // re-arms the tag and hides the bar, but only if it was disarmed.
            if ((boolean) discountPackageView.getTag()) {
                confirmButton.setEnabled(true);
                discountPackageView.setTag(false);
                setBottomBarShown(true);
            }
            for (int i = 0; i < packages.size(); i++) {
                DiscountPackageBean pkg = packages.get(i);
                if (i < packages.size() - 1) {
                    discountBuilder.append(pkg.getTimeInterval()).append(" | ");
                } else {
                    discountBuilder.append(pkg.getTimeInterval());
                }
                Log.i("dick", "优惠套餐时间段选择00000::"+discountBuilder.toString());
            }
            discountTimeText = discountBuilder.toString();
            Log.i("dick", "优惠套餐时间段选择::"+discountTimeText);
            displayTimeText = discountTimeText;
        } else if (!(boolean) discountPackageView.getTag()) {
            discountPackageView.setTag(true);
            setBottomBarShown(false);
        }
    }

    private void onBackClick(View v) {
        if (ClickGuard.isRapidClick()) return;

        // The step stays the same; only that step's selection is cleared and its one-shot tags are
        // re-armed.
        if (currentStep == 1) {
            calendarLayout.clearSelection();
            toggleSummary(false);
        } else if (currentStep == 2) {
            timeIntervalView.resetSelection();
            timeIntervalView.setOrigin(false);
            timeIntervalView.setTag(true);
            // For rent type 10, clearing the times also reloads the field detail for the current
            // book date.
            getFieldDetailHandler();
            setBottomBarShown(false);
            setStationVisible(false);
        } else if (currentStep == 3) {
            discountPackageView.clearSelection();
            discountPackageView.setTag(true);
            setBottomBarShown(false);
        }
    }

    private Unit bindTabLayoutHost(DslTabLayoutConfig host) {
        host.setOnSelectItemView(this::onTabSelected);
        return null;
    }

    /**
     * Tab 0 shows the time panel and tab 1 the discount panel; any other index changes nothing.
     */
    private Boolean onTabSelected(View v, Integer index, Boolean isSelected, Boolean isReselected) {
        switch (index) {
            case 0:
                toggleDatePanel(true);
                toggleDiscountPanel(false);
                break;
            case 1:
                toggleDatePanel(false);
                toggleDiscountPanel(true);
                break;
        }
        return false;
    }

    /**
     * Adds two tabs that scale from 1.0 to 1.1 when selected; the tab row stays hidden unless
     * showTimeStep finds showTabs set.
     */
    private void setupTabs() {
        tabLayout.addView(new TabViewNormal(getContext(), getStringRes(R.string.time_interval)));
        tabLayout.addView(new TabViewNormal(getContext(), getStringRes(R.string.info_hot_banner_discount)));
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1.0f);
        tabLayout.setVisibility(GONE);
        setDiscountData(new ArrayList<>());
    }

    /**
     * The calendar defaults to today only in time-slot mode.
     */
    public void setCalendarInfo(List<CalendarInfoBean> calendarData) {
        calendarLayout.setDefaultToday(false);
        if (useTimeSlots) calendarLayout.setDefaultToday(true);
        calendarLayout.setCalendarData(calendarData, 3);
    }

    /**
     * Showing the calendar returns to step 1 and resets the toolbar after a delay; containTime
     * chooses vertical fades instead of horizontal ones. Hiding it only animates it out.
     */
    private void toggleCalendar(boolean show, boolean containTime) {
        tabLayout.setVisibility(GONE);
        if (show) {
            refreshCalendarCity();
            currentStep = 1;
            Log.i("dick", "stepModeeee:"+currentStep);
            postToolbarSetup();
            calendarLayout.setVisibility(VISIBLE);
            if (!containTime) {
                animateView(calendarLayout, Techniques.FadeInLeft, true);
            } else {
                animateView(calendarLayout, Techniques.FadeInUp, true);
            }
        } else {
            if (!containTime) {
                animateView(calendarLayout, Techniques.FadeOutLeft, false);
            } else {
                animateView(calendarLayout, Techniques.FadeOutDown, false);
            }
        }
    }

    /**
     * Handler() binds to the calling thread's looper, so this must run on a thread with one,
     * normally the main thread; the 100 ms delay lets the toolbar update after the current work.
     */
    private void postToolbarSetup() {
        new Handler().postDelayed(this::setupToolbarActions, 100);
    }

    private void setupToolbarActions() {
        toolBar.setTitle(R.string.select_date);
       toolBar.setLeftIcon(R.mipmap.ic_black_arrows_left, this::onDateDisplayClick);
    }

    /**
     * Left arrow in step 1: if nothing has been confirmed into the outside display text, the
     * activity finishes; otherwise the panel hides and that text stays.
     */
    private void onDateDisplayClick(View v) {
        if (StringUtil.isBlankString(getDateDisplayTxt().getText().toString())) {
            bookFragment.finishActivity();
        } else {
            setPanelShown(false);
        }
    }

    /**
     * Showing moves to step 2, selects the first tab, shows the time panel, hides the discount
     * panel and switches the left icon to back-to-calendar. Hiding only fades the time panel out.
     */
    private void showTimeStep(boolean show) {
        if(showTabs)
            {tabLayout.setVisibility(VISIBLE);}
        if (show) {
            refreshCalendarCity();
            currentStep = 2;
            Log.i("dick", "stepModeeee22:"+currentStep);
            // onTimeStepShown runs after the 250 ms fade-in ends and reloads the field detail for
            // rent type 10.
            animateView(timePanelLayout, 250, Techniques.FadeInRight, true, next -> onTimeStepShown(next), null);
            tabLayout.setCurrentItem(0, true, true);
            toggleDatePanel(true);
            toggleDiscountPanel(false);
            toolBar.setTitle(R.string.select_time);
            bindConfirmListener();
        } else {
            animateView(timePanelLayout, Techniques.FadeOutRight, false);
        }
    }

    private void onTimeStepShown(Animator animator) {
        getFieldDetailHandler();
    }

    /**
     * Order of choice: in slot mode with a selection, scroll to the selected label after 150 ms;
     * if the selector status is 1, scroll to the afternoon label after 50 ms; otherwise scroll to
     * the top. A missing label means no scroll at all, with no fallback to the top.
     */
    public void scrollToSelectedTime() {
        int timeState = timeIntervalView.getTimeSeletorStatus();
        Handler handler = new Handler();
        if (useTimeSlots && !timeIntervalView.isSelectionEmpty()) {
            if (timeIntervalView.getSelectedLabelView() != null) {
                handler.postDelayed(this::scrollToSelectedLabel, 150);
            }
        } else if (timeState == 1) {
            if (timeIntervalView.getAfternoonLabelView() != null) {
                handler.postDelayed(this::scrollToAfternoonLabel, 50);
            }
        } else {
            handler.postDelayed(this::scrollToTop, 50);
        }
    }

    private void scrollToSelectedLabel() {
        // Label positions are read when the post runs, not when it is queued; the 25 px offset is
        // added to the label's top.
        scrollToY(timeIntervalView.getSelectedLabelView().getTop() + 25);
    }

    private void scrollToAfternoonLabel() {
        scrollToY(timeIntervalView.getAfternoonLabelView().getTop() + 25);
    }

    private void scrollToTop() {
        scrollToY(0);
    }

    /**
     * In slot mode with a preset selection, hours and station count are recalculated 200 ms after
     * the times are filled in.
     */
    public void setTimeIntervals(List<TimeIntervalItemBean> times) {
        timeIntervalView.populateTimes(times);
        timeIntervalView.setTimesEntity(timeIntervalView.getTimesEntity());
        if (useTimeSlots && !timeIntervalView.isSelectionEmpty()) {
            new Handler().postDelayed(this::onTimeListUpdated, 200);
        }
    }

    private void onTimeListUpdated() {
        updateHoursFromTime(timeIntervalView.getTimeResult(), timeIntervalView.getStartTime(), timeIntervalView.getEndTime());
        getHourStationHandler();
    }

    /**
     * The confirm button's tag records the requested bar state; updateConfirmButton reads it when
     * the slide animation ends, whether showing or hiding.
     */
    private void setBottomBarShown(boolean show) {
        if (show) {
            confirmButton.setTag(true);
        } else {
            confirmButton.setTag(false);
        }
        animateView(bottomLayout, 150, show ? Techniques.SlideInUp : Techniques.SlideOutDown, show, next -> onBottomShown(next), next -> onBottomHidden(next));
    }

    private void onBottomShown(Animator animator) {
        updateConfirmButton();
    }

    private void onBottomHidden(Animator animator) {
        updateConfirmButton();
    }

    /**
     * The tag guard makes repeated calls with the same value do nothing. Showing grows the summary
     * to the _1dp dimension and scales the label from 1.1 down to 1.0; hiding shrinks it to 0 and
     * scales the label up. Both animations last 300 ms and hold their end state.
     */
    private void toggleSummary(boolean show) {
        ScaleAnimation anim = show ? new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f) : new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f);
        if (show) {
            if ((boolean) summaryLayout.getTag()) return;
            summaryLayout.setTag(true);
            toggleText.setText(R.string.hiddens);
            AnimHelper.animateHeight(context, summaryLayout, getResources().getDimensionPixelSize(R.dimen._1dp)).start();
            setBottomBarShown(true);
        } else {
            if (!(boolean) summaryLayout.getTag()) return;
            summaryLayout.setTag(false);
            toggleText.setText(R.string.showing_label);
            AnimHelper.animateHeight(context, summaryLayout, 0).start();
            setBottomBarShown(false);
        }
        anim.setFillAfter(true);
        anim.setDuration(300);
        if (!isFirstToggle) {
            toggleText.setAnimation(anim);
        }
        isFirstToggle = false;
    }

    /**
     * Showing fades the whole view in. From step 1 with confirmed text it opens step 2; in steps 2
     * and 3 it restores the time title after 100 ms. For 7/20 it then returns to the calendar.
     * Hiding fades out, gives the toolbar back to the fragment and updates the right button. The
     * bottom bar always follows show.
     */
    public void setPanelShown(boolean show) {
        if (show) {
            panelShown = true;
            animateView(BookingScheduleView.this, Techniques.FadeInUp, true);
            if (currentStep == 1 && !StringUtil.isBlankString(getDateDisplayTxt().getText().toString())) {
                showTimeStep(true);
            } else if (currentStep == 2 || currentStep == 3) {
                new Handler().postDelayed(this::showTimeTitle, 100);
            }
            if (bookingData.getSpaceType() == 7 && bookingData.getRentType() == 20)
            {
                showTimeStep(false);
                toggleCalendar(true,true);
                postToolbarSetup();
            }
        } else {
            panelShown = false;
            animateView(BookingScheduleView.this, Techniques.FadeOutDown, false);
            bookFragment.setupToolbar();
            updateConfirmButton();
        }
        setBottomBarShown(show);
    }

    private void showTimeTitle() {
        toolBar.setTitle(R.string.select_time);
        bindConfirmListener();
    }

    /**
     * Showing the time panel always sets step 2. In calendar-first mode with no selection, it arms
     * the tag and hides the bar. Otherwise the tag reflects the selection, confirm is enabled only
     * above 0.5 hours (which also requests the station count), and the bar is shown.
     */
    private void toggleDatePanel(boolean show) {
        animateView(dateLayout, show ? Techniques.FadeInLeft : Techniques.FadeOutLeft, show);
        if (show) {
            if (timeIntervalView.isSelectionEmpty() && !useTimeSlots) {
                timeIntervalView.setTag(true);
                setBottomBarShown(false);
            } else {
                if (!timeIntervalView.isSelectionEmpty()) {
                    timeIntervalView.setTag(false);
                } else {
                    timeIntervalView.setTag(true);
                }
                if (bookingData.getTotalHours() > 0.5) {
                    getHourStationHandler();
                    confirmButton.setEnabled(true);
                } else {
                    setStationVisible(false);
                    confirmButton.setEnabled(false);
                }
                setBottomBarShown(true);
            }
            if ((boolean) timePanelLayout.getTag()) scrollToSelectedTime();
            currentStep = 2;
        }
    }

    /**
     * Showing the discount panel sets step 3; the bar and confirm appear only if a package is
     * already picked.
     */
    private void toggleDiscountPanel(boolean show) {
        animateView(discountScrollView, show ? Techniques.FadeInRight : Techniques.FadeOutRight, show);
        if (show) {
            refreshCalendarCity();
            currentStep = 3;
            if (discountPackageView.getResult().size() > 0) {
                confirmButton.setEnabled(true);
                setBottomBarShown(true);
            } else {
                setBottomBarShown(false);
            }
        }
    }
    @SuppressLint("SetTextI18n")
    private void updateDateRangeText() {
        StringBuilder rangeBuilder = new StringBuilder();
        // With both years set, the text shows a date range and the total from getTotalDays. With only
        // a start date, or only an end date, it shows a single day and a one-unit count.
        if (startYear > 0 && endYear > 0) {
            if (LanguageManager.getInstance().isChinese()) {
                rangeBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, "M月d日"));
                rangeBuilder.append("  -  ");
                rangeBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "M月d日"));
            } else {
                rangeBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, "MMM d"));
                rangeBuilder.append("  -  ");
                rangeBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "MMM d"));
            }
            rangeText.setVisibility(VISIBLE);
            rangeText.setText(rangeBuilder.toString());
            weekText.setVisibility(GONE);
            countText.setText(String.format(getStringRes(R.string.total_hours), bookingData.getTotalDays()));
        } else if (startYear > 0) {
            weekText.setVisibility(VISIBLE);
            if (LanguageManager.getInstance().isChinese()) {
                rangeBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, "M月d日"));
                rangeText.setVisibility(VISIBLE);
                rangeText.setText(rangeBuilder.toString());
                weekText.setText(DateUtils.formatDate(startYear, startMonth, startDay, "EEEE"));
            } else {
                rangeBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, "EEE, MMM d"));
                rangeText.setText(rangeBuilder.toString());
                weekText.setVisibility(GONE);
            }
            countText.setText(R.string._1hours);
        } else if (startYear < 0) {
            weekText.setVisibility(VISIBLE);
            if (LanguageManager.getInstance().isChinese()) {
                rangeBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "M月d日"));
                rangeText.setVisibility(VISIBLE);
                rangeText.setText(rangeBuilder.toString());
                weekText.setText(DateUtils.formatDate(endYear, endMonth, endDay, "EEEE"));
            } else {
                rangeBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "EEE, MMM d"));
                rangeText.setText(rangeBuilder.toString());
                weekText.setVisibility(GONE);
            }
            countText.setText(R.string._1hours);
        }
    }

    /**
     * The station row appears only for space 7 with rent 10, and hiding it applies to every type.
     */
    private void setStationVisible(boolean visible) {
        if (visible) {
            if (bookingData.getSpaceType() == 7 && bookingData.getRentType() == 10) {
                stationLayout.setVisibility(VISIBLE);
                stationDivider.setVisibility(VISIBLE);
            }
        } else {
            stationLayout.setVisibility(GONE);
            stationDivider.setVisibility(GONE);
        }
    }

    public void setDiscountData(List<DiscountPackageBean> packages) {
        for (int i = 0; i < 6; i++) {
            DiscountPackageBean pkg = new DiscountPackageBean();
            if (i == 0 || i == 3) {
                pkg.status = 0;
            } else {
                pkg.status = 1;
            }
            pkg.price = 5000.0;
            pkg.unit = "场";
            pkg.timeInterval = "9:00 - 12:00";
            pkg.totalTime = 3;
            packages.add(pkg);
        }
        discountPackageView.setDiscountTimeData(packages);
    }

    private String getStringRes(int resId) {
        return context.getString(resId);
    }

    /**
     * Field detail is requested only in rent type 10, and the fragment is refreshed after the request.
     */
    private void getFieldDetailHandler()
    {
        if (bookingData.getRentType() == 10) {
            // Uses the current book date, then resets the fragment's booking date after the
            // request is made.
            bookFragment.loadFieldDetail(bookingData.getBookDate());
            bookFragment.resetBookingDate();
        }
    }
    /**
     * No-op end callbacks used when the caller passes null.
     */
    private static void onFadeOutEnd(Animator animator) {}
    private static void onFadeInEnd(Animator animator) {}
    /**
     * Showing starts the animation after 100 ms and makes the view visible 100 ms after it starts,
     * so it does not flash in before its first frame. Hiding sets the view to GONE after the
     * duration through its own Handler, apart from the YoYo end callback.
     */
    private static void runAnimation(boolean displayed, Techniques techniques, int duration, View viewChild, YoYo.AnimatorCallback animateInFinish, YoYo.AnimatorCallback animateOutFinish) {
            if (displayed) {
                final Handler handler = new Handler();
                YoYo.with(techniques)
                        .duration(duration)
                        .delay(100)
                        .onStart(animator -> onAnimStart(handler, viewChild, animator))
                        .onEnd(animateInFinish == null ? BookingScheduleView::onFadeInEnd : animateInFinish)
                        .playOn(viewChild);
            } else {
                final Handler handler = new Handler();
                YoYo.with(techniques)
                        .duration(duration)
                        .onEnd(animateOutFinish == null ? BookingScheduleView::onFadeOutEnd : animateOutFinish)
                        .playOn(viewChild);
                handler.postDelayed(() -> hideView(viewChild), duration);
            }
    }
    private static void onAnimStart(Handler h, View v, Animator a) {
        h.postDelayed(()-> showView(v), 100);
    }
    private static void showView(View v) {
        v.setVisibility(VISIBLE);
    }
    private static void hideView(View v) {
        v.setVisibility(GONE);
    }
    private void scrollToY(int y) {
        timeScrollView.smoothScrollTo(0, y);
    }
    private void animateView(View v, int duration, Techniques anim, boolean show) {
        animateView(v, duration, anim, show, null, null);
    }
    private void animateView(View v, Techniques anim, boolean show) {
        animateView(v, 250, anim, show, null, null);
    }
    /**
     * Every animation is posted 50 ms ahead on the current looper, so calls made in one pass start
     * in the order they were made.
     */
    private void animateView(View v, int duration, Techniques anim, boolean show, YoYo.AnimatorCallback showEnd, YoYo.AnimatorCallback hideEnd) {
        new Handler().postDelayed(() -> runAnimation(show, anim, duration, v, showEnd, hideEnd), 50);
    }
    /**
     * With the confirm tag true, a hidden right toolbar button (tag true) fades in and is marked
     * shown. With it false, the button fades out and is marked hidden if it was shown or if the
     * panel is hidden.
     */
    private void updateConfirmButton() {
        if ((boolean) confirmButton.getTag()) {
            if ((boolean) toolBar.getTextBtnRight().getTag()) {
                animateView(toolBar.getTextBtnRight(), 100, Techniques.FadeIn, true);
                toolBar.getTextBtnRight().setTag(false);
            }
        } else if (!(boolean) toolBar.getTextBtnRight().getTag() || !isPanelShown()) {
            animateView(toolBar.getTextBtnRight(), 100, Techniques.FadeOut, false);
            toolBar.getTextBtnRight().setTag(true);
        }
    }
    /**
     * Hides the panel, then builds "summary |" plus a days text for rent 20 or an hours text for
     * rent 10, each added only when positive. The "|" is then replaced by displayTimeText, or
     * removed when that is null. Other rent types keep the previous date-and-time text.
     */
    private void updateDateText() {
        setPanelShown(false);
        if (bookingData.getRentType() == 20) {
            double totalDays = bookingData.getTotalDays();
            String daysAppend = (totalDays > 0) ? " " + String.format(context.getString(R.string.total_hours_now), CommonUtils.formatUpToTwoDecimals(totalDays)) : "";
            bookingData.setDateAndTime(dateSummary + " |" + daysAppend);
        } else if (bookingData.getRentType() == 10) {
            double totalHours = bookingData.getTotalHours();
            String hoursAppend = (totalHours > 0) ? " " + String.format(context.getString(R.string.seven_hours_now), CommonUtils.formatUpToTwoDecimals(totalHours)) : "";
            bookingData.setDateAndTime(dateSummary + " |" + hoursAppend);
        }
        Log.i("dick","显示时间喇喂00："+displayTimeText);
        getDateDisplayTxt().setText(bookingData.getDateAndTime().replace("|", displayTimeText==null?"":displayTimeText));
        Log.i("dick","显示时间喇喂::"+getDateDisplayTxt().getText().toString());
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    public void setDateDisplayTxt(TextView dateDisplayTxt) {
        this.dateDisplayTxt = dateDisplayTxt;
    }

    /**
     * setDateDisplayTxt must be called first. setSelected(true) on each read is what a marquee
     * TextView needs to scroll.
     */
    public TextView getDateDisplayTxt() {
        dateDisplayTxt.setSelected(true);
        return dateDisplayTxt;
    }

    private void bindConfirmListener() {
       // In steps 2 and 3, the left icon leads back to the calendar rather than out of the screen.
       toolBar.setLeftIcon(R.mipmap.ic_back_black_arrow, this::onBackClickFromStep);
    }

    /**
     * Going back to the calendar clears the time and package picks, recomputes the total hours from the
     * now-empty time result, and re-arms all one-shot tags.
     */
    private void onBackClickFromStep(View v) {
        // containTime false gives horizontal animations and sets step 1.
        toggleCalendar(true, false);
        showTimeStep(false);
        setBottomBarShown(true);
        setStationVisible(false);
        timeIntervalView.resetSelection();
        updateHoursFromTime(timeIntervalView.getTimeResult(), timeIntervalView.getStartTime(), timeIntervalView.getEndTime());
        discountPackageView.clearSelection();
        confirmButton.setEnabled(true);
        timePanelLayout.setTag(true);
        timeIntervalView.setOrigin(false);
    }
    private void setCityVisibility(int visibility) {
        cityView.setVisibility(visibility);
    }

    /**
     * Reapplies the last city given, after the time-zone check against the current source tag.
     */
    public void refreshCalendarCity() {
        setCalendarCity(calendarCity);
    }
    /**
     * The city line is hidden when the booking's source tag has the default time zone; otherwise
     * it shows the city through the prompt string.
     */
    public void setCalendarCity(String city) {
        calendarCity = city;
        if (TimeZoneManager.getInstance().isDefaultTimeZone(bookingData.getSourceTag())) {
            setCityVisibility(GONE);
        } else {
            setCityVisibility(VISIBLE);
            cityText.setText(String.format(context.getString(R.string.city_prompt_hint), city));
        }
    }

    /**
     * A positive count enables and focuses confirm, and zero or below disables it; the row itself
     * appears only for space 7 with rent 10.
     */
    public void setRestStation(int count) {
        if (count > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setFocusable(true);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setFocusable(false);
        }
        setStationVisible(true);
        restStationText.setText(String.valueOf(count));
    }

    /**
     * A blank time result resets the total hours to 0. With a start of "-1", the range comes from
     * "HH:mm-HH:mm" in the result itself.
     */
    private void updateHoursFromTime(String timeResult, String startTime, String endTime) {
        double hours = 0;
        if (StringUtil.isBlankString(timeResult)) {
            bookingData.setTotalHours(hours);
            return;
        }
        if (startTime.equals("-1")) {
            String[] timeParts = timeResult.split("-");
            bookingData.setStartTime(timeParts[0]);
            bookingData.setEndTime(timeParts[1]);
        } else {
            bookingData.setStartTime(startTime);
            bookingData.setEndTime(endTime);
        }
        int startHour = Integer.valueOf(bookingData.getStartTime().split(":")[0]);
        int startMin = Integer.valueOf(bookingData.getStartTime().split(":")[1]);
        int endHour = Integer.valueOf(bookingData.getEndTime().split(":")[0]);
        int endMin = Integer.valueOf(bookingData.getEndTime().split(":")[1]);
        double hourDiff = endHour - startHour;
        double minDiff = endMin - startMin;
        // The hour is borrowed only when hourDiff is positive; with equal hours and a negative
        // minute difference, hours stay 0 before the half hour is added.
        if (hourDiff > 0 && minDiff < 0) {
            hours = hourDiff - 1;
        } else {
            hours = hourDiff;
        }
        // any leftover minutes count as half an hour
        hours += (minDiff == 0.0) ? 0f : 0.5f;
        bookingData.setTotalHours(hours);
    }

    private void getHourStationHandler()
    {
        // Only space 7 with rent 10 has a station count to request, keyed by the current book
        // date.
        if (bookingData.getSpaceType() == 7 && bookingData.getRentType() == 10) {
            bookFragment.loadFreeStationCount(bookingData.getBookDate());
        }
    }
}
