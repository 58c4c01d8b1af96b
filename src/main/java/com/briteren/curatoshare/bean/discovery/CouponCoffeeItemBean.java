/*
 * Holds one coffee coupon from a list. The fields can only be read, through getters; there are no
 * setters and no constructor with arguments.
 */
package com.briteren.curatoshare.bean.discovery;

/**
 * 咖啡券列表项
 */
public class CouponCoffeeItemBean {
    private String id;
    private String name;            //券名称
    private String benefit;         //优惠内容
    private String packageName;     //所属套餐
    private int status;             //10可使用，20、30、40不可用
    /**
     * Start and end of the period in which the coupon can be used, as long values; their unit is
     * not stated here.
     */
    private long useStartTime;
    private long useEndTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBenefit() {
        return benefit;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public long getUseStartTime() {
        return useStartTime;
    }

    public long getUseEndTime() {
        return useEndTime;
    }
}
