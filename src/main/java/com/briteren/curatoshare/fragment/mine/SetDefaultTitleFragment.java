/*
 * Shows a refreshable list of invoice titles so the user can pick one as the default and submit
 * it. Startup and the retry button both show a loading dialog and ask the presenter for titles.
 * Pull-to-refresh and load-more set the isRefreshing and isLoadingMore flags before calling the
 * presenter, and showTitles reads those flags to decide whether a page replaces or extends the
 * adapter's items. Submitting sends the selected item's id to the presenter, and the success
 * callback closes the activity with RESULT_OK. Most presenter callbacks dismiss the loading dialog
 * first and return early once the fragment is no longer added.
 */
package com.briteren.curatoshare.fragment.mine;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.mine.InvoiceTitleAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListBean;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import unnamed.InvoiceTitleContract2;
import unnamed.InvoiceTitlePresenter2;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ToastUtil;

public class SetDefaultTitleFragment extends BaseFragment<InvoiceTitleContract2.Presenter> implements InvoiceTitleContract2.View2 {

    private RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    /**
     * Starts true so that an empty reply to the very first load takes the refresh branch in
     * showTitles and shows the empty-list toast. The refresh and load-more listeners always set
     * the two flags as an opposite pair.
     */
    protected boolean isRefreshing = true;
    protected boolean isLoadingMore;
    private InvoiceTitleAdapter adapter;
    private ButtonOne submitButton;

    @Override
    public void initView(View rootView) {
        setBackTitleRightListener(R.string.invoice_title_management_title, -1, null);
        getToolBar().hideExtraView();

        refreshLayout = (SmartRefreshLayout) findViewInContent(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        submitButton = (ButtonOne) rootView.findViewById(R.id.btn_submit);
    }

    @Override
    public void initComponents(Context context) {
        setBaseNetBtnListener(view -> onRetryClick(view));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Load-more stays off until showTitles sees a page number different from the page count.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (presenter != null) {
                    // A refresh restarts from the first page, so load-more is switched off again
                    // until the reply shows that more pages exist.
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.setEnableLoadMore(false);
                    isRefreshing = true;
                    isLoadingMore = false;
                    presenter.reloadFirstPage();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (presenter != null) {
                    isRefreshing = false;
                    isLoadingMore = true;
                    presenter.loadNextPage();
                }
            }
        });
        submitButton.setOnCpassClickListener(view -> onSubmitClick(view));

        showLoadingDialog();
        // The reply arrives in showTitles on success or in showError on failure.
        presenter.loadTitles(getActivity(), 30);
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_invoice_title_select;
    }

    /**
     * Does nothing when no adapter exists yet or no item is selected, so the loading dialog is
     * never shown without a request behind it.
     */
    private void onSubmitClick(View view) {
        if (adapter != null) {
            InvoiceTitleListItemBean bean = adapter.getSelectedItem();
            if (bean != null) {
                showLoadingDialog();
                presenter.setDefaultTitle(getActivity(), bean.id, 10);
            }
        }
    }

    private void onRetryClick(View view) {
        hideNetError();
        showLoadingDialog();
        presenter.loadTitles(getActivity(), 30);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(InvoiceTitleContract2.Presenter presenter) {
        // A presenter is created here, with this fragment as its view, only when the argument is
        // null.
        if (presenter == null) {
            this.presenter = new InvoiceTitlePresenter2(this);
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void onTitleDeleted() {
    }

    @Override
    public void onDefaultTitleSet() {
        dismissLoadingDialog();
        // The dialog is dismissed before this check so it closes even when the fragment is
        // detached; the check guards the use of activity below.
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, R.string.invoice_title_set_default_success);
        // RESULT_OK tells the calling screen that a new default was set before this one closes.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void showSetDefaultError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void showTitles(InvoiceTitleListBean list) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }

        // For a non-empty page, the first reply creates the adapter, and later replies replace the
        // items on refresh or append them on load-more.
        if (list != null && list.result != null && list.result.size() > 0) {
            if (adapter == null) {
                adapter = new InvoiceTitleAdapter(activity, list.result, recyclerView);
                recyclerView.setAdapter(adapter);
            } else {
                if (isRefreshing) {
                    adapter.setItems(list.result);
                    refreshLayout.finishRefresh(500);
                } else if (isLoadingMore) {
                    adapter.addItems(list.result);
                    refreshLayout.finishLoadMore(500);
                }
            }
            // Example: pageNum 2 with pages 3 enables load-more; pageNum 3 with pages 3 marks no
            // more data and turns load-more off.
            if (list.pageNum == list.pages) {
                refreshLayout.setNoMoreData(true);
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableLoadMore(true);
            }
        } else {
            // An empty reply on refresh clears any items already shown and reports an empty list.
            // On load-more it only stops the spinner.
            if (isRefreshing) {
                if (adapter != null) {
                    adapter.setItems(new ArrayList<>());
                }
                refreshLayout.finishRefresh();
                ToastUtil.showToast(activity, R.string.invoice_title_list_empty);
            } else if (isLoadingMore) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void showError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // With items already on screen, a failure is shown only as a toast. With none, the
        // network-error view is shown, and its retry button leads to onRetryClick.
        if (adapter != null && adapter.getItemCount() > 0) {
            ToastUtil.showToast(activity, message);
        } else {
            showNetError();
        }
    }

    @Override
    public void showDeleteError(String message) {
    }

    @Override
    public void showMessage(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running refresh or load-more animation so it does not keep spinning while the
        // fragment is paused.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
