/*
 * Adds to BaseListBean a result List of FieldTripItemBean entries.
 */
package com.briteren.curatoshare.bean.trip;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.List;

public class FieldTripBean extends BaseListBean {
    public List<FieldTripItemBean> result;
}
