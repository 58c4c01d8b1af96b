/*
 * Hosts drink choice and redemption at one store. initComponents copies three string extras into
 * fields, and the getters hand them out. DrinkTypeFragment is created with no arguments, so these
 * values can be reached only through the getters on this activity.
 */
package com.briteren.curatoshare.activity.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.vip.DrinkTypeFragment;

/**
 * @DESC: 门店饮品选择与核销（extras: couponId, merchantStoreId, merchantStoreName）
 */
public class DrinkTypeActivity extends BaseActivity {
    /**
     * All three fields start as empty strings and keep that value when extras are absent, so
     * readers get "" and never null.
     */
    private String couponId = "";
    private String merchantStoreId = "";
    private String merchantStoreName = "";

    @Override
    public void initView(View view) {
        addFragment(new DrinkTypeFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    public void initComponents(Context context) {
        // Each key falls back to "" on its own, so a launch that sets only couponId leaves the
        // store id and name empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            couponId = bundle.getString("couponId", "");
            merchantStoreId = bundle.getString("merchantStoreId", "");
            merchantStoreName = bundle.getString("merchantStoreName", "");
        }
    }

    public String getCouponId() {
        return couponId;
    }

    public String getMerchantStoreId() {
        return merchantStoreId;
    }

    /**
     * The store name, shown as the page title.
     */
    public String getMerchantStoreName() {
        return merchantStoreName;
    }
}
