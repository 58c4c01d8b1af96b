package com.briteren.curatoshare.activity.mine.benefit;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.benefit.SendHistoryFragment;

/**
 * 发放历史
 */
public class SendHistoryActivity extends BaseActivity {

    private SendHistoryFragment fragment;

    @Override
    public void initView(View mRootView) {
        fragment = new SendHistoryFragment();
        addFragment(fragment);
    }


    /**
     * Forwards the tab count to the fragment, so it must only be called after initView has run.
     */
    public void updateTabCount(int position, int count) {
        fragment.updateTabCount(position, count);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    @Override
    public void initComponents(Context mContext) {

    }

}
