/*
 * Lets the user pick a date range on a CalendarLayout, summarises the choice in a collapsible
 * bottom panel and returns it to the caller. initComponents loads the starting dates from the
 * SearchFilter2 or SearchFilter singleton (chosen by isMember) when isGlobalData is set, or
 * otherwise from the hosting DateSelectorActivity. It then configures the calendar and, for
 * getFrom values 20 and 22, queries fields. Every calendar pick or clear rewrites the six date
 * fields and the day count, opens or closes the panel, and, for those same getFrom values,
 * re-queries through the presenter. The presenter's view callbacks then put a result label on the
 * confirm button. Confirm writes the dates back to the same store they came from and finishes the
 * activity with RESULT_OK. Throughout, -1 means a value is not set.
 */
package com.briteren.curatoshare.fragment.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.DateSelectorActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.ui.discovery.calendar.CalendarLayout;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimHelper;
import unnamed.CityLocationManager;
import unnamed.DateUtils;
import unnamed.FieldListContracts;
import unnamed.FieldListPresenterImpl;
import unnamed.LanguageManager;
import unnamed.SearchFilter;
import unnamed.SearchFilter2;
import unnamed.TimeZoneManager;

/**
 * The panel's expanded state lives as a Boolean tag on panelLayout, not in a field. setupCalendar
 * must set that tag before setPanelExpanded or updateConfirmVisibility unbox it.
 */
public class DateSelectorFragment extends BaseFragment<FieldListContracts.FieldListPresenter> implements FieldListContracts.FieldListView{

    private DateSelectorActivity dateActivity;
    private LottieAnimationView loadingView;
    private LinearLayout panelLayout;
    private TextView expandText;
    private CalendarLayout calendarLayout;
    private ButtonOne confirmButton;
    private TextView selectedCountText;
    private TextView dateRangeText;
    private TextView weekdayText;
    private View promoView;
    private TextView promoText;

    /**
     * The start and end parts start at -1. getQueryStartDate and getQueryEndDate test the months
     * against -1, and updateDateText tests the years for being positive.
     */
    private int startYear = -1;
    private int startMonth = -1;
    private int startDay = -1;

    private int endYear = -1;
    private int endMonth = -1;
    private int endDay = -1;

    /**
     * Holds the scale animation built by the most recent expandPanel or collapsePanel. The next
     * setPanelExpanded call applies its settings.
     */
    private ScaleAnimation panelAnimation;
    /**
     * While true, setPanelExpanded configures the animation but does not attach it to expandText.
     * It becomes false once an animation exists, or at once in setupCalendar when preset dates are
     * present.
     */
    private boolean isAnimated = true;
    /**
     * The number of selected days reported by the calendar or loaded from the source. It is passed
     * back unchanged on confirm, and -1 means none.
     */
    private int totalDays = -1;

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_date_selector;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initView(View root) {
        // The fragment must be hosted by DateSelectorActivity, because any other activity makes
        // this cast throw ClassCastException.
        dateActivity = (DateSelectorActivity) this.getActivity();

        this.setBackTitleRightListener(R.string.next, -1, null);
        this.getToolBar().applyDefaultStyle();
        // The toolbar's right text becomes the clear action. updateConfirmVisibility shows that
        // button only while the panel is expanded.
        this.getToolBar().setRightText(R.string.clear,false,view -> onClearClick(view));

        calendarLayout = (CalendarLayout) root.findViewById(R.id.calendarLayout);
        confirmButton = (ButtonOne) root.findViewById(R.id.btn_confirm);
        loadingView = root.findViewById(R.id.iv_loading);
        selectedCountText = root.findViewById(R.id.tv_count2);
        promoView = root.findViewById(R.id.select_date_ll_ads_container);
        promoText = (TextView) root.findViewById(R.id.showload_promotion);
        dateRangeText = (TextView) root.findViewById(R.id.tv_count12);
        // 单独设定日期文字的字体
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        dateRangeText.setTypeface(typeface);
        weekdayText = (TextView) root.findViewById(R.id.tv_weekdays);
        expandText = (TextView) root.findViewById(R.id.tv_calendar_flag);
        panelLayout = root.findViewById(R.id.ll_total_count);

        // For a getFrom value of 23 the confirm button starts with a different label. queryFields
        // replaces the button text only for getFrom values 20 and 22.
        if(dateActivity.getFrom() == 23){
            confirmButton.setText(activity.getResources().getString(R.string.title_quklist));
        }
    }

