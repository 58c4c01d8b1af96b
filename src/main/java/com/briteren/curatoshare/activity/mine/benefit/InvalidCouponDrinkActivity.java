/*
 * Places the drink coupon fragment in the shared single-container layout. The fragment is created
 * with no arguments, and any intent extras are ignored.
 */
package com.briteren.curatoshare.activity.mine.benefit;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.benefit.InvalidCouponDrinkFragment;

/**
 * 饮品券（共用的）
 * common
 */
public class InvalidCouponDrinkActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        addFragment(new InvalidCouponDrinkFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    /**
     * Nothing needs wiring here, since all interaction lives in the fragment.
     */
    @Override
    public void initComponents(Context mContext) {

    }

}
