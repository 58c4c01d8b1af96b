/*
 * Hosts the transfer confirmation fragment with the launching intent's extras as its arguments. It
 * keeps a reference to the fragment so the back key can be routed to it.
 */
package com.briteren.curatoshare.activity.mine.transfer;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.transfer.TransferConfirmFragment;

/**
 * 转让确认页
 */
public class TransferConfirmActivity extends BaseActivity {

    private TransferConfirmFragment fragment;

    @Override
    public void initView(View mRootView) {
        fragment = new TransferConfirmFragment();
        fragment.setArguments(getIntent().getExtras());
        addFragment(fragment);
    }

    /**
     * super is not called, so pressing back closes this screen only if the fragment's
     * finishAuthentication does so.
     */
    @Override
    public void onBackPressed() {
        fragment.finishAuthentication();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    @Override
    public void initComponents(Context mContext) {

    }
}
