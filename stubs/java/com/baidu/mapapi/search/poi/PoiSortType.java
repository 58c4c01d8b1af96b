package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's PoiSortType (served by no registry here).
 */
public enum PoiSortType {
    distance_from_near_to_far
}
