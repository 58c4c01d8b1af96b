/*
 * Holds three public strings for a Wi-Fi network's name, password and remark.
 */
package com.briteren.curatoshare.bean.common;

public class WifiInfoBean {

    public String wifiRemark;
    public String wifiPassword;
    public String wifiName;
}
