package com.angcyo.tablayout;

import android.view.View;

import kotlin.jvm.functions.Function4;

/**
 * Stand-in for DslTabLayout's DslTabLayoutConfig (library served by no registry here): the tab
 * scale settings and the select callback the app sets.
 */
public class DslTabLayoutConfig {

    private final DslTabLayout tabLayout;
    boolean tabEnableGradientScale;
    float tabMinScale = 0.8f;
    float tabMaxScale = 1.2f;
    /** (itemView, index, select, fromUser) -> true when the app takes over the selection. */
    Function4<View, Integer, Boolean, Boolean, Boolean> onSelectItemView;

    DslTabLayoutConfig(DslTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setTabEnableGradientScale(boolean enable) {
        tabEnableGradientScale = enable;
        tabLayout.updateTabs();
    }

    public void setTabMinScale(float scale) {
        tabMinScale = scale;
        tabLayout.updateTabs();
    }

    public void setTabMaxScale(float scale) {
        tabMaxScale = scale;
        tabLayout.updateTabs();
    }

    public void setOnSelectItemView(Function4<View, Integer, Boolean, Boolean, Boolean> listener) {
        onSelectItemView = listener;
    }
}
