/*
 * Shows a logged-in user's trip schedule. Each time the fragment becomes visible, it asks the
 * presenter for the dates that have trips and feeds them to a horizontal date strip and an
 * expandable month calendar. Picking a date in either calendar starts one chain: field trips are
 * requested first, and whichever field callback answers then requests activity trips for the same
 * currentDate. The two result counts decide whether the empty state shows. A tag on expandLayout
 * tracks whether the next toggle expands or collapses the month calendar, and a floating
 * ambassador button slides aside while the list scrolls.
 */
package com.briteren.curatoshare.fragment.trip;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.ExhibitionOrderActivity;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.mine.CouponFieldActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.activity.trip.TripHistoryActivity;
import com.briteren.curatoshare.adapter.trip.ActivityTripAdapter;
import com.briteren.curatoshare.adapter.trip.FieldTripAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.bean.trip.ActivityTripItemBean;
import com.briteren.curatoshare.bean.trip.FieldTripItemBean;
import com.briteren.curatoshare.bean.trip.TripCalendarBean;
import com.briteren.curatoshare.ui.discovery.calendar.CalendarLayout;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.RecommendView;
import com.briteren.curatoshare.widget.view.TripScrollCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.AmbassadorManager;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DateUtils;
import unnamed.OptionListPopup;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;
import unnamed.TripContract;
import unnamed.TripPresenter;
import unnamed.UnicornHelper;
import unnamed.UserPrefs;

/**
 * 行程规划
 */
public class TripScheduleFragment extends BaseFragment<TripContract.Presenter> implements TripContract.View {

    private AppBarLayout appBar;
    private View calendarMaskView;
    private View shadeView;
    private LinearLayout expandLayout;
    private TextView dateText;
    private ImageView arrowIcon;
    private TripScrollCalendar tripCalendar;
    private CalendarLayout calendarLayout;
    private View calendarToggleView;
    private NestedScrollView scrollView;
    private TextView fieldTitle;
    private RecyclerView fieldRecycler;
    private TextView activityTitle;
    private RecyclerView activityRecycler;

    /**
     * Built in initPopupAndToolbar; its option listener is attached again on every open in
     * onPopupClick.
     */
    private OptionListPopup popup;

    private NestedScrollView emptyContainer;
    private ImageView emptyImage;
    private TextView emptyText;
    private ButtonOne emptyButton;
    private RecommendView recommendView;

    /**
     * Month and day index of the current selection, -1 until trip dates or a pick set them.
     * showTripDates stores the month 1-based, so Calendar.MONTH 2 becomes 3. Both values are
     * passed to calendarLayout.refreshMonth, and the day index is passed to
     * tripCalendar.scrollToIndex.
     */
    private int selectedMonth = -1;
    private int selectedDay = -1;
    /**
     * Stays true until the first non-empty date list arrives. It gates the one-time
     * initCalendarRange and blocks refreshAdapters before any data exists.
     */
    private boolean firstLoad = true;
    /**
     * Set on every show and consumed by the next expand of the month calendar, so the adapters
     * refresh at most once per show.
     */
    private boolean needsCalendarRefresh;
    /**
     * The last date requested by loadTripsForDate. The field-trip callbacks read it to request
     * activity trips for the same day.
     */
    private String currentDate;
    /**
     * Item counts of the latest field and activity results; failure callbacks reset them to 0, and
     * updateEmptyState reads both.
     */
    private int fieldCount;
    private int activityCount;

    /**
     * One entry per trip timestamp, rebuilt on each showTripDates call. Entry 0 is the date the
     * strip jumps to after it initializes.
     */
    private List<CalendarInfoBean> calendarInfos = new ArrayList<>();

    private FieldTripAdapter fieldAdapter;
    private ActivityTripAdapter activityAdapter;

