package com.briteren.curatoshare.bean.discovery;

/**
 * In the sample, month 9 is September, so months count from 1. weekDay 0 goes with isSun true, so
 * Sunday is 0. timestamp has 13 digits, so it is in milliseconds.
 */
public class CalendarInfoBean {

    /**
     * timestamp : 1601222400000
     * year : 2020
     * month : 9
     * weekDay : 0
     * title : 27
     * isSun : true
     * isSat : false
     * isMonthFirstDay : false
     * isMonthLastDay : true
     * isToday : false
     * rangeNo : 0
     * isSingleLineDay : false
     * tripStatus : 1
     */

    //时间戳
    public long timestamp;
    //年份
    public int year;
    //月份
    public int month;
    //星期
    public int weekDay;
    //日
    public int title;
    //是否周日
    public boolean isSun;
    //是否周六
    public boolean isSat;
    //是否月份初
    public boolean isMonthFirstDay;
    //是否月份尾
    public boolean isMonthLastDay;
    //是否今天
    public boolean isToday;

    //范围编号
    public int rangeNo;
    //是否单行
    public boolean isSingleLineDay;
    //出行状态 0:可预订 1:不可订(选过的) 2:不可定(未选过的)
    public int tripStatus;

    /**
     * These three have no sample values and keep 0 or null when the response leaves them out.
     */
    public int btnStatus;
    public String relationDate;
    public int businessStatus;

    public int getTripStatus() {
        return tripStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
