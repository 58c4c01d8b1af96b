/*
 * Paging counters shared by list responses; EvaluateListBean extends it.
 */
package com.briteren.curatoshare.bean;

public class BaseListBean {

    public int total;
    public int pages;
    public int startRow;
    public int pageNum;
    public int pageSize;
    public int endRow;
}
