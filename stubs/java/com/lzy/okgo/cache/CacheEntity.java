package com.lzy.okgo.cache;

/**
 * Stand-in for okgo's cache entry: only the constant the app reads.
 */
public class CacheEntity {
    public static final long CACHE_NEVER_EXPIRE = -1;
}
