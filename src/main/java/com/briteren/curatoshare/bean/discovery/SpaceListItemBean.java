package com.briteren.curatoshare.bean.discovery;

/**
 * describe: 空间列表内容
 */
public class SpaceListItemBean {

    //spaceId: "0100000000000029",
    //id: 1,
    //storeId: "0200000000000001",
    //storeName: "媒体王",
    //cityCode: "110200",
    //meetingCount: 0,
    //provinceName: "广东省",
    //countryName: "中国",
    //storeCode: "100024000001",
    //provinceCode: "440200",
    //createdAdminUserId: 0,
    //tagLabel: "标签名",
    //storeIntroduction: "这是一家来个联投场空间流量的商家",
    //longitude: "100.1",
    //updatedAdminUserId: 0,
    //contactName: "张三",
    //status: 1,
    //cityName: "北京",
    //districtCode: "110200",
    //latitude: "40.1",
    //districtName: "广州区域",
    public String spaceId;
    /**
     * id and spaceId are separate keys. Ids like "0100000000000029" stay Strings so their leading
     * zeros survive.
     */
    public String id;
    public String storeId;
    public String storeName;
    public String address;
    /**
     * meetingCount and stationCount are counts, and the sample gives 0.
     */
    public long meetingCount;
    public String provinceName;
    public String countryName;
    public String cityCode;
    public String storeCode;
    public String provinceCode;
    public int createdAdminUserId;
    public String tagLabel;
    public String storeIntroduction;
    public int updatedAdminUserId;
    public String contactName;
    public String contactTel;
    public int status;
    public String cityName;
    public String districtCode;
    public long stationCount;

    /**
     * created and updated are numeric here, unlike the text dates in other beans.
     */
    public long created;
    public long updated;

    public double longitude;
    public double latitude;
    public double distance;
    public String districtName;
    public String imgUrl;
    public boolean showTag;
}
