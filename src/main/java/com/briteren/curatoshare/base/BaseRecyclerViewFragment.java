/*
 * Provides a paged list screen on top of the lazy-loading fragment. initView finds a refresh
 * layout, a RecyclerView, an empty-state block and a network-error block in
 * fragment_base_recycler_view. It wires pull-to-refresh and load-more gestures to the presenter's
 * reloadFirstPage and loadNextPage. Paged results come back through setPagedData, which replaces
 * or appends to dataList, shows or hides the empty view, enables load-more only while pages
 * remain, and ends the header or footer animation. All view fields stay null until initView runs.
 */
package com.briteren.curatoshare.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.BaseView;
import me.drakeet.multitype.Items;
import unnamed.PopupCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class BaseRecyclerViewFragment<T extends PopupCallback> extends LazyLoadFragment<T> implements BaseView<T> {

    protected RecyclerView recyclerView;
    protected View emptyView;//空页面
    protected SmartRefreshLayout refreshLayout;
    protected MultiTypeAdapter adapter;
    /**
     * The single backing list for the adapter: page 1 clears it and later pages append to it, and
     * the same instance is passed to adapter.setItems each time.
     */
    protected Items dataList = new Items();
    protected ImageView emptyImage;
    protected TextView emptyText;
    protected ButtonOne emptyButton;
    protected View listNetErrorView;
    protected ButtonOne listRetryButton;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_base_recycler_view;
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = findViewInContent(R.id.recyclerRefreshLayout);
        recyclerView = findViewInContent(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        adapter = new MultiTypeAdapter();
        emptyView = findViewInContent(R.id.base_empty_view_included);
        emptyImage = findViewInContent(R.id.base_empty_iv);
        emptyText = findViewInContent(R.id.base_empty_tv);
        emptyButton = findViewInContent(R.id.base_empty_button);
        listNetErrorView = findViewInContent(R.id.listview_included_ll);
        listRetryButton = findViewInContent(R.id.listview_included_refresh_btn);
        // Load-more starts switched off and marked exhausted; only setPagedData turns it on, once
        // a non-empty page has currentPage < endPage.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> onRefreshRequested(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMoreRequested(layout));
    }

    /**
     * Refresh calls presenter.reloadFirstPage and load-more calls presenter.loadNextPage; both do nothing
     * while presenter is null.
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        if (presenter != null) {
            presenter.reloadFirstPage();
        }
    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        if (presenter != null) {
            presenter.loadNextPage();
        }
    }

    /**
     * 是否支持刷新
     **/
    protected void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
    }

    protected void applyTopInset() {
        // The header inset takes getTopInset converted by UIUtils.pxToDp, while the padding below
        // uses the raw value.
        refreshLayout.setHeaderInsetStart(UIUtils.pxToDp(getTopInset()));
        recyclerView.setPadding(0, getTopInset(), 0, 0);
    }

    protected void applyBottomInset() {
        // The footer inset is derived from getToolbarHeight through UIUtils.pxToDp, like the top
        // inset.
        refreshLayout.setFooterInsetStart(UIUtils.pxToDp(getToolbarHeight()));
        // This sets the bottom padding and zeroes the top. If applyTopInset also
        // runs, only the last call's padding remains.
        recyclerView.setPadding(0, 0, 0, getToolbarHeight());
    }

    /**
     * Any currentPage of 1 or less counts as the first page. An empty first page shows the empty
     * view and clears the list, while an empty later page keeps the items already shown and only
     * stops load-more. For example, page 2 of 3 with ten items appends them and keeps load-more
     * on, and page 3 of 3 appends and turns it off.
     */
    public void setPagedData(List<?> items, int currentPage, int endPage) {
        if (items == null || items.isEmpty()) {
            if (currentPage <= 1) {
                showEmptyView();
                dataList.clear();
                adapter.setItems(dataList);
                adapter.notifyDataSetChanged();
            }
            refreshLayout.setNoMoreData(true);
            refreshLayout.setEnableLoadMore(false);
        } else {
            hideEmptyView();
            if (currentPage <= 1) {
                // Scrolls to the top before the list is replaced, so a refreshed first page is
                // shown from its first item.
                recyclerView.scrollToPosition(0);
                dataList.clear();
                dataList.addAll(items);
            } else {
                dataList.addAll(items);
            }
            if (currentPage < endPage) {
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setNoMoreData(true);
                refreshLayout.setEnableLoadMore(false);
            }
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
        }
        // The branch follows currentPage, not the gesture that started the load; the 500 is the
        // delay in milliseconds that SmartRefreshLayout waits before closing the header or footer.
        if (currentPage <= 1) {
            refreshLayout.finishRefresh(500);
        } else {
            refreshLayout.finishLoadMore(500);
        }
    }

    public void showEmptyPage(int imageId, int captionId) {
        // Passes empty button text and a null listener, so the button text is cleared but its
        // visibility is left as it was; call hideEmptyButton to hide a button shown earlier.
        showEmptyContent(imageId, getString(captionId), "", null);
    }

    public void showEmptyPageWithButton(int imageId, int captionId, int buttonId, View.OnClickListener listener) {
        showEmptyContent(imageId, getString(captionId), getString(buttonId), listener);
    }

    public void hideEmptyButton() {
        emptyButton.setVisibility(View.GONE);
    }

    /**
     * An empty caption keeps the previous text. The button is
     * made visible only when a listener is given; null leaves its visibility unchanged.
     */
    public void showEmptyContent(int iconId, String caption, String buttonText, View.OnClickListener listener) {
        emptyImage.setImageResource(iconId);
        if (!TextUtils.isEmpty(caption)) {
            emptyText.setText(caption);
        }
        // The text is set even when no listener is given.
        emptyButton.setText(buttonText);
        if (listener != null) {
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setOnCpassClickListener(listener);
        }
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    public void setBaseRvNetBtnListener(View.OnClickListener listener) {
        // Only sets the retry listener; showNetErrorView and hideNetErrorView control whether the
        // button can be seen.
        listRetryButton.setOnCpassClickListener(listener);
    }

    public void showNetErrorView() {
        listNetErrorView.setVisibility(View.VISIBLE);
    }

    public void hideNetErrorView() {
        listNetErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingDialog() {
        showLoading(true);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running refresh or load-more animation so the header or footer is not left
        // open while the fragment is paused.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
