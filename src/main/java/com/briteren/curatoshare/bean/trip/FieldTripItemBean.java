/*
 * One field booking trip entry, with booking dates and times as Strings and start and end dates as
 * longs, plus location, store, visit and order ids, and counts.
 */
package com.briteren.curatoshare.bean.trip;

public class FieldTripItemBean {
    /**
     * 预约类型 DAY_BY_HOUR  BY_INTERVAL DAY
     */
    public String bookDate;
    /**
     * hour is a double, so fractional hours fit.
     */
    public double hour;
    public int type;//小时计费
    public String fieldName;
    public int rentType;
    public String theme;
    public int quantity;
    /**
     * The time zone is only a String, and nothing here applies it to the long dates.
     */
    public String fieldTimeZone;//美东时间
    public String visitPurpose;
    public String storeName;
    public long startDate;
    public int days;
    public String dayOfWeek;
    public int couponQuantity;//优惠券
    public String spaceLogo;
    /**
     * bookDateRanges is a single String, not a list.
     */
    public String bookDateRanges;

    public String fieldId;
    public String districtName;
    public String bookStartDate;
    public String bookEndDate;
    public String visitDate;
    public long endDate;
    public String bookEndTime;
    public String cityName;
    public String address;

    public String visitReservationId;
    public String bookStartTime;
    public String platformOrderId;
}
