/*
 * Carries one page of visits on top of BaseListBean, with VisitBean entries.
 */
package com.briteren.curatoshare.bean.mine;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.List;

public class VisitListBean extends BaseListBean {
    public List<VisitBean> result;
}
