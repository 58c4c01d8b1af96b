package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (served by no registry here): Translate, the
 * header or footer moving with the content, is the one style the layout draws.
 */
public enum SpinnerStyle {
    Translate
}
