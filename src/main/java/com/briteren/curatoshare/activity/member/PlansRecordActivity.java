/*
 * Hosts the plan usage record screen by placing a new PlansRecordFragment in the shared
 * single-fragment layout; it reads no intent extras and keeps the default back handling.
 */
package com.briteren.curatoshare.activity.member;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.member.PlansRecordFragment;

/**
 * Feature：套餐使用记录界面
 */
public class PlansRecordActivity extends BaseActivity {
	@Override
	public void initView(View view) {
		addFragment(new PlansRecordFragment());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initComponents(Context context) {
	}
}
