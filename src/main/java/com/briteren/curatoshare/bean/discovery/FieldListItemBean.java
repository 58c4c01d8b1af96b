package com.briteren.curatoshare.bean.discovery;

import com.briteren.curatoshare.bean.ExposureBean;

import java.io.Serializable;

/**
 * id, fieldId and storeId stay Strings to keep leading zeros, as in "0400000000000001", which also
 * exceeds int range as a number.
 */
public class FieldListItemBean extends ExposureBean implements Serializable {
    /*
    area: "300",
    calculatingUnit: "平米",
    collectionName: "收藏",
    distance: "56611504",
    distanceName: "54km",
    "id": "场地编号",
    quantity: "45",
    "rentType": 1,
    "fieldTypeName": "室内空间",
    "latitude":120.22,
    "longitude":22.22,
    "storeName":"店铺名称",
    "storeId":"店铺Id",
    districtName: "所在区",
    cityName: "所在市",
    provinceName: "所在省",
    fieldRecommendItemId: 1,
    "fieldId": "间隔多少分钟",
    "fieldName": "场地名称"
    "price": 0,
    "fieldType": 1,
    "tagLabel": "标签名称"
    */
    //最低价
    public double price;
    //面积(0代表无意义)
    public long area;
    //单位
    public String calculatingUnit;
    //收藏; 1 代表收藏,非1 都是取消
    public String collectionName;
    //距离
    public double distance;
    //所在区
    public String districtName;
    public String address;
    //距离km
    public String distanceName;
    //场所编号
    public String id;
    //场容量
    public long quantity;
    //场地类型：2代表半日，4代表全天
    public int rentType;
    //fieldTypeName": "室内空间",
    public String fieldTypeName;
    //所在市
    public String cityName;
    //所在省
    public String provinceName;
    //店铺Id
    public String storeId;
    //场地编号
    public String fieldId;
    //场地名称
    public String fieldName;
    //spaceName": "所属空间",
    public String spaceName;
    public String spaceLogo;
    //标签名称
    public String tagLabel;
    public String img;
    public String fieldRecommendItemId;
    public String storeName;
    /**
     * showTag is not among the sample keys, so it is false unless code sets it.
     */
    public boolean showTag;
    //场地的多人预定房间的类型：0代表不是，1代表是多人预定房间
    public int fieldType;
    //isMember": 0,
    public int isMember;
    //收藏类型 2=场所 0=场地收藏 1=套餐收藏
    public int isCollection;

    /**
     * distance is the raw value, and distanceName is display text such as "54km".
     */
    public double latitude;
    public double longitude;
}
