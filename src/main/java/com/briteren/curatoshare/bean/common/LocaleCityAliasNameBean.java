/*
 * Holds one alias string per locale, in fields named after locale codes.
 */
package com.briteren.curatoshare.bean.common;

/**
 * @Note 城市中英文简称
 */

public class LocaleCityAliasNameBean {
    public String zh_CN;
    public String en_US;
}
