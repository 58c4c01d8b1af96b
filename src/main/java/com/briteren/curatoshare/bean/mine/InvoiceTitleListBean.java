/*
 * Carries one page of invoice titles on top of BaseListBean.
 */
package com.briteren.curatoshare.bean.mine;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class InvoiceTitleListBean extends BaseListBean{
    public ArrayList<InvoiceTitleListItemBean> result;
}
