/*
 * Carries one page of membership orders on top of BaseListBean.
 */
package com.briteren.curatoshare.bean.mine;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class VipOrderListBean extends BaseListBean {
    public ArrayList<VipOrderListItemBean> result;
}
