/*
 * Places the account verification fragment in the shared container layout. No arguments are passed
 * and the intent's extras go unused.
 */
package com.briteren.curatoshare.activity.mine.transfer;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.transfer.VerifyAccountFragment;

/**
 * 转让账号验证页
 */
public class VerifyAccountActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        addFragment(new VerifyAccountFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    /**
     * Empty, since the fragment handles its own setup.
     */
    @Override
    public void initComponents(Context mContext) {

    }

}
