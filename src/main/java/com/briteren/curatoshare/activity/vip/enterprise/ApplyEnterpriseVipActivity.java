/*
 * Hosts the enterprise membership application form. The fragment is added with no arguments.
 * getActivityWindow exposes this activity's Window so that code holding the activity can change
 * window settings.
 */
package com.briteren.curatoshare.activity.vip.enterprise;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.vip.enterprise.ApplyEnterpriseVipFragment;

/**
 * @DESC: 申请企业会员
 */
public class ApplyEnterpriseVipActivity extends BaseActivity {

    @Override
    public void initView(View view) {
        addFragment(new ApplyEnterpriseVipFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    public void initComponents(Context context) {
    }

    /**
     * This activity's window, for the keyboard mode.
     */
    public Window getActivityWindow() {
        return getWindow();
    }
}
