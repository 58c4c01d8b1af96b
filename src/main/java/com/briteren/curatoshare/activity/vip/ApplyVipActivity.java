/*
 * Hosts the personal premium membership application. ApplyVipFragment gets the launch extras as
 * its arguments and does all the work; the activity only supplies the shared layout and holds no
 * state.
 */
package com.briteren.curatoshare.activity.vip;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.vip.ApplyVipFragment;

/**
 * @DESC: 申请个人高端会员
 */
public class ApplyVipActivity extends BaseActivity {

    @Override
    public void initView(View view) {
        // The launch extras become the fragment's arguments.
        ApplyVipFragment fragment = new ApplyVipFragment();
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
