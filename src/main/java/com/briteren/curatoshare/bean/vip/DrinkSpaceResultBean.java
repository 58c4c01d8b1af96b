/*
 * Adds a result list of DrinkSpaceItemBean to BaseListBean; the list is null until assigned.
 */
package com.briteren.curatoshare.bean.vip;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class DrinkSpaceResultBean extends BaseListBean {

  public ArrayList<DrinkSpaceItemBean> result;
}
