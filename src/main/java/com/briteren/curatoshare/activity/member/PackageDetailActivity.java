/*
 * Hosts the package detail screen in the shared single-fragment layout, forwarding intent extras
 * to PackageDetailFragment and letting BackPressGuard veto the back key.
 */
package com.briteren.curatoshare.activity.member;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.member.PackageDetailFragment;

import unnamed.BackPressGuard;

/**
 * Feature：版本详情界面
 */
public class PackageDetailActivity extends BaseActivity {
	@Override
	public void initView(View view) {
		PackageDetailFragment f = new PackageDetailFragment();
		// Extras are passed as they are, so the fragment reads the same keys the caller put on the
		// intent.
		f.setArguments(getIntent().getExtras());
		addFragment(f);
	}

	@Override
	public void onBackPressed() {
		// While the guard refuses, the press is dropped and the activity stays open.
		if (!BackPressGuard.isBackAllowed()) return;
		super.onBackPressed();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initComponents(Context context) {
	}
}
