/*
 * Adds to BaseListBean a result list of EquityDiscountItemBean entries; a null result differs from
 * an empty one.
 */
package com.briteren.curatoshare.bean.mine.benefit;

import com.briteren.curatoshare.bean.BaseListBean;
import com.briteren.curatoshare.bean.member.EquityDiscountItemBean;

import java.util.ArrayList;

public class MineDiscountListBean extends BaseListBean {

    public ArrayList<EquityDiscountItemBean> result;
}
