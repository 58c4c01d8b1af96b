/*
 * Carries one page of packages on top of BaseListBean, plus two package counts.
 */
package com.briteren.curatoshare.bean.member;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class PackageListBean extends BaseListBean{
    public ArrayList<PackageBean> result;
    public int timePackageSize;//当前时间包标签下拥有的包数量
    public int monthPackageSize;
}
