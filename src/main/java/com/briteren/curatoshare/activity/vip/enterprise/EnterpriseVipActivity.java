/*
 * Hosts the enterprise membership screen. EnterpriseVipFragment receives the launch extras as its
 * arguments and holds the screen's logic; this activity adds no state and no handling of its own.
 */
package com.briteren.curatoshare.activity.vip.enterprise;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.vip.enterprise.EnterpriseVipFragment;

/**
 * @DESC: 企业会员
 */
public class EnterpriseVipActivity extends BaseActivity {

    @Override
    public void initView(View view) {
        // The launch extras become the fragment's arguments.
        EnterpriseVipFragment fragment = new EnterpriseVipFragment();
        fragment.setArguments(getIntent().getExtras());
        addFragment(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    public void initComponents(Context context) {
    }
}
