/*
 * Plain holder of public location fields with no logic; each value is whatever the code that fills
 * it assigns.
 */
package com.briteren.curatoshare.bean.common;

import java.util.ArrayList;

public class UserLocatBean {

    public boolean localCity;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String cityAliasName;
    public int regionId;

    public int id;
    public int status;
    public long created;
    public String url;
    public ArrayList<RegionBean> regionList;
    public String regionCode;
    public String localeCityAliasName;
    public String localeCityName;

    public String timeZone;
    /**
     * latitude and longitude read 0.0 when never set, which is also a real coordinate.
     */
    public double latitude;
    public double longitude;
}
