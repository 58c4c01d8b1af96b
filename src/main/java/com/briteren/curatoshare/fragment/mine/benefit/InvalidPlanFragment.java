/*
 * Shows the user's invalid plans as a paged list with its own full header and back title. It works
 * like the embedded plan list, except that no row click listener is given and loadPlans gets 2
 * instead of 1. The presenter answers through showPlans, showMessage or showError.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.mine.benefit.MinePlanListBean;

import unnamed.PackageAdapter;
import unnamed.PlanContract;
import unnamed.PlanPresenter;
import unnamed.ToastUtil;

public class InvalidPlanFragment extends BaseRecyclerViewFragment<PlanContract.Presenter>
        implements PlanContract.View2 {

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(PlanContract.Presenter presenter) {
        // A null argument makes the fragment create a PlanPresenter bound to this view.
        if (presenter == null) {
            this.presenter = new PlanPresenter(this);
        }
    }

    private PackageAdapter planAdapter;

    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(this::onRetryClick);
        setBackTitleRes(2131820713);
        showEmptyPage(2131624003, 2131820711);

        // A null listener means this screen gives the adapter no row click handling.
        planAdapter = new PackageAdapter(null);

        adapter.register(PackageBean.class, planAdapter);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(2131165755), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);

        loadData();
    }

    private void onRetryClick(View v) {
        loadData();
    }

    /**
     * The second argument is 2 here, while the embedded plan list passes 1.
     */
    private void loadData() {
        showLoadingDialog();

        presenter.loadPlans(getActivity(), 2);
    }

    @Override
    public void showPlans(MinePlanListBean data) {
        hideNetErrorView();
        dismissLoadingDialog();

        // The dialog is closed before this check, so it goes away even after the fragment is
        // detached.
        if (!isAdded()) {
            return;
        }

        setPagedData(data.result, data.pageNum, data.pages);
    }

    @Override
    public void showMessage(String message) {
        dismissLoadingDialog();

        if (!isAdded()) {
            return;
        }

        // Stops any refresh or load-more indicator still running.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);

        ToastUtil.showToast(activity, message);
    }

    @Override
    public void showError(String message) {
        dismissLoadingDialog();

        if (!isAdded()) {
            return;
        }

        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);

        // An empty list shows the error view with retry. A non-empty list keeps its rows and shows
        // a toast.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, message);
        }
    }
}
