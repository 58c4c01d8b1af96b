/*
 * Pairs an icon int with a name.
 */
package com.briteren.curatoshare.bean.common;

/**
 * @Note poi数据bean
 */

public class POIBean {
    public int icon;
    public String name;
}
