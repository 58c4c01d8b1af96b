package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader (served by no registry here).
 */
public interface RefreshHeader extends RefreshInternal {
}
