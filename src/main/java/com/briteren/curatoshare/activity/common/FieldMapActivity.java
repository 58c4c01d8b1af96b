/*
 * Shows FieldMapFragment with the launch intent's extras passed unchanged as its arguments; the
 * fragment is created in initView and kept in a field, and initComponents does nothing.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.FieldMapFragment;

public class FieldMapActivity extends BaseActivity {

    private FieldMapFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initView(View rootView) {
        fragment = new FieldMapFragment();
        fragment.setArguments(getIntent().getExtras());
        addFragment(fragment);
    }

    @Override
    public void initComponents(Context context) {

    }
}
