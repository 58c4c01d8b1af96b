/*
 * Hosts a VisitDetailFragment that receives the intent extras as arguments before it is added.
 * Back is handed to the fragment's finishWithRefresh instead of finishing here, so closing goes
 * through the fragment.
 */
package com.briteren.curatoshare.activity.detail;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.detail.VisitDetailFragment;

public class VisitDetailActivity extends BaseActivity {

    private VisitDetailFragment visitDetailFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        visitDetailFragment = new VisitDetailFragment();
        // Arguments are set before addFragment. With no extras the fragment gets null arguments.
        visitDetailFragment.setArguments(getIntent().getExtras());
        addFragment(visitDetailFragment);
    }

    @Override
    public void initComponents(Context context) {
    }

    @Override
    public void onBackPressed() {
        visitDetailFragment.finishWithRefresh();
    }
}
