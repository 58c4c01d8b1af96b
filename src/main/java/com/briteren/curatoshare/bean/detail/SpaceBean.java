/*
 * Holds one space's store details, images, team, field types, tags, infrastructure and share texts
 * as public fields. StoreImg, StoreInfo and SpaceInfo are static nested classes, while TypeList is
 * an inner class that needs a SpaceBean instance to be created.
 */
package com.briteren.curatoshare.bean.detail;

import com.briteren.curatoshare.bean.common.EquipmentBean;

import java.util.ArrayList;

public class SpaceBean {

    public StoreInfo store;
    public String shareStoreUrl;
    public PoiInfo poi;
    public double distance;
    public String shareMainTitle;
    public ArrayList<EquipmentBean> infrastructureList;
    public String shareMainTitleForFriends;
    public String shareSubtitle;
    public ArrayList<SafetyBean> storeTagSelectedList;
    public String tagLabel;
    public boolean showTag;
    public ArrayList<StoreImg> storeImgList;
    public ArrayList<SpaceTeamMember> teamList;
    public ArrayList<TypeList> typeList;
    public SpaceInfo space;

    public static class StoreInfo {

        public String cityCode;
        public String cityName;
        public String id;
        /**
         * Both plain and gcj02 coordinate pairs are held, and each coordinate reads 0.0 when
         * unset.
         */
        public double latitude;
        public double gcj02Latitude;
        public String provinceName;
        public String districtName;
        public String contactTel;
        public String storeIntroduction;
        public String address;
        public String countryName;
        public double longitude;
        public double gcj02Longitude;
        public String storeName;
        public int status;
        public long created;
        public String timeZone;
        public String supportedLangIds;
        public String langId;
        public String trafficGuide;
    }

    public static class StoreImg {

        public String imgUrl;
    }

    /**
     * A separate type from OrderBean.SpaceInfo, which has only spaceName.
     */
    public static class SpaceInfo {

        public long created;
        public String id;
        public String spaceName;
        public String spaceLogo;
        public int status;
    }

    /**
     * Each entry pairs an int fieldType with an int rentType.
     */
    public class TypeList {

        public int fieldType;
        public int rentType;
    }
}
