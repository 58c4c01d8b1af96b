/*
 * Holds one selectable coupon: name, ids, type, store-type text and end date.
 */
package com.briteren.curatoshare.bean.common;

/**
 * 功能: 选择礼券界面礼券Item
 */

public class RegistCouponItemBean {
    public String name;
    public String id;
    public int platformCouponCustomerId;
    public int type;
    public String storeTypeText;
    public String endDate;
}
