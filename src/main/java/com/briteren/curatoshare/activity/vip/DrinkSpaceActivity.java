/*
 * Hosts store selection for a drink coupon. Unlike its sibling screens, it gives the fragment no
 * arguments: initComponents copies the id extra into couponId, and getCouponId hands that value
 * out.
 */
package com.briteren.curatoshare.activity.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.vip.DrinkSpaceFragment;

/**
 * @DESC: 饮品券选择门店（extras: id 券id）
 */
public class DrinkSpaceActivity extends BaseActivity {
    /**
     * Stays an empty string, never null, when there are no extras, no id key, or an id mapped to
     * null, because getString falls back to the given default.
     */
    private String couponId = "";

    @Override
    public void initView(View view) {
        addFragment(new DrinkSpaceFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    public void initComponents(Context context) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            couponId = bundle.getString("id", "");
        }
    }

    public String getCouponId() {
        return couponId;
    }
}
