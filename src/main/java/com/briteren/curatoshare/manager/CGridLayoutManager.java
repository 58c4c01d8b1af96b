/*
 * A GridLayoutManager whose vertical scrolling can be turned off, so a parent view can handle
 * scrolling for the grid.
 */
package com.briteren.curatoshare.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 可关掉纵向滚动的 GridLayoutManager，用于放在外层滚动视图里、由外层给定高度的网格
 */
public class CGridLayoutManager extends GridLayoutManager {
    private boolean verticalScrollEnabled = true;

    public CGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setVerticalScrollEnabled(boolean enabled) {
        this.verticalScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolls vertically only if both the flag and the base manager allow it.
        return verticalScrollEnabled && super.canScrollVertically();
    }
}
