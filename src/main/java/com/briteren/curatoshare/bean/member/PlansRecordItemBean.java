/*
 * Holds one purchased plan record: its order IDs, name, number, duration, three price figures,
 * invoice status, order time zone and an expand flag.
 */
package com.briteren.curatoshare.bean.member;

public class PlansRecordItemBean{
    public String memberOrderPackageId;
    public String memberOrderId;
    public String name;
    public String orderNum;
    public int effectiveDays;
    public long orderCreateTime;
    public double originalPrice;
    public double price;
    public double orderPrice;
    public int orderInvoiceStatus;
    public String orderTimeZone; //时区
    /**
     * Starts false and is not filled from any order value in this class, so it can track whether a
     * row is expanded.
     */
    public boolean isExpand;
}
