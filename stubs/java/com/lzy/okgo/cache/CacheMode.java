package com.lzy.okgo.cache;

/**
 * Stand-in for okgo's cache modes (okgo 3.x is served by no registry here): the names the app
 * passes. No cache is kept; every caller of the app asks with no cache key.
 */
public enum CacheMode {
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE
}
