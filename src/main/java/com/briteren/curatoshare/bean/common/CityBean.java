package com.briteren.curatoshare.bean.common;

import java.util.ArrayList;

/**
 * @Note 城市数据bean
 */

public class CityBean {
    public int id;//城市id
    public String name;//城市名称
    public String localeName;//城市英文名
    public String url;//城市图片
    public String code;//城市编码
    public String cityAliasName; //中文简写
    public String localeCityAliasName; //英文简写
    public String timeZone;
    public int storeCount;
    public int spaceCount;// 有场地的营地数量
    public boolean isNearest;
    public ArrayList<RegionBean> regionList;

}
