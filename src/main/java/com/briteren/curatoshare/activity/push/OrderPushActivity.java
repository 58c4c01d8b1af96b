/*
 * Loads the order pop-up fragment into the common container layout. No arguments are given and the
 * launching intent's extras are not forwarded.
 */
package com.briteren.curatoshare.activity.push;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.push.OrderPushFragment;

/**
 * 订单弹窗
 */
public class OrderPushActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        addFragment(new OrderPushFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    /**
     * Empty, since the order fragment sets up its own views.
     */
    @Override
    public void initComponents(Context mContext) {

    }

}
