/*
 * Inflates a search card and shows the date range held by the shared SearchFilter singleton in a
 * Chinese or English form, optionally copying a shorter form into a TextView the caller passes in.
 * The host wires click handling itself through the getters for the location, date, keyword, search
 * and other-options views. On the first setDateText call the filter is overwritten with today,
 * tomorrow and a count of 2, and later calls show whatever the filter then holds.
 * createRoundDrawable builds rounded backgrounds, which setBtnColor applies to the search button.
 */
package com.briteren.curatoshare.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.briteren.curatoshare.R;

import java.util.Calendar;
import java.util.Date;

import unnamed.ColorUtils;
import unnamed.DateUtils;
import unnamed.LanguageManager;
import unnamed.SearchFilter;

/**
 * 发现页面的搜索卡片的view
 */
public class DiscoverSearchCardView extends RelativeLayout {

    /**
     * Kept so setDateText can resolve the day-count string resource.
     */
    private Context context;

    private RelativeLayout locationBtn;
    private RelativeLayout dateBtn;
    private RelativeLayout keywordBtn;

    private TextView searchBtn;
    private TextView locationLabel;
    private TextView otherBtn;

    private TextView dateRangeText;
    private TextView weekdayText;
    private TextView extraText;
    private TextView noDateText;
    private TextView dateDisplayView;

    /**
     * Cleared only at the end of setDateText, so the default range is written into the filter once
     * per view instance.
     */
    private boolean firstLoad = true;

    /**
     * Both constructors carry the API level P requirement because initViews is annotated with it.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public DiscoverSearchCardView(Context context) {
        super(context);
        this.context = context;
        // Inflating with attachToRoot true puts the layout's children under this view, so it must
        // happen before initViews looks them up.
        LayoutInflater.from(context).inflate(R.layout.layout_discover_search_card_view, this, true);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public DiscoverSearchCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_discover_search_card_view, this, true);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private void initViews() {
        locationBtn = findViewById(R.id.location_parent_layout);
        dateBtn = findViewById(R.id.date_parent_layout);
        keywordBtn = findViewById(R.id.keyword_parent_layout);

        searchBtn = findViewById(R.id.search_btn);

        locationLabel = findViewById(R.id.location_label);

        dateRangeText = findViewById(R.id.date_range_text);
        weekdayText = findViewById(R.id.weekday_text);
        extraText = findViewById(R.id.extra_date_text);
        noDateText = findViewById(R.id.no_date_text);

        otherBtn = findViewById(R.id.other_options_btn);
        // The underline flag is added to the paint's existing flags.
        otherBtn.getPaint().setFlags(otherBtn.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * The getters hand out child views so the host can attach its own listeners; the view sets
     * none itself.
     */
    public TextView getmSearchBtn() {
        return searchBtn;
    }

    public RelativeLayout getmDateBtn(){
        return dateBtn;
    }

    public RelativeLayout getmLocationBtn(){
        return locationBtn;
    }

    public RelativeLayout getmKeywordBtn(){
        return keywordBtn;
    }

    public TextView getmLocationLabel(){
        return locationLabel;
    }

    public TextView getmOtherBtn(){
        return otherBtn;
    }

