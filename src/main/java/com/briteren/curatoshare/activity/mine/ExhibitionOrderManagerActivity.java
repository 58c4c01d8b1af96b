/*
 * Hosts the exhibition order management screen, keeping a reference to the
 * ExhibitionOrderManagerFragment that initView adds to the shared layout.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.ExhibitionOrderManagerFragment;

public class ExhibitionOrderManagerActivity extends BaseActivity {

	/**
	 * Null until initView runs; afterwards it is the same instance that was handed to addFragment.
	 */
	ExhibitionOrderManagerFragment fragment;

	@Override
	public void initComponents(Context context) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initView(View view) {
		fragment = new ExhibitionOrderManagerFragment();
		addFragment(fragment);
	}

}
