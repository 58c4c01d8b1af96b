/*
 * Pairs a date string with an already formatted price string, both exposed through plain getters.
 */
package com.briteren.curatoshare.bean.discovery;

public class BookingConfirmPriceBean {

    /**
     * time : 2021-04-30
     * price : ￥384
     */
    //时间
    public String time;
    //价格
    public String price;

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }
}
