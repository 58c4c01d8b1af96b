/*
 * Holds an activity order's surplusPayTime value.
 */
package com.briteren.curatoshare.bean.action;

public class ActivityOrderDetailBean {
    public int surplusPayTime;
}
