/*
 * Shows the reward page by inflating item_transfer_ambassador_list and nothing else, with no
 * header; view setup, presenter and components are left empty, and it is the first page of
 * AmbassadorManagerFragment.
 */
package com.briteren.curatoshare.fragment.mine.transfer;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;

import unnamed.BasePresenter;

/**
 * 累计转赠大使
 */
public class AmbassadorRewardFragment extends BaseFragment {

    @Override
    public int getContentLayoutRes() {
        return R.layout.item_transfer_ambassador_list;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initComponents(Context context) {

    }
}
