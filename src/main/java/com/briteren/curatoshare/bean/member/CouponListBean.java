/*
 * Carries one page of coupons on top of BaseListBean, with the items left as a raw Gson JsonArray.
 */
package com.briteren.curatoshare.bean.member;

import com.google.gson.JsonArray;
import com.briteren.curatoshare.bean.BaseListBean;

public class CouponListBean extends BaseListBean {
    public JsonArray result;
}
