/*
 * Wraps a page of ExperienceItemBean entries in result on top of BaseListBean.
 */
package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.List;

public class ExperienceBean extends BaseListBean {

    public List<ExperienceItemBean> result;
}
