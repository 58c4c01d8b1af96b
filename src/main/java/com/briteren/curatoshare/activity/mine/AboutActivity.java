/*
 * Hosts the about screen: the shared single-fragment layout is supplied by getLayoutId and
 * initView adds a new AboutFragment through addFragment.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.AboutFragment;

/**
 * Feature: 关于界面
 */

public class AboutActivity extends BaseActivity {
	@Override
	public void initView(View view) {
		addFragment(new AboutFragment());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initComponents(Context context) {

	}
}
