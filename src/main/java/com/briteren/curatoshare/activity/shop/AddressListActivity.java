/*
 * Hosts the delivery address list. The activity inflates the shared single-fragment layout, and
 * initView builds an AddressListFragment that gets the launch extras unchanged. The id and type
 * keys are therefore read by the fragment, never by this activity.
 */
package com.briteren.curatoshare.activity.shop;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.shop.AddressListFragment;

/**
 * @DESC: 收货地址列表（extras: id 当前地址, type 1 选择）
 */
public class AddressListActivity extends BaseActivity {

    @Override
    public void initView(View view) {
        // The launch extras become the fragment's arguments.
        AddressListFragment fragment = new AddressListFragment();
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