    @Override
    public void showEquipments(ArrayList<EquipmentBean> equipments) {

    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    // 清除按钮点击
    private void onClearClick(View view){
        // 重置日历UI和数据
        startYear = -1;
        startMonth = -1;
        startDay = -1;

        endYear = -1;
        endMonth = -1;
        endDay = -1;

        totalDays = -1;

        // totalDays is reset along with the dates. With the months back at -1, the
        // query that follows sends empty start and end dates.
        setPanelExpanded(false);
        calendarLayout.clearSelection();
        // The re-query runs only for getFrom values 20 and 22. Because endMonth is now -1, both
        // query dates are empty strings.
        if(dateActivity.getFrom() == 20 || dateActivity.getFrom() == 22){
            queryFields();
        }
    }

    @Override
    public void initComponents(Context context) {
        // 选择日期回调
        calendarLayout.setOnDatePickListener((startYear, endYear, startMonth, endMonth, startDay, endDay, startHour, endHour, capacity, totalDays) -> {
            onDateRangePicked(startYear, endYear, startMonth, endMonth, startDay, endDay, startHour, endHour, capacity, totalDays);
        });

        // Confirm is handled by onConfirmClick, which also guards against fast repeat clicks.
        confirmButton.setOnCpassClickListener(view -> onConfirmClick(view));

        // 从筛选条件取已选日期，否则从 Activity 取
        if(dateActivity.isGlobalData()){
            // The same pair of checks chooses the store that onConfirmClick writes to, so
            // reading and writing always use the same filter.
            if(dateActivity.isMember()){
                startYear = SearchFilter2.getInstance().getStartYear();
                startMonth = SearchFilter2.getInstance().getStartMonth();
                startDay = SearchFilter2.getInstance().getStartDay();
                endYear = SearchFilter2.getInstance().getEndYear();
                endMonth = SearchFilter2.getInstance().getEndMonth();
                endDay = SearchFilter2.getInstance().getEndDay();
                totalDays = SearchFilter2.getInstance().getDayCount();
            }else{
                startYear = SearchFilter.getInstance().getStartYear();
                startMonth = SearchFilter.getInstance().getStartMonth();
                startDay = SearchFilter.getInstance().getStartDay();
                endYear = SearchFilter.getInstance().getEndYear();
                endMonth = SearchFilter.getInstance().getEndMonth();
                endDay = SearchFilter.getInstance().getEndDay();
                totalDays = SearchFilter.getInstance().getDayCount();
            }
        }else {
            // Outside the global-filter mode, the dates come from the activity and are later
            // returned to it as intent extras.
            startYear = dateActivity.getStartYear();
            startMonth = dateActivity.getStartMonth();
            startDay = dateActivity.getStartDay();
            endYear = dateActivity.getEndYear();
            endMonth = dateActivity.getEndMonth();
            endDay = dateActivity.getEndDay();
            totalDays = dateActivity.getTotalDays();
        }

        // 日历配置
        setupCalendar();
        // 时区提示
        updatePromo();

        // The dates loaded above feed getQueryStartDate and getQueryEndDate,
        // which this query calls, so the dates must be set before it runs.
        if(dateActivity.getFrom() == 20 || dateActivity.getFrom() == 22){
            queryFields();
        }
    }

    /**
     * 选择返回的起始、结束时间
     */
    private void onDateRangePicked(int startYear, int endYear, int startMonth, int endMonth,
                                   int startDay, int endDay, int startHour, int endHour, int capacity, int totalDays) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;

        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;

        this.totalDays = totalDays;

        // In single-date mode a start date is enough and the day count passed is 0. In range mode
        // the panel opens only once an end year exists. setupCalendar turns single-date mode
        // off.
        if(calendarLayout.getIsRadioChoice()) {
            if (startYear > 0) {
                setPanelExpanded(true);
                updateDateText(0);
            }
        } else {
            if (endYear > 0) {
                setPanelExpanded(true);
                updateDateText(totalDays);
            } else {
                setPanelExpanded(false);
            }
        }

        // Every pick re-queries for getFrom values 20 and 22, including a pick that has no end
        // date yet.
        if(dateActivity.getFrom() == 20 || dateActivity.getFrom() == 22){
            queryFields();
        }
    }

