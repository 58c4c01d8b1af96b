/*
 * Holds a policy's code, version, url and agree status.
 */
package com.briteren.curatoshare.bean.common;

/**
 * @Note 政策bean
 */

public class PolicyBean {
    public String code;
    public String version;
    public String url;
    public int agreeStatus;
}
