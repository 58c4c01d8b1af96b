/*
 * Adds to BaseListBean a result list of SendHistoryBean entries, null until assigned.
 */
package com.briteren.curatoshare.bean.mine.benefit;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class SendHistoryListBean extends BaseListBean {

    public ArrayList<SendHistoryBean> result;
}
