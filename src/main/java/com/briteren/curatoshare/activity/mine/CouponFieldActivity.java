/*
 * Hosts the coupon screen: initView copies two intent extras into fields before adding a
 * CouponFieldFragment, and public getters expose those values to code holding this activity.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.CouponFieldFragment;

/**
 * Feature：优惠卡券界面
 */
public class CouponFieldActivity extends BaseActivity {
	private Bundle extras;
	/**
	 * Defaults of 0 and an empty string stay in place when the intent has no extras or lacks
	 * either key.
	 */
	private int useStatus = 0;
	private String from = "";
	@Override
	public void initView(View view) {
		extras = getIntent().getExtras();
		// Reading the extras before addFragment means both fields are set by the time the fragment
		// is added.
		if (extras != null) {
			useStatus = extras.getInt("useStatus", 0);
			from = extras.getString("from", "");
		}
		addFragment(new CouponFieldFragment());
	}

	public int getUseStatus() {
		return useStatus;
	}
	public String getFrom() {
		return from;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initComponents(Context context) {
	}
}
