/*
 * Carries one page of plan purchase records on top of BaseListBean.
 */
package com.briteren.curatoshare.bean.member;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class PlansRecordBean extends BaseListBean{
    public ArrayList<PlansRecordItemBean> result;
}
