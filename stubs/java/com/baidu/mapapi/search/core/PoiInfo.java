package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's PoiInfo (served by no registry here): a named place.
 */
public class PoiInfo {
    public String name;
    public LatLng location;
    private PoiDetailInfo poiDetailInfo = new PoiDetailInfo();

    public PoiDetailInfo getPoiDetailInfo() {
        return poiDetailInfo;
    }
}
