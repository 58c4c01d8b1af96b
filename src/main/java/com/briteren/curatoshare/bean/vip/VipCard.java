/*
 * Serializable card of public fields combining member level, enterprise status, prices, drink and
 * service texts, and a button label. Every field is a primitive, a String or an ArrayList of
 * String, so default Java serialization covers the whole object without custom code.
 */
package com.briteren.curatoshare.bean.vip;

import java.io.Serializable;
import java.util.ArrayList;

public class VipCard implements Serializable {
    public String memberName;
    public String enterpriseName;
    public String logoImgUrl;
    public int enterpriseCustomerStatus;
    public int memberLevel ;
    public boolean CpassAndroidExpired ;
    public String CpassAndroidEffectiveTime ;
    public double minDiscount ;
    public double price ;
    public double promotionPrice ;
    public long effectEndTime ;
    public int evipStatus ;
    public String recommendEquities ;
    public String enterpriseBenefitsDesc;
    public ArrayList<String> benefitsDescriptionList ;
    public int drinkType ;
    public String drinkName ;
    public String drinkDescribe ;
    public int drinkNum ;
    public String fieldDescribe ;
    public String enterprisePriceDesc;
    public String serviceDescribe ;
    public String id;
    public String enterprisePackageName;
    public String btnLabel;
}
