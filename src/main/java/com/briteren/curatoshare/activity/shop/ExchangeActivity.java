/*
 * Hosts the points exchange screen for one item. The id extra reaches ExchangeFragment unchanged
 * as its arguments; the activity itself reads no extras and keeps no state of its own.
 */
package com.briteren.curatoshare.activity.shop;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.shop.ExchangeFragment;

/**
 * @DESC: 积分兑换商品（extras: id 商品id）
 */
public class ExchangeActivity extends BaseActivity {

    @Override
    public void initView(View view) {
        // The launch extras become the fragment's arguments.
        ExchangeFragment fragment = new ExchangeFragment();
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
