/*
 * Hosts the benefit management fragment in the shared single-container layout. It passes the
 * launching intent's extras through unchanged as the fragment's arguments.
 */
package com.briteren.curatoshare.activity.mine.benefit;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.benefit.BenefitManagerFragment;

/**
 * 权益管理页
 */
public class BenefitManagerActivity extends BaseActivity {

    private BenefitManagerFragment fragment;

    @Override
    public void initView(View mRootView) {
        fragment = new BenefitManagerFragment();
        // getExtras returns null when the intent carries no extras, so the fragment may start with
        // no arguments at all.
        fragment.setArguments(getIntent().getExtras());
        addFragment(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    @Override
    public void initComponents(Context mContext) {

    }
}
