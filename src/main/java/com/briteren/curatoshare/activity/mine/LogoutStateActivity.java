/*
 * Hosts the cancellation status screen; a back press never reaches the default handling and
 * instead goes through exitAfterLogout, which posts "logout_handler" and finishes.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.LogoutStateFragment;

import unnamed.EventBusHelper;

/**
 * Feature:账号注销申请状态页
 */

public class LogoutStateActivity extends BaseActivity {

	LogoutStateFragment fragment;

	@Override
	public void initView(View view) {
		fragment = new LogoutStateFragment();
		// Extras are forwarded to the fragment only when the intent carries them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		addFragment(fragment);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so each back press ends in the event plus finish.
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
