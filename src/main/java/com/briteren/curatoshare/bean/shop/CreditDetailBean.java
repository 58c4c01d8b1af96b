/*
 * Adds to BaseListBean a result list of CreditBean records.
 */
package com.briteren.curatoshare.bean.shop;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class CreditDetailBean extends BaseListBean {


    public ArrayList<CreditBean> result;
}
