/*
 * One past trip entry that combines field booking fields with activity fields: exhibition,
 * sponsor, category, store, location, booking dates and times, counts and order ids.
 */
package com.briteren.curatoshare.bean.trip;

public class HistoryTripItemBean {

    public int quantity;
    public int rentType;
    public int days;
    public String fieldTimeZone;
    public String exhibitionName;
    public String spaceLogo;
    public String fieldId;
    public String districtName;
    public String bookDate;
    public String bookStartDate;
    public String bookEndDate;
    public String visitDate;
    public String fieldName;
    public String address;
    public String provinceName;
    public String bookStartTime;
    /**
     * hour is a double; startTime/endTime and startDate/endDate are two separate long pairs.
     */
    public double hour;
    public long endTime;
    public long startTime;
    public String visitPurpose;
    public String storeName;
    public long startDate;
    public String sponsorLogo;
    public String bookEndTime;
    public String cityName;
    public long endDate;
    public String bookDateRanges;
    public String categoryName;

    public String platformOrderId;
    public String visitReservationId;
    public int type;
    public String theme;//  周一周二
    public int couponQuantity;//优惠券
    /**
     * exhibitionOrderId is a String here, while ActivityTripItemBean keeps it as an int.
     */
    public String exhibitionOrderId;
    /**
     * Two display flags, both false until set.
     */
    public boolean showMineStartDate;
    public boolean showMineCityName;
}
