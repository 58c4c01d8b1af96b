/*
 * Holds a located city's names in default and locale forms, alias names, background image,
 * coordinates, time zone, region code and id, and its RegionBean list.
 */
package com.briteren.curatoshare.bean.common;

import java.util.ArrayList;

public class CPASSLocation {
    public String cityName;//市名
    public String cityImage;//背景图片
    public double latitude;//纬度
    public double longitude;//经度
    public String timeZone;
    public String cityAliasName;
    public String localeCityAliasName;
    public String regionCode;  //区镇
    public int regionId;
    public String localeCityName;
    public ArrayList<RegionBean> regionList;
}
