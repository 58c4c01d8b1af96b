/*
 * Hosts the language setting screen with a SetLanguageFragment, and swaps the closing animation
 * each time the activity finishes.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.SetLanguageFragment;

/**
 * Feature：语言设置界面
 */
public class SetLanguageActivity extends BaseActivity {
	@Override
	public void initView(View view) {
		addFragment(new SetLanguageFragment());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	public void initComponents(Context context) {

	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so each exit through finish uses the up-in and down-out
		// animations.
		overridePendingTransition(R.anim.anim_up_in, R.anim.anim_down_out);
	}
}
