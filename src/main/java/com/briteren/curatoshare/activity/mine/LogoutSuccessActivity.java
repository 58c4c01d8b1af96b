/*
 * Hosts the cancellation success screen with a LogoutSuccessFragment; a back press skips the
 * default handling and runs exitAfterLogout, which posts "logout_handler" and then finishes.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.LogoutSuccessFragment;

import unnamed.EventBusHelper;

/**
 * Feature: 账号注销申请成功界面
 */

public class LogoutSuccessActivity extends BaseActivity {
	LogoutSuccessFragment fragment;

	@Override
	public void initView(View view) {
		fragment = new LogoutSuccessFragment();
		addFragment(fragment);
	}

	@Override
	public void onBackPressed() {
		// Without a call to super.onBackPressed, every back press posts the event before closing.
		exitAfterLogout();
	}

	public void exitAfterLogout() {
		EventBusHelper.getInstance().post("logout_handler");
		finish();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initComponents(Context context) {
	}
}
