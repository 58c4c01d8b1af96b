/*
 * Flat public-field holder for one field's details, store location, sharing text, policies and
 * related lists; it has no logic, so unset numbers read 0 and unset objects null.
 */
package com.briteren.curatoshare.bean.detail;

import com.briteren.curatoshare.bean.common.EquipmentBean;

import java.util.ArrayList;

public class FieldBean {

    /**
     * Both an int id and a String fieldId are held, and nothing here ties one to the other.
     */
    public int id;
    public String fieldId;
    public String storeId;
    public String name;
    public String images;
    public String calculatingUnit;
    public String startTime;
    public String endTime;
    /**
     * depositAmount is a String while price is a double, so the two need different handling before
     * any arithmetic.
     */
    public String depositAmount;
    public String address;
    public long area;
    public int quantity;
    public double price;
    public int needDeposit;
    public String depositComment;
    public String storeSupportedLangIds;
    public String cancelReminder;
    public String storeUsedLangId;
    public int fieldType;
    public String timeZone;
    public int isCollection;
    public String spaceName;
    public String spaceLogo;
    public String fieldName;
    public String img;
    public int isMember;
    public String shareFieldUrl;
    public String unit;
    public PoiInfo poi;
    public String trafficGuide;
    public String facilitiesAndServicesForApp;
    public String instructionsForUseForApp;
    // 退订政策
    public String refundPolicyName;
    public ArrayList<String> refundPolicyDescriptions;
    public String shareSubtitle;
    public String shareMainTitle;
    public String shareMainTitleForFriends;
    public String contactTel;
    public double distance;
    public boolean showTag;
    public String tagLabel;
    public ArrayList<SafetyBean> storeTagSelectedList;
    public ArrayList<EquipmentBean> equipmentList;
    public ArrayList<SimilarFieldBean> similarFieldList;
    /**
     * Only the gcj02 coordinate pair is held here, unlike SpaceBean.StoreInfo, which also has
     * plain latitude and longitude.
     */
    public double gcj02Longitude;
    public double gcj02Latitude;

    public String provinceName;
    public String cityName;
    public String districtName;
    public String countryName;
    public String openDay;
}
