/*
 * Displays the system pop-up fragment in the single-container layout. The fragment is created
 * without arguments, and extras on the intent are dropped.
 */
package com.briteren.curatoshare.activity.push;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.push.SystemPushFragment;

/**
 * 系统弹窗
 * system
 */
public class SystemPushActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        addFragment(new SystemPushFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    /**
     * No components are set up here; the fragment handles all interaction.
     */
    @Override
    public void initComponents(Context mContext) {

    }

}
