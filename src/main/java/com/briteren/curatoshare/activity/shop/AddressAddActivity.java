package com.briteren.curatoshare.activity.shop;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.shop.AddressAddFragment;

/**
 * @DESC: 新增/编辑收货地址（extras: mode 1 编辑, data）
 */
public class AddressAddActivity extends BaseActivity {
    private AddressAddFragment fragment;

    @Override
    public void initView(View view) {
        // The launch extras become the fragment's arguments.
        fragment = new AddressAddFragment();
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

    /** Back asks before unsaved changes are dropped. */
    @Override
    public void onBackPressed() {
        fragment.onBackClick();
    }
}
