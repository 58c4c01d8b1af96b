/*
 * Hosts the order management screen, forwarding the launching intent's extras to an
 * OrderManagerFragment that initView adds to the shared layout.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.OrderManagerFragment;

/**
 * Feature：订单管理界面
 */



public class OrderManagerActivity extends BaseActivity {

	private OrderManagerFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Adds nothing to the base class's onCreate; the saved state is passed straight through.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView(View view) {
		fragment = new OrderManagerFragment();
		// Extras pass through unchecked, so the fragment gets null arguments when the intent has
		// none.
		fragment.setArguments(getIntent().getExtras());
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
