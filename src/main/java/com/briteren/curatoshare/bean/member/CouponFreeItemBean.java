/*
 * Holds one benefit package entry as private fields behind getter and setter pairs, mixing display
 * text, timing values, status codes and the booking types it applies to. The times are plain long
 * values that are meant to be read together with timeZone. No method here converts, validates or
 * cross-checks any field, so every value comes back exactly as it was set.
 */
package com.briteren.curatoshare.bean.member;

import java.util.List;

/**
 *返回结构：
 * customerPackageId：用户拥有的权益包ID，该参数格式为：《权益所属用户的客户ID》--《包ID》--《年月日时分秒》
 * packageId：包ID
 * packageName：包名称
 * startTime：权益包的生效时间
 * expiredDate：权益包的失效时间
 * status：包和权益的有效状态：1（正在使用），2（尚未生效），3（已经失效）
 * isDelay：是否可以延时：1（可延时），0（不可延时）
 * useStatus：权益使用情况：1（已使用），0（未使用）
 * timeZone：时区
 * usedTimeLength：已经预定的时间总长度（该参数只针对时间类的权益），单位为分钟
 * fieldTypeList：该权益所对应的预定类型
 * rentType：预定类型：1（方舱），2（生态包厢），3（精品包厢），5（中式会议室），6（西式会议室），7（活动场地），8（桌游包厢），9（咖啡店平日免费饮品券），10（周六日营业小时券），11（零点营业小时券）
 * equityDesc：权益包描述
 */

public class CouponFreeItemBean {
    //国际化字段
    private String equityDesc;
    /**
     * Sits with equityDesc under the internationalised-field heading, marking it apart from the
     * plain fields below.
     */
    private String packageName;
    //普通字段
    private String usedTimeLength;
    /**
     * Expiry and start times carry no zone of their own, so pair them with timeZone when
     * formatting them.
     */
    private long expiredDate;
    private String timeZone;
    private int isDelay;
    private int rentType;
    private int status;
    /**
     * Unlike the single rentType value, this list can hold several booking types for one package.
     */
    private List<Integer> fieldTypeList;
    private String packageId;
    private long startTime;
    private int useStatus;
    private String customerPackageId;//购买权益时为包id，打开权益界面时为权益id

    public String getEquityDesc() {
        return equityDesc;
    }

    public void setEquityDesc(String equityDesc) {
        this.equityDesc = equityDesc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUsedTimeLength() {
        return usedTimeLength;
    }

    public void setUsedTimeLength(String usedTimeLength) {
        this.usedTimeLength = usedTimeLength;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getIsDelay() {
        return isDelay;
    }

    public void setIsDelay(int isDelay) {
        this.isDelay = isDelay;
    }

    public int getRentType() {
        return rentType;
    }

    public void setRentType(int rentType) {
        this.rentType = rentType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, not a copy, so any change the caller makes shows up in this
     * bean.
     */
    public List<Integer> getFieldTypeList() {
        return fieldTypeList;
    }

    /**
     * Stores the caller's list reference without copying it, so later edits to that list reach
     * this bean.
     */
    public void setFieldTypeList(List<Integer> fieldTypeList) {
        this.fieldTypeList = fieldTypeList;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    /**
     * Only a getter is declared for this field, so no method in this class assigns it.
     */
    public String getCustomerPackageId() {
        return customerPackageId;
    }
}
