/*
 * Shows the user's recently browsed fields as a paged list, with pull-to-refresh and load-more
 * driven by a BrowseListContract presenter. The presenter answers through the View2 callbacks.
 * showBrowseList builds the adapter from the first response; after that it either replaces or
 * appends items, depending on the isRefreshing and isLoadingMore flags that the refresh and
 * load-more listeners set. The toolbar's right button switches an edit mode that shows a bottom
 * bar with select-all and delete, and updateSelectionState keeps that bar in step with the
 * adapter's selection. Loading needs a login; the EventBus handler resumes loading after a
 * successful login or closes the host activity if login fails or is cancelled.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.adapter.mine.BrowseAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.BrowseListBean;
import com.briteren.curatoshare.bean.mine.BrowseListItemBean;
import com.briteren.curatoshare.widget.view.BottomBar;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BrowseListContract;
import unnamed.BrowseListPresenter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 最近浏览
 */
public class BrowseFragment extends BaseFragment<BrowseListContract.Presenter> implements View.OnClickListener, BrowseListContract.View2 {
    /**
     * These edit-mode values are stored in editMode and also passed straight to
     * BrowseAdapter.setEditMode.
     */
    private static final int EDIT_MODE_NORMAL = 0;
    private static final int EDIT_MODE_EDIT = 1;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BottomBar bottomBar;
    private ImageButton selectAllButton;
    private TextView selectAllText;
    private ButtonOne confirmButton, deleteButton;
    private BrowseAdapter browseAdapter;
    private View emptyView;

    private int editMode = EDIT_MODE_NORMAL;    //编辑模式
    private final int pageSize = 10;            //分页
    /**
     * The two flags are set as a pair by the listeners and by onActivityResult. Once the adapter
     * exists, they decide whether the next page replaces the list (refresh) or is appended to it
     * (load more).
     */
    private boolean isRefreshing = true;        //是否存在刷新
    private boolean isLoadingMore;              //是否存在加载

