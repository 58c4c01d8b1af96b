/*
 * Checks the visible items for exposure whenever the list stops scrolling, either with the given
 * listener or, when that is null, with the one ViewUtil finds on the list.
 */
package com.briteren.curatoshare.impl;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.utils.ViewUtil;

import unnamed.ExposureListener;

/**
 * 列表停止滚动时检查当前可见条目的曝光。listener 为 null 时由 ViewUtil 取列表 tag 上挂的 ExposureListener
 */
public class RecyclerScrollExposureListener extends RecyclerView.OnScrollListener {
    private final ExposureListener exposureListener;

    /**
     * Passes null, so ViewUtil has to supply the listener.
     */
    public RecyclerScrollExposureListener() {
        this(null);
    }

    public RecyclerScrollExposureListener(ExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Other states, such as dragging or settling, are ignored, so each check happens once the
        // scroll is over.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ViewUtil.handleCurrentVisibleItems(recyclerView, exposureListener);
        }
    }
}
