/*
 * Carries one page of invoices on top of BaseListBean.
 */
package com.briteren.curatoshare.bean.mine;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class InvoiceListBean extends BaseListBean {
    public ArrayList<InvoiceListItemBean> result;
}
