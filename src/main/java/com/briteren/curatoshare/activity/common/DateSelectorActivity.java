/*
 * Hosts DateSelectorFragment and exposes a start date, an end date, a day count, an origin code
 * and filter flags from the launch extras through getters. Every close slides the screen down.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.DateSelectorFragment;

public class DateSelectorActivity extends BaseActivity {

    /**
     * The default of 20 is used both here and in getInt, so "from" is 20 whether the extras or
     * only the key are missing.
     */
    private int from = 20;
    private String fieldKeyword;
    private boolean isMember = false;
    private Bundle arguments;
    /**
     * The -1 values survive only when there are no extras at all.
     */
    private int startYear = -1;
    private int startMonth = -1;
    private int startDay = -1;
    private int endYear = -1;
    private int endMonth = -1;
    private int endDay = -1;
    private int totalDays = -1;
    private boolean isGlobalData = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initView(View rootView) {
        addFragment(new DateSelectorFragment());
    }

    @Override
    public void initComponents(Context context) {
        arguments = getIntent().getExtras();
        if (arguments != null) {
            from = arguments.getInt("from", 20);
            fieldKeyword = arguments.getString("fieldKeyword", "");
            isMember = arguments.getBoolean("isMember", false);
            isGlobalData = arguments.getBoolean("isGlobalData", true);
            // These reads have no default, so a missing key gives 0, not -1; for example, extras
            // holding only "from" set all six date parts and totalDays to 0.
            startYear = arguments.getInt("startYear");
            startMonth = arguments.getInt("startMonth");
            startDay = arguments.getInt("startDay");
            endYear = arguments.getInt("endYear");
            endMonth = arguments.getInt("endMonth");
            endDay = arguments.getInt("endDay");
            totalDays = arguments.getInt("totalDays");
        }
    }

    public int getFrom() {
        return from;
    }

    public String getFieldKeyword() {
        return fieldKeyword;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isGlobalData() {
        return isGlobalData;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public int getEndDay() {
        return endDay;
    }

    public int getTotalDays() {
        return totalDays;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_close_down2bottom);
    }
}
