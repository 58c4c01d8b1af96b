package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Qiyu customer-service SDK's ImageLoaderListener (served by no registry here).
 */
public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable error);
}
