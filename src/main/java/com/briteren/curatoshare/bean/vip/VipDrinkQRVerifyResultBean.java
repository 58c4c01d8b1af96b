/*
 * All-string holder for a message, a code, a store id and name, a coupon customer id and an error
 * log.
 */
package com.briteren.curatoshare.bean.vip;

public class VipDrinkQRVerifyResultBean {

    public String msg ;
    public String code ;
    public String adminMerchantStoreId;
    public String couponCustomerId;
    public String adminMerchantStoreName;

    public String errorLog ;
}
