/*
 * Public string fields linking a product and its type to a store id.
 */
package com.briteren.curatoshare.bean.vip;

public class DrinkStyleBean {

  public String merchantProductId;
  public String merchantProductName;
  public String merchantProductTypeId;
  public String merchantProductTypeName;
  public String merchantStoreId;
}
