/*
 * Shows NativeWebviewFragment with the launch intent's extras as its arguments; the fragment is
 * created and added in initView, and initComponents does nothing.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.NativeWebviewFragment;

public class NativeWebviewActivity extends BaseActivity {

    private NativeWebviewFragment fragment;

    @Override
    public void initView(View rootView) {
        fragment = new NativeWebviewFragment();
        fragment.setArguments(getIntent().getExtras());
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
