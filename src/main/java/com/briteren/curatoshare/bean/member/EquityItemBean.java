/*
 * Holds the remaining amount and its unit texts for one benefit as strings, together with a type
 * code and an unread counter.
 */
package com.briteren.curatoshare.bean.member;

public class EquityItemBean {
    /**
     * 时间剩余数量
     */
    public String count;
    /**
     * 数量剩余
     */
    public String quantityType;
    /**
     * 时间剩余
     */
    public String freeTimeType;
    public int equityType;
    public int unRead;

}
