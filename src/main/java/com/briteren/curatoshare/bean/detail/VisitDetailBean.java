/*
 * Flat holder for one visit's store, contact, location and timing fields, with no logic.
 */
package com.briteren.curatoshare.bean.detail;

public class VisitDetailBean {

    public String bgImgUrl;
    public int statusCode;
    public String cityName;
    public String storeContactName;
    public String spaceLogo;
    /**
     * Times are longs here (visitDateTimestamp, createDate, remainSecond), while timeZone and
     * fieldTimeZone are separate strings.
     */
    public long visitDateTimestamp;
    public String mobile;
    public String timeZone;
    public String storeId;
    public String fieldTimeZone;
    public String storeName;
    public String address;
    public int isOffline;
    public String note;
    public String reservator;
    public double latitude;
    public long createDate;
    public String visitTypeName;
    public double longitude;
    public long remainSecond;
    public String countryName;
    public String provinceName;
    public String districtName;
}
