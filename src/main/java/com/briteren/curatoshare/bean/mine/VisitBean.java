package com.briteren.curatoshare.bean.mine;

public class VisitBean {
    public String id;//ID
    public String storeName;//咖啡店名称
    public String spaceLogo;//咖啡店logo
    public String fieldTimeZone;//时区
    public String countryName;//国家名字
    public String provinceName;//省份名字
    public String cityName;//城市名字
    public String districtName;//区名字
    public String address;//地址
    public double latitude;//纬度
    public double longitude;//经度
    /**
     * The default 0 is none of the listed codes 1 to 5.
     */
    public int statusCode;//状态代码：1（已预定），2（待确认），3（未持有），4（已取消），5（已过期）
    /**
     * 访问状态名字
     */
    public String visitTypeName;
    /**
     * The timestamp is held as a String and must be parsed to a number before date arithmetic.
     */
    public String visitDateTimestamp;//到访日期时间戳
}
