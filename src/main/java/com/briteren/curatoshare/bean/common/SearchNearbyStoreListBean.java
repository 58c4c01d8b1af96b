/*
 * Holds a search center, a distance, an image url and a list of StoreList entries, each with a
 * store id, name, gcj02 latitude and longitude, and a filedNum count.
 */
package com.briteren.curatoshare.bean.common;

import java.util.List;

public class SearchNearbyStoreListBean {

    public double centerLatitude;
    public double centerLongitude;
    public double distance;
    public String imgUrl;
    public List<StoreList> storeList;

    public class StoreList {

        public int storeId;
        public String storeName;
        public double gcj02Latitude;
        public double gcj02Longitude;
        public int filedNum;
    }
}
