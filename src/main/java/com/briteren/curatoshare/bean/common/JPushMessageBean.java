/*
 * Holds a code and message plus order type, order id, push time and expected push count.
 */
package com.briteren.curatoshare.bean.common;

public class JPushMessageBean {
    public int code;//5001--未到推送时间 5000--自动续时取消
    public String msg;
    public int type;//0-正常续时订单，1-异常未续时订单，2-取消订单
    public String orderId;
    public long endTime;//到推送时间的毫秒时间戳
    public int pushTimes;//预计推送次数
}
