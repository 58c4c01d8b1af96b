/*
 * Lists the user's exhibition orders for one tab, mapping the tab position from the arguments to a
 * status filter and loading pages through a presenter. initView registers the row binder and
 * routes its actions: opening details, a delete prompt, payment, a map of the venue and refund
 * progress. initComponents then reads the position and sets up the retry button. Each request
 * opens a loading dialog that the list and cancel callbacks close, and a successful cancel reloads
 * the same tab. When the user is logged out, the lazy load opens the login screen; login results
 * from the event bus either reload the visible tab or finish the host activity.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.ExhibitionRefundProcessActivity;
import com.briteren.curatoshare.activity.action.PayItActivity;
import com.briteren.curatoshare.activity.common.CpassMapActivity;
import com.briteren.curatoshare.activity.detail.ExhibitionOrderActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.mine.ActivitiesOrderListBean;
import com.briteren.curatoshare.bean.mine.ActivitiesOrderListItemBean;
import com.briteren.curatoshare.bean.mine.ActivityOrderUnreadBean;
import com.briteren.curatoshare.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ActivitiesOrderListAdapter;
import unnamed.ActivityOrderContract2;
import unnamed.ActivityOrderPresenter;
import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 内容: 我的展览订单列表
 */
public class ExhibitionOrderListFragment extends BaseRecyclerViewFragment<ActivityOrderContract2.Presenter> implements ActivityOrderContract2.View2 {

    /**
     * Created with the field so it exists before initView registers it with the shared
     * adapter.
     */
    ActivitiesOrderListAdapter orderAdapter = new ActivitiesOrderListAdapter();

    /**
     * Tab index read in initComponents; it stays 0 when there are no arguments.
     */
    private int position;
    private Bundle arguments;

    private DialogBuilder actionDialog;
    /**
     * Order id held between the delete prompt and its button callback, because the button listener
     * receives only an action id.
     */
    private String pendingOrderId;
    /**
     * True until the first list reply; reloads on resume and on visibility changes stay off until
     * then, while showCancelSuccess reloads regardless.
     */
    private boolean needsRefresh = true;

    @Override
    public void initView(View view) {
        super.initView(view);
        // One dialog instance is reused for every delete prompt.
        actionDialog = new DialogBuilder(activity);
        adapter.register(ActivitiesOrderListItemBean.class, orderAdapter);

        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        // First-row offset taken in pixels from the space_2x_large dimension.
        decoration.setFirstRowOffset(0, getResources().getDimensionPixelSize(R.dimen.space_2x_large));

        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter); // 适配器


