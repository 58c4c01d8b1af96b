/*
 * Adds to BaseListBean a result list of CouponFreeItemBean entries; result is null until assigned.
 */
package com.briteren.curatoshare.bean.mine.benefit;

import com.briteren.curatoshare.bean.BaseListBean;
import com.briteren.curatoshare.bean.member.CouponFreeItemBean;

import java.util.ArrayList;

public class MinePlanTimeListBean extends BaseListBean {

    public ArrayList<CouponFreeItemBean> result;

}
