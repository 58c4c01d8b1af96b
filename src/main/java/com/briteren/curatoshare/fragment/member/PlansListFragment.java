/*
 * Shows one tab's list of membership packages and runs the purchase flow for a package picked from
 * it. onLazyLoad asks the presenter for the list, and showPackageList or showPackageListError then
 * fills the adapter or shows the empty overlay. A detail click fetches the member order into
 * memberPayBean and opens a PayPopup. A pay choice fetches pay info, hands it to wechatPay or
 * PayHelper and sets payPending. When the fragment resumes with payPending set, checkPayment
 * verifies the order, checkVipEffective checks that the membership took effect, and the
 * presenter's success details reach showPaySuccess. memberPayBean, payPopup, payType, payPending,
 * errorShown and selectedOption are shared across these asynchronous callbacks, so their order
 * matters when changing any step.
 */
package com.briteren.curatoshare.fragment.member;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.adapter.member.PlansListAdapter;
import com.briteren.curatoshare.base.LazyLoadFragment;
import com.briteren.curatoshare.bean.action.PayInfoBean;
import com.briteren.curatoshare.bean.action.PayVerifyBean;
import com.briteren.curatoshare.bean.member.MemberVipPayBean;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.member.PackageListBean;
import com.briteren.curatoshare.bean.member.PaySuccessBean;
import com.briteren.curatoshare.bean.vip.VipEffectiveBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;

import unnamed.BackPressGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DateUtils;
import unnamed.DialogBuilder;
import unnamed.OptionPopup;
import unnamed.PackageListContract;
import unnamed.PackageListPresenter;
import unnamed.PayHelper;
import unnamed.PayPopup;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.WechatPayHelper;

/**
 * 会员权益列表
 */
