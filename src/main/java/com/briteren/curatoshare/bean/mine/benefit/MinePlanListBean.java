/*
 * Adds to BaseListBean a result list of PackageBean entries, null until assigned.
 */
package com.briteren.curatoshare.bean.mine.benefit;

import com.briteren.curatoshare.bean.BaseListBean;
import com.briteren.curatoshare.bean.member.PackageBean;

import java.util.ArrayList;

public class MinePlanListBean extends BaseListBean {

    public ArrayList<PackageBean> result;
}
