/*
 * Public string fields holding an id, a name and a store id.
 */
package com.briteren.curatoshare.bean.vip;

public class DrinkTypeBean {

  public String id;
  public String merchantStoreId;
  public String name;
}
