/*
 * Shows the ambassador management fragment in the shared container layout. It passes no arguments
 * and ignores the intent's extras.
 */
package com.briteren.curatoshare.activity.mine.transfer;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.transfer.AmbassadorManagerFragment;

/**
 * 店长是代言人管理页
 */
public class AmbassadorManagerActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        addFragment(new AmbassadorManagerFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    /**
     * Empty, because the fragment owns all interaction.
     */
    @Override
    public void initComponents(Context mContext) {

    }
}
