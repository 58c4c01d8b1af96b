/*
 * Lists the user's invoice titles and lets the user pick, edit, delete, add or mark one as
 * default. A "mode" argument decides what a tap does: in choose mode the tapped item is posted on
 * the event bus and the host activity closes, otherwise the title editor opens. Each presenter
 * request made from a user action shows the loading dialog, and the matching answer dismisses it.
 * After a delete, a default change or a returning editor, the list reloads without the dialog. One
 * DialogBuilder serves both the delete prompt and the new-default prompt, and each replaces the
 * button listener before showing.
 */
package com.briteren.curatoshare.fragment.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.invoice.InvoiceTitleActivity;
import com.briteren.curatoshare.activity.invoice.InvoiceTitleListActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.mine.SetDefaultTitleActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListBean;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;

import unnamed.DialogBuilder;
import unnamed.EventBusHelper;
import unnamed.InvoiceTitleContract2;
import unnamed.InvoiceTitleListAdapter;
import unnamed.InvoiceTitlePresenter2;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 发票抬头列表
 */
public class InvoiceTitleListFragment
        extends BaseRecyclerViewFragment<InvoiceTitleContract2.Presenter>
        implements InvoiceTitleContract2.View2 {

    
    private InvoiceTitleListAdapter titleAdapter = new InvoiceTitleListAdapter();

    /**
     * Cleared by each list, message or error answer, so setUserVisibleHint only reloads after the
     * first load has come back.
     */
    private boolean needLoad = true;

    /**
     * Set only by onDeleteClick when pos equals 1. After the following onTitleDeleted it decides
     * whether to prompt for a new default.
     */
    private boolean selectingDefault = false;

    /**
     * Count reported by the last showTitles; it stays 0 until then, so openAddTitle does not block
     * before a first load.
     */
    private int total = 0;

    
    private final int initialValue = 0;

    /**
     * Sent with every list request and used as the cap in openAddTitle.
     */
    private static final int MAX_NUMBER = 30;

    /**
     * Stays empty when no arguments are given; that value differs from CHOOSE_MODE, so taps behave
     * as in list mode.
     */
    private String mode = "";

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    private DialogBuilder dialog;

    @Override
    public void initView(View rootView) {
        // Arguments are read before super.initView and before titleAdapter.setMode, so the adapter
        // gets the final mode.
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Falls back to LIST_MODE when the bundle has no "mode".
            mode = bundle.getString("mode", InvoiceTitleListActivity.LIST_MODE);
        }

        super.initView(rootView);

        dialog = new DialogBuilder(activity);

        adapter.register(InvoiceTitleListItemBean.class, titleAdapter);
        titleAdapter.setMode(mode);
        if (bundle != null) {
            String name = bundle.getString("name", "");
            String id = bundle.getString("id", "");
            // Pre-marks the title matching the passed "name" and "id"; both default to an empty
            // string.
            titleAdapter.setSelectedInvoiceTitle(name, id);
        }

        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        int space = getResources().getDimensionPixelSize(R.dimen.space_5v5b);
        decoration.setSpacing(0, space, space);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        titleAdapter.setOnItemClickListener(new InvoiceTitleListAdapter.InvoiceTitleActionListener() {
            @Override
            public void onTitleSelected(InvoiceTitleListItemBean itemBean) {
                if (mode.equals(InvoiceTitleListActivity.CHOOSE_MODE)) {
                    // In choose mode the chosen bean goes to event bus subscribers and the
                    // activity closes without opening the editor.
                    EventBusHelper.getInstance().post(itemBean);

                    activity.finish();
                } else {
                    // 编辑发票抬头列表
                    openTitleDetail(itemBean);
                }
            }

            @Override
            public void onDeleteClick(String preId, int pos) {
                // True only for pos 10. The flag remains until the next delete click overwrites
                // it, and onTitleDeleted reads it after the presenter confirms.
                selectingDefault = pos == 10;

                dialog.setTitle(R.string.invoice_title_list_del_header)
                        .setMessage(R.string.invoice_title_list_del_hint)
                        .setPositiveText(R.string.invoice_title_list_del_yes_text)
                        .setNegativeText(R.string.common_cancel);

                dialog.setOnButtonClickListener(option -> {
                    confirmDelete(preId, option);
                });
                dialog.show();
            }

            private void confirmDelete(String preId, int option) {
                // Only option 1 sends the delete request; any other option just closes the dialog.
                if (option == 1) {
                    showLoadingDialog();
                    presenter.deleteTitle(getActivity(), preId);
                }

                dialog.dismiss();
            }

            @Override
            public void onEditClick(InvoiceTitleListItemBean itemBean) {
                openTitleDetail(itemBean);
            }

            @Override
            public void onSetDefaultClick(String preId, int pos10) {
                showLoadingDialog();
                // Flips the value: a pos10 of 10 sends 0, and any other value sends 10.
                presenter.setDefaultTitle(getActivity(), preId, pos10 == 10 ? 0 : 10);
            }
        });
    }

    private void openTitleDetail(InvoiceTitleListItemBean detail) {
        // Closes an open swipe row before leaving; the editor starts with "type" 1 plus the
        // title's id and invoice type.
        titleAdapter.closeSwipeLayout();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("id", detail.id);
        bundle.putInt("invoiceType", detail.invoiceTitleType);

        openActivityForResult(InvoiceTitleActivity.class, bundle, 0);
    }


    public void openAddTitle() {
        // total comes from the last loaded list, so with total 30 and MAX_NUMBER 30 a toast shows
        // and no editor opens. Otherwise the editor opens with "type" 0, "invoiceType" 1 and no
        // id.
        if (total >= MAX_NUMBER) {
            ToastUtil.showToast(activity, R.string.invoice_title_add_max_max);
            return;
        }
        titleAdapter.closeSwipeLayout();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putInt("invoiceType", 1);

        openActivityForResult(InvoiceTitleActivity.class, bundle, 0);
    }

    @Override
    public void initComponents(Context paramContext) {
        setBaseRvNetBtnListener(view ->
                onRetryClick(view)
        );

        // Choose mode loads at once here; list mode waits for onLazyLoad.
        if(mode.equals(InvoiceTitleListActivity.CHOOSE_MODE)){
            loadTitles(true);
        }
    }

    private void onRetryClick(View view) {
        loadTitles(true);
    }


    @Override
    public void onLazyLoad() {
        showEmptyPage(R.drawable.xml_no_ticket, R.string.invoice_title_list_empty);

        // Logged-out users see the empty view and the login page; a later "login_success" on the
        // event bus triggers the load.
        if (UserPrefs.getInstance().isLoggedIn()) {
            loadTitles(true);
        } else {
            showEmptyView();
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.common_trans_in_from_right,
                    R.anim.common_trans_no_change);
        }
    }

    @Override
    public void setPresenter(InvoiceTitleContract2.Presenter paramPresenter) {
        // Creates an InvoiceTitlePresenter2 only when given null; a non-null argument is not
        // stored.
        if (paramPresenter == null) {
            presenter = new InvoiceTitlePresenter2(this);
        }
    }

    public void loadTitles(boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        }
        // Reloads after a delete, a default change or an editor result pass showLoading false, so
        // the current list stays visible without a dialog.
        presenter.loadTitles(getActivity(),MAX_NUMBER);
    }

    @Override
    public void showTitles(InvoiceTitleListBean bean) {
        needLoad = false;
        dismissLoadingDialog();
        hideNetErrorView();

        if (!isAdded()) {
            return;
        }

        total = bean.total;
        setPagedData(bean.result, bean.pageNum, bean.pages);
        // Example: pageNum 1 and pages 1 pass this test, so load-more is turned off and marked as
        // having no more data.
        if (bean.pageNum >= bean.pages) {
            refreshLayout.setNoMoreData(true);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void showMessage(String msg) {
        needLoad = false;
        dismissLoadingDialog();

        if (!isAdded()) {
            return;
        }

        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void onTitleDeleted() {
        dismissLoadingDialog();

        if (!isAdded()) {
            return;
        }

        // total still holds the count from before the deletion, because the reload comes after.
        // Example: with total 2 and a deleted item clicked at pos 10 the new-default prompt
        // appears; every other case shows the toast.
        if (selectingDefault && total > 1) {
            showDefaultDialog();
        } else {
            ToastUtil.showToast(activity, R.string.invoice_title_del_remain_none);
        }

        loadTitles(false);
    }

    private void showDefaultDialog() {
        dialog.setTitle(R.string.invoice_title_add_is_default_header)
                .setMessage(R.string.invoice_title_add_is_default_hint)
                .setPositiveText(R.string.confirm)
                .setNegativeText(R.string.set_default_title_header);

        // Replaces whatever listener the delete prompt left on the shared dialog.
        dialog.setOnButtonClickListener(option -> onTitleOptionSelected(option));

        dialog.show();
    }

    private void onTitleOptionSelected(int option) {
        if (option == 1) {
            // SetDefaultTitleActivity returns through onActivityResult with request code 0, which
            // reloads the list on RESULT_OK.
            openActivityForResultSimple(SetDefaultTitleActivity.class, 0);
            activity.overridePendingTransition(R.anim.common_trans_in_from_right,
                    R.anim.common_trans_no_change);
        }

        dialog.dismiss();
    }

    @Override
    public void showSetDefaultError(String msg) {
    }

    @Override
    public void showDeleteError(String msg) {
        dismissLoadingDialog();

        if (!isAdded()) {
            return;
        }

        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void onDefaultTitleSet() {
        // Reloads quietly so the changed default shows up.
        dismissLoadingDialog();

        loadTitles(false);
    }

    @Override
    public void showError(String msg) {
        needLoad = false;
        dismissLoadingDialog();

        if (!isAdded()) {
            return;
        }

        // Ends pull-to-refresh or load-more after 500 ms.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);

        // An empty list shows the full error view with its retry button; otherwise only a toast
        // appears.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The title editor and SetDefaultTitleActivity both use request code 0; results other than
        // RESULT_OK reload nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // 设置默认发票抬头
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                // Reads 0 when the extra is absent, which skips the prompt.
                int isDefault = bundle.getInt("isDefault");
                // "isDefault" equal to 10 asks for a new default when more than one title was
                // counted, and otherwise toasts.
                if (isDefault == 10) {
                    if (total > 1) {
                        showDefaultDialog();
                    } else {
                        ToastUtil.showToast(activity, R.string.invoice_title_del_remain_none);
                    }
                }
            }

            // 编辑发票抬头完了之后，刷新当前页面
            loadTitles(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads, with the loading dialog, each time the page becomes visible after the first
        // answer.
        if (isVisibleToUser && !needLoad) {
            loadTitles(true);
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Subscribe
    public void backToResult(String message) {
        if (message.equals("login_success")) {
            // Waits 300 ms after login before loading; a login cancel or failure closes the host
            // activity.
            new Handler().postDelayed(
                    ()-> reloadTitles(), 300);
        } else if (message.equals("login_cancel")
                || message.equals("login_fail")) {
            activity.finish();
        }
    }

    private void reloadTitles() {
        loadTitles(true);
    }
}
