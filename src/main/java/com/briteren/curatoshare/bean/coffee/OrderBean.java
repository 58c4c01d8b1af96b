package com.briteren.curatoshare.bean.coffee;

/**
 * 咖啡机订单（按 outsideTradeNo 查询、用券、下单）
 */
public class OrderBean {
    public String outsideTradeNo;//咖啡机订单号
    public String productName;//饮品名称
    public String storeName;//咖啡机所在门店
    public double orderAmount;//订单金额
    public double payAmount;//用券后应付金额
    public String couponName;//已用咖啡券
}
