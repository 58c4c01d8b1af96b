/*
 * Holds one page of orders together with its own paging counters, rather than extending
 * BaseListBean.
 */
package com.briteren.curatoshare.bean.mine;

import java.util.ArrayList;

public class OrderListBean {
    public ArrayList<OrderListItemBean> result;
    public int endRow;
    public int pageNum;
    public int pageSize;
    public int pages;
    public int startRow;
    public int total;
}
