/*
 * Shared host for the authentication result fragment in the single-container layout. The launching
 * intent's extras are forwarded as its arguments, so each caller controls what the result screen
 * shows.
 */
package com.briteren.curatoshare.activity.mine.transfer;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.transfer.AuthenticationFragment;

/**
 * 认证结果页--公用
 */
public class AuthenticationActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        AuthenticationFragment fragment = new AuthenticationFragment();
        // The extras may be null if the caller attached none, and the fragment then receives no
        // arguments.
        fragment.setArguments(getIntent().getExtras());
        addFragment(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    @Override
    public void initComponents(Context mContext) {

    }
}
