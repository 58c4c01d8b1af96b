/*
 * Holds a redeem code's id, locale name, locale use limit, int type and a useEndTime kept as a
 * String.
 */
package com.briteren.curatoshare.bean.mine.benefit;

public class RedeemCodeBean {

    public String id;

    /**
     * 地区名称
     */
    public String localeName;

    /**
     * 使用地区限制
     */
    public String localeUseLimit;

    /**
     * 策展有效期
     */
    public String useEndTime;

    /**
     * 当前地区类型
     */
    public int type;

}
