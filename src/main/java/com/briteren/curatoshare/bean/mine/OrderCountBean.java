package com.briteren.curatoshare.bean.mine;

/**
 * Each status count defaults to 0 when the response omits it.
 */
public class OrderCountBean {
    public long cancel; //已取消
    public long notPay; //未付款
    public long notUse; //未使用
    public long refunded; //已退款
    public long refunding; //退款中
    public long used; //已完成
}
