/*
 * Hosts the list of stores, grouped by city, where a drink coupon can be used. The fragment
 * created is DrinkSpaceListFragment, and it receives the launch extras, including the coupon id,
 * as its arguments.
 */
package com.briteren.curatoshare.activity.vip;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.vip.DrinkSpaceListFragment;

/**
 * @DESC: 饮品券可用门店（按城市，extras: id 券id）
 */
public class FieldSpaceListActivity extends BaseActivity {

    @Override
    public void initView(View view) {
        // The launch extras become the fragment's arguments.
        DrinkSpaceListFragment fragment = new DrinkSpaceListFragment();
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
