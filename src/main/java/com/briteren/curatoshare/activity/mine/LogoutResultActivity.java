/*
 * Hosts the screen shown when a cancellation request is rejected, placing a LogoutNotPassFragment
 * in the shared layout with the intent's extras as its arguments when any exist.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.LogoutNotPassFragment;

/**
 * Feature: 账号注销申请-被拒界面
 */

public class LogoutResultActivity extends BaseActivity {

	@Override
	public void initView(View view) {
		Bundle bundle = getIntent().getExtras();
		LogoutNotPassFragment fragment = new LogoutNotPassFragment();
		// Without extras, setArguments is skipped rather than given null.
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		addFragment(fragment);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initComponents(Context context) {

	}
}
