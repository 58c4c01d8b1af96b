package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiResult (served by no registry here): no places found.
 */
public class PoiResult extends SearchResult {

    public List<PoiInfo> getAllPoi() {
        return new ArrayList<>();
    }
}
