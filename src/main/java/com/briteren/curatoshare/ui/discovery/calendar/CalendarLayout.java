/*
 * Builds a scrollable calendar of consecutive months, each a title and a seven-column
 * RecyclerView, and turns taps on day cells into a single-day or a start/end range selection.
 * setCalendarData stores the availability list and a select mode, works out how many months the
 * allowed span covers, and posts that count through a Handler to buildMonths. buildMonths asks
 * buildMonthDays for each month's cells; buildMonthDays moves a shared month/year cursor forward
 * and reads calendarInfos in order through infoIndex. Taps reach onDaySelected, which keeps start
 * and end month indexes and adapter positions, restyles cells through their view tags, collects
 * picked dates in bookDates and reports results to the two listeners. Months must be built before
 * any selection, clearSelection or refresh call, because those look up laid-out view holders by
 * position.
 */
package com.briteren.curatoshare.ui.discovery.calendar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.adapter.discovery.CalendarItemAdapter;
import com.briteren.curatoshare.adapter.discovery.WeekDayListAdapter;
import com.briteren.curatoshare.bean.JustATitleBean;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ShadowView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.DateUtils;
import unnamed.LanguageManager;
import unnamed.CommonUtils;
import unnamed.StringUtil;
import unnamed.TimeZoneManager;

/**
 * 自定义日历
 */
public class CalendarLayout extends LinearLayout {

    private Context context;
    /**
     * Display modes read by buildMonthDays: with MODE_NORMAL the first month's grid begins at
     * today's row, with MODE_LIST it begins at the week holding day 1.
     */
    public static int MODE_NORMAL = 2;
    public static int MODE_LIST = 4;
    private int todayDay; //当前日子
    /**
     * Month number built most recently; buildMonthDays checks it for 12 to roll the cursor into
     * January of the next year.
     */
    private int prevMonth;
    private int currentMonth;  //月
    private int currentYear; //年
    private static int DAYS_PER_WEEK = 7; //每周天数
    /**
     * Grid column (0 = Sunday … 6 = Saturday) of the last day of the month built before, so the
     * next month can continue on the same week row.
     */
    private int lastWeekDay; //上个月最后一天星期几
    /**
     * Number of padding cells before day 1 in the first month; onDaySelected adds it to todayDay
     * to turn today's date into an adapter position.
     */
    private int emptyDayCount; //空白格基数
    /**
     * Day total passed to the listeners: 1 while only a start is chosen, otherwise the span length
     * or, when segmenting, segmentDayCount.
     */
    private int dayCount; //选择单元格数
    /**
     * Incremented by setSegmentTotalDays for each cell painted into a range; reset by
     * clearSelection.
     */
    private int segmentDayCount; //可选分段日期，选中的天数
    private int todayWeekDay; //当前星期数
    private int monthCount; //需要绘制的月份数
    /**
     * Month number (1-12) of the first built month, captured once; refreshMonth subtracts it to
     * turn a month number into an adapter index.
     */
    private int startMonth = -1;
    /**
     * Upper bound for infoIndex; setCalendarData sets it to 179 in select mode 2 and lowers it to
     * the data size in mode 3.
     */
    private int maxCount = 90; //总的日历天数
    /**
     * Cursor into calendarInfos, advanced as day cells are built, so the list entries have to be
     * in the same day order as the grid.
     */
    private int infoIndex = 0;
    /**
     * Running number given as rangeNo to every selectable day across all months, continuing from
     * one month to the next.
     */
    private int rangeCounter = 0;
    private int radioIndex = -1; //房间索引，默认未选择
    /**
     * startDay and endDay are adapter positions inside the grids at startMonthIndex and
     * endMonthIndex, not day-of-month numbers; -1 means unset, and the end may lie before the
     * start because taps come in either order.
     */
    private int startDay = -1;
    private int endDay = -1;
    private int startMonthIndex = -1; //起
    private int endMonthIndex = -1;//终
    /**
     * Set by setCalendarData; values 1 and 3 fill days with applyBusinessStatus (3 also matches
     * dates), 2 uses applyTripStatus.
     */
    private int selectMode;
    /**
     * Preset range from setPresetDates: months are month numbers compared with the cursor month,
     * days are day-of-month numbers; all -1 until set.
     */
    private int presetStartDay = -1;
    private int presetEndDay = -1;
    private int presetStartMonth = -1;
    private int presetEndMonth = -1;

    /**
     * true gives single-day selection in onDaySelected; false gives start/end ranges.
     */
    private boolean radioChoice = true;// 默认为单选
    /**
     * When true, the first tap in range mode treats today as the start; the status fillers turn it
     * off if the first data entry has status 0.
     */
    private boolean defaultToday = true;//默认今天能否被选
    private boolean keepMode = false;//可选分段时间模式
    /**
     * Stays true until the first tap has been handled, so the today-as-start rule runs at most
     * once.
     */
    private boolean firstSelect = true;
    /**
     * When true a range may span unavailable days and only available ones are counted and styled.
     */
    private boolean canSegment;//是否可以支持分段预定
    /**
     * Enables the adapters' preset buttons at build time; the first tap turns them off on every
     * adapter.
     */
    private boolean hasPreset;

    /**
     * Date strings ("yyyy-MM-dd") of available days in the current range, filled while painting
     * and sorted once a range is complete.
     */
    private ArrayList<String> bookDates = new ArrayList<>(); //已选的日期

    /**
     * monthViews, months, years, adapters and monthTitles are parallel lists: each pass of
     * buildMonths appends exactly one entry to each, so one month index addresses all of them.
     */
    private List<RecyclerView> monthViews = new ArrayList<>(); //月recyclerview
    private List<Integer> months = new ArrayList<>(); //月份
    private List<Integer> years = new ArrayList<>(); //年份
    private List<CalendarItemAdapter> adapters = new ArrayList<>();
    private List<CalendarInfoBean> calendarInfos = null; //日历数据源
    private List<TextView> monthTitles = new ArrayList<>(); //年月对应
    /**
     * Index of the month being built; also handed to each adapter and used by buildMonthDays to
     * single out the first month.
     */
    private int monthIndex = 0;
    private NestedScrollView scrollView;
    public int monthDisplayMode = MODE_LIST;//默认显示列表信息
    public OnGetDatesListener dateListener; //每个单元格点击监听

    private OnDatePickListener pickListener;

