package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiDetailSearchResult (served by no registry here): named by the listener
 * only; the stand-in search never sends one.
 */
public class PoiDetailSearchResult extends SearchResult {
}
