/*
 * Holds a country id and name with its CityBean list.
 */
package com.briteren.curatoshare.bean.common;

import java.util.ArrayList;

/**
 * @Note 区域数据bean
 */

public class CountryBean {
    public int id;//国家id
    public String name;//国家名
    public ArrayList<CityBean> cityList;
}
