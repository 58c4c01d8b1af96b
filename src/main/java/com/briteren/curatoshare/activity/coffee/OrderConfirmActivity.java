/*
 * Shows OrderConfirmFragment in the common layout and hands it the launch intent's extras
 * unchanged as its arguments; the fragment is created and added in initComponents, while initView
 * does nothing.
 */
package com.briteren.curatoshare.activity.coffee;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.coffee.OrderConfirmFragment;

public class OrderConfirmActivity extends BaseActivity {

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void initComponents(Context context) {
        OrderConfirmFragment fragment = new OrderConfirmFragment();
        fragment.setArguments(getIntent().getExtras());
        addFragment(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }
}
