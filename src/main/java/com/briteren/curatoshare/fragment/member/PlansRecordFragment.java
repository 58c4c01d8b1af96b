/*
 * Lists the user's purchased plan orders page by page and handles invoice actions on each order.
 * initComponents registers PlansRecordAdapter for PlansRecordItemBean rows, then loads the first
 * page if the user is logged in or starts login if not. String events on the event bus either
 * reload the list or close the activity. The presenter reports back through showPlansRecord,
 * showListFailure, showRemoveSuccess and showRemoveError, each of which closes the loading dialog
 * before checking isAdded. An item click either fetches an issued invoice image or checks
 * eligibility before opening the invoice form.
 */
package com.briteren.curatoshare.fragment.member;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.invoice.InvoiceActivity;
import com.briteren.curatoshare.activity.invoice.InvoiceDetailActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.member.PlansRecordBean;
import com.briteren.curatoshare.bean.member.PlansRecordItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ActivityHolder;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DialogBuilder;
import unnamed.PlansRecordAdapter;
import unnamed.PlansRecordContract;
import unnamed.PlansRecordPresenter;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 会员权益购买记录
 */
public class PlansRecordFragment
        extends BaseRecyclerViewFragment<PlansRecordContract.Presenter>
        implements PlansRecordContract.View2 {
    /**
     * Handles PlansRecordItemBean rows inside the base fragment's adapter.
     */
    private PlansRecordAdapter recordAdapter = new PlansRecordAdapter();
    private DialogBuilder optionDialog;
    /**
     * The order number from the last invoice click; onInvoiceConfirm sends it to the presenter.
     */
    private String selectedOrderNum;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initComponents(Context context) {
        optionDialog = new DialogBuilder(activity);
        // The network-error view's button reloads the first page through retryLoad.
        setBaseRvNetBtnListener(this::retryLoad);
        showEmptyPage(R.mipmap.ic_empty_plans, R.string.msg_no_booking_plans);
        setBackTitleRes(R.string.action_text_booking_plan);
        getToolBar().applyDefaultStyle();

        adapter.register(PlansRecordItemBean.class, recordAdapter);
        recordAdapter.setOnClickListener(this::onInvoiceClick);
        recordAdapter.setOnAssetClickListener(this::onRecordItemClick);

        UIUtils.SpaceItemDecoration spaceItemDecoration = new UIUtils.SpaceItemDecoration();
        int vertical = getResources().getDimensionPixelSize(R.dimen.margin_12);
        spaceItemDecoration.setSpacing(0,
                vertical, vertical);
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // A logged-out user gets no request here; the login result then arrives in backToResult.
        if (UserPrefs.getInstance().isLoggedIn())
            loadFirstPage();
        else {
            LoginActivity.startLogin(activity);
            // The custom transition is applied after login starts.
            activity.overridePendingTransition(R.anim.no_anim, R.anim.bottom_out_anim);
        }
    }

    private void retryLoad(View view) {
        // The error view is hidden before the reload, so a repeated failure can show it again.
        hideNetErrorView();
        showLoadingDialog();
        presenter.loadFirstPage(getActivity());
    }

    private void onInvoiceClick(@NonNull String orderNum) {
        // Stored so the confirm callback knows which order to submit.
        selectedOrderNum = orderNum;
        optionDialog.setTitleText(R.string.dialog_invoice_title)
                .setContentText(R.string.dialog_invoice_content)
                .setConfirmText(R.string.dialog_action_confirm)
                .setCancelText(R.string.dialog_btn_leave_upper)
                .setOnOptionClickListener(this::onInvoiceConfirm)
                .show();
    }

    private void onInvoiceConfirm(int which) {
        // Choice 1 submits the order; the dialog closes either way. showRemoveSuccess then reloads
        // the first page.
        if (which == 1) {
            showLoadingDialog();
            presenter.removePackageOrder(getActivity(), selectedOrderNum);
        }
        optionDialog.dismiss();
    }

    private void onRecordItemClick(PlansRecordItemBean item) {
        // Logged-out users get a toast and the login screen, and no invoice request is made.
        if (!UserPrefs.getInstance().isLoggedIn()) {
            ToastUtil.showToast(activity, R.string.toast_need_login);
            LoginActivity.startLogin(activity);
            ActivityHolder.getTopActivity().overridePendingTransition(R.anim.no_anim, R.anim.bottom_out_anim);
            return;
        }

        if (item.orderInvoiceStatus == 10) {// 发票已开
            // One bundle is shared by both callbacks; onUrl fills it with the image url and status
            // "true".
            Bundle bundle = new Bundle();
            // 获取发票图片
            CurationShareApi.getInstance().fetchInvoiceImage(activity,
                    CurationShareApi.TYPE_ORDER, "", item.memberOrderId, 20,
                    new CurationShareApi.InvoiceCallback() {
                        @Override
                        public void onUrl(String url) {
                            bundle.putString("image_urls", url);
                            bundle.putString("status", "true");
                            openActivityWithExtras(InvoiceDetailActivity.class, bundle);
                        }

                        @Override
                        public void onError(String code, String msg) {
                            // This code only shows a toast; any other code opens the detail screen
                            // with status "false" and the message.
                            if (code.equals("warn.invoice.issue.manual"))
                                ToastUtil.showToast(activity, msg);
                            else {
                                bundle.putString("status", "false");
                                bundle.putString("msg", msg);
                                openActivityWithExtras(InvoiceDetailActivity.class, bundle);
                            }
                        }
                    });
        } else {// 可以开票
            // 获取相关信息，判断能否开票
            CurationShareApi.getInstance().fetchTimePackageCount(activity,
                    new CurationShareApi.UnreadCountCallback() {
                        @Override
                        public void onCount(int count) {
                            // For example, a count of 3 with price 500.0 opens InvoiceActivity,
                            // while a count of 0, or any price of 10599.0 or more, shows
                            // toast_cant_booking.
                            if (count > 0) {
                                if (item.orderPrice < 10599.0) {
                                    dismissLoadingDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.clear();
                                    bundle.putString("orderNum", item.orderNum);
                                    bundle.putDouble("payAmount", item.orderPrice);
                                    bundle.putString("type", "2");
                                    // The invoice form receives the order number, the amount, type
                                    // "2" and the member order id.
                                    bundle.putString("id", item.memberOrderId);

                                    openActivityWithExtras(InvoiceActivity.class, bundle);
                                } else {
                                    ToastUtil.showToast(activity, R.string.toast_cant_booking);
                                }
                            } else {
                                ToastUtil.showToast(activity, R.string.toast_cant_booking);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtil.showToast(activity, msg);
                        }
                    });
        }
    }

    private void loadFirstPage() {
        showLoadingDialog();
        presenter.loadFirstPage(getActivity());
    }

    @Override
    public void setPresenter(PlansRecordContract.Presenter plansRecordPresenter) {
        // Creates a PlansRecordPresenter only when the argument is null; a non-null argument is
        // not stored here.
        if (plansRecordPresenter == null)
            presenter = new PlansRecordPresenter(this);
    }

    @Override
    public void showPlansRecord(PlansRecordBean response) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // The page number and page count are passed along with the rows so that the base fragment
        // can place and page them.
        setPagedData(response.result, response.pageNum, response.pages);
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showRemoveSuccess() {
        dismissLoadingDialog();
        if (!isAdded()) return;

        ToastUtil.showToast(activity, R.string.toast_invoice_wait);
        loadFirstPage();
    }

    @Override
    public void showRemoveError(@NonNull String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;

        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showListFailure(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;

        // Both refresh and load-more are finished so that neither indicator is left running after
        // a failure.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // An empty list shows the network-error view; when rows are already shown, they stay and
        // only a toast appears.
        if (adapter.getItemCount() <= 0)
            showNetErrorView();
        else
            ToastUtil.showToast(activity, msg);
    }

    /**
     * Login success and issued invoices reload the first page, a cancelled or failed login closes
     * the activity, and other strings are ignored.
     */
    @Subscribe
    public void backToResult(String result) {
        switch (result) {
            case "login_success":
            case "invoice_issue_success":
                loadFirstPage();
                break;

            case "login_cancel":
            case "login_fail":
                activity.finish();
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        // Only request code 366 dials the hotline; other codes are ignored.
        if (requestCode == 366)
            CommonUtils.callHotline(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
