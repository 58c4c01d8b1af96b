/*
 * Loads the plan fragment into the shared single-container layout. No arguments are given and
 * nothing is read from the launching intent.
 */
package com.briteren.curatoshare.activity.mine.benefit;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.benefit.InvalidPlanFragment;

/**
 * 最优惠
 * the greatest preferential
 */
public class InvalidPlanActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        addFragment(new InvalidPlanFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    /**
     * Kept empty because the plan fragment owns every view and listener on this screen.
     */
    @Override
    public void initComponents(Context mContext) {

    }

}
