/*
 * Hosts CouponDetailFragment and keeps the id and type launch extras for the getters.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.detail.CouponDetailFragment;

/**
 * @DESC: 优惠券详情
 */
public class CouponDetailActivity extends BaseActivity {

    /**
     * Starts as "", and getString with a "" default keeps it non-null.
     */
    private String id = "";
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {
        CouponDetailFragment detailFragment = new CouponDetailFragment();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id", "");
            // type falls back to 0 when the key is missing.
            type = bundle.getInt("type", 0);
        }
        addFragment(detailFragment);
    }

    @Override
    public void initComponents(Context mContext) {

    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
