/*
 * Shows InputFragment with the launch extras as its arguments. initView only creates the fragment,
 * and initComponents gives it the arguments and adds it, so initView has to run first or the
 * fragment is still null.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.InputFragment;

public class InputActivity extends BaseActivity {
    private InputFragment fragment;
    
    @Override
    public void initView(View rootView) {
        fragment = new InputFragment();
    }

    @Override
    public void initComponents(Context context) {
        fragment.setArguments(getIntent().getExtras());
        addFragment(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }
}
