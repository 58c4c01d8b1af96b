/*
 * Hosts the detail page of a drink or coffee coupon. The id and type extras reach DrinkFragment
 * unchanged as arguments, so the choice between coupon kinds is made there, not here.
 */
package com.briteren.curatoshare.activity.vip;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.vip.DrinkFragment;

/**
 * @DESC: 饮品券/咖啡券详情（extras: id, type 1 饮品券 / 2 咖啡券）
 */
public class DrinkActivity extends BaseActivity {

    @Override
    public void initView(View view) {
        // The launch extras become the fragment's arguments.
        DrinkFragment fragment = new DrinkFragment();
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
