/*
 * Hosts the account cancellation screen, passing any intent extras on to a LogoutAccountFragment
 * before the fragment is added to the shared layout.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.LogoutAccountFragment;

/**
 * Feature: 账号注销界面
 */

public class LogoutAccountActivity extends BaseActivity {

	private LogoutAccountFragment fragment;

	@Override
	public void initView(View view) {
		fragment = new LogoutAccountFragment();
		Bundle args = getIntent().getExtras();
		// When the intent has no extras, setArguments is skipped and the fragment is added with no
		// arguments.
		if (args != null) {
			fragment.setArguments(args);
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
