/*
 * Holds the details shown after a membership is paid for: the package id and name, its end time,
 * its effective days and whether a month card already exists.
 */
package com.briteren.curatoshare.bean.member;

/**
 * 会员开通成功信息（getPaySuccessInfo）
 */
public class PaySuccessBean {
    private String packageId;//会员包id
    private String packageName;//会员包名称
    private long endTime;//到期时间
    private int effectiveDays;//有效天数
    /**
     * Only 0 is given a meaning here, namely that there is no month card.
     */
    private int isMonthPackageExist;//是否已有月卡：0 没有

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getEffectiveDays() {
        return effectiveDays;
    }

    public int getIsMonthPackageExist() {
        return isMonthPackageExist;
    }
}
