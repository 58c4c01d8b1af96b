/*
 * Holds a region's id, name, code and locale name, all as strings.
 */
package com.briteren.curatoshare.bean.common;

/**
 * @Note 城市更详细的区域数据bean
 */

public class RegionBean {
    public String id;
    public String name;
    public String code;
    public String localeName;
}
