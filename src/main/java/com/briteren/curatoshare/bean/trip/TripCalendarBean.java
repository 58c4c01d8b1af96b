/*
 * One calendar day for trips: week day, month day, month, year and relation date as Strings, plus
 * an int schedule status.
 */
package com.briteren.curatoshare.bean.trip;

public class TripCalendarBean {

    /**
     * 周
     */
    public String weekDay;

    /**
     * 日期
     */
    public String monthDay;

    public String month;

    public String relationDate;

    public String year;
    /**
     * 预约状态： 1 待评价 0 已预约
     */
    public int scheduleStatus;

    /**
     * The getters return fields as stored and cover four Strings and scheduleStatus; relationDate
     * has no getter.
     */
    public String getMonthDay() {
        return monthDay;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public int getScheduleStatus() {
        return scheduleStatus;
    }
}
