/*
 * Shows the user's invalid discounts as a paged list with its own full header and back title. Rows
 * have no click handling here. initComponents registers the row adapter and starts the load, and
 * the presenter answers through showDiscounts, showMessage or showError.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.member.EquityDiscountItemBean;
import com.briteren.curatoshare.bean.mine.benefit.MineDiscountListBean;

import unnamed.DiscountContract;
import unnamed.DiscountPresenter;
import unnamed.EquityDiscountAdapter;
import unnamed.ToastUtil;

public class InvalidDiscountFragment extends BaseRecyclerViewFragment<DiscountContract.Presenter>
        implements DiscountContract.View2 {

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(DiscountContract.Presenter presenter) {
        // A null argument makes the fragment create a DiscountPresenter bound to this view.
        if (presenter == null) {
            this.presenter = new DiscountPresenter(this);
        }
    }

    private EquityDiscountAdapter discountAdapter;

    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(this::onRetryClick);
        setBackTitleRes(2131820710);
        showEmptyPage(2131624003, 2131820711);

        // No click listener is attached to this adapter here.
        discountAdapter = new EquityDiscountAdapter();

        adapter.register(EquityDiscountItemBean.class, discountAdapter);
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
     * Shows the dialog, then asks the presenter for discounts with 2 as the second argument. The
     * retry button also comes here.
     */
    private void loadData() {
        showLoadingDialog();

        presenter.loadDiscounts(getActivity(), 2);
    }

    @Override
    public void showDiscounts(MineDiscountListBean data) {
        hideNetErrorView();
        dismissLoadingDialog();

        // The dialog is dismissed first, so it closes even when the fragment has been detached.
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

        // Ends any pull-to-refresh or load-more in progress.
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

        // If nothing is listed, the retry-able error view is shown. Otherwise the rows stay and a
        // toast carries the message.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, message);
        }
    }
}
