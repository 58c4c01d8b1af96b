/*
 * Shows one tab of the user's order list. A tab position from the arguments picks a status filter,
 * loadOrdersForPosition sends it to the presenter, and the presenter answers through showOrders,
 * showMessage or showOrderError, which fill the paged list or show an error. Each row's buttons
 * lead to detail, payment, map, evaluation, invoice, refund and rebooking screens. Deletion goes
 * through a confirm dialog and the presenter's removeOrder, after which the tab reloads. Login
 * state gates the first load in onLazyLoad, and a login result arriving as an EventBus string
 * either reloads the list or closes the host activity.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookActivity;
import com.briteren.curatoshare.activity.action.OrderEvaluateActivity;
import com.briteren.curatoshare.activity.action.PayItActivity;
import com.briteren.curatoshare.activity.action.RefundProcessActivity;
import com.briteren.curatoshare.activity.common.CpassMapActivity;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.activity.invoice.InvoiceActivity;
import com.briteren.curatoshare.activity.invoice.InvoiceDetailActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.mine.MineEvaluateActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.mine.OrderListBean;
import com.briteren.curatoshare.bean.mine.OrderListItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ActivityHolder;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DialogBuilder;
import unnamed.OrderListAdapter;
import unnamed.OrderListContract;
import unnamed.OrderListPresenter;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

public class OrderListFragment extends BaseRecyclerViewFragment<OrderListContract.Presenter> implements OrderListContract.View2 {

    OrderListAdapter itemAdapter = new OrderListAdapter();
    /**
     * Tab index read from the "position" argument, 0 when absent; every reload of this fragment
     * goes through it.
     */
    private int position;
    private Bundle arguments;
    private DialogBuilder menuDialog;
    /**
     * Order number saved by onDelete so the dialog's confirm callback, which receives only a
     * button index, knows which order to remove.
     */
    private String pendingOrderId;
    /**
     * Starts true and turns false once the presenter answers a list request with data, a message
     * or an error. Until then onResume and setUserVisibleHint skip their reloads, so the first
     * load comes only from onLazyLoad or a login result.
     */
    private boolean dataStale = true;

    @Override
    public void initComponents(Context context) {
        // The retry button on the network error page reloads the same tab.
        setBaseRvNetBtnListener(this::onRetryClick);
        arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position", 0);
        }
    }

    private void onRetryClick(View v) {
        loadOrdersForPosition(position);
    }

    @Override
    public void onLazyLoad() {
        // When logged in, the empty page look is set up before loading starts. When not, a lock
        // page with a login button is shown and the login screen opens right away, sliding up from
        // the bottom; the list then loads from backToResult after a successful login.
        if (UserPrefs.getInstance().isLoggedIn()) {
            showEmptyPage(R.drawable.img_empty_order, R.string.tip_empty);
            loadOrdersForPosition(position);
        } else {
            showEmptyPageWithButton(R.drawable.img_empty_lock, R.string.tip_empty, R.string.login, this::onLoginClick);
            showEmptyView();
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.anim_static);
        }
    }

    private void onLoginClick(View v) {
        LoginActivity.startLogin(activity);
        activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.anim_static);
    }

    @Override
    public void setPresenter(OrderListContract.Presenter presenter) {
        // Only a null argument leads to creating an OrderListPresenter bound to this fragment as
        // its view; a non-null argument is not stored here.
        if (presenter == null) {
            this.presenter = new OrderListPresenter(this);
        }
    }

    // Maps the tab position to the order status filter passed to the presenter
    private void loadOrdersForPosition(int position) {
        // Status strings are passed as they are: position 0 sends an empty string and position 4
        // sends the comma-separated list "30,40,50,60,70". A position outside 0 to 4 falls to
        // default, so no request is made and no loading dialog appears.
        switch (position) {
            case 0:
                loadOrders("");
                break;
            case 1:
                loadOrders("5");
                break;
            case 2:
                loadOrders("10");
                break;
            case 3:
                loadOrders("20");
                break;
            case 4:
                loadOrders("30,40,50,60,70");
                break;
            default:
                break;
        }
    }

    private void loadOrders(String status) {
        // The loading dialog opened here is closed by whichever view callback the presenter
        // answers with.
        showLoadingDialog();
        presenter.loadOrders(getActivity(), status);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        menuDialog = new DialogBuilder(activity);
        // Rows of type OrderListItemBean are drawn by itemAdapter inside the shared multi-type
        // adapter.
        adapter.register(OrderListItemBean.class, itemAdapter);
        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        int padding = getResources().getDimensionPixelSize(R.dimen.space_20);
        decoration.setFirstRowOffset(0, padding);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Each listener method turns a row action into an activity launch keyed by extras such as
        // "id"; the invoice and rebooking actions first query CurationShareApi and choose what to
        // open from its answer.
        itemAdapter.setOnItemClickListener(new OrderListAdapter.OrderListListener() {
            @Override
            public void onDetail(String orderNum) {
                Bundle arguments = new Bundle();
                arguments.putString("id", orderNum);
                openActivityWithExtras(OrderActivity.class, arguments);
            }

            @Override
            public void onDelete(String orderNum) {
                pendingOrderId = orderNum;
                // The dialog builder is shared, so title, buttons and listener are set again on
                // every delete request.
                menuDialog.setTitle(R.string.tip_hint)
                        .setMessage(R.string.make_sure_order)
                        .setPositiveButton(R.string.confirm)
                        .setNegativeButton(R.string.cancel)
                        .setListener(this::confirmDelete)
                        .show();
            }

            private void confirmDelete(int which) {
                // Only a which value of 1 starts the removal; any value closes the dialog. The
                // result comes back through showRemoveSuccess or showRemoveError.
                if (which == 1) {
                    showLoadingDialog();
                    presenter.removeOrder(getActivity(), pendingOrderId);
                }
                menuDialog.dismiss();
            }

            @Override
            public void onPay(String orderNum, double payAmount) {
                Bundle extras = new Bundle();
                // The payment screen gets the fixed scenario value 10 together with the order
                // number and amount.
                extras.putInt("scenario", 10);
                extras.putString("id", orderNum);
                extras.putDouble("price", payAmount);
                openActivityWithExtras(PayItActivity.class, extras);
            }

            @Override
            public void onRoadmap(String fieldId) {
                Bundle arguments = new Bundle();
                arguments.putString("fieldId", fieldId);
                openActivityWithExtras(CpassMapActivity.class, arguments);
            }

            @Override
            public void onComment(String fieldId) {
                Bundle extras = new Bundle();
                extras.putString("id", fieldId);
                openActivityWithExtras(OrderEvaluateActivity.class, extras);
            }

            @Override
            public void onCheckComment() {
                openActivity(MineEvaluateActivity.class);
            }

            @Override
            public void onInvoice(String orderNum, double payAmount, String id) {
                // Without login the user is told to log in and the login screen starts; the
                // slide-up animation is applied to the top activity from ActivityHolder.
                if (!UserPrefs.getInstance().isLoggedIn()) {
                    ToastUtil.showToast(activity, R.string.login_first);
                    LoginActivity.startLogin(activity);
                    ActivityHolder.getTopActivity().overridePendingTransition(R.anim.anim_bottom_top_in,
                            R.anim.anim_static);
                } else {
                    CurationShareApi.getInstance().fetchTimePackageCount(activity, new CurationShareApi.UnreadCountCallback() {
                        @Override
                        public void onCount(int count) {
                            // The invoice form opens only when the count is above 0 and the amount
                            // is below 10599. For example an amount of 10599, or a count of 0,
                            // shows the max_apply_invoice toast instead.
                            if (count > 0) {
                                if (payAmount < 10599) {
                                    arguments = new Bundle();
                                    arguments.clear();
                                    arguments.putString("orderNum", orderNum);
                                    arguments.putDouble("payAmount", payAmount);
                                    // The form receives type "1" alongside the order number,
                                    // amount and id.
                                    arguments.putString("type", "1");
                                    arguments.putString("id", id);
                                    openActivityWithExtras(InvoiceActivity.class, arguments);
                                } else {
                                    ToastUtil.showToast(activity, R.string.max_apply_invoice);
                                }
                            } else {
                                ToastUtil.showToast(activity, R.string.max_apply_invoice);
                            }
                        }

                        // A failed count request shows its message and opens nothing.
                        @Override
                        public void onError(String msg) {
                            ToastUtil.showToast(activity, msg);
                        }
                    });
                }
            }

            @Override
            public void onApplyInvoice(String id) {
                if (!UserPrefs.getInstance().isLoggedIn()) {
                    ToastUtil.showToast(activity, R.string.login_first);
                    LoginActivity.startLogin(activity);
                    ActivityHolder.getTopActivity().overridePendingTransition(R.anim.anim_bottom_top_in,
                            R.anim.anim_static);
                } else {
                    // Both callbacks fill this one bundle before opening InvoiceDetailActivity.
                    final Bundle args = new Bundle();
                    CurationShareApi.getInstance().fetchInvoiceImage(activity, CurationShareApi.TYPE_ORDER, "", id, 10, new CurationShareApi.InvoiceCallback() {
                        @Override
                        public void onUrl(String url) {
                            // A URL result opens the detail screen with status "true" and the URL
                            // under "image_urls".
                            args.putString("image_urls", url);
                            args.putString("status", "true");
                            openActivityWithExtras(InvoiceDetailActivity.class, args);
                        }

                        @Override
                        public void onError(String st, String msg) {
                            // Only the "warn.invoice.issue.manual" status stays on this screen
                            // with a toast; any other error opens the detail screen with status
                            // "false" and the message.
                            if (st.equals("warn.invoice.issue.manual")) {
                                ToastUtil.showToast(activity, msg);
                            } else {
                                args.putString("status", "false");
                                args.putString("msg", msg);
                                openActivityWithExtras(InvoiceDetailActivity.class, args);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRefund(String orderNum) {
                Bundle arguments = new Bundle();
                arguments.putString("id", orderNum);
                openActivityWithExtras(RefundProcessActivity.class, arguments);
            }

            @Override
            public void onBookAgain(int fieldType, final String fieldId, final int rentType, String name) {
                // The dialog stays up until checkPlatformStatus answers on either path.
                showLoadingDialog();
                CurationShareApi.getInstance().checkPlatformStatus(fieldType,
                        fieldId, new CurationShareApi.PlatformStatusCallback() {
                            @Override
                            public void onStatus(int platformStatus, String platformExtfield) {
                                // The loading dialog is dismissed on both paths. On success the
                                // booking screen gets the order's field type and id. On error the user falls
                                // back to the field detail screen with the original fieldId.
                                dismissLoadingDialog();
                                Bundle arguments = new Bundle();
                                arguments.putInt("fieldType", fieldType);
                                arguments.putString("id", fieldId);
                                arguments.putInt("rentType", rentType);
                                openActivityWithExtras(BookActivity.class, arguments);
                            }

                            @Override
                            public void onError(String msg) {
                                dismissLoadingDialog();
                                Bundle arguments = new Bundle();
                                // The fallback screen gets only id and rentType, without
                                // fieldType.
                                arguments.putString("id", fieldId);
                                arguments.putInt("rentType", rentType);
                                openActivityWithExtras(FieldActivity.class, arguments);
                            }
                        });
            }
        });
    }

    @Override
    public void showOrders(OrderListBean listBean) {
        // Cleared before the isAdded check, so a response that arrives after detaching still
        // enables later reloads.
        dataStale = false;
        hideNetErrorView();
        dismissLoadingDialog();
        // Once detached, the rows are dropped; the dialog and error view were already handled
        // above.
        if (!isAdded()) {
            return;
        }
        // Rows go to the base class's paging together with the current page number and total page
        // count from the response.
        setPagedData(listBean.result, listBean.pageNum, listBean.pages);
    }

    @Override
    public void showMessage(String msg) {
        dataStale = false;
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showRemoveSuccess() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, R.string.cancel_succeed);
        // A successful removal reloads the current tab from the presenter.
        loadOrdersForPosition(position);
    }

    @Override
    public void showRemoveError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showOrderError(String msg) {
        dataStale = false;
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Both the pull-to-refresh and load-more indicators stop after 500 ms, whichever one was
        // running.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // An empty list shows the network error page with its retry button; a list that already
        // has rows keeps them and only shows a toast.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe
    public void backToResult(String loginStatus) {
        // Login results arrive as plain strings. Success hides the login button and reloads only
        // if this tab is visible to the user; cancel or failure closes the host activity; any
        // other string is ignored.
        if (loginStatus.equals("login_success")) {
            hideEmptyButton();
            if (userVisible) {
                loadOrdersForPosition(position);
            }
        } else if (loginStatus.equals("login_cancel") || loginStatus.equals("login_fail")) {
            activity.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads when an already resumed tab becomes visible, but only after a first response has
        // arrived.
        if (isResumed() && isVisibleToUser && !dataStale) {
            loadOrdersForPosition(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same rule on resume: a visible tab refreshes, for example after returning from the
        // payment or refund screen, once the first load has answered.
        if (getUserVisibleHint() && !dataStale) {
            loadOrdersForPosition(position);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 366 is handled, by calling the hotline through CommonUtils.
        switch (requestCode) {
            case 366:
                CommonUtils.callHotline(activity);
                break;
        }
    }

}
