/*
 * Holds one page of activity orders together with its own paging counters, rather than extending
 * BaseListBean.
 */
package com.briteren.curatoshare.bean.mine;

import java.util.ArrayList;

//活动订单
public class ActivitiesOrderListBean {

    public int endRow;
    public int pageNum;
    public int pageSize;
    public int pages;
    public int startRow;
    public int total;
    public ArrayList<ActivitiesOrderListItemBean> result;
}
