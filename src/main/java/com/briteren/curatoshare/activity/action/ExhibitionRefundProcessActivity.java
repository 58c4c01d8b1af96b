/*
 * Hosts a refund-progress fragment, giving it the launch extras as arguments before adding it to
 * the shared container.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.ExhibitionRefundProcessFragment;

/**
 * @DESC: 退款进度
 */
public class ExhibitionRefundProcessActivity extends BaseActivity {

    /**
     * Created when the activity object is built, so it already exists when initView runs; each
     * activity instance gets its own.
     */
    ExhibitionRefundProcessFragment exhibitionRefundProcessFragment = new ExhibitionRefundProcessFragment();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Arguments are set before the fragment is added; with no extras the fragment gets
            // none.
            exhibitionRefundProcessFragment.setArguments(bundle);
        }
        addFragment(exhibitionRefundProcessFragment);
    }

    @Override
    public void initComponents(Context mContext) {

    }
}
