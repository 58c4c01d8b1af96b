/*
 * Carries a single int credit value, zero until assigned.
 */
package com.briteren.curatoshare.bean.shop;

public class CreditMsgBean {

    /**
     * 积分
     */
    public int credit;
}
