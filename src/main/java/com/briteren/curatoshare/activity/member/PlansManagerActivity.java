/*
 * Hosts the plan management screen with a PlansManagerFragment and, on a back press the guard
 * allows, posts an event before the default back handling.
 */
package com.briteren.curatoshare.activity.member;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.member.PlansManagerFragment;

import unnamed.BackPressGuard;
import unnamed.EventBusHelper;

public class PlansManagerActivity extends BaseActivity {
	@Override
	public void initView(View view) {
		addFragment(new PlansManagerFragment());
	}

	@Override
	public void onBackPressed() {
		// A press the guard refuses returns before the event is posted, so subscribers receive
		// nothing.
		if (!BackPressGuard.isBackAllowed()) return;

		// The "scan_success" event goes out ahead of super.onBackPressed on every allowed back
		// press.
		EventBusHelper.getInstance().post("scan_success");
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
