package com.briteren.curatoshare.bean.common;

/**
 * 功能: 创建/确认订单页礼券Item
 */

public class CouponPopItem {
    /**
     * applyLowerLimitCash 礼券现金抵 满减条件
     * applyLowerLimit 商家礼券/兑换券 满减条件
     * applyLowerLimitHour 礼券工时券 满减条件
     * <p>
     * cashStoreType 礼券现金抵 门店条件
     * hourStoreType 礼券工时券 门店条件
     * storeTypeText 商家礼券/兑换券 门店条件
     * durationCouponType 工时券 通兑/专属 1:通兑 2:专属
     * type 1-现金抵用券 2-工时券 3-小时装券 4-折扣券 7-商家满减券 8-商家抵用券 9-商家折扣券 10-个人优惠券
     */
    public String id;
    /**
     * An int, while id is a String; the two are separate identifiers.
     */
    public int platformCouponCustomerId;
    public String name;
    public String couponName;
    public int type;
    public double amount; //优惠金额
    public String startDate;
    public String endDate;
    /**
     * Yes/no flags are int 0/1, not booleans.
     */
    public int isConditional;//现金抵用券-是否不满足条件  0否，1是
    public int isConditionalCash; //0-不是/1-是   现金抵用券
    public int isConditionalHour; //0-不是/1-是  工时券
    /**
     * Money limits are doubles; applyLowerLimitDay is an int.
     */
    public double applyLowerLimitCash;//现金抵用券-满足条件条件金额
    public double applyLowerLimitHour;//工时券-满足条件条件时长
    public double applyLowerLimit; //商家礼券/兑换券-满足条件条件金额
    public int applyLowerLimitDay;
    public int hourStoreType;// 工时券适用门店
    public int cashStoreType;
    public int verifyStationType;//0，门店使用。1.扫管理端使用。
    public String storeTypeText;
    public int subtractDay;
    /**
     * Subtracted hours and minutes are doubles and may be fractional; subtractDay is whole days.
     */
    public double subtractHour;
    public double subtractMin;

    //专属券逻辑
    public int durationCouponType;
    /**
     * The usable window is held as long numbers rather than the date Strings above.
     */
    public long useStartTime;
    public long useEndTime;
}
