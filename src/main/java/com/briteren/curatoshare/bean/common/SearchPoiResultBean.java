/*
 * Holds one place search result: type and sort priority, coordinates, information text, name, city
 * name and code, search type and alias.
 */
package com.briteren.curatoshare.bean.common;

/**
 * @Note 高德地图poi搜索结果bean
 */

public class SearchPoiResultBean {
    public String type;// 地标类型
    public int sort; // 按照类型优先级进行排序，用来判断哪个地点更有实际意义

    public double longitude;
    public double latitude;
    public String information;
    public String searchName;// 地标名
    public String cityName;
    public String cityCode;

    public int searchType;
    public String alisName;// 别名
}
