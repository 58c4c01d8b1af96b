/*
 * Holds the reply to an order-confirmation step for a station booking: an orderId and one
 * OrderDetail of prices, duration and amounts, all taken from the response without calculation.
 */
package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.BaseListBean;

public class StationOrderConfirmBean extends BaseListBean {

    /**
     * orderDetail : {"hourPrice":4.16,"dayPrice":19.8,"orderConfirmCode":"1629975015612","restDayPrice":0,"orderAmount":99,"hour":11,"minute":0,"payAmount":75.78,"workDayPrice":40.05,"reducePayAmount":23.22}
     * orderId :
     */

    public OrderDetail orderDetail;
    //"ms2021092617103301149330v2",
    public String orderId;

    /**
     * Inner class; hour is a double and minute an int. In the class sample, orderAmount 99 minus
     * payAmount 75.78 equals reducePayAmount 23.22.
     */
    public class OrderDetail {
        //hourPrice": 0,
        public double hourPrice;
        //"dayPrice": 0,
        public double dayPrice;
        //"orderConfirmCode": "1632646233578",
        public String orderConfirmCode;
        //"restDayPrice": 0,
        public double restDayPrice;
        //"orderAmount": 990,
        public double orderAmount;
        //"hour": 24,
        public double hour;
        //minute": 0,
        public int minute;
        //"payAmount": 891,
        public double payAmount;
        //"workDayPrice": 40.05,
        public double workDayPrice;
        //"reducePayAmount": 363
        public double reducePayAmount;
    }
}
