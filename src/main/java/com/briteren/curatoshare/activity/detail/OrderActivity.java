/*
 * Hosts an OrderFragment and keeps the order id from the intent's "id" extra, exposing it through
 * getOrderId. Back finishes the activity directly, and touches outside input hide the keyboard.
 */
package com.briteren.curatoshare.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.detail.OrderFragment;

public class OrderActivity extends BaseActivity {

    /**
     * Starts as "" and stays "" when extras are missing or lack "id". Because getString with a
     * default also returns "" for a null value, getOrderId never returns null.
     */
    private String orderId = "";
    private Bundle extras;

    private OrderFragment orderFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        orderFragment = new OrderFragment();
        addFragment(orderFragment);
    }

    @Override
    public void initComponents(Context context) {
        extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("id", "");
        }
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
