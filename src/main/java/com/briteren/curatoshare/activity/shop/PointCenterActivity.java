/*
 * Hosts the points centre and keeps a handle to its fragment. The launch extras, such as position,
 * go to the fragment as arguments. refreshPoints lets other code reload the balance through this
 * activity without holding the fragment.
 */
package com.briteren.curatoshare.activity.shop;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.shop.PointCenterFragment;

/**
 * @DESC: 积分中心：商城与任务（extras: position）
 */
public class PointCenterActivity extends BaseActivity {
    /**
     * Set only in initView, so it is null before then and refreshPoints must not run earlier.
     */
    private PointCenterFragment fragment;

    @Override
    public void initView(View view) {
        fragment = new PointCenterFragment();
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

    /**
     * Reloads the balance shown in the header, e.g. after a task reward was claimed.
     */
    public void refreshPoints() {
        fragment.loadCredit();
    }
}
