package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's SearchResult (served by no registry here; the search service
 * can't be had, so every stand-in search answers RESULT_NOT_FOUND).
 */
public class SearchResult {
    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }
}
