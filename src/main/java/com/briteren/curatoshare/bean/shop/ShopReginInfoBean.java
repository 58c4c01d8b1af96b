/*
 * Top-level holder of a children list of ShopRegionBean nodes.
 */
package com.briteren.curatoshare.bean.shop;

import java.util.ArrayList;

public class ShopReginInfoBean {

    public ArrayList<ShopRegionBean> children;
}
