/*
 * Holds payment request parameters as strings, plus a separate orderInfo string.
 */
package com.briteren.curatoshare.bean.action;

public class PayInfoBean {
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String appId;
    public String timeStamp;
    public String sign;

    public String orderInfo;
}
