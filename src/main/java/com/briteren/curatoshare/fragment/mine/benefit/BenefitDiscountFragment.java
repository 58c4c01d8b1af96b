/*
 * Shows a paged list of discount codes, drawn by an EquityDiscountAdapter registered for
 * EquityDiscountItemBean. initComponents configures the empty page and the retry button. loadData
 * then shows the loading dialog and requests page 1, and the presenter answers through
 * showDiscounts, showMessage and showError. No item click listener is set, so tapping a row does
 * nothing here.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.member.EquityDiscountItemBean;
import com.briteren.curatoshare.bean.mine.benefit.MineDiscountListBean;

import unnamed.DiscountContract;
import unnamed.DiscountPresenter;
import unnamed.EquityDiscountAdapter;
import unnamed.ToastUtil;

/**
 * 优惠码列表
 */
public class BenefitDiscountFragment extends BaseRecyclerViewFragment<DiscountContract.Presenter> implements DiscountContract.View2 {


    private EquityDiscountAdapter discountAdapter;

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }


    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(this::onRetryClick);
        showEmptyPage(2131624003, R.string.no_details);

        discountAdapter = new EquityDiscountAdapter();

        // Each EquityDiscountItemBean placed in the shared adapter is drawn by discountAdapter.
        adapter.register(EquityDiscountItemBean.class, discountAdapter);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.size_11), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);

        // Loading starts as soon as the components are set up, so the presenter must already be
        // assigned.
        loadData();
    }


    @Override
    public void setPresenter(DiscountContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new DiscountPresenter(this);

        }
    }


    @Override
    public void showDiscounts(MineDiscountListBean listBean) {
        hideNetErrorView();
        dismissLoadingDialog();
        // The dialog and error view are reset even for a detached fragment; only the list update
        // is skipped.
        if (!isAdded()) {
            return;
        }
        setPagedData(listBean.result, listBean.pageNum, listBean.pages);


    }

    @Override
    public void showMessage(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Both indicators are finished, because the request that ended may have been a refresh or
        // a load-more.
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

        // With an empty list, the error view appears, and its retry button calls loadData again.
        // Otherwise a toast keeps the existing rows visible.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, message);
        }
    }


    private void onRetryClick(View view) {
        loadData();
    }

    private void loadData() {
        showLoadingDialog();
        // Requests page 1, and a retry also restarts from page 1.
        presenter.loadDiscounts(getActivity(), 1);
    }

}
