/*
 * Carries one page of browsing-history items on top of BaseListBean.
 */
package com.briteren.curatoshare.bean.mine;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class BrowseListBean extends BaseListBean {
    public ArrayList<BrowseListItemBean> result;
}
