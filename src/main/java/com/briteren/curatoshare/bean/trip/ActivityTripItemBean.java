/*
 * One activity trip entry: exhibition and field names, location parts, logos, category, ids, and
 * start and end times as longs.
 */
package com.briteren.curatoshare.bean.trip;

public class ActivityTripItemBean {

    public String address;
    public String fieldName;

    public int id;
    public int exhibitionOrderId;

    public String cityName;
    public String spaceLogo;
    public String sponsorLogo;
    public String provinceName;
    public String districtName;
    public String exhibitionName;
    public String categoryName;

    public long endTime;
    public long startTime;
}