    /**
     * Saves the current selection, unset parts included as -1, and closes the screen with
     * RESULT_OK. In global mode the result carries no data and the caller has to read the filter
     * singleton. Otherwise seven int extras carry the dates and totalDays.
     */
    private void onConfirmClick(View view){
        if(confirmButton.isFastClick()) return;

        if(dateActivity.isGlobalData()) {
            if(dateActivity.isMember()){
                SearchFilter2.getInstance().setDates(startYear, startMonth, startDay, endYear, endMonth, endDay,
                        totalDays);
            }else {
                SearchFilter.getInstance().setDateRange(startYear, startMonth, startDay, endYear, endMonth, endDay,
                        totalDays);
            }
            activity.setResult(Activity.RESULT_OK);
        }else {
            Intent data = new Intent();

            data.putExtra("startYear", startYear);
            data.putExtra("startMonth", startMonth);
            data.putExtra("startDay", startDay);

            data.putExtra("endYear", endYear);
            data.putExtra("endMonth", endMonth);
            data.putExtra("endDay", endDay);
            data.putExtra("totalDays", totalDays);

            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    // 日历 UI 配置
    private void setupCalendar() {
        List<CalendarInfoBean> calendarInfoBeanList = new ArrayList<>();
        // Builds 90 CalendarInfoBean entries locally, each with businessStatus 1, for
        // setCalendarData.
        for(int i = 0; i < 90; i++) {
            CalendarInfoBean temp = new CalendarInfoBean();
            temp.businessStatus = 1;
            calendarInfoBeanList.add(temp);
        }

        calendarLayout.setIsRadioChoice(false);
        calendarLayout.setDefaultToday(false);

        // The argument order is start month, end month, start day, end day. The years are not
        // passed.
        calendarLayout.setPresetDates(startMonth, endMonth, startDay, endDay);
        calendarLayout.setCalendarData(calendarInfoBeanList, 1);

        // The tag is first set to the opposite of the wanted state so that setPanelExpanded passes
        // its guard. With no months, the tag is true and then collapses to false. With any month,
        // the panel is hidden with tag false and then expanded.
        if(startMonth < 0 && endMonth < 0){
            panelLayout.setTag(true);
            setPanelExpanded(false);
        }else{
            isAnimated = false;
            panelLayout.setVisibility(View.GONE);
            panelLayout.setTag(false);

            setPanelExpanded(true);
            updateDateText(totalDays);
        }

        updateConfirmVisibility();
    }

    /**
     * 时区警告
     */
    private void updatePromo() {
        // The warning is shown only when the current city's time zone is not the default, and it
        // names the city alias.
        if(TimeZoneManager.getInstance().isDefaultTimeZone(CityLocationManager.getInstance().getTimeZone())) {
            promoView.setVisibility(View.GONE);
        } else {
            promoView.setVisibility(View.VISIBLE);
            promoText.setText(String.format(getString(R.string.time_zone_warning), CityLocationManager.getInstance().getCityAliasName()));
        }
    }

    /**
     * 查询用的开始日期
     */
    public String getQueryStartDate() {
        // If endMonth is -1 the result is empty, whatever the start is. If only the start month is
        // unset, the end date supplies the start boundary, so a lone end date gives a one-day
        // query on that date. Otherwise the start date is formatted with the boolean true.
        String startDate;
        if (endMonth == -1) {
            startDate = "";
        } else if (startMonth == -1) {
            startDate = DateUtils.getDayBoundaryString(endYear, endMonth, endDay, true);
        } else {
            startDate = DateUtils.getDayBoundaryString(startYear, startMonth, startDay, true);
        }

        return startDate;
    }

    /**
     * 查询用的结束日期
     */
    public String getQueryEndDate() {
        // Both non-empty branches format the end date with the boolean false. Only endMonth being
        // -1 yields an empty string.
        String endDate;
        if (endMonth == -1) {
            endDate = "";
        } else if (startMonth == -1) {
            endDate = DateUtils.getDayBoundaryString(endYear, endMonth, endDay, false);
        } else {
            endDate = DateUtils.getDayBoundaryString(endYear, endMonth, endDay, false);
        }

        return endDate;
    }

    /**
     * 按当前筛选条件查询场地结果
     */
    public void queryFields(){
        // The button text is blanked and the loading view is shown until showFields,
        // showFieldListFailure or showMessage hides it again.
        confirmButton.setText("");
        loadingView.setVisibility(View.VISIBLE);

        // The two loadFields calls pass different filter values in the same positions, taken from
        // SearchFilter2 for members and from SearchFilter otherwise. Both pass "" as the fourth
        // argument and the query dates in the same places.
        if(dateActivity.isMember()){
            presenter.loadFields(getActivity(),
                    CityLocationManager.getInstance().getRegionCode(),
                    SearchFilter2.getInstance().getCityCode(),
                    "",
                    SearchFilter2.getInstance().getAreaMax(),
                    dateActivity.getFieldKeyword(),
                    SearchFilter2.getInstance().getSelectedFieldTypes(),
                    getQueryStartDate(),
                    getQueryEndDate(),
                    SearchFilter2.getInstance().getRoomCount(),
                    SearchFilter2.getInstance().getPriceMax(),
                    SearchFilter2.getInstance().getMinFloor(),
                    SearchFilter2.getInstance().getMaxFloor(),
                    SearchFilter2.getInstance().getDecoration(),
                    CityLocationManager.getInstance().getLatitude(),
                    CityLocationManager.getInstance().getLongitude(),
                    SearchFilter2.getInstance().getTags(),
                    SearchFilter2.getInstance().getAddress(),
                    SearchFilter2.getInstance().getKeyword(),
                    SearchFilter2.getInstance().getSortOrder());
        }else{
            presenter.loadFields(getActivity(),
                    CityLocationManager.getInstance().getRegionCode(),
                    SearchFilter.getInstance().getSearchQuery(),
                    "",
                    SearchFilter.getInstance().getPriceMax(),
                    dateActivity.getFieldKeyword(),
                    SearchFilter.getInstance().getSelectedTypes(),
                    getQueryStartDate(),
                    getQueryEndDate(),
                    SearchFilter.getInstance().getAreaMin(),
                    SearchFilter.getInstance().getAreaMax(),
                    SearchFilter.getInstance().getStartHour(),
                    SearchFilter.getInstance().getEndHour(),
                    SearchFilter.getInstance().getCapacity(),
                    CityLocationManager.getInstance().getLatitude(),
                    CityLocationManager.getInstance().getLongitude(),
                    SearchFilter.getInstance().getTags(),
                    SearchFilter.getInstance().getKeyword(),
                    SearchFilter.getInstance().getAddressText(),
                    SearchFilter.getInstance().getAreaText());
        }
    }

    /**
     * 未传入 presenter 时创建默认实现
     */
    @Override
    public void setPresenter(FieldListContracts.FieldListPresenter presenter) {
        if(presenter == null) {
            this.presenter = new FieldListPresenterImpl(this);
        }
    }

    @Override
    public void showFields(FieldListBean fieldListBean) {
        // Results can arrive after the fragment is detached. In that case getString would throw,
        // so the callback returns early.
        if(!isAdded())
            return;
        // 隐藏 loading View
        loadingView.setVisibility(View.GONE);
        // A null or empty result list gets the no-result label, and any non-empty list gets the
        // hit label.
        if(fieldListBean.result != null && fieldListBean.result.size() > 0){
            confirmButton.setText(getString(R.string.yi_result_hit));
        }else {
            confirmButton.setText(getString(R.string.no_result_hit));
        }
    }

    @Override
    public void showFieldListFailure(String errorMessage) {
        // A failure gives the same no-result label as an empty list.
        if (!isAdded())
            return;
        loadingView.setVisibility(View.GONE);
        confirmButton.setText(getString(R.string.no_result_hit));
    }

    @Override
    public void showMessage(String msg) {
        if (!isAdded())
            return;
        // Any message from the presenter ends the loading state the same way a failure does.
        loadingView.setVisibility(View.GONE);
        confirmButton.setText(getString(R.string.no_result_hit));
    }

    /**
     * 更新底部显示的日期时间文字信息
     */
    @SuppressLint("SetTextI18n")
    private void updateDateText(int totalDays) {
        // The totalDays parameter shadows the field and is used only in the range case. A range
        // shows "start  -  end" with the weekday line hidden. A lone start or lone end date shows
        // that date alone and, in Chinese, adds its full weekday name on the second line.
        StringBuilder builder = new StringBuilder();
        // 情况一：选择了日期范围
        if(startYear > 0 && endYear > 0){
            if(LanguageManager.getInstance().isChinese()){
                builder.append(DateUtils.formatDate(startYear, startMonth, startDay, "M月d日"));
                builder.append("  -  ");
                builder.append(DateUtils.formatDate(endYear, endMonth, endDay, "M月d日"));
            }else{
                builder.append(DateUtils.formatDate(startYear, startMonth, startDay,"MMM d"));
                builder.append("  -  ");
                builder.append(DateUtils.formatDate(endYear, endMonth, endDay, "MMM d"));
            }

            dateRangeText.setVisibility(View.VISIBLE);
            dateRangeText.setText(builder.toString());
            weekdayText.setVisibility(View.GONE);

            // date_selected is formatted with the day count as text, for example "3" for a
            // three-day range.
            selectedCountText.setText(String.format(getString(R.string.date_selected), String.valueOf(totalDays)));

            // 情况二：只有开始日期
        }else if(startYear > 0){
            weekdayText.setVisibility(View.VISIBLE);

            if(LanguageManager.getInstance().isChinese()){
                builder.append(DateUtils.formatDate(startYear, startMonth, startDay, "M月d日"));
                dateRangeText.setVisibility(View.VISIBLE);
                dateRangeText.setText(builder.toString());
                weekdayText.setText(DateUtils.formatDate(startYear, startMonth, startDay, "EEEE"));
            }else{
                builder.append(DateUtils.formatDate(startYear, startMonth, startDay,"EEE, MMM d"));
                dateRangeText.setText(builder.toString());
                weekdayText.setVisibility(View.GONE);
            }
            selectedCountText.setText(R.string.one_date_selected);

            // 情况三：没有开始日期，显示结束日期
        }else if(startYear < 0) {
            weekdayText.setVisibility(View.VISIBLE);

            if(LanguageManager.getInstance().isChinese()){
                builder.append(DateUtils.formatDate(endYear, endMonth, endDay, "M月d日"));
                dateRangeText.setVisibility(View.VISIBLE);
                dateRangeText.setText(builder.toString());
                weekdayText.setText(DateUtils.formatDate(endYear, endMonth, endDay, "EEEE"));
            }else{
                builder.append(DateUtils.formatDate(endYear, endMonth, endDay,"EEE, MMM d"));
                dateRangeText.setText(builder.toString());
                weekdayText.setVisibility(View.GONE);
            }

            selectedCountText.setText(R.string.one_date_selected);
        }
    }

    /**
     * 展开或收起底部日期面板
     */
    private void setPanelExpanded(boolean expand) {
        // The tag is updated at once and the height animation is posted 1 ms later, so a repeated
        // call with the same state returns before any work. The Handler uses the calling thread's
        // looper.
        Handler handler = new Handler();
        if(expand){
            // 已经在展开状态，则不需操作
            if((boolean) panelLayout.getTag())
                return;
            panelLayout.setTag(true);
            // 更新UI
            expandText.setText(R.string.vaptd);

            // The animation factor 1.1 becomes the scale start point, so expandText shrinks from
            // 110% to 100%.
            handler.postDelayed(()->expandPanel(1.1f), 1);
        }else{
            // 已经在闭合状态，则不需操作
            if(!(boolean) panelLayout.getTag())
                return;
            panelLayout.setTag(false);
            expandText.setText(R.string.available);

            handler.postDelayed(()->collapsePanel(1.1f), 1);
        }

        // At this point panelAnimation is still the one built by the previous transition, because
        // the new one is created only when the posted runnable runs.
        if(panelAnimation != null){
            panelAnimation.setFillAfter(true);
            panelAnimation.setDuration(300);
            if(!isAnimated){
                expandText.setAnimation(panelAnimation);
            }
            isAnimated = false;
        }

        // The toolbar button follows the tag that was just set, not the animation's progress.
        updateConfirmVisibility();
    }

    /**
     * Builds a scale from the factor down to 1 on both axes and animates panelLayout up to the
     * date_panel_expand_height dimension.
     */
    private void expandPanel(float animateFactor){
        // 缩放动画
        panelAnimation = new ScaleAnimation(animateFactor, 1f,
                animateFactor, 1f);
        // 高度动画
        AnimHelper.animateHeight(activity,panelLayout,
                getResources().getDimensionPixelSize(R.dimen.date_panel_expand_height)).start();
    }

    /**
     * Builds a scale from 1 up to the factor on both axes and animates panelLayout down to a
     * height of 0.
     */
    private void collapsePanel(float animateFactor){
        // 缩放动画
        panelAnimation = new ScaleAnimation(1f, animateFactor,
                1f, animateFactor);
        // 高度动画
        AnimHelper.animateHeight(activity,panelLayout, 0).start();
    }

    // 更新确认ui
    private void updateConfirmVisibility() {
        // 如果是展开日期选择panel，则需显示确认ui
        if((boolean) panelLayout.getTag()) {
            // The toolbar's right button is visible exactly while the panel tag is true.
            this.getToolBar().getTextBtnRight().setVisibility(View.VISIBLE);
            // 否则隐藏确认ui
        }else{
            this.getToolBar().getTextBtnRight().setVisibility(View.GONE);
        }
    }

    @Override
    public void showEquipmentError(String msg) {

    }
}
