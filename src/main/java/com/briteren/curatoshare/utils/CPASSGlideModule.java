/*
 * Configures the app-wide Glide instance: an LRU memory cache sized to an eighth of the maximum
 * heap, and a disk cache in the app's internal cache directory capped at a fixed byte count.
 */
package com.briteren.curatoshare.utils;

import android.content.Context;

import com.bumptech.glide.annotation.GlideModule;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

@GlideModule
public class CPASSGlideModule extends AppGlideModule {

    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();

    /**
     * A 256 MB heap limit gives a 32 MB memory cache.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 8;

    /**
     * That is 104,857,600 bytes.
     */
    private static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setMemoryCache(new LruResourceCache(MAX_MEMORY_CACHE_SIZE)); //自定义可用内存大小
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "CPASS", MAX_DISK_CACHE_SIZE)); //自定义磁盘缓存大小
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With false, Glide does not scan the manifest for other modules.
        return false;
    }
}
