package com.briteren.curatoshare.bean.discovery;

/**
 * Only label is mapped. In the sample it holds a date-time like 2021-05-12 04:30:00, and its name
 * caption is dropped.
 */
public class DemandDesListItemBean {
    //name: 开始日期 label: 2021-05-12 04:30:00
    public String label;
}
