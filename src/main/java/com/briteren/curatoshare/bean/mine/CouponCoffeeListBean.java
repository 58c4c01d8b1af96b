/*
 * Carries one page of coffee coupons on top of BaseListBean, reusing the item type from the
 * discovery package.
 */
package com.briteren.curatoshare.bean.mine;

import com.briteren.curatoshare.bean.BaseListBean;
import com.briteren.curatoshare.bean.discovery.CouponCoffeeItemBean;

import java.util.ArrayList;

public class CouponCoffeeListBean extends BaseListBean {
    public ArrayList<CouponCoffeeItemBean> result;
}
