/*
 * Shows the coffee coupon list fragment in the container layout. Its arguments are built here and
 * never taken from the launching intent.
 */
package com.briteren.curatoshare.activity.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.CouponCoffeeListFragment;

/**
 * 咖啡券（独立的）
 */
public class InvalidCouponCoffeeActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        CouponCoffeeListFragment fragment = new CouponCoffeeListFragment();
        Bundle bundle = new Bundle();
        // The fixed position 1 is the only argument the fragment gets. What that position selects
        // is decided inside the fragment, so changing the number changes which list is shown.
        bundle.putInt("position", 1);
        fragment.setArguments(bundle);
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
