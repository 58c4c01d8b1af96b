/*
 * Hosts the personal review management screen: the shared single-fragment layout is supplied by
 * getLayoutId and initView adds a new UserEvaluateFragment through addFragment.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.UserEvaluateFragment;

/**
 * Feature：个人评论管理界面
 */

public class MineEvaluateActivity extends BaseActivity {
	@Override
	public void initView(View view) {
		addFragment(new UserEvaluateFragment());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initComponents(Context context) {

	}
}
