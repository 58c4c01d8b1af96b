/*
 * Shows an ExhibitionOrderDetailFragment in the base layout and forwards the intent extras to it
 * as arguments. The fragment is created in initView and given arguments in initComponents, so that
 * call order is required. With no extras the fragment gets no arguments.
 */
package com.briteren.curatoshare.activity.detail;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.detail.ExhibitionOrderDetailFragment;

public class ExhibitionOrderDetailActivity extends BaseActivity {
    private ExhibitionOrderDetailFragment exhibitionOrderDetailFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        exhibitionOrderDetailFragment = new ExhibitionOrderDetailFragment();
        addFragment(exhibitionOrderDetailFragment);
    }

    @Override
    public void initComponents(Context context) {
        if (getIntent().getExtras() != null) {
            exhibitionOrderDetailFragment.setArguments(getIntent().getExtras());
        }
    }
}
