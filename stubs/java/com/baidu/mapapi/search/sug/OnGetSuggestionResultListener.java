package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu search SDK's OnGetSuggestionResultListener (served by no registry here).
 */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
