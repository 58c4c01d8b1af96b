/*
 * Wraps a model carrying an order's pay amount and its remaining pay seconds.
 */
package com.briteren.curatoshare.bean.action;

/**
 * 功能: 场地订单详情Bean
 */

public class FieldOrderDetailBean {
    public FieldOrderDetailModel model;

    public class FieldOrderDetailModel {
        public double payAmount;// 订单支付金额
        public int remaingSecond;// 订单剩余支付时长，倒计时（单位s）。小于等于0：过期。
    }
}
