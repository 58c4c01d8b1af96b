/*
 * Plain data holder carrying one public store name string, with no logic.
 */
package com.briteren.curatoshare.bean.vip;

public class DrinkSpaceBean {

  public String storeName;
}
