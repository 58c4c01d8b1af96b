/*
 * Hosts the personal information screen, keeping a reference to the UserInfoFragment that initView
 * adds to the shared single-fragment layout.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.UserInfoFragment;

/**
 * Feature: 我的-个人信息
 */

public class UserInfoActivity extends BaseActivity {
	/**
	 * Null until initView assigns the fragment it adds.
	 */
	private UserInfoFragment fragment;

	@Override
	public void initView(View view) {
		fragment = new UserInfoFragment();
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
