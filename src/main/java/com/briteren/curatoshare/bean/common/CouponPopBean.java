/*
 * Holds two CouponPopItem lists, member coupons and platform coupons.
 */
package com.briteren.curatoshare.bean.common;

import java.util.ArrayList;

/**
 * 功能: 创建/确认订单页礼券/优惠返回结构体
 */

public class CouponPopBean {
    public ArrayList<CouponPopItem> memberCouponList;
    public ArrayList<CouponPopItem> platformCouponsList;

}
