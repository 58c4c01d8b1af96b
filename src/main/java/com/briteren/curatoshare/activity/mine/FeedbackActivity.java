/*
 * Hosts the feedback screen with a FeedbackFragment, returns true from shouldHideKeyboardOnTouch,
 * and exposes its Window through a public getter.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.FeedbackFragment;

/**
 * Feature: 意见反馈
 */

public class FeedbackActivity extends BaseActivity {

	/**
	 * Null until initView assigns the fragment it adds.
	 */
	FeedbackFragment fragment;

	@Override
	public void initView(View view) {
		fragment = new FeedbackFragment();
		addFragment(fragment);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initComponents(Context context) {
	}

	@Override
	public boolean shouldHideKeyboardOnTouch() {
		return true;
	}

	/**
	 * Returns getWindow() for callers that hold a FeedbackActivity reference.
	 */
	public Window getHostWindow() {
		return getWindow();
	}
}
