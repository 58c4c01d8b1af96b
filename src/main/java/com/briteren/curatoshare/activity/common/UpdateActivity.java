/*
 * Shows UpdateFragment in the common layout with no arguments; the fragment is added in initView
 * and initComponents does nothing.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.UpdateFragment;

public class UpdateActivity extends BaseActivity {

    @Override
    public void initView(View rootView) {

        addFragment(new UpdateFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initComponents(Context context) {

    }

}