    /**
     * Reads six date parts from the filter; a negative month or year marks that end as not chosen.
     * dateDisplayView may be null, in which case only the card is updated.
     */
    @SuppressLint("SetTextI18n")
    public void setDateText(TextView dateDisplayView){
        this.dateDisplayView = dateDisplayView;
        int startYear = SearchFilter.getInstance().getStartYear();
        int startMonth = SearchFilter.getInstance().getStartMonth();
        int startDay = SearchFilter.getInstance().getStartDay();
        int endYear = SearchFilter.getInstance().getEndYear();
        int endMonth = SearchFilter.getInstance().getEndMonth();
        int endDay = SearchFilter.getInstance().getEndDay();
        // The day count shown in extraText is read from getDayCount on the filter.
        int days = SearchFilter.getInstance().getDayCount();

        // The defaults give positive years and months, so the first call never takes the no-date
        // return below and always reaches the reset of firstLoad.
        if (firstLoad) {
            //起始日期，默认当前日期
            startYear = DateUtils.getCurrentYear();
            startMonth = DateUtils.getCurrentMonth();
            startDay = DateUtils.getCurrentDay();

            //结束日期，默认当前日期后一天
            Date nextDate = DateUtils.getDateAfterDays(1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nextDate);
            endYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added; for March it returns 2, giving endMonth
            // 3.
            endMonth = calendar.get(Calendar.MONTH) + 1;
            endDay = calendar.get(Calendar.DAY_OF_MONTH);

            days = 2;
            // Writing the defaults back makes other readers of the filter see the same range the
            // card shows.
            SearchFilter.getInstance().setDateRange(startYear, startMonth, startDay, endYear, endMonth, endDay, days);
        }

        StringBuilder cardDateBuilder = new StringBuilder();
        StringBuilder displayDateBuilder = new StringBuilder();
        // With both months negative the placeholder is shown and the method returns early, so
        // firstLoad stays as it was and dateDisplayView keeps its old text.
        if (startMonth < 0 && endMonth < 0) {
            noDateText.setVisibility(VISIBLE);
            dateRangeText.setVisibility(GONE);
            weekdayText.setVisibility(GONE);
            extraText.setVisibility(GONE);
            return;
        } else {
            noDateText.setVisibility(GONE);
            dateRangeText.setVisibility(VISIBLE);
            weekdayText.setVisibility(VISIBLE);
            extraText.setVisibility(VISIBLE);
        }

        // Both ends chosen: the range goes to dateRangeText, weekdayText is hidden again and
        // extraText gets the day count through the search_days format.
        if (startYear > 0 && endYear > 0) {
            //选择了起始日期和结束日期
            String dateFormat;
            if (LanguageManager.getInstance().isChinese()) {
                dateFormat = "M月d日";
                cardDateBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, dateFormat));
                cardDateBuilder.append("  -  ");
                cardDateBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, dateFormat));
                // The outside view gets the compact month/day form rather than the card's longer
                // Chinese form.
                displayDateBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, "MM/dd"));
                displayDateBuilder.append("-");
                displayDateBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "MM/dd"));
            } else {
                dateFormat = "MMM d";
                cardDateBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, dateFormat));
                cardDateBuilder.append("  -  ");
                cardDateBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, dateFormat));
                // English shares cardDateBuilder, so the outside view gets the same "MMM d  -  MMM d"
                // text. Chinese sends the compact form instead, such as "03/05-03/06".
                displayDateBuilder = cardDateBuilder;
            }
            dateRangeText.setVisibility(VISIBLE);
            dateRangeText.setText(cardDateBuilder.toString());

            weekdayText.setVisibility(GONE);
            extraText.setText(String.format(context.getString(R.string.search_days), String.valueOf(days)));
        } else if (startYear > 0) {
            //只有起始日期
            weekdayText.setVisibility(VISIBLE);
            // Only a start date: Chinese shows the month and day with the full weekday name
            // ("EEEE") in weekdayText, while English folds a short weekday into the date text and
            // hides weekdayText.
            if (LanguageManager.getInstance().isChinese()) {
                cardDateBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, "M月d日"));
                displayDateBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, "MM/dd"));
                dateRangeText.setVisibility(VISIBLE);
                dateRangeText.setText(cardDateBuilder.toString());

                weekdayText.setText(DateUtils.formatDate(startYear, startMonth, startDay, "EEEE"));
            } else {
                cardDateBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, "EEE, MMM d"));
                displayDateBuilder.append(DateUtils.formatDate(startYear, startMonth, startDay, "MMM d"));
                dateRangeText.setText(cardDateBuilder.toString());

                weekdayText.setVisibility(GONE);
            }

            // With an open end, extraText shows the any_duration string in place of a count.
            extraText.setText(R.string.any_duration);
        } else if (startYear < 0) {
            //只有结束日期
            weekdayText.setVisibility(VISIBLE);
            // Only an end date, using the same layout rules as the start-only branch. When
            // startYear is 0 none of the three branches runs, so the texts keep their earlier
            // values and displayDateBuilder stays empty.
            if (LanguageManager.getInstance().isChinese()) {
                cardDateBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "M月d日"));
                displayDateBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "MM/dd"));
                dateRangeText.setVisibility(VISIBLE);
                dateRangeText.setText(cardDateBuilder.toString());

                weekdayText.setText(DateUtils.formatDate(endYear, endMonth, endDay, "EEEE"));
            } else {
                cardDateBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "EEE, MMM d"));
                displayDateBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "MMM d"));
                dateRangeText.setText(cardDateBuilder.toString());

                weekdayText.setVisibility(GONE);
            }
            Log.i("tester", "hhh:" + DateUtils.formatDate(startYear, startMonth, startDay, "M/d") + "||" + endYear + "||" + endMonth + "||" + endDay);
            extraText.setText(R.string.any_duration);
        }

        // Only non-empty text is pushed, so when no branch ran the outside view keeps what it
        // showed before.
        if(dateDisplayView!=null && !TextUtils.isEmpty(displayDateBuilder)){
            dateDisplayView.setText(displayDateBuilder);
        }

        firstLoad = false;
    }


    /**
     * The eight radii are an x/y pair for each of the four corners, all equal. With hasSolid the
     * shape is filled and the stroke width is forced to 0; otherwise the fill is 0, a fully
     * transparent ARGB value, and only a stroke of strokeSize in the color is drawn.
     */
    public static GradientDrawable createRoundDrawable(int cornerRadius, String filledColor, boolean hasSolid, int strokeSize) {
        int color = ColorUtils.parseColorSafe(filledColor);
        int solidColor, strokeColor;
        float radii[];
        radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        if (hasSolid) {
            solidColor = color;
            strokeColor = color;
            strokeSize = 0;
        } else {
            solidColor = 0;
            strokeColor = color;
        }
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setCornerRadii(radii);
        shapeDrawable.setColor(solidColor);
        shapeDrawable.setStroke(strokeSize, strokeColor);
        return shapeDrawable;
    }

    public void setBtnColor(String color){
        if(searchBtn != null && !TextUtils.isEmpty(color)){
            // Called with hasSolid true, so the 10 passed as stroke size is replaced by 0 and the
            // result is a filled shape with 14px corners.
            searchBtn.setBackground(createRoundDrawable(14, color, true, 10));
        }
    }
}
