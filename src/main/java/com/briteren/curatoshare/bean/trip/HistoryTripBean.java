/*
 * Adds to BaseListBean a result list of HistoryTripItemBean entries.
 */
package com.briteren.curatoshare.bean.trip;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class HistoryTripBean extends BaseListBean {

    public ArrayList<HistoryTripItemBean> result;
}
