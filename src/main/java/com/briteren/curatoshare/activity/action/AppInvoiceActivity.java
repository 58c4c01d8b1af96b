/*
 * Hosts AppInvoiceFragment in the shared container layout and keeps the launch extras orderNum, id
 * and payAmount so they can be read through the getters.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.AppInvoiceFragment;

public class AppInvoiceActivity extends BaseActivity {
    private Bundle arguments;

    private String id;
    private String orderNum;
    private double payAmount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {
        addFragment(new AppInvoiceFragment());
    }

    @Override
    public void initComponents(Context mContext) {
        // With no extras, id and orderNum stay null and payAmount stays 0.0; with extras, each
        // missing key gives "" or 0.0.
        arguments = getIntent().getExtras();
        if (arguments != null) {
            orderNum = arguments.getString("orderNum", "");
            id = arguments.getString("id", "");
            payAmount = arguments.getDouble("payAmount", 0.0);
        }
    }

    public String getOrderNum() {
        return orderNum;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public String getId() {
        return id;
    }
}
