/*
 * Holds one withdrawal summary: six double money figures, a customer id and a record id, an order
 * number and a blocking flag.
 */
package com.briteren.curatoshare.bean.mine.transfer;

public class WithdrawBean {

    /**
     * 已提现
     */
    public double amount;

    /**
     * 总可提现
     */
    public double withdrawAmount;

    /**
     * 提现后金额
     */
    public double amountAfterTax;

    public String customerId;

    /**
     * 总已提现
     */
    public double withdrawnBefore;

    /**
     * 税 处理费
     */
    public double tax;

    /**
     * 今天已提现
     */
    public double withdrawnToday;

    public String id;

    /**
     * False unless set.
     */
    public boolean blocking;

    /**
     * 提现单号
     */
    public String orderNum;

}
