/*
 * Hosts the points management screen with its detail and exchange record views.
 * PointManagerFragment gets the launch extras, such as position, as its arguments; the activity
 * itself keeps no state.
 */
package com.briteren.curatoshare.activity.shop;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.shop.PointManagerFragment;

/**
 * @DESC: 逗点管理：明细与兑换记录（extras: position）
 */
public class PointManagerActivity extends BaseActivity {

    @Override
    public void initView(View view) {
        // The launch extras become the fragment's arguments.
        PointManagerFragment fragment = new PointManagerFragment();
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
