package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.ExposureBean;

public class SpaceLayoutItemBean extends ExposureBean {

    //storeId": 1,
//            storeName": "微仓",
//            districtCode": "320512",
//            provinceName": "江苏省",
//            cityName": "苏州市",
//            districtName": "吴中区",
//            recommendDescription": "个性化简介，可进行个性化定制",
    //"fieldCount": 1,
    //"brief": 15,
    //"isWellChosen": 1
    //"showImg": "小程序列表图",
    //"topTime": "2021-05-19 11:12:65",
    //"reservationPhone": "预约电话",
    //"businessTime": "营业时间",
    //"countryName": "中国"
    //"id": 1,
    /**
     * id
     * spaceName
     * spaceLogo
     * cityName
     * provinceName
     */
    public int spaceId;
    public String spaceName;
    public String spaceLogo;
    public String cityName;
    public String provinceName;


    //地址
    public String address;
    //场容量
    public int brief;
    //国家名
    public String countryName;
    //区域名
    public String districtName;
    //描述
    public String recommendDescription;
    public String showImg;
    //店铺名称
    public String storeName;

    public String topTime;
    //预定数
    public int fieldCount;
    //店铺id
    public int storeId;
    //标签名称
    public String tagLabel;
    public String storeStarItemId;
    public int isWellChosen;

    /**
     * showTag is not among the sample keys, so it is false unless code sets it.
     */
    public boolean showTag;


    /**
     * getName returns storeName, not spaceName, and getDes returns recommendDescription.
     */
    public String getName() {
        return storeName;
    }

    public String getAddress() {
        return address;
    }

    public String getDes() {
        return recommendDescription;
    }
}
