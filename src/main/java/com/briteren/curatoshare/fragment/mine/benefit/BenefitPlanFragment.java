/*
 * Shows the user's plans as a paged list inside another screen's header, with no header of its
 * own. Tapping a plan row opens its package detail. initComponents wires the retry button, the
 * empty page and the row adapter, then asks the presenter for the first load. The presenter
 * reports back through showPlans, showMessage or showError. Each of these closes the loading
 * dialog and then updates the list or the error view.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.mine.benefit.MinePlanListBean;

import unnamed.ClickableListAdapter;
import unnamed.PackageAdapter;
import unnamed.PlanContract;
import unnamed.PlanPresenter;
import unnamed.ToastUtil;

public class BenefitPlanFragment extends BaseRecyclerViewFragment<PlanContract.Presenter>
        implements PlanContract.View2 {

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void setPresenter(PlanContract.Presenter presenter) {
        // A null argument makes the fragment create its own PlanPresenter bound to this view.
        // loadData needs presenter set by then.
        if (presenter == null) {
            this.presenter = new PlanPresenter(this);
        }
    }

    private PackageAdapter planAdapter;

    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(this::onRetryClick);
        showEmptyPage(2131624003, 2131820711);

        planAdapter = new PackageAdapter(new ClickableListAdapter.ItemClickListener<PackageBean>() {
            @Override
            public void onItemClick(int position, PackageBean item) {
                // Passes the row's package id and its own id. The third argument is always true
                // from this list.
                navigator.openPackageDetail(item.packageId, item.id, true);
            }

            @Override
            public void onItemChildClick(int position, PackageBean obj, View childView) {

            }
        });

        // The shared adapter that the recycler view shows hands PackageBean rows to planAdapter.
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
     * Shows the loading dialog before the request. Each of the three result callbacks dismisses
     * it. The second argument is 1 here and 2 in the invalid-plan list.
     */
    private void loadData() {
        showLoadingDialog();

        presenter.loadPlans(getActivity(), 1);
    }

    @Override
    public void showPlans(MinePlanListBean data) {
        hideNetErrorView();
        dismissLoadingDialog();

        // The dialog is closed before this check, so it goes away even when the result arrives
        // after the fragment was detached. Only the list update is skipped then.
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

        // Ends any pull-to-refresh or load-more that is still running, so the indicator does not
        // stay on after a message.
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

        // When there are no rows to keep, the network error view with its retry button takes the
        // list's place. Otherwise the rows stay and the error appears as a toast.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, message);
        }
    }
}
