/*
 * Payment screen that hosts PayItFragment with the launch extras as its arguments; Back opens the
 * fragment's cancel dialog instead of closing the screen.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.PayItFragment;

/**
 * @DESC: 支付
 */
public class PayItActivity extends BaseActivity {

    private PayItFragment payItFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {
        payItFragment = new PayItFragment();
        Bundle bundle = getIntent().getExtras();
        // Arguments are set only when extras exist, and always before the fragment is added.
        if (bundle != null) {
            payItFragment.setArguments(bundle);
        }
        addFragment(payItFragment);
    }

    @Override
    public void initComponents(Context mContext) {

    }

    /**
     * super is never called. Back only calls the fragment's showCancelDialog.
     */
    @Override
    public void onBackPressed() {
        payItFragment.showCancelDialog();
    }
}
