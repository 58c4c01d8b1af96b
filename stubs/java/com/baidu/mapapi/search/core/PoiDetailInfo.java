package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's PoiDetailInfo (served by no registry here): a place's tags.
 */
public class PoiDetailInfo {
    public String tag = "";
}
