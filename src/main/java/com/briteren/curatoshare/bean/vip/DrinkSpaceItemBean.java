/*
 * Public fields for one place entry: ids, location names, store name and a numeric distance.
 */
package com.briteren.curatoshare.bean.vip;

public class DrinkSpaceItemBean {

  public String address;
  public String cityName;
  public double distance;
  public String id;
  public String merchantStoreName;
  public String provinceName;
  public String spaceId;
}
