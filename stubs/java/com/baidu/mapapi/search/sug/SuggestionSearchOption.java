package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu search SDK's SuggestionSearchOption (served by no registry here). The
 * stand-in search answers without looking at the request, so the values are not kept.
 */
public class SuggestionSearchOption {

    public SuggestionSearchOption citylimit(Boolean limit) {
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        return this;
    }

    public SuggestionSearchOption city(String city) {
        return this;
    }
}
