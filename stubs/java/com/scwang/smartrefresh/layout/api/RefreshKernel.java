package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshKernel (served by no registry here): the layout's
 * handle given to headers and footers.
 */
public interface RefreshKernel {

    RefreshLayout getRefreshLayout();
}
