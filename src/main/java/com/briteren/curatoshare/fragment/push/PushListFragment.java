/*
 * Pages messages of a single type into a list, with pull-to-refresh and load-more. Subclasses
 * supply the message type, the title and the row binder. initComponents sets up the empty page and
 * the adapter, then loads the first page. Presenter results come back through the View2 callbacks,
 * and each callback closes the loading dialog before it checks isAdded.
 */
package com.briteren.curatoshare.fragment.push;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.bean.push.PushMessageBean;

import unnamed.PushMessageContract;
import unnamed.PushMessagePresenter;
import unnamed.ToastUtil;

/**
 * 消息列表：按类型分页（每页 10 条），下拉刷新、上拉加载更多。子类给出类型、标题和行的绑定。
 */
public abstract class PushListFragment extends BaseRecyclerViewFragment<PushMessageContract.Presenter>
        implements PushMessageContract.View2 {

    /**
     * -1 activity messages; any other value is sent as messageType.
     */
    protected abstract int getMessageType();

    /**
     * String resource used for the back-bar title.
     */
    protected abstract int getTitleRes();

    /**
     * Registers the PushMessage row binder on the list adapter.
     */
    protected abstract void registerRows();

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initComponents(Context context) {
        // Rows are registered before the adapter is set on the list, so the first results can
        // bind.
        setBackTitleRes(getTitleRes());
        setBaseRvNetBtnListener(this::onNetRetryClick);
        showEmptyPage(R.mipmap.empty_benefits, R.string.push_empty);
        registerRows();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        loadFirstPage();
    }

    /**
     * Hides the network error page and loads the first page again.
     */
    private void onNetRetryClick(View view) {
        hideNetErrorView();
        loadFirstPage();
    }

    private void loadFirstPage() {
        showLoadingDialog();
        // Passes true and the subclass's message type; this path runs on first show and on retry.
        presenter.loadPushMessages(getActivity(), true, getMessageType());
    }

    @Override
    public void setPresenter(PushMessageContract.Presenter presenter) {
        // A null argument creates the default PushMessagePresenter bound to this view.
        if (presenter == null) {
            this.presenter = new PushMessagePresenter(this);
        }
    }

    @Override
    public void showPushMessages(PushMessageBean response) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Hands the rows, the current page number and the page count to the base paging logic.
        setPagedData(response.result, response.pageNum, response.pages);
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Stops both the refresh and the load-more indicators, each with a 500 argument.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showError(String error) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // With no rows the network error page replaces the list; otherwise a toast keeps them.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, error);
        }
    }

    @Override
    public void showDetailFailure(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showBookingDetail(BookingFieldDetailBean detailBean) {
        dismissLoadingDialog();
    }
}
