/*
 * Shows a two-column grid of redeemable rewards, fetched page by page through a presenter, and
 * only for a logged-in user. Loading starts when the fragment is both resumed and visible.
 * onResume covers coming back to a visible page. setUserVisibleHint covers swiping to it, and it
 * only fetches while the list is empty. showRewards is the presenter's callback: page 1 creates
 * the adapter or replaces its data, and later pages append. The page count in each response
 * decides whether load-more stays enabled.
 */
package com.briteren.curatoshare.fragment.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.activity.shop.PointManagerActivity;
import com.briteren.curatoshare.adapter.shop.RewardAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.shop.RewardListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.RewardListContract;
import unnamed.RewardListPresenter;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserPrefs;

/**
 * <pre>
 *     @description： 积分中心兑换
 * </pre>
 **/
public class TabShopFragment extends BaseFragment<RewardListContract.Presenter> implements RewardListContract.View {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RewardAdapter rewardAdapter;

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(2131298644);
        recyclerView = (RecyclerView) rootView.findViewById(2131298643);
    }

    @Override
    public int getContentLayoutRes() {
        return 2131493057;
    }

    @Override
    public void initComponents(Context context) {
        setBaseNetBtnListener(view -> onRetryClick(view));

        // Pull-to-refresh stays off for good, so further pages arrive only through load-more,
        // which stays off until a response reports more pages than the current one.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnLoadMoreListener(loadedLayout -> onLoadMore(loadedLayout));

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
    }

    private void onRetryClick(View view) {
        hideNetError();
        refreshRewards();
    }

    private void onLoadMore(RefreshLayout loadedLayout) {
        // The null check covers a load-more event that fires before the presenter exists; the
        // presenter decides which page comes next.
        if (presenter != null) presenter.loadNextPage();
    }

    @Override
    public void setPresenter(RewardListContract.Presenter presenter) {
        // The passed presenter is ignored and a RewardListPresenter is created once, so later
        // calls keep that first instance.
        if (this.presenter == null) this.presenter = new RewardListPresenter(this);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void showRewards(RewardListBean rewardListBean) {
        // The dialog is dismissed before the isAdded check, so it closes even when the fragment
        // was detached while the request ran.
        dismissLoadingDialog();
        if (!isAdded()) return;
        // A null or empty result leaves the list, the refresh state and the load-more switch
        // unchanged.
        if (rewardListBean.result != null && rewardListBean.result.size() > 0) {
            if (rewardListBean.pageNum == 1) {
                // The adapter and its click listener are built on the first non-empty page-1
                // response; later page-1 responses, such as the reload in onResume, only replace
                // its data.
                if (rewardAdapter == null) {
                    rewardAdapter = new RewardAdapter(activity, rewardListBean.result);
                    rewardAdapter.setOnClickListener(new RewardAdapter.OnRewardActionListener() {
                        @Override
                        public void onLinkClick(String link) {
                            UrlRouter.getInstance().openUrlNoShare(activity, link);
                        }

                        @Override
                        public void onFooterClick() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 1);
                            openActivityWithExtras(PointManagerActivity.class, bundle);
                        }

                    });
                    recyclerView.setAdapter(rewardAdapter);
                } else {
                    rewardAdapter.setRewards(rewardListBean.result);
                }
            } else {
                // Later pages are appended only when an adapter exists, so a page arriving before
                // any page 1 is dropped.
                if (rewardAdapter != null) rewardAdapter.appendRewards(rewardListBean.result);
            }

            if (rewardListBean.pageNum == 1) {
                refreshLayout.finishRefresh(500);
            } else {
                refreshLayout.finishLoadMore(500);
            }
            // For example, pageNum 2 of 3 pages keeps load-more on, while pageNum 3 of 3 turns it
            // off and shows the no-more-data state.
            if (rewardListBean.pageNum < rewardListBean.pages) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            refreshRewards();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser) {
            // Fetches only when nothing is shown, so swiping back to a filled tab does not reload
            // it; onResume reloads regardless.
            if (rewardAdapter == null || rewardAdapter.getItemCount() <= 0) {
                refreshRewards();
            }
        }
    }

    private void refreshRewards() {
        if (!UserPrefs.getInstance().isLoggedIn()) return;
        // The blocking dialog appears only for an empty list; with data on screen the reload runs
        // without it.
        if (rewardAdapter == null || rewardAdapter.getItemCount() <= 0) {
            showLoadingDialog();
        }
        presenter.loadRewards(getActivity());
    }
}
