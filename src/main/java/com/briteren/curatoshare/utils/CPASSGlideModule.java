package com.briteren.curatoshare.utils;

import android.content.Context;

import com.bumptech.glide.annotation.GlideModule;

import unnamed.act;
import unnamed.vm;
import unnamed.yy;
import unnamed.yz;

@GlideModule
public class CPASSGlideModule extends act {

    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();

    /**
     * One eighth of the maximum heap; for example, a 256 MB heap gives 32 MB.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 8;

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, vm builder) {
        builder.a(new yz(MAX_MEMORY_CACHE_SIZE)); //自定义可用内存大小
        builder.a(new yy(context, "CPASS", MAX_DISK_CACHE_SIZE)); //自定义磁盘缓存大小
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also looking up modules declared in the manifest.
        return false;
    }
}
