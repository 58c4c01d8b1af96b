/*
 * Hosts the activity pop-up fragment in the single-container layout. It passes no arguments, so
 * the fragment must gather any data itself.
 */
package com.briteren.curatoshare.activity.push;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.push.ActPushFragment;

/**
 * 活动弹窗
 */
public class ActPushActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        addFragment(new ActPushFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    /**
     * Nothing is wired here; the fragment owns the pop-up's controls.
     */
    @Override
    public void initComponents(Context mContext) {

    }

}