    public CalendarLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inflates the widget into this layout, then seeds today's date and the month cursor before
     * any month can be built.
     */
    public CalendarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_calendar_widget, this, true);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        initToday();
        initWeekDays();
    }

    /**
     * @param monthCount: 需要的绘制月份数
     */
    public void buildMonths(int monthCount) {
        // Each pass appends a title and a grid to month_layout and fills the grid from
        // buildMonthDays; since the cursor and monthIndex carry over, a second call appends
        // further months after the last built one.
        this.monthCount = monthCount;
        LinearLayout monthLayout = findViewById(R.id.month_layout);
        for (int i = 0; i < monthCount; i++) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, DAYS_PER_WEEK);
            TextView monthText = new TextView(context);
            monthText.setTextColor(context.getResources().getColor(R.color.color_323232));
            monthText.setTextSize(20f);
            monthText.setGravity(Gravity.START);
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Nested scrolling is off so the outer NestedScrollView scrolls all month grids as one
            // page.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setClipChildren(false);
            UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
            decoration.setGridEdgeSpacing(DAYS_PER_WEEK, 0,
                    -getResources().getDimensionPixelSize(R.dimen.dimen_35dp));
            recyclerView.addItemDecoration(decoration);
            monthLayout.addView(monthText);
            monthLayout.addView(recyclerView);
            // The cast holds because month_layout is a LinearLayout, so addView gave the title
            // LinearLayout.LayoutParams.
            LayoutParams params = (LayoutParams) monthText.getLayoutParams();
            int marginTopDp = UIUtils.pxToDp((int) getResources().getDimension(R.dimen.dimen_15dp));
            params.setMargins(UIUtils.pxToDp((int) getResources().getDimension(R.dimen.dimen_9dp)), marginTopDp, 0, marginTopDp);
            monthText.setLayoutParams(params);
            // Java evaluates arguments left to right, so buildMonthDays runs first and
            // getDefaultToday already reflects any change the status fillers made for this month.
            CalendarItemAdapter adapter = new CalendarItemAdapter(CalendarLayout.this, buildMonthDays(monthText), monthIndex, getDefaultToday());
            adapter.setButtonsEnabled(hasPreset);
            // The month index comes from the item view's item_calendar_tag_month tag and pos is
            // the adapter position, matching what onDaySelected expects.
            adapter.setOnMyItemClickListener((v, calendarInfoBean, pos) -> {
                RelativeLayout dateView = v.findViewById(R.id.calendar_item_date_view);
                onDaySelected(dateView, (int) v.getTag(R.id.item_calendar_tag_month), pos);
            });
            recyclerView.setAdapter(adapter);
            monthViews.add(recyclerView);
            adapters.add(adapter);
            monthIndex++;
        }
    }

    /**
     * 计算月份天数：
     */
    private List<CalendarInfoBean> buildMonthDays(TextView monthText) {
        // Only the first call records the starting month number.
        if (startMonth < 0)
            startMonth = currentMonth;

        int dayCount = DateUtils.getDaysInMonth(currentMonth - 1, currentYear);//当前月有多少天
        // months and years are appended here rather than in buildMonths, keeping them aligned with
        // monthViews by index.
        months.add(currentMonth);
        years.add(currentYear);
        if (LanguageManager.getInstance().isChinese()) { //中文显示日历
            monthText.setText(DateUtils.formatDate(currentYear, currentMonth, 1, "yyyy年M月"));
        } else {
            monthText.setText(DateUtils.formatDate(currentYear, currentMonth, 1, "MMM yyyy"));
        }

        // The month number tag lets scrollToMonth find this title later.
        monthText.setTag(currentMonth);
        monthTitles.add(monthText);

        int firstRowDayInWeek; //第一周第一天开始
        int needSubtract;
        // The first month in list mode pads back to the week start using the weekday of day 1;
        // later months continue from the previous month's last column. Example: previous month
        // ended on column 5, so needSubtract = (5 + 1) % 7 = 6 and day 1 lands on column 6; had it
        // ended on column 6, needSubtract is 0.
        if (monthIndex <= 0) {
            if (monthDisplayMode == MODE_NORMAL) {
                firstRowDayInWeek = todayDay; //每个月开始
                needSubtract = todayWeekDay; //第一周减几天
            } else {
                firstRowDayInWeek = 1; //每个月开始
                needSubtract = DateUtils.getWeekday(currentYear, currentMonth, firstRowDayInWeek) - 1; //第一周减几天
            }
        } else {
            firstRowDayInWeek = 1; //每个月开始
            needSubtract = (lastWeekDay + 1) % DAYS_PER_WEEK;
        }
        List<CalendarInfoBean> days = new ArrayList<>();
        // i starts needSubtract steps before firstRowDayInWeek, so values below it are padding
        // cells; curRowDay cycles 0…6 as the grid column. Example: needSubtract 3 gives i = -2,
        // -1, 0 as blanks, then day 1 on column 3.
        for (int i = firstRowDayInWeek - needSubtract, curRowDay = 0; i <= dayCount; i++, curRowDay++) {

            if (curRowDay > DAYS_PER_WEEK - 1) {
                curRowDay = 0;
            }
            CalendarInfoBean dayInfo = new CalendarInfoBean();
            dayInfo.weekDay = curRowDay;
            // Marks the first real day of the grid, which in MODE_NORMAL's first month is today
            // rather than day 1.
            dayInfo.isMonthFirstDay = (i == firstRowDayInWeek);//月第一天
            dayInfo.isMonthLastDay = (i == dayCount);//月最后一天
            dayInfo.isSun = curRowDay == 0;
            dayInfo.isSat = curRowDay == 6;

            // A first day on Saturday or a last day on Sunday sits alone on its row, so it later
            // gets the single-piece style 7 instead of a band end.
            if ((dayInfo.isMonthFirstDay && curRowDay == 6) || (dayInfo.isMonthLastDay && curRowDay == 0)) //月初从周六开始、  月末 上一个月为周六
                dayInfo.isSingleLineDay = true; //月初从周六开始、  月末 上一个月为周六 （是否只占一行）

            // MODE_NORMAL gives a title and rangeNo only to today onward in the first month and to
            // every real day in later months; all other cells get title -1 and status -1.
            if (monthDisplayMode == MODE_NORMAL) {
                if ((i >= firstRowDayInWeek && monthIndex > 0) || (i >= todayDay && monthIndex <= 0)) {
                    if (monthIndex <= 0 && i == todayDay) {
                        dayInfo.isToday = true;
                    }
                    dayInfo.title = i;
                    dayInfo.rangeNo = rangeCounter++;
                    dayInfo.businessStatus = 1;
                } else {
                    dayInfo.title = -1;
                    dayInfo.businessStatus = -1;
                }

            } else {

                // List mode: days from todayDay onward get a title, a rangeNo, a date string and a
                // status from the filler matching selectMode.
                if (i >= todayDay) {
                    if (monthIndex <= 0 && i == todayDay) {
                        dayInfo.isToday = true;
                    }
                    dayInfo.title = i;
                    dayInfo.rangeNo = rangeCounter++;
                    // Month and day are zero-padded, so month 3 day 7 of the cursor year yields
                    // "<year>-03-07", the same form the data's relationDate and applyTripStatus
                    // compare against.
                    dayInfo.relationDate = currentYear + "-" + DateUtils.padTwoDigits(this.currentMonth) + "-" + DateUtils.padTwoDigits(i); //日期串
                    // Mode 1 takes the next data entry without checking its date, mode 3 only
                    // takes it when the dates match, mode 2 marks trip days.
                    if (selectMode == 1) {
                        applyBusinessStatus(dayInfo, false); //房间日历
                    } else if (selectMode == 3) {
                        applyBusinessStatus(dayInfo, true);
                    } else if (selectMode == 2) {
                        applyTripStatus(dayInfo);
                    }
                } else {

                    // Past days of the first month keep their number but get status -1 and no
                    // rangeNo; mode 3 still runs the date-matched filler so the cursor stays
                    // aligned.
                    if (i >= firstRowDayInWeek && monthIndex <= 0) {
                        dayInfo.title = i;
                        dayInfo.businessStatus = -1;
                        dayInfo.relationDate = currentYear + "-" + DateUtils.padTwoDigits(this.currentMonth) + "-" + DateUtils.padTwoDigits(i); //日期串
                        if (selectMode == 3) {
                            applyBusinessStatus(dayInfo, true);
                        }
                    } else if (i >= firstRowDayInWeek) { //其他月份开始天数
                        dayInfo.title = i;
                        dayInfo.rangeNo = rangeCounter++;
                        dayInfo.relationDate = currentYear + "-" + DateUtils.padTwoDigits(this.currentMonth) + "-" + DateUtils.padTwoDigits(i); //日期串
                        if (selectMode == 1) {
                            applyBusinessStatus(dayInfo, false); //房间日历
                        } else if (selectMode == 3) {
                            applyBusinessStatus(dayInfo, true);
                        } else if (selectMode == 2) {
                            applyTripStatus(dayInfo);
                        }
                    } else {
                        dayInfo.title = -1;
                        dayInfo.businessStatus = -1;
                        // Only padding of the first month is counted, since onDaySelected needs it
                        // only to locate today in month 0.
                        if (monthIndex == 0) {
                            ++emptyDayCount;
                        }
                    }
                }
            }

            //房间选择 start
            if (presetStartMonth > -1 && presetEndMonth > -1) {
                //一月份内
                if (presetStartMonth == currentMonth && presetEndMonth == currentMonth) {
                    // Preset start and end in this month: the start day gets 1, the end day 2,
                    // days between 3, switched to 5 at a row or month start, 6 at a row or month
                    // end, 7 for a single-line day; later checks override earlier ones.
                    if (i == presetStartDay) {
                        dayInfo.btnStatus = 1;
                    } else if (i == presetEndDay) {
                        dayInfo.btnStatus = 2;
                    } else if (i > presetStartDay && i < presetEndDay) {
                        dayInfo.btnStatus = 3;
                        if (curRowDay == 0 || dayInfo.isMonthFirstDay) {
                            dayInfo.btnStatus = 5;
                        }

                        if (curRowDay == 6 || dayInfo.isMonthLastDay) {
                            dayInfo.btnStatus = 6;
                        }
                        if (dayInfo.isSingleLineDay) {//是否只占一行
                            dayInfo.btnStatus = 7; //单个背景
                        }
                    }
                } else if (presetStartMonth == currentMonth) { //初始月
                    // Preset starts in this month and ends later: every day after the start day is
                    // marked as band.
                    if (i == presetStartDay) {
                        dayInfo.btnStatus = 1;
                    } else if (i > presetStartDay) {
                        dayInfo.btnStatus = 3;
                        if (curRowDay == 0 || dayInfo.isMonthFirstDay) {
                            dayInfo.btnStatus = 5;
                        }

                        if (curRowDay == 6 || dayInfo.isMonthLastDay) {
                            dayInfo.btnStatus = 6;
                        }

                        if (dayInfo.isSingleLineDay) {//是否只占一行
                            dayInfo.btnStatus = 7; //单个背景
                        }
                    }
                } else if (presetEndMonth == currentMonth) {
                    // Preset ends in this month: days before the end day are band; i > 0 keeps
                    // padding cells unmarked.
                    if (i == presetEndDay) {
                        dayInfo.btnStatus = 2;
                    } else if (i < presetEndDay && i > 0) {
                        dayInfo.btnStatus = 3;
                        if (curRowDay == 0 || dayInfo.isMonthFirstDay) {
                            dayInfo.btnStatus = 5;
                        }

                        if (curRowDay == 6 || dayInfo.isMonthLastDay) {
                            dayInfo.btnStatus = 6;
                        }

                        if (dayInfo.isSingleLineDay) {//是否只占一行
                            dayInfo.btnStatus = 7; //单个背景
                        }
                    }
                } else if (presetStartMonth < presetEndMonth && currentMonth > presetStartMonth && currentMonth < presetEndMonth) {
                    // A month strictly between preset start and end of the same year is marked as
                    // band for every real day.
                    if (i > 0) {
                        dayInfo.btnStatus = 3;
                        if (curRowDay == 0 || dayInfo.isMonthFirstDay) {
                            dayInfo.btnStatus = 5;
                        }
                        if (curRowDay == 6 || dayInfo.isMonthLastDay) {
                            dayInfo.btnStatus = 6;
                        }
                        if (dayInfo.isSingleLineDay) {//是否只占一行
                            dayInfo.btnStatus = 7; //单个背景
                        }
                    }
                } else if (presetStartMonth > presetEndMonth && i > 0) {
                    // Start month number above end month means the preset wraps past December;
                    // e.g. start 11 and end 2 cover months 12 and 1 in full.
                    if (currentMonth > presetStartMonth || currentMonth < presetEndMonth) {
                        dayInfo.btnStatus = 3;
                        if (curRowDay == 0 || dayInfo.isMonthFirstDay) {
                            dayInfo.btnStatus = 5;
                        }
                        if (curRowDay == 6 || dayInfo.isMonthLastDay) {
                            dayInfo.btnStatus = 6;
                        }
                        if (dayInfo.isSingleLineDay) {//是否只占一行
                            dayInfo.btnStatus = 7; //单个背景
                        }
                    }
                }
            } else if (presetEndMonth > -1) { //仅有结束日期
                // With only an end preset, just that day gets btnStatus 4.
                if (currentMonth == presetEndMonth && i == presetEndDay) {
                    dayInfo.btnStatus = 4;
                }
            }
            //房间选择 end
            days.add(dayInfo);
            // Remembered so the next month's grid can continue on the same week row.
            if (i == dayCount) {
                lastWeekDay = curRowDay;
            }
        }

        // The cursor moves one month on; after month 12 it becomes month 1 and the year is taken
        // from DateUtils.getCurrentYear() plus one.
        this.prevMonth = this.currentMonth;
        this.currentMonth += 1;

        if (prevMonth == 12) {
            currentYear = DateUtils.getCurrentYear() + 1;
            this.currentMonth = 1;
        }

        return days;
    }

    /**
     * Gets years, month numbers (1-12) and day numbers of the picked dates; in range mode a
     * missing end is -1, in single mode all end values and the count are 0.
     */
    public interface OnGetDatesListener {


        void getDatesResult(int startSelYear, int endSelYear, int startSelMonth, int endSelMonth, int startSelDay, int endSelDay, int dateCount);
    }

    /**
     * Adds the tapped month index and adapter position plus a range number (0 in range mode, the
     * cell's calendar_set_date tag in single mode).
     */
    public interface OnDatePickListener {

        void pickDate(int startSelYear, int endSelYear, int startSelMonth, int endSelMonth, int startSelDay, int endSelDay,
                      int startMonthPosition, int startDayPosition, int rangeNo, int dateCount);
    }

    /**
     * @param dateRelativeLayout：点击的日期布局
     * @param currentMonthPosition：当前月
     * @param dayPosition：日
     */
    private void onDaySelected(RelativeLayout dateRelativeLayout, int currentMonthPosition, int dayPosition) {
        // Any tap turns off the preset buttons on every month.
        for (CalendarItemAdapter adapter : adapters) {
            adapter.setButtonsEnabled(false);//去掉默认最后退房日期！
        }
        // First tap with defaultToday: today's cell in month 0 becomes the start, so the tap
        // completes a range from today. Example: 3 padding cells and todayDay 10 give position 3 +
        // 10 - 1 = 12.
        if (firstSelect && getDefaultToday()) {
            startMonthIndex = 0;
            startDay = todayDay + emptyDayCount - 1;
            endDay = -1;//仅仅选了第一个
        } else if (firstSelect && !getDefaultToday()) {
            // First tap without defaultToday starts from an empty selection.
            clearSelection();
            /**
             * 重置，防止上次数据残留
             */
            endMonthIndex = -1;
            endDay = -1;
            startMonthIndex = -1;//起始月 初始化状态
            startDay = -1;
        }

        // Range mode. The plain view tag is 1 on cells styled as selected by setDayStyle and 0
        // after resetDayStyle.
        if (!getIsRadioChoice()) {
            //startMonthIndex：起始月、endMonthIndex：结束月、startDay：起始日
            if ((int) dateRelativeLayout.getTag() == 1) {
                //已选中的日期再次点击
                if (startMonthIndex != -1 && endMonthIndex == -1) {
                    // A selected cell tapped with only a start chosen clears the selection; tapped
                    // within a complete range, clearSelection sets startMonthIndex to -1, so the
                    // check below passes for any real month and the tapped cell becomes the new
                    // start.
                    clearSelection();
                } else {
                    clearSelection();
                    if (startMonthIndex != currentMonthPosition) {
                        startMonthIndex = currentMonthPosition;
                        startDay = dayPosition;
                        endDay = -1;
                        setDayStyle(dateRelativeLayout, 4);
                    }
                }
            } else {
                //未选中的日期
                if (startMonthIndex != -1 && endMonthIndex == -1) {
                    // An unselected cell completes the range after a start, begins one when
                    // nothing is chosen, or restarts the selection after a complete range.
                    endMonthIndex = currentMonthPosition;
                    endDay = dayPosition;
                } else if (startMonthIndex == -1 && endMonthIndex == -1) {
                    startMonthIndex = currentMonthPosition;
                    startDay = dayPosition;
                    endDay = -1;
                } else {
                    clearSelection();
                    startMonthIndex = currentMonthPosition;
                    startDay = dayPosition;
                    endMonthIndex = -1;
                    endDay = -1;
                }

                // checkRangeSelectable both validates and paints; if it refuses, the tapped cell
                // becomes a fresh start instead of the end.
                if (startMonthIndex != -1 && endMonthIndex != -1 && !checkRangeSelectable(dayPosition)) {
                    clearSelection();
                    startMonthIndex = currentMonthPosition;
                    endMonthIndex = -1;
                    startDay = dayPosition;
                    setDayStyle(dateRelativeLayout, 4);
                }

                // With only a start chosen, the start cell shows as a single bubble.
                if (startMonthIndex != -1 && endMonthIndex == -1) {
                    setDayStyle(dateRelativeLayout, 4);
                }
            }

            // This local shadows the startMonth field within this block.
            RecyclerView startMonth = null;
            if (startMonthIndex != -1) {
                startMonth = monthViews.get(startMonthIndex);
            }

            RecyclerView endMonth = null;
            if (endMonthIndex != -1) {
                endMonth = monthViews.get(endMonthIndex);
            }

            RelativeLayout startDayView = null;
            RelativeLayout endDayView = null;
            if (startMonth != null) {
                // Holders are looked up by adapter position, then the date layout is read for its
                // calendar_date tag.
                startDayView = (RelativeLayout) ((BaseViewHolder) startMonth.findViewHolderForAdapterPosition(startDay)).getView(R.id.calendar_item_date_view);
            }
            if (endMonth != null) {
                endDayView = (RelativeLayout) ((BaseViewHolder) endMonth.findViewHolderForAdapterPosition(endDay)).getView(R.id.calendar_item_date_view);
            }

            int startYear = -1;
            int endYear = -1;
            int startMonthNo = -1;
            int endMonthNo = -1;
            int startDayNo = -1;
            int endDayNo = -1;
            // Results are reported earliest first: when the start month index is later, start and
            // end values are swapped. With only a start chosen, endMonthIndex is -1, so this
            // branch runs and the start date is reported in the end fields with -1 start fields.
            if (startMonthIndex > endMonthIndex) { //开始范围比结束范围更加大-------------
                startYear = endMonthIndex == -1 ? -1 : years.get(endMonthIndex);
                endYear = startMonthIndex == -1 ? -1 : years.get(startMonthIndex);
                startMonthNo = endMonthIndex == -1 ? -1 : months.get(endMonthIndex);
                endMonthNo = startMonthIndex == -1 ? -1 : months.get(startMonthIndex);
                startDayNo = endDayView == null ? -1 : (int) endDayView.getTag(R.id.calendar_date);

                endDayNo = startDayView == null ? -1 : (int) startDayView.getTag(R.id.calendar_date);
            } else if (startMonthIndex < endMonthIndex) {//开始范围比结束范围更加小-------------
                startYear = startMonthIndex == -1 ? -1 : years.get(startMonthIndex);
                endYear = endMonthIndex == -1 ? -1 : years.get(endMonthIndex);
                startMonthNo = startMonthIndex == -1 ? -1 : months.get(startMonthIndex);
                endMonthNo = endMonthIndex == -1 ? -1 : months.get(endMonthIndex);
                startDayNo = startDayView == null ? -1 : (int) startDayView.getTag(R.id.calendar_date);
                endDayNo = endDayView == null ? -1 : (int) endDayView.getTag(R.id.calendar_date);
            } else { //同一月
                // Same month with the start position after the end position swaps the days; when
                // both indexes are -1 every value stays -1.
                if (startDay > endDay) {//同一月 开始天比结束时大,两个值对换 （同年同月事件）
                    startYear = startMonthIndex == -1 ? -1 : years.get(startMonthIndex);
                    endYear = endMonthIndex == -1 ? -1 : years.get(endMonthIndex);
                    startMonthNo = startMonthIndex == -1 ? -1 : months.get(startMonthIndex);
                    endMonthNo = endMonthIndex == -1 ? -1 : months.get(endMonthIndex);
                    startDayNo = endDayView == null ? -1 : (int) endDayView.getTag(R.id.calendar_date);
                    endDayNo = startDayView == null ? -1 : (int) startDayView.getTag(R.id.calendar_date);
                } else { //正常情况 同年同月
                    startYear = startMonthIndex == -1 ? -1 : years.get(startMonthIndex);
                    endYear = endMonthIndex == -1 ? -1 : years.get(endMonthIndex);
                    startMonthNo = startMonthIndex == -1 ? -1 : months.get(startMonthIndex);
                    endMonthNo = endMonthIndex == -1 ? -1 : months.get(endMonthIndex);
                    startDayNo = startDayView == null ? -1 : (int) startDayView.getTag(R.id.calendar_date);
                    endDayNo = endDayView == null ? -1 : (int) endDayView.getTag(R.id.calendar_date);
                }
            }

            //统计天数 && 排序已选日期
            updateDayCount(startYear, endYear, startMonthNo, endMonthNo, startDayNo, endDayNo);
            // updateDayCount has just set dayCount and sorted bookDates, so listeners see the
            // final count.
            if (dateListener != null) {
                dateListener.getDatesResult(startYear, endYear, startMonthNo, endMonthNo, startDayNo, endDayNo, //年月日
                        dayCount);
            }

            if (pickListener != null) {
                pickListener.pickDate(startYear, endYear, startMonthNo, endMonthNo, startDayNo, endDayNo, //年月日
                        currentMonthPosition, dayPosition, 0, dayCount);
            }
        } else if ((int) dateRelativeLayout.getTag() == 0) { //如果单选，则点击未选中的日期时选中
            // Single mode only reacts to an unselected cell: it clears, selects the tapped cell
            // and reports it; tapping the selected cell does nothing.
            clearSelection();
            startMonthIndex = currentMonthPosition;
            startDay = dayPosition;
            setDayStyle(dateRelativeLayout, 4);

            RecyclerView startMonth = monthViews.get(startMonthIndex);
            RelativeLayout startDayView = (RelativeLayout) ((BaseViewHolder) startMonth.findViewHolderForAdapterPosition(startDay)).getView(R.id.calendar_item_date_view);

            //年 月 日
            if (dateListener != null) {
                dateListener.getDatesResult(years.get(startMonthIndex), 0, months.get(startMonthIndex), 0, //年月日
                        (int) startDayView.getTag(R.id.calendar_date), 0, 0);
            }

            //年 月 日
            if (pickListener != null) {
                pickListener.pickDate(years.get(startMonthIndex), 0, months.get(startMonthIndex), 0, (int) startDayView.getTag(R.id.calendar_date), 0, //年月日
                        currentMonthPosition, dayPosition, (int) dateRelativeLayout.getTag(R.id.calendar_set_date), 0);
            }
        }

        // Cleared after any tap, so the today-as-start rule cannot run again.
        firstSelect = false;
    }

    /**
     * 清除选中样式（不包括今天 、小于今天的样式）
     */
    public void clearSelection() {
        // bookDates gets a new list instead of being cleared, so a list obtained earlier from
        // getBookDates is left as it was.
        segmentDayCount = 0;//重置已选天数统计
        bookDates = new ArrayList<>();//清空已选日期
        int monthCount = monthViews.size();
        for (int i = 0; i < monthCount; i++) {
            RecyclerView month = monthViews.get(i);
            int dayCount = adapters.get(i).getItemCount();
            // Only laid-out holders are visited, and only cells whose calendar_is_valid is 1 are
            // reset, so unavailable and past cells keep their look.
            for (int j = 0; j < dayCount; j++) {
                BaseViewHolder dayVh = (BaseViewHolder) month.findViewHolderForAdapterPosition(j);
                if (dayVh != null) {
                    RelativeLayout dayLayout = (RelativeLayout) dayVh.getView(R.id.calendar_item_date_view);
                    if ((int) dayLayout.getTag(R.id.calendar_is_valid) == 1) {
                        //第二次去掉所有已填状态
                        resetDayStyle(dayLayout);
                    }
                }
            }
        }
        // Indexes back to -1 so the next tap starts a new selection.
        endMonthIndex = -1;
        startMonthIndex = -1;
        endDay = -1;
        startDay = -1;
    }

    /**
     * 检查选定天数
     */
    private boolean checkRangeSelectable(int currentDay) {
        // Callers only reach this with both start and end set. Every month is checked; one
        // unavailable day anywhere makes the result false, since checkRangeAvailable never turns
        // false back to true, unless canSegment overrides it.
        boolean canSelectRange = true;
        if (startMonthIndex != -1) {
            int monthCount = monthViews.size();
            for (int i = 0; i < monthCount; i++) {
                boolean canSelect = checkRangeAvailable(i, currentDay, canSelectRange);
                if (canSelectRange && canSelect) {
                    canSelectRange = true;
                } else {
                    canSelectRange = false;
                }
            }

            if (canSegment) {//支持分段预定时
                canSelectRange = true;
            }
        }

        // If allowed, the range is painted; the returned value becomes the result of the last
        // applyDayStyle call.
        if (canSelectRange) {
            RecyclerView startMonth = monthViews.get(startMonthIndex);
            RecyclerView endMonth = monthViews.get(endMonthIndex);
            int startDayLocal = startDay;
            int endDayLocal = endDay;

            if (startMonthIndex > endMonthIndex) { //开始范围比结束范围更加大
                while (startDayLocal >= 0) {
                    // Start month later than end month: the start month is painted from the start
                    // cell back to position 0, the end month from the end cell to its last
                    // position, and full months between them by applySegmentMonth. Example: end
                    // index 1, start index 4 fill months 2 and 3.
                    canSelectRange = applyDayStyle(startMonth, startDayLocal, startDay, 2, false, startDayLocal == 0);
                    startDayLocal--;
                }

                int dayCount = adapters.get(endMonthIndex).getItemCount();
                while (endDayLocal <= dayCount - 1) {
                    canSelectRange = applyDayStyle(endMonth, endDayLocal, endDay, 1, false, endDayLocal == dayCount - 1);
                    endDayLocal++;
                }

                int monthRange = (startMonthIndex - endMonthIndex);
                if (monthRange > 1) {
                    for (int i = endMonthIndex + 1; i < endMonthIndex + monthRange; i++) {
                        applySegmentMonth(i);
                    }
                }
            } else if (endMonthIndex > startMonthIndex) { //结束范围比开始范围更加大
                // End month later: the start month is painted forward from the start cell, the end
                // month backward from the end cell, full months in between.
                int dayCount = adapters.get(startMonthIndex).getItemCount();
                while (startDayLocal <= dayCount - 1) {
                    canSelectRange = applyDayStyle(startMonth, startDayLocal, startDay, 1, false, startDayLocal == dayCount - 1);
                    startDayLocal++;
                }
                while (endDayLocal >= 0) {
                    canSelectRange = applyDayStyle(endMonth, endDayLocal, endDay, 2, false, endDayLocal == 0);
                    endDayLocal--;
                }

                int monthRange = (endMonthIndex - startMonthIndex);
                if (monthRange > 1) {
                    for (int i = startMonthIndex + 1; i < startMonthIndex + monthRange; i++) {
                        applySegmentMonth(i);
                    }
                }
            } else { //同一个月，开始与结束天数

                // Same month: locals are ordered so painting runs upward; inRange lets
                // applyDayStyle tell start and end apart by comparing the startDay and endDay
                // fields.
                if (startDayLocal > endDayLocal) {//同一月、开始天比结束时大
                    int temp = startDayLocal;
                    startDayLocal = endDayLocal;
                    endDayLocal = temp;
                }
                RecyclerView month = monthViews.get(startMonthIndex);
                while (startDayLocal <= endDayLocal) {
                    canSelectRange = applyDayStyle(month, startDayLocal, -1, -1, true, startDayLocal == endDayLocal);
                    startDayLocal++;
                }
            }
        }
        return canSelectRange;
    }

    /**
     * 单元格样式选中状态
     */
    private boolean applyDayStyle(RecyclerView month, int curDay, int selectDay, int style, boolean inRange, boolean isLast) {
        // Cell facts come from tags on the date layout (weekday, month first/last, single line,
        // availability, date string) rather than from the data list.
        BaseViewHolder dayVh = (BaseViewHolder) month.findViewHolderForAdapterPosition(curDay);
        RelativeLayout dayLayout = (RelativeLayout) dayVh.getView(R.id.calendar_item_date_view);
        int weekInDay = (int) dayLayout.getTag(R.id.tag_week_day);//当天周几
        boolean isMonthFirstDay = (boolean) dayLayout.getTag(R.id.tag_month_first_day);//当月第一天(布尔类型)
        boolean isMonthLastDay = (boolean) dayLayout.getTag(R.id.tag_month_last_day);//当月最后一天（布尔类型）
        boolean isSingleLine = (boolean) dayLayout.getTag(R.id.tag_single_line_day); //是否只占一行（布尔类型）
        int dateStatus = (int) dayLayout.getTag(R.id.calendar_is_valid);//校验日期状态
        String relationDate = (String) dayLayout.getTag(R.id.calendar_date_format);

        BaseViewHolder prevDayVh = null;
        if (curDay > 0) {
            prevDayVh = (BaseViewHolder) month.findViewHolderForAdapterPosition(curDay - 1);//左移一个
        }
        BaseViewHolder nextDayVh = null;
        if (!isLast) {
            nextDayVh = (BaseViewHolder) month.findViewHolderForAdapterPosition(curDay + 1);//右移移一个
        }

        // A missing neighbour counts as status 2, neither available (1) nor unavailable (0), so it
        // never cuts the band.
        int prevDateStatus = 2; //左移一个
        if (prevDayVh != null) {
            prevDateStatus = (int) ((RelativeLayout) prevDayVh.getView(R.id.calendar_item_date_view)).getTag(R.id.calendar_is_valid);
        }

        int nextDateStatus = 2; //右移移一个
        if (nextDayVh != null) {
            nextDateStatus = (int) ((RelativeLayout) nextDayVh.getView(R.id.calendar_item_date_view)).getTag(R.id.calendar_is_valid);
        }

        //不允许分段预定且存在不可选择日期，则终止选中天数统计（防止不可用日期被算入了总天数）
        if (!canSegment && dateStatus == 0) {
            // Without segmenting, an unavailable cell stops here unstyled and uncounted and false
            // is returned.
            return false;
        }

        // Cross-month painting: the chosen cell gets the passed style (1 start, 2 end), and if it
        // is the month's first day it becomes the single bubble 4 instead.
        if (!inRange && curDay == selectDay) { //第一次点击时，被选中的日期改变背景状态
            setDayStyle(dayLayout, style);
            if (isMonthFirstDay) {
                setDayStyle(dayLayout, 4);
            }
        } else if (inRange && ((curDay == startDay && startDay < endDay) || (curDay == endDay && startDay > endDay))) {
            // Same month: the earlier of the two chosen cells is the start; if the next day is
            // unavailable there is no band to join, so it shows as 4.
            setDayStyle(dayLayout, 1);

            if (nextDateStatus == 0) {//移动日期不可用
                setDayStyle(dayLayout, 4);
            }
        } else if (inRange && ((curDay == endDay && startDay < endDay) || (curDay == startDay && startDay > endDay))) {
            // The later chosen cell is the end; an unavailable previous day turns it into 4.
            setDayStyle(dayLayout, 2);

            if (prevDateStatus == 0) {//移动日期不可用
                setDayStyle(dayLayout, 4);
            }
        } else { //点击中间日子
            // Band cells: 3, then 5 at a row or month start, 6 at a row or month end, 7 on a
            // single-line day; with segmenting an unavailable neighbour also cuts the band
            // (previous gives 5, next gives 6, both give 7). Later calls override earlier ones.
            setDayStyle(dayLayout, 3);
            if (weekInDay == 0 || isMonthFirstDay) {
                setDayStyle(dayLayout, 5);
            }

            if (weekInDay == 6 || isMonthLastDay) {
                setDayStyle(dayLayout, 6);
            }

            if (isSingleLine) {
                setDayStyle(dayLayout, 7);
            }

            if (canSegment) {
                if (prevDateStatus == 0) {//前一天不可用时
                    setDayStyle(dayLayout, 5);
                }
                if (nextDateStatus == 0) {
                    setDayStyle(dayLayout, 6);
                }

                if (prevDateStatus == 0 && nextDateStatus == 0) {
                    setDayStyle(dayLayout, 7);
                }
            }
        }

        // Counted after styling; only status 1 cells enter bookDates.
        setSegmentTotalDays(dateStatus);

        if (dateStatus == 1) {
            bookDates.add(relationDate);//根据点击情况获取选中日期
        }

        return true;
    }


    /**
     * 校验当前选中天数是否可用
     * monthIndex 月份索引
     * startMonthIndex 起始月
     * endMonthIndex 结束月
     */
    private boolean checkRangeAvailable(int monthIndex, int currentDay, boolean canSelectRange) {
        // Returns canSelectRange, set to false if any scanned cell has status 0. Months other than
        // the start and end month are scanned in full, whether or not they lie between them.
        RecyclerView month = monthViews.get(monthIndex);
        if (monthIndex == startMonthIndex || monthIndex == endMonthIndex) {
            // Same month with the tap after the start scans only the days strictly between: start
            // 5, tap 9 checks 8, 7, 6. With the tap before the start, the start cell itself is
            // included: start 9, tap 5 checks 9, 8, 7, 6.
            if (currentDay > startDay && startMonthIndex == endMonthIndex) {
                for (int i = currentDay - 1; i > startDay; i--) {
                    if (getDayStatus(month, i) == 0) {
                        canSelectRange = false;
                    }
                }
            } else if (currentDay < startDay && startMonthIndex == endMonthIndex) {
                for (int i = startDay; i > currentDay; i--) {
                    if (getDayStatus(month, i) == 0) {
                        canSelectRange = false;
                    }
                }
            } else if (startMonthIndex > endMonthIndex) {
                if (monthIndex == endMonthIndex) {
                    // Here the bound is the RecyclerView's attached child count, not the adapter
                    // item count.
                    for (int i = endDay, dayCount = monthViews.get(endMonthIndex).getChildCount(); i < dayCount; i++) {
                        if (getDayStatus(month, i) == 0) {
                            canSelectRange = false;
                        }
                    }
                } else {
                    // Start month later: the start month is scanned from the start cell back to
                    // position 0.
                    for (int i = startDay; i >= 0; i--) {
                        if (getDayStatus(month, i) == 0) {
                            canSelectRange = false;
                        }
                    }
                }
            } else if (endMonthIndex > startMonthIndex) {
                if (monthIndex == endMonthIndex) {
                    // End month later: the end month is scanned from the end cell back to 0 and
                    // the start month from the start cell forward.
                    for (int i = endDay; i >= 0; i--) {
                        if (getDayStatus(month, i) == 0) {
                            canSelectRange = false;
                        }
                    }
                } else {
                    for (int i = startDay, dayCount = monthViews.get(startMonthIndex).getChildCount(); i < dayCount; i++) {
                        if (getDayStatus(month, i) == 0) {
                            canSelectRange = false;
                        }
                    }
                }
            }
        } else {
            int dayCount = adapters.get(monthIndex).getItemCount();
            for (int i = dayCount - 1; i >= 0; i--) {
                if (getDayStatus(month, i) == 0) {
                    canSelectRange = false;
                }
            }
        }
        return canSelectRange;
    }

    private int getDayStatus(RecyclerView month, int index) {
        // Reads the calendar_is_valid tag of a laid-out cell.
        BaseViewHolder dayVh = (BaseViewHolder) month.findViewHolderForAdapterPosition(index);
        RelativeLayout dayLayout = (RelativeLayout) dayVh.getView(R.id.calendar_item_date_view);
        return (int) dayLayout.getTag(R.id.calendar_is_valid);
    }

    /**
     * 以月为选择中分段标准
     */
    private void applySegmentMonth(int monthIndex) {
        // Paints a whole month lying inside a cross-month range: only status 1 cells are styled
        // and added to bookDates, with the same band-edge rules as applyDayStyle.
        RecyclerView month = monthViews.get(monthIndex);
        int dayCount = adapters.get(monthIndex).getItemCount();//月总天数
        for (int i = 0; i < dayCount; i++) {
            BaseViewHolder dayVh = (BaseViewHolder) month.findViewHolderForAdapterPosition(i);
            RelativeLayout dayLayout = (RelativeLayout) dayVh.getView(R.id.calendar_item_date_view);
            int weekInDay = (int) dayLayout.getTag(R.id.tag_week_day);//当天周几

            int dateStatus = (int) dayLayout.getTag(R.id.calendar_is_valid);
            String relationDate = (String) dayLayout.getTag(R.id.calendar_date_format);

            boolean isMonthFirstDay = (boolean) dayLayout.getTag(R.id.tag_month_first_day);
            boolean isMonthLastDay = (boolean) dayLayout.getTag(R.id.tag_month_last_day);
            boolean isSingleLine = (boolean) dayLayout.getTag(R.id.tag_single_line_day);

            BaseViewHolder prevDayVh = null;
            if (i > 0) {
                prevDayVh = (BaseViewHolder) month.findViewHolderForAdapterPosition(i - 1);//左移一个
            }
            BaseViewHolder nextDayVh = null;
            if (i != dayCount - 1) { //非月内最后一天情况下，右移移一个
                nextDayVh = (BaseViewHolder) month.findViewHolderForAdapterPosition(i + 1);
            }
            int prevDateStatus = 2;//没有前一天时的默认值
            if (prevDayVh != null) {
                prevDateStatus = (int) ((RelativeLayout) prevDayVh.getView(R.id.calendar_item_date_view)).getTag(R.id.calendar_is_valid);
            }
            int nextDateStatus = 2;//没有后一天时的默认值
            if (nextDayVh != null) {
                nextDateStatus = (int) ((RelativeLayout) nextDayVh.getView(R.id.calendar_item_date_view)).getTag(R.id.calendar_is_valid);
            }

            if (dateStatus == 1) {//可用日期
                setDayStyle(dayLayout, 3);
                if (weekInDay == 0 || isMonthFirstDay) {
                    setDayStyle(dayLayout, 5);
                }

                if (weekInDay == 6 || isMonthLastDay) {
                    setDayStyle(dayLayout, 6);
                }

                if (isSingleLine) {//是否只占一行
                    setDayStyle(dayLayout, 7); //单个背景
                }

                if (canSegment) { //支持分段的情况下，切分合适的左右边框
                    if (prevDateStatus == 0) {
                        setDayStyle(dayLayout, 5);
                    }

                    if (nextDateStatus == 0) { //支持分段的情况下，切分合适的左右边框
                        setDayStyle(dayLayout, 6);
                    }

                    if (prevDateStatus == 0 && nextDateStatus == 0) {
                        setDayStyle(dayLayout, 7);
                    }
                }
            }

            if (dateStatus == 1) {
                bookDates.add(relationDate);//根据点击情况获取选中日期
            }

            // Called for every cell, so without segmenting all cells of the month count, including
            // unavailable ones.
            setSegmentTotalDays(dateStatus); //统计合法总天数
        }
    }

    /**
     * 重置选中状态样式
     */
    private void resetDayStyle(RelativeLayout siglelayout) {

        // Hides all six overlay views and the shadow and restores the plain text colour.
        View vRight = siglelayout.findViewById(R.id.right_view);
        View vLeft = siglelayout.findViewById(R.id.left_view);
        View vmeddlebg_view = siglelayout.findViewById(R.id.meddle_bg_view);//行首背景
        View vmbg_view = siglelayout.findViewById(R.id.mbg_view);//行尾背景
        View vMiddle = siglelayout.findViewById(R.id.middle_view);
        View vsigle = siglelayout.findViewById(R.id.sigle_view);

        TextView dateValue = (TextView) siglelayout.findViewById(R.id.calendar_item_date_value);
        ShadowView calendar_shadow = (ShadowView) siglelayout.getTag(R.id.calendar_shadow);

        //隐藏所有选中样式
        vRight.setVisibility(View.GONE);
        vLeft.setVisibility(View.GONE);
        vmeddlebg_view.setVisibility(View.GONE);
        vmbg_view.setVisibility(View.GONE);
        vMiddle.setVisibility(View.GONE);
        vsigle.setVisibility(View.GONE);
        calendar_shadow.setShadowVisible(false);
        //文字颜色
        dateValue.setTextColor(getResources().getColor(R.color.color_323232));

        //标记为未选中
        siglelayout.setTag(0);
    }

    /**
     * @param style: 1-开始 2-结束 3-中间 4-单个选中 5-行首背景 6-行尾背景 7-单行背景
     */
    private void setDayStyle(RelativeLayout dateView, int style) {
        // Cells whose calendar_is_valid is not 1 are left untouched and keep their unselected tag.
        int dayStatus = (int) dateView.getTag(R.id.calendar_is_valid);
        boolean isSigle = (boolean) dateView.getTag(R.id.tag_single_line_day);
        boolean isStart = (boolean) dateView.getTag(R.id.calendar_is_left);
        boolean isEnd = (boolean) dateView.getTag(R.id.calendar_is_right);
        ShadowView calendar_shadow = (ShadowView) dateView.getTag(R.id.calendar_shadow);

        if (dayStatus != 1)
            return;

        View vRight = dateView.findViewById(R.id.right_view);
        View vLeft = dateView.findViewById(R.id.left_view);
        View vmeddlebg_view = dateView.findViewById(R.id.meddle_bg_view);//行首背景
        View vmbg_view = dateView.findViewById(R.id.mbg_view);//行尾背景
        View vMiddle = dateView.findViewById(R.id.middle_view);
        View vsigle = dateView.findViewById(R.id.sigle_view);

        TextView dateValue = (TextView) dateView.findViewById(R.id.calendar_item_date_value);

        //字体颜色
        dateValue.setTextColor(getResources().getColor(R.color.color_ffffff));

        // Style 1 shows the left connector and style 2 the right one, unless the cell is a
        // single-line day or carries the calendar_is_left / calendar_is_right tag.
        if (style == 1) {
            if (isSigle || isStart) {
                vLeft.setVisibility(View.GONE);
            } else {
                vLeft.setVisibility(View.VISIBLE);
            }
            vMiddle.setVisibility(View.VISIBLE);
            vmeddlebg_view.setVisibility(View.GONE);
            vmbg_view.setVisibility(View.GONE);
            vsigle.setVisibility(View.GONE);
            calendar_shadow.setShadowVisible(true);
        } else if (style == 2) {
            if (isSigle || isEnd) {
                vRight.setVisibility(View.GONE);
            } else {
                vRight.setVisibility(View.VISIBLE);
            }
            vMiddle.setVisibility(View.VISIBLE);
            vmeddlebg_view.setVisibility(View.GONE);
            vmbg_view.setVisibility(View.GONE);
            vsigle.setVisibility(View.GONE);
            calendar_shadow.setShadowVisible(true);
        } else if (style == 3) {
            vLeft.setVisibility(View.VISIBLE);
            vRight.setVisibility(View.VISIBLE);
            vmeddlebg_view.setVisibility(View.GONE);
            vmbg_view.setVisibility(View.GONE);
            vsigle.setVisibility(View.GONE);
            calendar_shadow.setShadowVisible(false);
            dateValue.setTextColor(getResources().getColor(R.color.color_cdcdcd));
        } else if (style == 4) {
            vMiddle.setVisibility(View.VISIBLE);
            vLeft.setVisibility(View.GONE);
            vRight.setVisibility(View.GONE);
            vmeddlebg_view.setVisibility(View.GONE);
            vmbg_view.setVisibility(View.GONE);
            vsigle.setVisibility(View.GONE);
            calendar_shadow.setShadowVisible(true);
        } else if (style == 5) {
            vMiddle.setVisibility(View.GONE);
            vLeft.setVisibility(View.GONE);
            vRight.setVisibility(View.GONE);
            vmeddlebg_view.setVisibility(View.VISIBLE);
            vmbg_view.setVisibility(View.GONE);
            vsigle.setVisibility(View.GONE);
            dateValue.setTextColor(getResources().getColor(R.color.color_cdcdcd));
            calendar_shadow.setShadowVisible(false);
        } else if (style == 6) {
            vMiddle.setVisibility(View.GONE);
            vLeft.setVisibility(View.GONE);
            vRight.setVisibility(View.GONE);
            vmeddlebg_view.setVisibility(View.GONE);
            vmbg_view.setVisibility(View.VISIBLE);
            vsigle.setVisibility(View.GONE);
            dateValue.setTextColor(getResources().getColor(R.color.color_cdcdcd));
            calendar_shadow.setShadowVisible(false);
        } else if (style == 7) {
            vMiddle.setVisibility(View.GONE);
            vLeft.setVisibility(View.GONE);
            vRight.setVisibility(View.GONE);
            vmeddlebg_view.setVisibility(View.GONE);
            vmbg_view.setVisibility(View.GONE);
            vsigle.setVisibility(View.VISIBLE);
            dateValue.setTextColor(getResources().getColor(R.color.color_cdcdcd));
            calendar_shadow.setShadowVisible(false);
        }
        // Any applied style marks the cell as selected for onDaySelected.
        dateView.setTag(1);
    }

    /**
     * 构建周一、周二...
     */
    private void initWeekDays() {
        // Fills the header row with weekday names from a string array, laid out in the same seven
        // columns as the month grids.
        RecyclerView weekDaysView = (RecyclerView) findViewById(R.id.rv_week_days);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, DAYS_PER_WEEK);
        weekDaysView.setLayoutManager(gridLayoutManager);
        String[] days = context.getResources().getStringArray(R.array.array_week_days);
        List<JustATitleBean> dayList = new ArrayList<>();
        for (String day : days) {
            JustATitleBean dayTitle = new JustATitleBean();
            dayTitle.title = (day);
            dayList.add(dayTitle);
        }
        weekDaysView.setAdapter(new WeekDayListAdapter(dayList));
    }

    /**
     * 初始化今天的日期
     */
    private void initToday() {
        // Today's day of month uses the default time zone from TimeZoneManager; month and year
        // seed the cursor that buildMonthDays advances.
        todayDay = Integer.valueOf(DateUtils.formatNow("d", TimeZoneManager.getInstance().getDefaultTimeZoneId()));
        currentMonth = DateUtils.getCurrentMonth();
        prevMonth = currentMonth;
        currentYear = DateUtils.getCurrentYear();/*默认今年开始*/
    }

    /**
     * 获取点击的日期日历对象
     */
    public void setOnGetDatesListener(OnGetDatesListener dateListener) {
        this.dateListener = dateListener;
    }

    public void setOnDatePickListener(OnDatePickListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * 返回当前需要绘次的天宽度(父容器默认)
     */
    public static int getDayWidth(Context context) {
        // Screen width divided by seven, minus twice the 9dp margin after pxToDp; e.g. width 1050
        // and margin 10 give 150 - 20 = 130.
        int width = 0;
        width = (int) Math.ceil(CommonUtils.getScreenWidth() / DAYS_PER_WEEK
                - (UIUtils.pxToDp((int) context.getResources().getDimension(R.dimen.dimen_9dp)) * 2));

        return width;
    }

    /**
     * 更新绘制天数
     */
    private void updateDayCount(int startSelYear, int endSelYear, int startSelMonth, int endSelMonth, int startSelDay, int endSelDay) {
        // Dates are built unpadded, e.g. month 3 day 7 gives "<year>-3-7"; SimpleDateFormat still
        // reads such numeric fields with the "yyyy-MM-dd" pattern.
        String startDate = startSelYear + "-" + startSelMonth + "-" + startSelDay;
        String endDate = endSelYear + "-" + endSelMonth + "-" + endSelDay;

        // Start only means one day; with no indexes set, dayCount keeps its last value.
        if (startMonthIndex != -1 && endMonthIndex == -1) {//只选了开始日期
            dayCount = 1;
        } else if (startMonthIndex != -1 && endMonthIndex != -1) {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // UTC keeps every day exactly 24 hours, so dividing the millisecond gap by one day
            // does not lose a day at daylight-saving changes.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // A start month number above the end month comes from a range across December;
                // both branches take the absolute gap plus one. Example: month 3 day 30 to month 4
                // day 2 is 3 days apart, so dayCount is 4.
                if (startSelMonth > endSelMonth) {

                    Date dateStart = format.parse(startDate); // 获取开始时间
                    Date dateEnd = format.parse(endDate); // 获取结束时间
                    dayCount = (int) Math.abs((dateStart.getTime() - dateEnd.getTime()) / (24 * 60 * 60 * 1000)) + 1;
                    // With segmenting the count is the number of available days painted.
                    if (canSegment) { //分段选择：选中天数总和
                        dayCount = segmentDayCount;
                    }

                } else {
                    Date dateStart = format.parse(startDate); // 获取开始时间
                    Date dateEnd = format.parse(endDate); // 获取结束时间
                    dayCount = (int) Math.abs((dateEnd.getTime() - dateStart.getTime()) / (24 * 60 * 60 * 1000)) + 1;
                    if (canSegment) { //分段选择：选中天数总和
                        dayCount = segmentDayCount;
                    }
                }
            } catch (Exception e) {

            }
            // A parse failure is caught above, leaving dayCount unchanged but still sorting the
            // dates.
            sortBookDates();//排序已选日期
        }
    }

    /**
     * 获取是不是单选模式
     */
    public void setIsRadioChoice(boolean isRadioChoice) {
        // Pass false for start/end ranges; read by onDaySelected on every tap.
        radioChoice = isRadioChoice;
    }

    public boolean getIsRadioChoice() {
        return radioChoice;
    }

    public boolean getIsKeepMode() {
        return keepMode;
    }

    public void setMonthDisplayMode(int monthDisplayMode) {
        this.monthDisplayMode = monthDisplayMode;
    }

    public int getMonthDisplayMode() {
        return monthDisplayMode;
    }

    /**
     * Set before the first tap; the status fillers may turn it off while months are built.
     */
    public void setDefaultToday(boolean defaultToday) {
        this.defaultToday = defaultToday;
    }

    public void setIsKeepMode(boolean keepMode) {
        this.keepMode = keepMode;
    }

    public boolean getDefaultToday() {
        return defaultToday;
    }

    /**
     * 设置是否支持分段选择
     */
    public void setCanSegment(boolean segment) {
        // Set before selecting; checkRangeSelectable, applyDayStyle and updateDayCount read it on
        // each range.
        this.canSegment = segment;
    }

    public boolean getCanSegment() {
        return canSegment;
    }

    public void setCalendarData(List<CalendarInfoBean> calendarInfos, int selectMode) {
        // The caller's list itself is kept, not a copy, and buildMonthDays reads it later through
        // infoIndex.
        this.selectMode = selectMode;
        this.calendarInfos = new ArrayList<>();
        this.calendarInfos = calendarInfos;
        if (this.selectMode == 2) {
            maxCount = 179;
        } else if (this.selectMode == 3) {
            if (getCalenderInfo().size() < maxCount) {
                maxCount = getCalenderInfo().size(); //最大显示天数
            }
        }


        // Month count covers today up to maxCount days ahead. Example: current month 11 and a
        // target in month 2 give 2 + 12 - 11 + 1 = 4 months (11, 12, 1, 2).
        Date monthDate = DateUtils.getDateAfterDays(maxCount);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(monthDate);
        int month = (calendar.get(Calendar.MONTH) + 1); //显示月
        if (month < currentMonth) {
            month += 12;
        }
        int months = month - currentMonth + 1;

        // List mode is forced because only that mode fills dates and statuses from the data.
        setMonthDisplayMode(CalendarLayout.MODE_LIST); //设置列表状态

        Message msg = new Message();
        msg.arg1 = months;
        // Building is posted instead of run now, so settings made on the same thread right after
        // this call (presets, segmenting) still apply to the months.
        handler.sendMessage(msg);
    }

    public List<CalendarInfoBean> getCalenderInfo() {
        return calendarInfos;
    }

    /**
     * Created with the no-argument constructor, this handler runs on the Looper of the thread that
     * created the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            buildMonths(msg.arg1);
        }
    };

    /**
     * 计算预定日期状态
     */
    private void applyBusinessStatus(CalendarInfoBean dayInfo, boolean checkRange) {

        // Defaults: available and no trip; with no data every day stays available.
        dayInfo.businessStatus = 1;
        dayInfo.tripStatus = 2;

        if (getCalenderInfo() == null || getCalenderInfo().size() <= 0)
            return;

        // Data beyond maxCount or past the list's end makes the day status -1.
        if (infoIndex < maxCount && infoIndex < getCalenderInfo().size()) {
            boolean rangeOk = false;
            // With date matching, an entry is used only if its relationDate equals the day's;
            // otherwise the day is -1 and infoIndex stays, so the entry waits for its matching
            // day.
            if (checkRange) {
                dayInfo.businessStatus = -1;
                if (!StringUtil.isBlankString(getCalenderInfo().get(infoIndex).relationDate)) {
                    if (dayInfo.relationDate.equals(getCalenderInfo().get(infoIndex).relationDate)) {
                        rangeOk = true;
                    }
                }
            }

            if (!checkRange || rangeOk) {
                if (infoIndex < maxCount) {
                    dayInfo.businessStatus = getCalenderInfo().get(infoIndex).businessStatus;
                } else {
                    dayInfo.businessStatus = -1;
                }

                // An unavailable first entry turns off defaultToday so the first tap does not
                // start from today.
                if (infoIndex == 0 && dayInfo.businessStatus == 0) {
                    defaultToday = false;
                }
                if (infoIndex < maxCount)
                    infoIndex++;
            }
        } else {
            dayInfo.businessStatus = -1;
        }
    }


    /**
     * 计算行程状态
     */
    private void applyTripStatus(CalendarInfoBean dayInfo) {

        // Trip mode keeps every day available and only marks tripStatus.
        dayInfo.businessStatus = 1;

        if (getCalenderInfo() == null || getCalenderInfo().size() <= 0)
            return;

        // infoIndex only counts days here; the day after maxCount days have been built gets status
        // -1.
        if (infoIndex > maxCount) {
            dayInfo.businessStatus = -1;
        } else {
            // Each day scans the whole list, so a day is marked 1 if any entry's timestamp,
            // formatted in the default time zone, falls on it, otherwise 2.
            for (CalendarInfoBean r : getCalenderInfo()) {
                String result;
                result = DateUtils.formatTimestamp(r.timestamp, "yyyy-MM-dd", TimeZoneManager.getInstance().getDefaultTimeZoneId());
                if (!StringUtil.isBlankString(result) && !StringUtil.isBlankString(dayInfo.relationDate)) {
                    if (result.equals(dayInfo.relationDate)) {
                        dayInfo.tripStatus = 1;
                    } else {
                        if (dayInfo.tripStatus != 1) {
                            dayInfo.tripStatus = 2;
                        }
                    }
                } else {
                    if (dayInfo.tripStatus != 1) {
                        dayInfo.tripStatus = 2;
                    }
                }
            }
            if (infoIndex == 0 && dayInfo.businessStatus == 0) {
                defaultToday = false;
            }
            infoIndex++;
        }
    }

    /**
     * 预设选中日期
     */
    public void setPresetDates(int startMonth, int endMonth,
                               int startDay, int endDay) {
        // Call before months are built, since buildMonthDays reads these values while creating
        // cells; months are month numbers, days are day-of-month numbers.
        presetStartMonth = startMonth;
        presetEndMonth = endMonth;
        presetStartDay = startDay;
        presetEndDay = endDay;
        hasPreset = true;
        Log.i("dick", "预设日期：" + startMonth + ",," + startDay + ",," + endMonth + ",," + endDay);
    }

    /**
     * 设置分段预定天数
     */
    private void setSegmentTotalDays(int dateMonthStatus) {
        // Without segmenting every painted cell counts; with it only status 1 cells do.
        if (!canSegment) {//不支持分段时，所有天数都计入
            segmentDayCount++;
        } else {
            if (dateMonthStatus == 1) {
                segmentDayCount++;
            }
        }
    }

    public int getCurRadioIndex() {
        return radioIndex;
    }

    /**
     * 更新选中的房间日历
     *
     * @param monthIndex: 月份索引
     * @param curRadio:   房间索引
     */
    public void refreshMonth(int monthIndex, int curRadio) {
        // Turns a month number into an adapter index relative to startMonth, wrapping across the
        // year: startMonth 11 and month 2 give 2 + 12 - 11 = 3; month 0 or below gives 0.
        clearSelection();//清除已有选中

        //每次刷新最新的月份
        int adapterIndex = 0;
        if (monthIndex > 0) {
            if (monthIndex >= startMonth) {
                adapterIndex = monthIndex - startMonth;
            } else {
                adapterIndex = (monthIndex + 12) - startMonth; //跨年度
            }
        }

        radioIndex = curRadio;
        Log.i("dick", "需要更新的月份索引:" + monthIndex + "||" + adapters.size() + "||" + adapterIndex);
        // Indexes beyond the built months are ignored: no refresh and no scroll.
        if (adapterIndex < adapters.size()) {
            adapters.get(adapterIndex).notifyDataSetChanged();
            scrollToMonth(monthIndex);//定位到指定月
        }
    }

    /**
     * 自动定位到指定月
     *
     * @param monthOfYear
     */
    public void scrollToMonth(int monthOfYear) {
        // Titles are matched by their month number tag; each match starts a scroll, so with a
        // repeated month number the last title is the target, 30 px above its top.
        for (TextView monthTitle : monthTitles) {
            int curMonth = (int) monthTitle.getTag();
            if (curMonth == monthOfYear) {
                scrollView.smoothScrollTo(0, monthTitle.getTop() - 30);
            }
        }
    }

    /**
     * 刷新月份
     */
    public void refreshAdapters() {
        for (CalendarItemAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 排序预定日期(冒泡方式)
     */
    private void sortBookDates() {
        // Exchange sort over parsed dates; strings come from zero-padded relationDate tags, so
        // this equals date order. Cost grows with the square of the number of dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        for (int i = 0; i < bookDates.size() - 1; i++) {
            for (int j = i + 1; j < bookDates.size(); j++) {
                ParsePosition pos1 = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);
                Date dt1 = sdf.parse(bookDates.get(i), pos1);
                Date dt2 = sdf.parse(bookDates.get(j), pos2);
                if (dt1.after(dt2)) {
                    String tmp = bookDates.get(i);
                    bookDates.set(i, bookDates.get(j));
                    bookDates.set(j, tmp);
                }
            }
        }
    }

    /**
     * Returns the live list; clearSelection replaces it with a new list instead of clearing it.
     */
    public ArrayList<String> getBookDates() {
        return bookDates;
    }
}
