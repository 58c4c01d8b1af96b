/*
 * Hosts the member center screen: getLayoutId supplies the shared single-fragment layout, and
 * initView hands a new MemberCenterFragment to the base class through addFragment.
 */
package com.briteren.curatoshare.activity.member;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.member.MemberCenterFragment;

public class MemberCenterActivity extends BaseActivity {
	@Override
	public void initView(View view) {
		addFragment(new MemberCenterFragment());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initComponents(Context context) {
	}
}
