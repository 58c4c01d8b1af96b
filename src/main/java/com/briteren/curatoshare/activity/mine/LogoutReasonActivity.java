/*
 * Hosts the cancellation-reason screen; leaving it by back press or a direct exitAfterLogout call
 * posts a "logout_handler" event and then finishes.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.LogoutReasonFragment;

import unnamed.EventBusHelper;

/**
 * Feature:账号注销申请-填写原因页
 */

public class LogoutReasonActivity extends BaseActivity {

	LogoutReasonFragment fragment;

	@Override
	public void initView(View view) {
		fragment = new LogoutReasonFragment();
		// Extras are forwarded only when present, so a plain launch adds the fragment without
		// arguments.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		addFragment(fragment);
	}

	@Override
	public boolean shouldHideKeyboardOnTouch() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Default back handling runs first; exitAfterLogout then posts the event and calls finish,
		// so each back press sends the event.
		super.onBackPressed();
		exitAfterLogout();
	}

	public void exitAfterLogout() {
		// Posting comes before finish, so subscribers are notified within the same call that
		// closes the screen.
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
