package com.briteren.curatoshare.bean.action;

/**
 * 功能: 支付状态轮询
 */

public class ActivityPayVerifyBean {
    /**
     * A status code rather than a boolean; success is 1.
     */
    public int payStatus;// 0-支付失败，1-支付成功
}
