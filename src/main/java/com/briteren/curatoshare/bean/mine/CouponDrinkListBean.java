/*
 * Carries one page of drink coupons on top of BaseListBean, with CouponDrinkItemBean entries.
 */
package com.briteren.curatoshare.bean.mine;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class CouponDrinkListBean extends BaseListBean {
    public ArrayList<CouponDrinkItemBean> result;
}