    @Override
    public void initView(View view) {
        setBackTitleRes(R.string.browse_record);
        // The right toolbar button, labelled "edit" here, calls toggleEditMode; setEditMode later
        // swaps its label.
        getToolBar().setBackTitleRightListener(R.string.edit, R.drawable.selector_close, this::toggleEditMode);
        showBlurView();

        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.browse_list);
        bottomBar = view.findViewById(R.id.browse_bottom_bar);
        selectAllButton = view.findViewById(R.id.browse_select_all);
        selectAllText = view.findViewById(R.id.browse_select_all_text);
        confirmButton = view.findViewById(R.id.browse_delete);
        emptyView = view.findViewById(R.id.empty_view);
        deleteButton = view.findViewById(R.id.btn_go_browse);
    }

    private void toggleEditMode(View v) {
        // Edit mode cannot be entered while there is no adapter or the list is empty. This is also
        // why setEditMode can use browseAdapter without a null check when called from here.
        if (browseAdapter == null || browseAdapter.getItemCount() < 1) {
            ToastUtil.showToast(activity, R.string.browse_no_record);
            return;
        }
        if (editMode == EDIT_MODE_NORMAL) {
            setEditMode(EDIT_MODE_EDIT);
        } else {
            setEditMode(EDIT_MODE_NORMAL);
        }
        // Recomputes the delete button label and the select-all state for the new mode.
        updateSelectionState();
    }

    /**
     * Keeps four things together: the editMode field, the toolbar label, the adapter's mode and
     * the bottom bar's visibility. It requires a non-null browseAdapter.
     */
    private void setEditMode(int mode) {
        editMode = mode;
        switch (mode) {
            case EDIT_MODE_NORMAL:
                getToolBar().getButtonRight().setText(R.string.edit);
                browseAdapter.setEditMode(mode);
                bottomBar.setVisibility(View.GONE);
                break;
            case EDIT_MODE_EDIT:
                getToolBar().getButtonRight().setText(R.string.complete);
                browseAdapter.setEditMode(mode);
                bottomBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initComponents(Context context) {
        //添加网络错误点击事件
        setBaseNetBtnListener(this::retryLoad);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Load-more stays off until showBrowseList sees a page that is not the last one.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both listeners do nothing until a presenter exists.
                if (presenter != null) {
                    // A refresh turns load-more off again and marks the next response as a
                    // replacement of the list. The response then turns load-more back on if more
                    // pages remain.
                    BrowseFragment.this.refreshLayout.setNoMoreData(true);
                    BrowseFragment.this.refreshLayout.setEnableLoadMore(false);
                    isRefreshing = true;
                    isLoadingMore = false;
                    presenter.reloadFirstPage();
                }
            }
        });
        //跳转到搜索结果页
        deleteButton.setOnCpassClickListener(this::openFieldList);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (presenter != null) {
                    // Marks the next response as an extra page, so showBrowseList appends it
                    // instead of replacing the list.
                    isRefreshing = false;
                    isLoadingMore = true;
                    presenter.loadNextPage();
                }
            }
        });
        selectAllButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        confirmButton.setOnCpassClickListener(this::deleteSelected);

        // The list loads only for a logged-in user. Otherwise login starts, and backToResult
        // performs the first load after "login_success".
        if (UserPrefs.getInstance().isLoggedIn()) {
            loadData();
        } else {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_bottom_slient);
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_browse_record;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * The network-error button hides the error page and repeats the initial load, with its loading
     * dialog.
     */
    private void retryLoad(View v) {
        hideNetError();
        loadData();
    }


    //跳转到搜索结果页
    private void openFieldList(View v) {
        // Request code 10 is shared with FieldActivity in onEditClick; onActivityResult handles
        // both the same way.
        openActivityForResultSimple(FieldListActivity.class, 10);
    }

    //选择删除
    private void deleteSelected(View v) {
        showLoadingDialog();
        // The outcome arrives in onRecordsDeleted on success or in showDeleteError on
        // failure.
        presenter.deleteBrowseRecords(getActivity(), browseAdapter.getSelectedItems());
    }

    /**
     * Initial and login-triggered load. Refreshes use reloadFirstPage, and extra pages use
     * loadNextPage.
     */
    private void loadData() {
        showLoadingDialog();
        presenter.loadBrowseList(getActivity());
    }

    @Override
    public void setPresenter(BrowseListContract.Presenter presenter) {
        // When called with null, creates a BrowseListPresenter bound to this view.
        if (presenter == null) {
            this.presenter = new BrowseListPresenter(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browse_select_all:
            case R.id.browse_select_all_text:
                // Flips selection based on the button's current state, then lets
                // updateSelectionState correct it from the real counts. For example, if the list
                // is empty, 0 selected equals 0 items, so the button ends up selected.
                if (selectAllButton.isSelected()) {
                    selectAllButton.setSelected(false);
                    browseAdapter.selectAll(false);
                } else {
                    selectAllButton.setSelected(true);
                    browseAdapter.selectAll(true);
                }
                updateSelectionState();
                break;
        }
    }

    @Override
    public void showBrowseList(BrowseListBean listBean) {
        dismissLoadingDialog();
        // The dialog is dismissed before the isAdded check so it is not left showing when the
        // fragment has already detached.
        if (!isAdded()) return;
        // A response with no result list leaves the displayed items unchanged.
        if (listBean == null || listBean.result == null) {
            updateSelectionState();
            return;
        }
        // Only an empty first page hides the edit button and shows the empty view. Any other
        // response shows the button and hides the view.
        if (listBean.pageNum == 1 && listBean.result.size() <= 0) {
            getToolBar().getButtonRight().setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            getToolBar().getButtonRight().setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        if (listBean.pageNum == 1) {
            recyclerView.scrollToPosition(0);
        }
        // The first response builds the adapter and its listeners, whatever the flags say. Only
        // later responses consult isRefreshing and isLoadingMore.
        if (browseAdapter == null) {
            browseAdapter = new BrowseAdapter(activity, listBean.result, recyclerView);
            browseAdapter.setOnItemClickListener(new BrowseAdapter.ItemActionListener() {
                @Override
                public void onEditClick(String fieldId, int rentType) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", fieldId);
                    bundle.putInt("rentType", rentType);
                    // Opens the field page with the same request code 10, so coming back reloads
                    // the list.
                    openActivityForResult(FieldActivity.class, bundle, 10);
                }

                @Override
                public void onSelectionChanged() {
                    updateSelectionState();
                }

                @Override
                public void onDetailClick(String fieldId, int rentType) {
                    // Deletes this single record by sending the presenter a one-element list
                    // holding its fieldId and rentType as strings. The outcome arrives in
                    // onRecordsDeleted or showDeleteError, like a batch delete.
                    showLoadingDialog();
                    ArrayList<Map<String, String>> params = new ArrayList<>();
                    Map<String, String> param = new HashMap<>();
                    param.put("fieldId", fieldId);
                    param.put("rentType", String.valueOf(rentType));
                    params.add(param);
                    presenter.deleteBrowseRecords(getActivity(), params);
                }
            });
            recyclerView.setAdapter(browseAdapter);
            refreshLayout.finishRefresh(500);
        } else if (isRefreshing) {
            browseAdapter.setItems(listBean.result);
            refreshLayout.finishRefresh(500);
        } else if (isLoadingMore) {
            // With select-all on, newly appended items start out selected, so the whole list stays
            // selected after loading more.
            if (selectAllButton.isSelected()) {
                for (BrowseListItemBean itemBean : listBean.result) {
                    itemBean.selected = true;
                }
            }
            browseAdapter.addItems(listBean.result);
            refreshLayout.finishLoadMore(500);
        }
        //判断全部加载完毕
        if (listBean.pageNum == listBean.pages) {
            refreshLayout.setNoMoreData(true);
            refreshLayout.setEnableLoadMore(false);
        } else {
            //下拉加载
            refreshLayout.setNoMoreData(false);
            refreshLayout.setEnableLoadMore(true);
        }
        updateSelectionState();
    }

    @Override
    public void showMessage(String errorMsg) {
        // Stops both refresh and load-more spinners, because either request may be the one that
        // failed.
        dismissLoadingDialog();
        if (!isAdded()) return;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtil.showToast(activity, errorMsg);
    }

    @Override
    public void onRecordsDeleted() {
        // The loading dialog is not dismissed here. It stays up until the reload's showBrowseList
        // or error callback dismisses it.
        if (!isAdded()) return;
        ToastUtil.showToast(activity, R.string.delete_success);
        setEditMode(EDIT_MODE_NORMAL);
        // Clears the shown items before reloading, so deleted rows disappear even before the new
        // list arrives.
        browseAdapter.setItems(new ArrayList<>());
        presenter.loadBrowseList(getActivity());
    }

    @Override
    public void showDeleteError(String errorMsg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, errorMsg);
    }

    @Override
    public void showNetworkError(String errorMsg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The full-page network error appears only when nothing is displayed. With items on
        // screen, a toast keeps the existing list visible.
        if (browseAdapter == null || browseAdapter.getItemCount() < 1) {
            showNetError();
        } else {
            ToastUtil.showToast(activity, errorMsg);
        }
    }

    /**
     * Sets the delete button from the selected count: disabled with the plain label at 0, the
     * count in the format string at 1 to 99 (for example 5), and the fixed max label above 99 (for
     * example 120).
     */
    private void updateSelectionState() {
        if (browseAdapter == null) return;
        int count = browseAdapter.getSelectedCount();
        if (count > 0) {
            confirmButton.setEnabled(true);
            if (count > 99) {
                confirmButton.setText(getString(R.string.delete_count_max));
            } else {
                confirmButton.setText(String.format(getString(R.string.delete_count_format), count));
            }
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText(getString(R.string.delete));
        }

        // Select-all mirrors whether every item is selected; for example, 4 of 4 selects it and 3
        // of 4 clears it.
        if (count == browseAdapter.getItemCount()) {
            selectAllButton.setSelected(true);
        } else {
            selectAllButton.setSelected(false);
        }
    }

    @Subscribe
    public void backToResult(String msg) {
        // After a successful login, the first load runs. A cancelled or failed login closes the
        // host activity, because this list cannot be shown without a login.
        if (msg.equals("login_success")) {
            showLoadingDialog();
            presenter.loadBrowseList(getActivity());
        } else if (msg.equals("login_cancel") ||
                msg.equals("login_fail")) {
            activity.finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 10 reloads the list as a refresh, replacing its items.
        switch (requestCode) {
            case 10:
                isRefreshing = true;
                isLoadingMore = false;
                showLoadingDialog();
                presenter.loadBrowseList(getActivity());
                break;
        }
    }

    @Override
    public void onPause() {
        // Stops any running spinner, so neither animation is still running when the user comes
        // back.
        super.onPause();
        //最小化的时候调用方法
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
