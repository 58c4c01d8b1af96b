/*
 * Adds to BaseListBean a result list of ExchangeRecordItemBean records.
 */
package com.briteren.curatoshare.bean.shop;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class ExchangeRecordBean extends BaseListBean {

    public ArrayList<ExchangeRecordItemBean> result;
}