public class PlansListFragment
        extends LazyLoadFragment<PackageListContract.Presenter>
        implements View.OnClickListener, PackageListContract.View2 {
    private RecyclerView recyclerView;
    private PlansListAdapter adapter;
    /**
     * Starts empty and the adapter is built on it; showPackageList replaces it with the response
     * list and passes that list to the adapter.
     */
    private ArrayList<PackageBean> packages = new ArrayList<>();
    private TextView expandText;
    private ImageView expandArrow;
    /**
     * Tab index taken from the arguments. Index 0 requests list kind 2 and opens details with the
     * first flag true; any other index requests kind 1 with the flag false.
     */
    private int position = 0;
    /**
     * True while the description shows every line; false clamps it to four lines.
     */
    private boolean descExpanded = false;
    private View expandButton;
    private TextView toggleText;
    private TextView descriptionText;
    private TextView countText;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_plans_list;
    }

    /**
     * initComponents attaches the adapter and click listeners to these views, so they must be
     * bound here first. wechatPay is created here so it exists before any pay request can arrive.
     */
    @Override
    public void initView(View view) {
        wechatPay = new WechatPayHelper();
        tipDialog = new DialogBuilder(activity);
        recyclerView = view.findViewById(R.id.plans_list_rv);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        UIUtils.SpaceItemDecoration spaceItemDecoration = new UIUtils.SpaceItemDecoration();
        int vertical = getResources().getDimensionPixelSize(R.dimen.margin_25);
        spaceItemDecoration.setSpacing(getResources().getDimensionPixelSize(R.dimen.margin_15),
                vertical, vertical);
        recyclerView.addItemDecoration(spaceItemDecoration);
        // With nested scrolling off, the list does not run its own nested scroll inside the
        // surrounding layout.
        recyclerView.setNestedScrollingEnabled(false);

        expandButton = view.findViewById(R.id.expand_layout);
        expandText = view.findViewById(R.id.expand_text_tv);
        expandArrow = view.findViewById(R.id.expand_arrow_iv);
        countText = view.findViewById(R.id.header_copy_tv);
        descriptionText = view.findViewById(R.id.desc_tv);
        toggleText = view.findViewById(R.id.desc_toggle_tv);
    }

    @Override
    public void initComponents(Context context) {
        // Without arguments, position keeps its default of 0 and the fragment behaves as the first
        // tab.
        Bundle getData = getArguments();
        if (getData != null) {
            position = getData.getInt("position", 0);
        }

        // Sets the empty-state image and text that showOverlay displays when the list request
        // fails.
        setTitleRes(R.mipmap.ic_empty_plans, R.string.msg_no_plan_packages);

        // The 3 matches the threshold in bindPackages, where more than three packages reveal the
        // expand button.
        adapter = new PlansListAdapter(activity, packages, 3);
        adapter.setOnClickListener(new PlansListAdapter.OnPlanListener() {
            @Override
            public void onPlanClick(String packageId) {
                // A plain plan click opens the package detail with forced set to false.
                navigateToPlan(packageId, false);
            }

            @Override
            public void onPlanDetailClick(String packageId) {
                // 检查是否登录
                if (!UserPrefs.getInstance().isLoggedIn()) {
                    LoginActivity.startLogin(activity);
                    return;
                }
                // A second, pay-specific login gate; a false result ends the click before back
                // press is disabled or any request is made.
                if (!ensureLoggedInRes(R.string.arrow_text_pay_go,
                        R.string.blocker_text_pay_go))
                    return;

                // Back press is blocked for the whole pay flow. It is turned back on by
                // showPaySuccess, by showPaySuccessError, by a failed pay info request, by a paid
                // order not yet in effect, or when the user picks leave in the cancel dialog.
                BackPressGuard.setBackPressEnabled(false);
                // The response is stored in memberPayBean, whose order id checkPayment,
                // checkVipEffective and refreshOrderText read later.
                CurationShareApi.getInstance().fetchVipPayInfo(getActivity(), packageId,
                        1, new CurationShareApi.GenericCallback<MemberVipPayBean>() {
                            @Override
                            public void onLoaded(MemberVipPayBean response) {
                                memberPayBean = response;
                                // 获取购买会员支付相关信息接口
                                dismissLoadingDialog();
                                payPopup = new PayPopup(activity, memberPayBean.getMemberOrderDetail()
                                        .getPackageName(), getString(R.string.dialog_vip_member_days,
                                        String.valueOf(response.getMemberOrderDetail().getEffectiveDays())),
                                        StringUtil.toDouble(response.getMemberOrderDetail().getPrice()))
                                        .setFirstDescRes(R.string.dialog_vip_pay_title_cancel)
                                        .setSecondDescRes(R.string.dialog_vip_pay_title_action);
                                // A pay choice goes to onPayRequest with this same response;
                                // closing the popup goes to onPayClosed.
                                payPopup.setBackgroundEnabled(false)
                                        .setOnPayListener(payType -> onPayRequest(response, payType));
                                payPopup.setOnCloseListener(this::onPayClosed);
                                payPopup.show();
                            }

                            // Copies the chosen type onto the fragment so that checkVipEffective
                            // can store it in UserPrefs after payment, then requests pay info for
                            // this order.
                            private void onPayRequest(MemberVipPayBean memberPayBean0, int payType) {
                                PlansListFragment.this.payType = payType;
                                CurationShareApi.getInstance().fetchPayInfo(getActivity(),
                                        String.valueOf(memberPayBean0.getMemberOrderId()),
                                        payType, 20,
                                        new CurationShareApi.PayInfoCallback() {
                                            @Override
                                            public void onSuccess(PayInfoBean response0, int payType0) {
                                                // 根据支付方式发起支付
                                                switch (payType0) {
                                                    // Only types 20 and 30 start a payment and set
                                                    // payPending; any other type leaves payPending as it
                                                    // was and starts nothing.
                                                    case 20:
                                                        wechatPay.pay(activity, "vip_pay_type", response0.timeStamp,
                                                                response0.packageValue,
                                                                response0.appId, response0.prepayId,
                                                                response0.partnerId,
                                                                response0.nonceStr, response0.sign);
                                                        // With payPending set, the next onResume runs
                                                        // checkPayment for this order.
                                                        payPending = true;
                                                        break;

                                                    case 30:
                                                        PayHelper.pay(activity, response0.orderInfo);
                                                        payPending = true;
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onError(String msg) {
                                                // Cleared so that a later resume does not try to
                                                // verify an order whose pay info never arrived.
                                                payPending = false;
                                                dismissLoadingDialog();
                                                ToastUtil.showToast(activity, msg);
                                                showPayFailedDialog();
                                            }
                                        });
                            }

                            // Closing asks for confirmation through showCancelDialog; the continue
                            // choice reopens this same payPopup.
                            private void onPayClosed() {
                                payPopup.dismiss();
                                showCancelDialog();
                            }

                            @Override
                            public void onError(String msg) {
                                // Cleared so that onResume's null check skips verification when no
                                // order was fetched.
                                memberPayBean = null;
                                BackPressGuard.setBackPressEnabled(true);
                                dismissLoadingDialog();
                                // 获取购买会员支付相关信息接口
                                ToastUtil.showToast(activity, msg);
                                showPayFailedDialog();
                            }
                        });
            }
        });
        recyclerView.setAdapter(adapter);

        expandButton.setOnClickListener(this);
        descriptionText.setOnClickListener(this);
        toggleText.setOnClickListener(this);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The loading dialog is closed by showPackageList, showPackageListError or
        // onPackageListRequestFailed.
        showLoadingDialog();
        // For example, the first tab (position 0) requests 2 and the second tab (position 1)
        // requests 1.
        presenter.loadPackageList(getActivity(), position == 0 ? 2 : 1);
    }

    @Override
    public void onClick(View v) {
        // The adapter holds the expand state for the plan list, and descExpanded holds the state
        // for the description text.
        switch (v.getId()) {
            case R.id.expand_layout:
                if (adapter.isExpanded()) {
                    adapter.setExpanded(false);
                    expandText.setText(getString(R.string.plan_expand));
                    // rotation() animates to an absolute angle, so repeated taps alternate between
                    // 0 and 180 degrees instead of adding up.
                    expandArrow.animate().rotation(0f);
                } else {
                    adapter.setExpanded(true);
                    expandText.setText(getString(R.string.plan_collapse));
                    expandArrow.animate().rotation(180f);
                }
                break;

            case R.id.desc_tv:
            case R.id.desc_toggle_tv:
                if (descExpanded) {
                    descExpanded = false;
                    descriptionText.setMaxLines(4);
                    toggleText.setText(getString(R.string.btn_expand));
                } else {
                    descExpanded = true;
                    descriptionText.setMaxLines(Integer.MAX_VALUE);
                    toggleText.setText(getString(R.string.plan_collapse));
                }
                break;
        }
    }

    @Override
    public void setPresenter(PackageListContract.Presenter packageListPresenter) {
        // Builds a PackageListPresenter only when the argument is null; a non-null argument is not
        // stored by this method.
        if (packageListPresenter == null)
            presenter = new PackageListPresenter(this);
    }

    @Override
    public void showPackageList(PackageListBean response) {
        dismissLoadingDialog();
        // The loading dialog is closed first, so it goes away even when the fragment is no longer
        // added; the views are only touched while it is added.
        if (!isAdded()) return;
        hideOverlay();
        packages = response.result;
        bindPackages(packages);
    }

    private void bindPackages(@NonNull ArrayList<PackageBean> packages) {
        adapter.setData(packages);
        // For example, four packages show the expand button, while three or fewer hide it.
        if (packages.size() > 3)
            expandButton.setVisibility(View.VISIBLE);
        else
            expandButton.setVisibility(View.GONE);
    }

    @Override
    public void showPackageListError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        showOverlay();
        // On failure, the description toggle and the expand button are hidden along with showing
        // the overlay.
        toggleText.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);
    }

    private void navigateToPlan(@NonNull String packageId, boolean forced) {
        // Passes whether this is the first tab as the second argument to openPackageDetail.
        navigator.openPackageDetail(packageId, position == 0, forced);
    }

    private PayPopup payPopup;
    private OptionPopup optionPopup;
    private DialogBuilder tipDialog;
    private DialogBuilder cancelDialog;
    private DialogBuilder payFailedDialog;
    /**
     * Set by the pay-info callback and cleared when that request fails; every later pay step reads
     * its order id.
     */
    private MemberVipPayBean memberPayBean;
    private WechatPayHelper wechatPay;
    /**
     * The last pay type chosen in the popup, saved to UserPrefs once payment is confirmed.
     */
    private int payType;
    /**
     * True after a payment is handed off; onResume uses it to decide whether to verify.
     */
    private boolean payPending = false;
    /**
     * Last choice from the OptionPopup, read by the next code error in checkPayment.
     */
    private int selectedOption;

    /**
     * Requires memberPayBean to be non-null. A paid order moves on to checkVipEffective and clears
     * payPending; an unpaid one shows a toast and keeps payPending, so the next resume checks
     * again.
     */
    private void checkPayment() {
        // 检查支付是否成功
        showLoadingDialog();
        CurationShareApi.getInstance().verifyPayment(getContext(),
                String.valueOf(memberPayBean.getMemberOrderId()), 20,
                new CurationShareApi.PayVerifyCallback() {
                    @Override
                    public void onSuccess(PayVerifyBean response) {
                        dismissLoadingDialog();
                        if (response.isPaid) {
                            checkVipEffective();
                            payPending = false;
                        } else
                            ToastUtil.showToast(activity, R.string.toast_vip_no_order);
                    }

                    @Override
                    public void onCodeError(String code) {
                        dismissLoadingDialog();
                        // errorShown is reset on each resume. Example: a "5010" code shows the
                        // OptionPopup; picking OPTION_ONE re-verifies; if the next code error
                        // follows, it shows toast_no_refund_order, while any other choice makes
                        // that error return silently.
                        if (errorShown && selectedOption == OptionPopup.OPTION_ONE) {
                            ToastUtil.showToast(activity, R.string.toast_no_refund_order);
                            return;
                        }
                        if (errorShown)
                            return;

                        // Codes other than "5010" show nothing but still set errorShown.
                        if (code.equals("5010")) {
                            optionPopup = new OptionPopup(activity);
                            optionPopup.setBackgroundEnabled(false)
                                    .setOnOptionClickListener(this::onOptionSelected)
                                    .show();
                        }
                        errorShown = true;
                    }

                    private void onOptionSelected(int option) {
                        // The choice is recorded before re-verifying because the resulting
                        // onCodeError reads selectedOption.
                        selectedOption = option;
                        optionPopup.dismiss();
                        // 再次验证支付
                        checkPayment();
                    }

                    @Override
                    public void onNetworkError(String msg) {
                        dismissLoadingDialog();
                        ToastUtil.showToast(activity, msg);
                    }
                });
    }

    private void checkVipEffective() {
        // payType is saved before the effective-status query, whatever that query returns.
        UserPrefs.getInstance().setPayType(payType);
        // 检查会员生效情况
        CurationShareApi.getInstance().fetchVipEffective(getActivity(),
                String.valueOf(memberPayBean.getMemberOrderId()),
                new CurationShareApi.VipEffectiveCallback() {
                    @Override
                    public void onLoaded(VipEffectiveBean response) {
                        payPopup.dismiss();
                        // Stays off only while the success details load (showPaySuccess and
                        // showPaySuccessError turn it on); any other status turns it on now.
                        BackPressGuard.setBackPressEnabled(response.payStatus != 20);
                        dismissLoadingDialog();

                        // 用户支付成功
                        if (response.payStatus == 20) {
                            // Only status 20 continues to the success details; any other status
                            // ends the flow with the popup dismissed.
                            presenter.loadPaySuccess(getActivity(),
                                    memberPayBean.getMemberOrderId());
                        }
                    }

                    @Override
                    public void onCodeError(String code, String msg) {
                        dismissLoadingDialog();
                        ToastUtil.showToast(activity, msg);
                    }

                    @Override
                    public void onError(String msg) {
                        dismissLoadingDialog();
                        ToastUtil.showToast(activity, msg);
                    }
                });
    }

    // 会员开通结果
    @Override
    public void showPaySuccess(@NonNull PaySuccessBean response) {
        // The result screen gets the package id, name and days, the end time formatted as
        // yyyy/MM/dd in Asia/Shanghai time, and renew set to true when getIsMonthPackageExist
        // returns 0.
        Bundle bundle = new Bundle();
        bundle.putString("id", response.getPackageId());
        bundle.putInt("from", 30);
        bundle.putString("date", DateUtils
                .formatTimestamp(response.getEndTime(), "yyyy/MM/dd", "Asia/Shanghai"));
        bundle.putInt("time", response.getEffectiveDays());
        bundle.putBoolean("renew", response.getIsMonthPackageExist() == 0);
        bundle.putString("name", response.getPackageName());
        openActivityWithExtras(BookResultActivity.class, bundle);

        BackPressGuard.setBackPressEnabled(true);
    }

    @Override
    public void showPaySuccessError(@NonNull String msg) {
        payPopup.dismiss();
        ToastUtil.showToast(activity, msg);
        BackPressGuard.setBackPressEnabled(true);
    }

    @Override
    public void onPackageListRequestFailed() {
        // Only closes the loading dialog; unlike showPackageListError, no overlay is shown.
        dismissLoadingDialog();
        if (!isAdded()) return;
    }

    private void showPayFailedDialog() {
        // Created once and reused; its texts and listener are set again on every call.
        if (payFailedDialog == null)
            payFailedDialog = new DialogBuilder(activity);

        payFailedDialog.setTitleText(R.string.dialog_title_server_busy)
                .setContentText(R.string.dialog_content_server_busy)
                .setConfirmText(R.string.dialog_btn_hotline)
                .setCancelText(R.string.dialog_action_cancel)
                .setOnOptionClickListener(this::onCallPhoneChoice)
                .show();
    }

    private void onCallPhoneChoice(int which) {
        // Choice 1 requests CALL_PHONE with code 366, which onPermissionGranted matches; the
        // dialog is dismissed for either choice.
        if (which == 1)
            requestPermission(Manifest.permission.CALL_PHONE, 366);

        payFailedDialog.dismiss();
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        // Only request code 366 dials the hotline; other codes are ignored.
        if (requestCode == 366)
            CommonUtils.callHotline(activity);
    }

    private void showCancelDialog() {
        // A new dialog is built on each cancel attempt.
        cancelDialog = new DialogBuilder(activity);
        cancelDialog.setBackgroundEnabled(false)
                .setTitleText(R.string.dialog_title_cancel_pay)
                .setContentText(R.string.dialog_content_cancel_pay)
                .setConfirmText(R.string.dialog_action_continue)
                .setCancelText(R.string.dialog_btn_leave)
                .setOnOptionClickListener(this::onCancelDialogChoice)
                .show();
    }

    private void onCancelDialogChoice(int choice) {
        // Choice 1 reopens the pay popup and leaves back press disabled; any other choice
        // re-enables back press and fetches the order text.
        if (choice == 1) {
            cancelDialog.dismiss();
            payPopup.show();
        } else {
            BackPressGuard.setBackPressEnabled(true);
            refreshOrderText();
            cancelDialog.dismiss();
        }
    }

    private void refreshOrderText() {
        showLoadingDialog();
        // Either result only closes the loading dialog opened above.
        CurationShareApi.getInstance().fetchVipOrderText(getActivity(),
                String.valueOf(memberPayBean.getMemberOrderId()),
                new CurationShareApi.TextCallback() {
                    @Override
                    public void onLoaded(String text) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(String msg) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Stops the OptionPopup from showing more than once per resume.
     */
    private boolean errorShown;

    @Override
    public void onResume() {
        super.onResume();
        // Reset before checkPayment so that a new verification round can show the option popup
        // again.
        errorShown = false;
        // Both a handed-off payment and a fetched order are needed before verifying.
        if (payPending) {
            if (memberPayBean != null)
                checkPayment();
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
}