        orderAdapter.setOnItemClickListener(new ActivitiesOrderListAdapter.OrderActionListener() {

            @Override
            public void onOrderClick(String orderId) {
                openOrderDetail(orderId);
            }

            @Override
            public void onDeleteClick(String orderId) {
                pendingOrderId = orderId;
                // Both dialog buttons go through onActionSelected, which closes the dialog in
                // either case.
                actionDialog.setTitle(R.string.prompt)
                        .setMessage(R.string.order_delete_prompt_3)
                        .setCancelText(R.string.cancel).setConfirmText(R.string.order_delete_confirm_2)
                        .setOnButtonClickListener(actionId -> onActionSelected(actionId))
                        .show();
            }

            private void onActionSelected(int actionId) {
                // Only action 1 sends cancelOrder with the saved id; the loading dialog opened
                // here is closed by showCancelSuccess or showCancelError.
                if (actionId == 1) {
                    showLoadingDialog();
                    presenter.cancelOrder(getActivity(), pendingOrderId);
                }
                actionDialog.dismiss();
            }

            @Override
            public void onPayClick(String orderId, double paySum) {
                Bundle data = new Bundle();
                // The pay screen receives scenario 30, the order id and the amount as a double.
                data.putInt("scenario", 30);
                data.putString("id", orderId);
                data.putDouble("price", paySum);
                openActivityWithExtras(PayItActivity.class, data);
            }

            @Override
            public void onReviewClick(ActivitiesOrderListItemBean itemBean) {
                Bundle args = new Bundle();
                args.putDouble("lat", itemBean.latitude);
                args.putDouble("lon", itemBean.longitude);
                args.putString("areaName", itemBean.exhibitionName);
                // district is built by CommonUtils.joinParts from four region names, while
                // copyAddress is plain concatenation, e.g. city "A", district "B" and address "C
                // 1" give "ABC 1".
                args.putString("district", CommonUtils.joinParts(itemBean.countryName, itemBean.provinceName,
                        itemBean.cityName, itemBean.districtName));
                args.putString("address", itemBean.address);
                args.putString("copyAddress", itemBean.cityName + itemBean.districtName + itemBean.address);
                openActivityWithExtras(CpassMapActivity.class, args);
            }

            @Override
            public void onRefundDetailClick(String name, String book_date, double price, String approveReason, String refundTime) {
                Bundle args = new Bundle();
                args.putString("name", name);
                args.putString("book_date", book_date);
                args.putDouble("price", price);
                args.putString("approveReason", approveReason);
                args.putString("refundTime", refundTime);
                openActivityWithExtras(ExhibitionRefundProcessActivity.class, args);
            }

            @Override
            public void onCancelClick(String orderId) {
                // A cancel tap opens the same detail page as a row tap; this list sends no request
                // for it.
                openOrderDetail(orderId);
            }

        });
    }

    @Override
    public void initComponents(Context context) {

        setBaseRvNetBtnListener(this::onRetryClick);

        arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position");
        }
    }

    private void onRetryClick(View view) {
        // The error view is hidden first so the list area is free while the reload runs.
        hideNetErrorView();
        loadOrdersForTab(position);
    }

    @Override
    public void onLazyLoad() {
        // When logged out, the login-button page is shown and the login screen opens at once with
        // a slide animation; needsRefresh stays true, so the reload comes from the login_success
        // event.
        if (UserPrefs.getInstance().isLoggedIn()) {
            showEmptyPage(R.drawable.ic_order_list_none, R.string.no_exhibition_order);
            loadOrdersForTab(position);
        } else {
            showEmptyPageWithButton(R.drawable.ic_order_list_none, R.string.no_exhibition_order,
                    R.string.action_to_login, this::onLoginClick);

            showEmptyView();

            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
        }
    }

    private void onLoginClick(View view) {
        LoginActivity.startLogin(activity);
        activity.overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
    }

    @Override
    public void setPresenter(ActivityOrderContract2.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new ActivityOrderPresenter(this);
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    // 按标签页位置选择要查询的订单状态
    private void loadOrdersForTab(int tabPosition) {
        // Tab 0 sends an empty status, tabs 1 to 4 send one code each and tab 5 sends two codes
        // joined by a comma; any other position sends no request and shows no loading dialog.
        switch (tabPosition) {
            case 0:
                fetchOrders("");
                break;
            case 1:
                fetchOrders("10");
                break;
            case 2:
                fetchOrders("20");
                break;
            case 3:
                fetchOrders("30");
                break;
            case 4:
                fetchOrders("40");
                break;
            case 5:
                fetchOrders("50,60");
                break;
            default:
                break;
        }

    }

    private void fetchOrders(String status) {
        // The loading dialog opens before each request and is closed by showOrders, showMessage or
        // showError.
        showLoadingDialog();
        presenter.loadOrders(getActivity(), status);
    }

    @Override
    public void showOrders(ActivitiesOrderListBean data) {
        // Cleared before the isAdded check, so later resumes can reload even if this reply reached
        // a detached fragment.
        needsRefresh = false;

        hideNetErrorView();
        dismissLoadingDialog();

        if (!isAdded()) return;

        // Passes the rows, page number and page count to the base paging helper.
        setPagedData(data.result, data.pageNum, data.pages);

    }

    @Override
    public void showMessage(String error) {
        needsRefresh = false;

        dismissLoadingDialog();

        if (!isAdded()) return;

        ToastUtil.showToast(activity, error);

    }

    @Override
    public void showCancelSuccess() {
        dismissLoadingDialog();

        if (!isAdded()) return;

        ToastUtil.showToast(activity, R.string.order_cancel_prompt_2);
        // After a successful cancel the current tab reloads, with a new loading dialog.
        loadOrdersForTab(position);
    }

    @Override
    public void showCancelError(String error) {
        dismissLoadingDialog();

        if (!isAdded()) return;

        ToastUtil.showToast(activity, error);
    }

    /**
     * Unread counts are ignored by this list.
     */
    @Override
    public void showUnreadCount(ActivityOrderUnreadBean data) {
    }

    @Override
    public void showError(String error) {
        needsRefresh = false;
        dismissLoadingDialog();

        if (!isAdded()) return;

        // Stops both spinners after 500 ms; the full-page error appears only when no rows are
        // shown, otherwise a toast leaves the existing rows in place.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, error);
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Subscribe
    public void backToResult(String message) {
        if (message.equals("login_success")) {
            hideEmptyButton();
            // Reloads only when this tab is visible; "login_cancel" or "login_fail" finishes the
            // host activity instead.
            if (userVisible) {
                loadOrdersForTab(position);
            }
        } else if (message.equals("login_cancel") || message.equals("login_fail")) {
            activity.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The isResumed check stops requests before the fragment has resumed; onResume covers that
        // case with the same needsRefresh gate.
        if (isResumed() && isVisibleToUser && !needsRefresh) {
            loadOrdersForTab(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on return once the first reply has come and the tab is visible.
        if (getUserVisibleHint() && !needsRefresh) {
            loadOrdersForTab(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        getUserVisibleHint();
    }

    private void openOrderDetail(String orderId) {
        Bundle data = new Bundle();
        data.putString("id", orderId);
        // The detail screen receives only the order id, under "id".
        openActivityWithExtras(ExhibitionOrderActivity.class, data);
    }

    @Override
    public boolean isEventBusEnabled() {
        // Turns on event bus registration so that backToResult receives login results.
        return true;
    }
}
