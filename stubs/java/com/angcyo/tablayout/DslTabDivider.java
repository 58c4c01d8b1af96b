package com.angcyo.tablayout;

import android.content.res.Resources;

/**
 * Stand-in for DslTabLayout's DslTabDivider (library served by no registry here): the size of the
 * divider drawn between tabs.
 */
public class DslTabDivider {

    int dividerWidth = (int) (Resources.getSystem().getDisplayMetrics().density + 0.5f);

    public void setDividerWidth(int width) {
        dividerWidth = width;
    }
}
