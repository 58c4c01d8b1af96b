/*
 * Adds a result list of DrinkStyleBean to BaseListBean; the list is null until assigned.
 */
package com.briteren.curatoshare.bean.vip;

import com.briteren.curatoshare.bean.BaseListBean;

import java.util.ArrayList;

public class DrinkStyleResultBean extends BaseListBean {

  public ArrayList<DrinkStyleBean> result;
}