    // 管家
    private View ambassadorView;
    private LottieAnimationView ambassadorAnim;
    /**
     * True while the ambassador is slid out. It stops the same hide or show animation from
     * restarting on every scroll event.
     */
    private boolean scrolledDown;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_trip_schedule;
    }

    @Override
    public void initView(View view) {
        emptyContainer = view.findViewById(R.id.empty_container);
        emptyImage = view.findViewById(R.id.empty_img);
        emptyText = view.findViewById(R.id.empty_text);
        emptyButton = view.findViewById(R.id.empty_button);
        recommendView = view.findViewById(R.id.recommend_view);
        // Runs before the other lookups because it only needs the activity, resources and toolbar.
        initPopupAndToolbar();
        appBar = view.findViewById(R.id.app_bar);
        shadeView = view.findViewById(R.id.shade_view);
        expandLayout = view.findViewById(R.id.expand_layout);
        dateText = view.findViewById(R.id.date_text);
        arrowIcon = view.findViewById(R.id.arrow_icon);
        tripCalendar = view.findViewById(R.id.trip_calendar);
        calendarLayout = view.findViewById(R.id.calendar_layout);
        calendarToggleView = view.findViewById(R.id.calendar_date_layout);
        scrollView = view.findViewById(R.id.scroll_view);
        fieldTitle = view.findViewById(R.id.field_trip_title);
        fieldRecycler = view.findViewById(R.id.field_trip_recycler);
        // Nested scrolling is disabled on both lists so they scroll together with scroll_view,
        // whose offsets drive onScrollChanged.
        LinearLayoutManager fieldLayoutManager = new LinearLayoutManager(activity);
        fieldRecycler.setLayoutManager(fieldLayoutManager);
        fieldRecycler.setNestedScrollingEnabled(false);
        activityTitle = view.findViewById(R.id.activity_title);
        activityRecycler = view.findViewById(R.id.activity_recycler);
        LinearLayoutManager activityLayoutManager = new LinearLayoutManager(activity);
        activityRecycler.setLayoutManager(activityLayoutManager);
        activityRecycler.setNestedScrollingEnabled(false);
        ambassadorAnim = findViewInContent(R.id.ambassador_anim);
        ambassadorView = findViewInContent(R.id.ambassador_view);
        // 设置字体样式
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        fieldTitle.setTypeface(typeface);
        activityTitle.setTypeface(typeface);
        // 点击事件
        view.findViewById(R.id.header_layout).setOnClickListener(this::onHeaderClick);
    }

    /**
     * Collapses the month calendar through setCalendarExpanded, so a rapid repeat tap is ignored.
     */
    private void onHeaderClick(View v) {
        setCalendarExpanded(false);
    }

    @Override
    public void initComponents(Context context) {
        // Starts collapsed: true here means the next toggle expands.
        expandLayout.setTag(true);
        // Hands dateText to the strip calendar, whose updateDateText is called on every collapse.
        tripCalendar.setmTvDate(dateText);
        initListeners();
    }

    /**
     * calendarMaskView is supplied from outside through setCalendarMaskView, so its click handler
     * is attached only if the view was set before initComponents runs.
     */
    private void initListeners() {
        setBaseNetBtnListener(this::onRetryClick);
        // 有日历蒙版
        if (calendarMaskView != null) {
            calendarMaskView.setOnClickListener(this::onCloseClick);
        }
        shadeView.setOnClickListener(this::onDismissClick);
        calendarToggleView.setOnClickListener(this::onCalendarToggleClick);
        calendarLayout.setOnDatePickListener(this::onDatePicked);
        tripCalendar.setOnCalendarItemClickListener(this::onCalendarDateSelected);
        // When the strip reports that its setup has finished, scheduleScrollToFirst jumps to the
        // first trip date.
        tripCalendar.setOnCalendarInitEndListener(this::scheduleScrollToFirst);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        ambassadorView.setOnClickListener(this::onAmbassadorClick);
    }

    /**
     * Retry hides the error and restarts the whole chain from the trip dates.
     */
    private void onRetryClick(View v) {
        hideNetError();
        showLoadingDialog(false);
        presenter.loadTripDates(getContext());
    }

    private void onCloseClick(View v) {
        setCalendarExpanded(false);
    }

    private void onDismissClick(View v) {
        setCalendarExpanded(false);
    }

    private void onCalendarToggleClick(View v) {
        calendarLayout.refreshMonth(selectedMonth, selectedDay);
        // The tag holds the value to pass next, so each click flips the state. It must already be
        // set (initComponents does this), or unboxing the null tag throws.
        setCalendarExpanded((boolean) expandLayout.getTag());
    }

    /**
     * Handles a pick in the month calendar: sel becomes the strip index and d the month. The strip
     * then scrolls to that index, and trips for the built date are loaded.
     */
    private void onDatePicked(int y, int m, int d, int hor, int min, int sec, int now, int cur, int sel, int time) {
        selectedDay = sel; // 选中的日期
        setCalendarExpanded(false); // 收起日历
        selectedMonth = d; // 选中的月份
        // 刷新日历
        calendarLayout.refreshMonth(selectedMonth, selectedDay);
        tripCalendar.scrollToIndex(selectedDay);
        // Builds the query date from y, d and min as received, each padded to two digits; for
        // example, d 3 and min 9 give the parts 03 and 09.
        String t = y + "-" + DateUtils.padTwoDigits(d) + "-" + DateUtils.padTwoDigits(min);
        loadTripsForDate(t);
    }

    /**
     * Handles a tap in the strip. bean.month must be a numeric string, or Integer.valueOf throws
     * NumberFormatException. relationDate is sent as the query date unchanged, and the dialog
     * shown here closes when an activity-trip callback arrives.
     */
    private void onCalendarDateSelected(TripCalendarBean bean, int i) {
        selectedDay = i;
        selectedMonth = Integer.valueOf(bean.month);
        showLoadingDialog(false);
        loadTripsForDate(bean.relationDate);
    }

    /**
     * Does nothing when no dates are loaded. The 300 ms delayed jump is posted on the main thread,
     * and the loading dialog is closed right away, so the load it triggers runs without a dialog.
     */
    private void scheduleScrollToFirst() { // 定位到第一天
        if (calendarInfos != null && calendarInfos.size() > 0) {
            new Handler().postDelayed(this::scrollToFirstDate, 300);
            dismissLoadingDialog();
        }
    }

    /**
     * Moves the strip to entry 0 and loads that day's trips, so the lists match the visible
     * selection.
     */
    private void scrollToFirstDate() {
        tripCalendar.scrollToDate(calendarInfos.get(0).relationDate);
        loadTripsForDate(calendarInfos.get(0).relationDate);
    }

    /**
     * Only acts once AmbassadorManager reports the ambassador ready. Example: with a content
     * height of 2000 and a viewport of 800, the bottom offset is 1200. A move from 400 to 430
     * (delta 30) slides the ambassador 120 px right at 0.7 alpha. A move from 400 to 410 (delta
     * 10), or reaching 0 or 1200, slides it back at full alpha.
     */
    private void onScrollChanged(NestedScrollView v, int scX, int scY, int oldX, int oldY) {
        if (AmbassadorManager.getInstance().isAmbassadorReady()) { // 管家到位啦
            View contentView = v.getChildAt(0);
            TranslateAnimation translateAnimation;
            // 滑动中（未到顶部或底部）：移出管家
            if (scY != (contentView.getMeasuredHeight() - v.getMeasuredHeight()) && scY != 0 && (Math.abs(scY - oldY) > 15)) {
                translateAnimation = new TranslateAnimation(0.0f, 120, 0.0f, 0.0f);
                translateAnimation.setFillAfter(true);// True:图片停在动画结束位置
                if (scrolledDown) { // 如果已经隐藏则不需要重复隐藏了
                    return;
                }
                scrolledDown = true; // 标记滑动状态
                ambassadorView.setAlpha(0.7f); // 设置透明度
            } else { // 到顶部或底部：移回管家
                translateAnimation = new TranslateAnimation(120, 0.0f, 0.0f, 0.0f);
                translateAnimation.setFillAfter(true);// True:图片停在动画结束位置
                if (!scrolledDown) { // 如果已经显示则不需要重复显示了
                    return;
                }
                scrolledDown = false; // 标记滑动状态
                ambassadorView.setAlpha(1.0f); // 设置透明度
            }
            // setFillAfter keeps the ambassador at its end offset after the 200 ms animation, so
            // the hidden state persists until the reverse animation runs.
            translateAnimation.setDuration(200);
            ambassadorView.setAnimation(translateAnimation);
            translateAnimation.start();
        }
    }

    private void onAmbassadorClick(View view) {
        AmbassadorManager.getInstance().openAmbassador(activity);
    }

    // 折叠/展开日历
    private void setCalendarExpanded(boolean flag) {
        // A rapid repeat drops the whole call, including the collapse requested by a date pick,
        // and leaves the tag unchanged.
        if (ClickGuard.isRapidClick()) {
            return;
        }
        if (flag) {
            calendarMaskView.setVisibility(View.VISIBLE);
            expandLayout.setVisibility(View.VISIBLE);
            expandLayout.setTag(false);
            arrowIcon.animate().rotation(180.0f);
            // Refreshes only after a show has set the flag and after the first data load, then
            // clears the flag so later expands in the same show skip the refresh.
            if (needsCalendarRefresh && !firstLoad) {
                needsCalendarRefresh = false;
                calendarLayout.refreshAdapters();
            }
        } else {
            arrowIcon.animate().rotation(0.0f);
            expandLayout.setTag(true);
            calendarMaskView.setVisibility(View.GONE);
            expandLayout.setVisibility(View.GONE);
            // Each collapse also rewrites the strip's date text.
            tripCalendar.updateDateText();
        }
    }

    /**
     * Called only once, from showTripDates on the first non-empty list; later lists update just
     * the strip.
     */
    private void initCalendarRange(List<CalendarInfoBean> list) {
        // 单选模式
        calendarLayout.setIsRadioChoice(true);
        // 不默认定位到今天
        calendarLayout.setDefaultToday(false);
        // 设置日历数据
        calendarLayout.setCalendarData(list, 2);
    }

    /**
     * The popup options come from a string array, and their order matches the indexes handled in
     * onPopupOptionSelected.
     */
    private void initPopupAndToolbar() {
        String[] titles = getResources().getStringArray(R.array.simple_service_list_item);
        List<String> mList = new ArrayList<>(Arrays.asList(titles));
        popup = new OptionListPopup(activity, mList);
        // The first toolbar icon opens TripHistoryActivity; both icon handlers ignore rapid repeat
        // taps on the same view.
        getToolBar().setRightIcon(R.drawable.pic_help, this::onHistoryClick);
        getToolBar().setRightSecondIcon(R.drawable.pic_tool_bar_more, this::onPopupClick);
        getToolBar().showButtons();
        setToolbarTitle(R.string.trip_trip_title);
    }

    private void onHistoryClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        openActivity(TripHistoryActivity.class);
    }

    private void onPopupClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        popup.setOnOptionClickListener(this::onPopupOptionSelected).show();
    }

    /**
     * Index 0 opens a consultation titled with the trip title. Index 1 requests CALL_PHONE with
     * request code 366, which onPermissionGranted matches to dial the hotline. Any other index
     * just closes the popup.
     */
    private void onPopupOptionSelected(int i) {
        popup.dismiss();
        switch (i) {
            case 0:
                UnicornHelper.openConsult(getContext(), activity.getString(R.string.trip_trip_title));
                break;
            case 1:
                requestPermission("android.permission.CALL_PHONE", 366);
                break;
        }
    }

    /**
     * Must be called before initComponents for the mask's click handler; setCalendarExpanded also
     * uses this view directly.
     */
    public void setCalendarMaskView(View maskView) {
        this.calendarMaskView = maskView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips this, and onHiddenChanged runs the same sequence, so both
        // resuming and switching back refresh the page once.
        if (!isHidden()) {
            CurationShareApi.getInstance().reportPage(activity, "com.briteren.curatoshare.activity.TripActivity");
            needsCalendarRefresh = true;
            refreshOnShow();
            initAmbassador();
        }
    }

    /**
     * Logged-out users get the login prompt and no request is made; logged-in users get a loading
     * dialog and a fresh trip-date request.
     */
    private void refreshOnShow() {
        hideNetError();
        if (UserPrefs.getInstance().isLoggedIn()) {
            showLoadingDialog(false);
            presenter.loadTripDates(getContext());
        } else {
            setEmptyVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CurationShareApi.getInstance().reportPage(activity, "com.briteren.curatoshare.activity.TripActivity");
            needsCalendarRefresh = true;
            refreshOnShow();
            initAmbassador();
        }
    }

    @Override
    public void setPresenter(TripContract.Presenter presenter) {
        // The argument is ignored; a TripPresenter bound to this view is created only when none
        // exists.
        if (this.presenter == null) {
            this.presenter = new TripPresenter(this);
        }
    }

    @Override
    public void showTripDates(List<Long> list) {
        // Callbacks can arrive after the fragment is detached, so the UI is left untouched then.
        if (!isAdded()) {
            return;
        }
        // The empty-list path closes the dialog and shows the empty state. The non-empty path
        // leaves the dialog for scheduleScrollToFirst to close.
        if (list.size() > 0) {
            setEmptyVisible(false);
            calendarInfos.clear();
            for (Long l : list) {
                CalendarInfoBean infoBean = new CalendarInfoBean();
                infoBean.timestamp = l;
                infoBean.relationDate = DateUtils.formatMillis(l, "yyyy-MM-dd");
                calendarInfos.add(infoBean);
            }
            // The first trip date and today are both parsed in the configured time zone, so
            // daysBetween compares starts of days in the same zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneManager.getInstance().getDefaultTimeZoneId()));
            Date d = null;
            try {
                d = simpleDateFormat.parse(calendarInfos.get(0).relationDate);
                Date today = simpleDateFormat.parse(DateUtils.formatNow("yyyy-MM-dd", TimeZoneManager.getInstance().getDefaultTimeZoneId()));
                // The offset between today and the first trip date becomes the initial day index.
                selectedDay = DateUtils.daysBetween(today, d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 使用配置的默认时区获得一个日历。
            Calendar cal = Calendar.getInstance(simpleDateFormat.getTimeZone());
            cal.setTime(d);
            // Calendar.MONTH is zero-based, so January (0) is stored as 1.
            selectedMonth = (cal.get(Calendar.MONTH) + 1);
            tripCalendar.setCalendarData(calendarInfos);
            if (firstLoad) {
                firstLoad = false;
                initCalendarRange(calendarInfos);
            }
        } else {
            dismissLoadingDialog();
            setEmptyVisible(true);
        }
    }

    @Override
    public void showTripDatesMessage(String msg) {
        // The dialog is closed before the isAdded check, so it closes even if the fragment has
        // been detached.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showFieldTrips(List<FieldTripItemBean> list) {
        if (!isAdded()) {
            return;
        }
        fieldCount = list.size();
        if (list.size() <= 0) {
            fieldTitle.setVisibility(View.GONE);
            fieldRecycler.setVisibility(View.GONE);
        } else {
            fieldTitle.setVisibility(View.VISIBLE);
            fieldRecycler.setVisibility(View.VISIBLE);
            if (fieldAdapter == null) {
                fieldAdapter = new FieldTripAdapter(list);
                fieldAdapter.setOnItemClickListener(new FieldTripAdapter.OnFieldItemClickListener() {

                    @Override
                    public void onPlainItemClick() {
                        // 跳转订单列表
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        TripScheduleFragment.this.openActivityWithExtras(OrderManagerActivity.class, bundle);
                    }

                    @Override
                    public void onItemClick(String uuid) {
                        // 跳转订单详情
                        Bundle bundle = new Bundle();
                        bundle.putString("id", uuid);
                        TripScheduleFragment.this.openActivityWithExtras(OrderActivity.class, bundle);
                    }

                    @Override
                    public void onCouponClick() {
                        // 跳转优惠券
                        if (UserPrefs.getInstance().isPersonal()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 2);
                            TripScheduleFragment.this.openActivityWithExtras(BenefitManagerActivity.class, bundle);
                        } else {
                            TripScheduleFragment.this.openActivity(CouponFieldActivity.class);
                        }
                    }
                });
                fieldRecycler.setAdapter(fieldAdapter);
            } else {
                fieldAdapter.setData(list);
            }
        }
        presenter.loadActivityTrips(getContext(), currentDate);
    }

    @Override
    public void showFieldTripsMessage(String msg) {
        if (!isAdded()) {
            return;
        }
        fieldCount = 0;
        ToastUtil.showToast(activity, msg);
        presenter.loadActivityTrips(getContext(), currentDate);
    }

    @Override
    public void showActivityTrips(List<ActivityTripItemBean> list) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        activityCount = list.size();
        if (list.size() <= 0) {
            activityTitle.setVisibility(View.GONE);
            activityRecycler.setVisibility(View.GONE);
        } else {
            activityTitle.setVisibility(View.VISIBLE);
            activityRecycler.setVisibility(View.VISIBLE);
            if (activityAdapter == null) {
                activityAdapter = new ActivityTripAdapter(list);
                activityAdapter.setOnItemClickListener(new ActivityTripAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String s) {
                        // 展览展演类型：跳转订单详情
                        Bundle bundle = new Bundle();
                        bundle.putString("id", s);
                        TripScheduleFragment.this.openActivityWithExtras(ExhibitionOrderActivity.class, bundle);
                    }
                });
                activityRecycler.setAdapter(activityAdapter);
            } else {
                activityAdapter.setData(list);
            }
        }
        updateEmptyState();
    }

    @Override
    public void showLoadError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        activityCount = 0;
        ToastUtil.showToast(activity, msg);
        updateEmptyState();
    }

    @Override
    public void showActivityTripsMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        if (calendarInfos.size() <= 0) {
            showNetError();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }

    /**
     * currentDate must be stored before the request, because the field-trip callbacks read it to
     * request activity trips.
     */
    private void loadTripsForDate(String date) {
        currentDate = date;
        presenter.loadFieldTrips(getContext(), date);
    }

    /**
     * Shows the empty container only when both counts are zero; for example, 0 field and 2
     * activity trips keep it hidden. Unlike setEmptyVisible, it leaves the app bar alone.
     */
    private void updateEmptyState() {
        if (fieldCount > 0 || activityCount > 0) {
            emptyContainer.setVisibility(View.GONE);
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            showEmptyState(R.drawable.no_connection_nosearch_result, R.string.trip_is_empty, -1, null);
        }
    }

    /**
     * Hides the app bar together with the lists. Logged-in users see the plain empty message, and
     * others see a login button.
     */
    private void setEmptyVisible(boolean flag) {
        if (flag) {
            appBar.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            if (UserPrefs.getInstance().isLoggedIn()) {
                showEmptyState(R.drawable.no_connection_nosearch_result, R.string.trip_is_empty, -1, null);
            } else {
                showEmptyState(R.drawable.no_connection_nosearch_login, R.string.discover_list_beforelogin, R.string.login_now, this::onLoginClick);
            }
        } else {
            appBar.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens login with a slide-in-from-right transition.
     */
    private void onLoginClick(View v) {
        LoginActivity.startLogin(activity);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_out_animation);
    }

    /**
     * An action of -1 or a null listener hides the button. The recommendation view reloads every
     * time an empty state is shown.
     */
    private void showEmptyState(int image, int text, int action, View.OnClickListener listener) {
        emptyImage.setImageResource(image);
        emptyText.setText(getString(text));
        if (action == -1 || listener == null) {
            emptyButton.setVisibility(View.GONE);
        } else {
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setText(getString(action));
            emptyButton.setOnCpassClickListener(listener);
        }
        recommendView.reload();
    }

    /**
     * Runs on each show. onReady shows the ambassador and plays ambassador.json through Lottie,
     * and onUnavailable hides it.
     */
    private void initAmbassador() {
        AmbassadorManager.getInstance().checkAmbassador(getActivity(), new AmbassadorManager.AmbassadorListener() {
            @Override
            public void onReady() {
                ambassadorView.setVisibility(View.VISIBLE);
                ambassadorAnim.setAnimation("ambassador.json");
                ambassadorAnim.playAnimation();
            }

            @Override
            public void onUnavailable() {
                ambassadorView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }
    }
}
