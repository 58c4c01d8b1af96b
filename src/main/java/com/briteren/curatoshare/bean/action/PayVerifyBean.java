/*
 * Result of a pay-status poll: paid and canceled flags, code and message.
 */
package com.briteren.curatoshare.bean.action;

/**
 * 功能: 场地预约支付状态轮询
 */

public class PayVerifyBean {
    public boolean isPaid;//是否支付成功
    public boolean isCanceled;//是否已经取消/过期
    public int code;
    public String msg;
}
