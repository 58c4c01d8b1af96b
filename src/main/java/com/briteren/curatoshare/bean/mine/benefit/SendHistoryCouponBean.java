/*
 * Describes one coupon in a send-history entry: its name, type, status, a validity window as two
 * long times, and amount and lower-limit figures.
 */
package com.briteren.curatoshare.bean.mine.benefit;

public class SendHistoryCouponBean {

    public String storeTypeText;

    public int type;

    public String name;

    public long useEndTime;

    public long useStartTime;

    public int useStatus;

    /**
     * Three separate doubles for hour, minute and day; each is 0.0 until set.
     */
    public double subtractHour;
    public double subtractMin;
    public double subtractDay;

    /**
     * Both conditional flags are ints rather than booleans.
     */
    public int isConditional;
    public int isConditionalHour;

    public double applyLowerLimit;

    public double amount;

    public int applyLowerLimitDay;
    public double applyLowerLimitHour;

    /**
     * 二级策展券类型 1 会议室 2 单日工位 3 月度拼座 4 月度单座 5 月度多座'
     */
    public int durationCouponType;

}
