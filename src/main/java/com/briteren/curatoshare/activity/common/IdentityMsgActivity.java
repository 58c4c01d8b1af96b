/*
 * Shows IdentityMsgFragment with the launch intent's extras as its arguments; the extras are read
 * in initView and kept in a field, and initComponents does nothing.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.IdentityMsgFragment;

public class IdentityMsgActivity extends BaseActivity {

    private IdentityMsgFragment fragment;
    private Bundle arguments;

    @Override
    public void initView(View rootView) {
        arguments = getIntent().getExtras();
        fragment = new IdentityMsgFragment();
        fragment.setArguments(arguments);
        addFragment(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initComponents(Context context) {

    }
}
