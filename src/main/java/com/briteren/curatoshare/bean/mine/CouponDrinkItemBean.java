/*
 * Holds one drink coupon with its IDs, store type, names, code, type, use state and several
 * timestamps.
 */
package com.briteren.curatoshare.bean.mine;

public class CouponDrinkItemBean {
    public String id;
    public String customerId;
    public int storeType;
    public String storeTypeText;
    public String packageName;
    public String couponName;           //优惠券名称
    public String couponCode;
    /**
     * An integer count kept beside the long start and end times of the usage window.
     */
    public int useDay;
    public int couponType;              //1周末优惠券，2周中优惠券
    public int useStatus;               //使用状态 0未使用，1已经使用
    public long receiveTime;            //领取时间
    public long useStartTime;           //开始使用时间
    public long useEndTime;             //结束使用时间
    public long created;
    public long updated;
}
