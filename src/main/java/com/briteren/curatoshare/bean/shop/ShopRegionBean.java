/*
 * Region tree node with a name, code and id, and a children list of the same type.
 */
package com.briteren.curatoshare.bean.shop;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class ShopRegionBean extends BaseListBean {

    public ArrayList<ShopRegionBean> children;

    public String name;
    public String code;

    public String id;

}
