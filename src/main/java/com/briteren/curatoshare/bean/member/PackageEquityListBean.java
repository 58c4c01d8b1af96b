/*
 * Carries one page of package benefits on top of BaseListBean, split into general benefits and
 * free-space benefits.
 */
package com.briteren.curatoshare.bean.member;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.List;

public class PackageEquityListBean extends BaseListBean{
    public List<PackageEquityBean> packageEquities;
    public List<FreeFieldEquityBean> freeFieldEquity;

}
