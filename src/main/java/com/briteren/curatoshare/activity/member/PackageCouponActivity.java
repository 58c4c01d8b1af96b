/*
 * Hosts the coupon tab screen by placing a PackageCouponFragment, built in initComponents rather
 * than initView, in the shared single-fragment layout.
 */
package com.briteren.curatoshare.activity.member;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.member.PackageCouponFragment;

/**
 * Feature：特惠卡券tab界面
 */
public class PackageCouponActivity extends BaseActivity {
	@Override
	public void initComponents(Context context) {
		PackageCouponFragment f = new PackageCouponFragment();
		// The intent's extras become the fragment's arguments unchanged; when the intent carries
		// none, null is set.
		f.setArguments(getIntent().getExtras());
		addFragment(f);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initView(View view) {

	}
}
