/*
 * Wraps a nested CouponCountItem of five int counters; couponCount stays null until assigned.
 */
package com.briteren.curatoshare.bean.mine.benefit;

public class CouponCountBean {
    public CouponCountItem couponCount;


    public static class CouponCountItem {

        public int cash;
        public int gift;
        public int hour;
        public int third;
        public int total;

    }


}
