/*
 * Builds a benefits screen under a back title, with two panels, each made of a glow layout, a
 * container, a value text and a title text. initView binds these views and turns the glow off on
 * both layouts. initComponents wires the network error retry and calls loadData, which only shows
 * the loading dialog. Retry hides the error view before calling loadData again.
 */
package com.briteren.curatoshare.fragment.vip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.OuterGlowLayout;

import unnamed.MineBenefitsContract;
import unnamed.MineBenefitsPresenter;

public class MineBenefitsFragment extends BaseFragment<MineBenefitsContract.Presenter> implements MineBenefitsContract.View2 {

    private OuterGlowLayout primaryGlowLayout, secondaryGlowLayout;
    private View primaryContainer, secondaryContainer;
    private TextView primaryValue, primaryTitle, secondaryValue, secondaryTitle;

    @Override
    public void initView(View containerView) {
        setBackTitleRes(R.string.vip_benefits);
        primaryGlowLayout = containerView.findViewById(R.id.primary);
        primaryGlowLayout.setGlowEnabled(false);
        primaryContainer = containerView.findViewById(R.id.primary_container);
        primaryValue = containerView.findViewById(R.id.primary_value);
        primaryTitle = containerView.findViewById(R.id.primary_title);
        secondaryGlowLayout = containerView.findViewById(R.id.secondary);
        secondaryGlowLayout.setGlowEnabled(false);
        secondaryContainer = containerView.findViewById(R.id.secondary_container);
        secondaryValue = containerView.findViewById(R.id.secondary_value);
        secondaryTitle = containerView.findViewById(R.id.secondary_title);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_mine_benefits;
    }

    @Override
    public void initComponents(Context context) {
        setBaseNetBtnListener(this::onNetRetryClick);
        loadData();
    }

    private void onNetRetryClick(View view) {
        hideNetError();
        loadData();
    }

    private void loadData() {
        showLoadingDialog();
    }

    @Override
    public void setPresenter(MineBenefitsContract.Presenter presenter) {
        // Keeps a presenter that is passed in, and builds a MineBenefitsPresenter bound to this
        // view only when null is passed.
        this.presenter = presenter;
        if (presenter == null) {
            this.presenter = new MineBenefitsPresenter(this);
        }
    }
}
