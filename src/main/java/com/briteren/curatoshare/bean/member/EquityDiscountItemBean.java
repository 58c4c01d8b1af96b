/*
 * Holds one discount benefit for display: the package name, a prepared text for the covered field
 * types, the discount rate, a status and a validity window with its time zone. The status is fixed
 * at construction and can be changed later through its setter. Every other field keeps its default
 * until it is set.
 */
package com.briteren.curatoshare.bean.member;

public class EquityDiscountItemBean {
    private String packageName;
    private String fieldTypeText;
    /**
     * No range is checked here, so whatever value is set is returned unchanged.
     */
    private double discount;
    private int status;
    private long expiredDate;
    private long startTime;
    private String timeZone;
    private int[] fieldTypeList;
    private int rentType;

    /**
     * This is the only constructor, so each instance must be created with a status and no
     * no-argument form exists.
     */
    public EquityDiscountItemBean(int status) {
        this.status = status;
    }

    public String getFieldTypeText() {
        return fieldTypeText;
    }

    public void setFieldTypeText(String fieldTypeText) {
        this.fieldTypeText = fieldTypeText;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the array itself rather than a copy, so writing into it changes this bean.
     */
    public int[] getFieldTypeList() {
        return fieldTypeList;
    }

    public void setFieldTypeList(int[] fieldTypeList) {
        this.fieldTypeList = fieldTypeList;
    }

    public int getRentType() {
        return rentType;
    }

    public void setRentType(int rentType) {
        this.rentType = rentType;
    }
}
