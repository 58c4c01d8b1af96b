/*
 * Serializable set of field search filters: store, sort, member level, location and city or
 * district codes, quantity and price ranges, a time window, field types and equipment ids, plus
 * data about where the search began.
 */
package com.briteren.curatoshare.bean.common;

import java.io.Serializable;
import java.util.List;

public class FieldRequestDataBean implements Serializable {
    public int storeId;
    public int sortType;
    public int memberLevel;
    public boolean isLocate;
    public String cityCode;
    public String districtCode;
    /**
     * The min and max quantity and price fields are plain bounds; nothing here checks that min
     * does not exceed max.
     */
    public int minQuantity;
    public int maxQuantity;
    public double maxPrice;
    public double minPrice;
    public double latitude;
    public double longitude;
    public String startTime;//开始时间
    public String endTime;//结束时间
    public List<Integer> fieldType;//场地类型（1桌游包间，2开放空间，3兔洞包房，4全部场地）
    public List<Integer> equipmentIds;//场地设备id

    //是否是主界面搜索进来
    public boolean isFromSearchMain;
    //经纬度获取，获取主界面的经纬度
    public double centerLatitude;
    public double centerLongitude;
    public String searchLabel;
    public String fieldName;
}
