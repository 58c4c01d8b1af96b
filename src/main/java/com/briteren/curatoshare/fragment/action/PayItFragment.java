/*
 * Runs an order payment screen. It shows an mm:ss countdown across four digit views and lets the
 * user choose a pay type. Payment parameters come from the presenter and go to the WeChat or
 * Alipay helper. The order id, scenario, price and optional remaining seconds come from the
 * arguments; without seconds, the presenter is asked for them and its callback starts the
 * countdown. A Timer posts one message a second to countdownHandler, which counts down on the main
 * thread. When time runs out on a visible page, or on resume after time ran out or a payment was
 * launched, verifyPayStatus checks the order: it either opens BookResultActivity or posts a
 * timeout or cancel event and closes the activity.
 */
package com.briteren.curatoshare.fragment.action;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.action.FieldOrderDetailBean;
import com.briteren.curatoshare.bean.action.PayInfoBean;
import com.briteren.curatoshare.bean.action.PayVerifyBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.PayTypeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DialogBuilder;
import unnamed.EventBusHelper;
import unnamed.OptionPopup;
import unnamed.OrderDetailContract;
import unnamed.OrderPresenterImpl;
import unnamed.PayHelper;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.WechatPayHelper;

/**
 * 描述:支付页面
 */

public class PayItFragment extends BaseFragment<OrderDetailContract.OrderDetailPresenter> implements OrderDetailContract.OrderDetailView {
    private PayTypeListView payTypeList;
    private ButtonOne payButton;
    /**
     * Scenario 30 selects the exhibition calls (loadSurplusPayTime, cancelExhibitionOrder).
     * Scenario 10 makes a confirmed payment open the result page with from = 8 instead of 10. Any
     * other value takes the default order paths.
     */
    private int scenario;
    /**
     * Four ids, one per digit of an mm:ss string with its colon dropped. For example, "04:59"
     * fills the views with 0, 4, 5, 9 in this order.
     */
    private int[] textViewIds = {R.id.tv_tvTime_1, R.id.tv_tvTime_2, R.id.tv_tvTime_3, R.id.tv_tvTime_4};
    private TextView[] digitViews = new TextView[textViewIds.length];
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * 20 launches WeChat pay and 30 launches Alipay in showPayInfo; any other value launches
     * nothing. It starts from the saved preference and is written back to UserPrefs only after the
     * server confirms payment.
     */
    private int payType;
    private int remainingSeconds = 0;//剩余时间
    private String orderId;
    private Bundle arguments;
    private WechatPayHelper wechatPayHelper;
    /**
     * Set once a payment SDK call or an Alipay callback has happened, so the next onResume
     * re-verifies with the server. Cleared by showError, finishWithMessage and showCancelResult.
     */
    private boolean payPending = false;//是否支付未支付
    private int rentType;
    /**
     * Stays true until a countdown has been started. While it is true, onResume skips
     * verification, so the initial zero in remainingSeconds is not taken as a timeout.
     */
    private boolean noCountdown = true;
    /**
     * Shown on the pay button by setStatusTextOrPrice; stays 0.00 when the arguments carry no
     * price.
     */
    private double price = 0.00;
    private DialogBuilder payDialog;
    private int fieldType;

    /**
     * Must run before initComponents, which binds listeners to these views.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void initView(View rootView) {
        wechatPayHelper = new WechatPayHelper();
        payDialog = new DialogBuilder(activity);
        optionPopup = new OptionPopup(activity);
        payTypeList = (PayTypeListView) rootView.findViewById(R.id.payTypeList);
        payButton = (ButtonOne) rootView.findViewById(R.id.bt_payButton);
        // Fills digitViews in the same order as textViewIds, so digit i of the countdown always
        // lands in view i.
        for (int i = 0; i < textViewIds.length; i++) {
            digitViews[i] = (TextView) rootView.findViewById(textViewIds[i]);
        }
    }

    @Override
    public void initComponents(Context context) {
        // Get Arguments
        arguments = getArguments();
        if (arguments != null) {
            scenario = arguments.getInt("scenario");
            orderId = arguments.getString("id");
            // Missing keys fall back to these defaults. A time of 0 makes the branch below fetch
            // the seconds from the server; fieldType and rentType of -1 are passed on unchanged to
            // BookResultActivity.
            price = arguments.getDouble("price", 0.0);
            remainingSeconds = arguments.getInt("time", 0);
            fieldType = arguments.getInt("fieldType", -1);
            rentType = arguments.getInt("rentType", -1);
        }

        initTitleBar();
        bindClickListeners();

        // With time left, the countdown starts at once. Otherwise showSurplusPayTime or showOrderDetail
        // start it with the seconds they receive. Until then noCountdown stays true, so onResume
        // does not verify.
        if (remainingSeconds > 0) {
            noCountdown = false;
            startCountdown();
        } else {
            if (scenario == 30) {
                presenter.loadSurplusPayTime(getActivity(), orderId);
            } else {
                presenter.loadOrderDetail(getActivity(), orderId);
            }
        }

        // Reads the last used pay type so the button text is right before the user touches the
        // list. setStatusTextOrPrice writes to payButton, which initView must already have found.
        payType = UserPrefs.getInstance().getPayType();
        setStatusTextOrPrice(CommonUtils.getStatusText(getContext(), payType));
    }

    private void startCountdown() {
        // The Timer runs on its own thread and must not touch views, so the task only posts a
        // message, and the handler does the work on the main thread.
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                countdownHandler.sendMessage(message);
            }
        };
        countdownTimer = new Timer();
        // Zero delay and a 1000 ms period, so the first tick comes at once. A start of 300 shows
        // 299 right away and reaches 0 about 299 seconds later.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The countdown stops once remainingSeconds reaches zero or below, so a start value of
            // zero or less ends it on the first tick.
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                updateDigits(false, null);
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                if (countdownTask != null) {
                    // Only the reference is dropped; the cancelled Timer no longer runs its task.
                    countdownTask = null;
                }
                return;
            }
            // Colons are skipped below. If the formatter returns "02:05" for 125 seconds, the
            // digits become 0, 2, 0, 5.
            String countdownText = CommonUtils.formatMinutesSeconds(remainingSeconds);
            List<String> digits = new ArrayList<>();
            for (int i = 0; i < countdownText.length(); i++) {
                String n = String.valueOf(countdownText.charAt(i));
                if (n.equals(":")) {
                    continue;
                }
                digits.add(n);
            }
            updateDigits(true, digits);
        }
    };

    /**
     * 刷新页面的值
     */
    private void updateDigits(boolean isTime, List<String> digits) {
        // A false isTime means the countdown ended. The pay button is disabled so no payment can
        // be started after expiry.
        if (!isTime) {
            for (TextView view : digitViews) {
                view.setText("0");
            }
            payButton.setEnabled(false);
            payButton.setFocusable(false);
            /* Countdown ended while the page is visible: check whether the order was paid */
            if (isPageVisible()) {
                // With this flag set, a result that is not a confirmed payment closes the page
                // through finishWithMessage instead of only showing a toast.
                checkingPayment = true;
                verifyPayStatus();
            }
            return;
        }
        // Bounded by both sizes, so a string with more than four digits fills only the four views
        // and drops the rest.
        for (int i = 0; i < digits.size() && i < digitViews.length; i++) {
            digitViews[i].setText(String.valueOf(digits.get(i)));
        }
    }

    /**
     * The presenter reports the outcome in showCancelResult, which shows a toast and closes the
     * activity.
     */
    private void confirmOrRefund() {
        if (scenario == 30) {
            presenter.cancelExhibitionOrder(getActivity(), orderId);
        } else {
            presenter.cancelOrder(getActivity(), orderId);
        }
    }

    /* Asks the server whether the order has been paid */
    private void verifyPayStatus() {
        showLoadingDialog();
        // On a paid result, the pay type is saved and the result page opens. An unpaid result
        // closes the page when checkingPayment is set; otherwise it only shows a toast.
        CurationShareApi.getInstance().verifyPayment(getContext(), orderId, scenario, new CurationShareApi.PayVerifyCallback() {
            @Override
            public void onSuccess(PayVerifyBean rsp) {
                dismissLoadingDialog();
                if (rsp.isPaid) {
                    UserPrefs.getInstance().setPayType(payType);

                    if (scenario == 10) {
                        openBookResult(8);
                    } else {
                        openBookResult(10);
                    }

                } else {
                    if (checkingPayment) {
                        finishWithMessage("");
                    } else {
                        ToastUtil.showToast(activity, 2131821773);
                    }
                }
            }

            @Override
            public void onCodeError(String strings) {
                dismissLoadingDialog();
                // After the first code error, later errors stay silent except for a toast when the
                // user picked OPTION_ONE in the popup. These early returns also skip the
                // checkingPayment close below.
                if (hasPayError && errorCode == OptionPopup.OPTION_ONE) {
                    ToastUtil.showToast(activity, 2131821776);
                    return;
                } else if (hasPayError) {
                    return;
                } else if (strings.equals("5010")) {
                    optionPopup.setOnOptionClickListener(i -> {
                        errorCode = i;
                        optionPopup.dismiss();
                        verifyPayStatus();
                    }).show();
                }
                // The timeout path below still closes the page after this first error.
                hasPayError = true;
                if (checkingPayment) {
                    finishWithMessage("");
                }
            }

            @Override
            public void onNetworkError(String strings) {
                dismissLoadingDialog();
                ToastUtil.showToast(activity, strings);
                if (checkingPayment) {
                    finishWithMessage("");
                }
            }
        });
    }

    /**
     * Set by countdown expiry or by a resume after time ran out. Nothing in this class clears it,
     * so it holds for the rest of the fragment's life.
     */
    private boolean checkingPayment = false;
    /**
     * True after the first code error. onResume resets it when re-verifying a pending payment, so
     * the "5010" popup can appear again.
     */
    private boolean hasPayError = false;
    private OptionPopup optionPopup;
    private int errorCode;

    private void bindClickListeners() {
        payButton.setOnCpassClickListener(this::onPayClick);
        payTypeList.setOnPayTypeSelectListener(this::onPayTypeSelected);
        // Alipay results arrive in onAliPayResult instead of through EventBus.
        PayHelper.setOnCheckAliPayListener(this::onAliPayResult);
    }

    private void onPayClick(View v) {
        showLoadingDialog();
        // The loading dialog is dismissed by showPayInfo on success or by showError on failure.
        presenter.loadPayInfo(getActivity(), orderId, payType, scenario);
    }

    private void onPayTypeSelected(int payType, String status) {
        this.payType = payType;
        setStatusTextOrPrice(status);
    }

    private void onAliPayResult(String resultStatus) {
        dismissLoadingDialog();
        // The status is not inspected for this flag, so every Alipay callback leads to a server
        // check on the next resume.
        payPending = true;
        Log.i("dick", "支付宝回调结果：" + resultStatus);
        // The first test is always true when the second holds, so only status "4000" shows the
        // failure dialog.
        if (!resultStatus.equals(String.valueOf(9000)) && resultStatus.equals(String.valueOf(4000))) {
            showPayFailDialog();
        }
    }

    private void initTitleBar() {
        setToolbarTitle(2131820726);
        // The back arrow asks for confirmation instead of leaving the page directly.
        toolBar.setLeftIcon(2131230880, this::onBackClick);
    }

    private void onBackClick(View v) {
        showCancelDialog();
    }

    public void showCancelDialog() {
        payDialog.setTitle(2131821782)
                .setMessage(2131821781)
                .setPositiveButton(2131821765)
                .setNegativeButton(2131821777)
                .setOnItemClickListener(this::onCancelDialogAction)
                .show();
    }

    private void onCancelDialogAction(int idx) {
        // Index 1 cancels the order; any other index only closes the dialog.
        if (idx == 1) {
            confirmOrRefund();
        }
        payDialog.dismiss();
    }

    @Override
    public void showOrderDetail(FieldOrderDetailBean fieldOrderDetailBean) {
        // Presenter callbacks can arrive after the fragment is detached. This guard skips work
        // that needs the activity and views.
        if (!isAdded()) {
            return;
        }
        noCountdown = false;
        // A value of zero or less ends the countdown on its first tick and, on a visible page,
        // starts a payment check.
        remainingSeconds = fieldOrderDetailBean.model.remaingSecond;
        startCountdown();
    }

    @Override
    public void showMessage(String em) {
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, em);
    }

    @Override
    public void showSurplusPayTime(int remainingSeconds) {
        if (!isAdded()) {
            return;
        }
        noCountdown = false;
        this.remainingSeconds = remainingSeconds;
        startCountdown();
    }

    @Override
    public void showSurplusPayTimeError(String em) {
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, em);
    }

    @Override
    public void showPayInfo(PayInfoBean rsp) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Any other pay type starts no SDK and leaves payPending as it was.
        switch (payType) {
            case 20:
                wechatPayHelper.pay(getActivity(), "field_pay_type", rsp.timeStamp, rsp.packageValue, rsp.appId, rsp.prepayId, rsp.partnerId, rsp.nonceStr, rsp.sign);
                payPending = true;
                break;
            case 30:
                PayHelper.pay(activity, rsp.orderInfo);
                payPending = true;
                break;
        }
    }

    @Override
    public void showError(String em) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        payPending = false;
        ToastUtil.showToast(activity, em);
    }

    @Override
    public void showOrderStatus(String em) {
        if (!isAdded()) {
            return;
        }
        finishWithMessage(em);
    }

    /**
     * Any path that did not confirm payment ends here. A blank message gives no toast. The event
     * is "pay_time_out" when time has run out, for example after expiry at 0 seconds, and
     * "pay_cancel" otherwise.
     */
    private void finishWithMessage(String em) {
        payPending = false;
        if (!StringUtil.isBlankString(em)) {
            ToastUtil.showToast(activity, em);
        }
        if (remainingSeconds <= 0) {
            EventBusHelper.getInstance().post("pay_time_out");
        } else {
            EventBusHelper.getInstance().post("pay_cancel");
        }
        dismissLoadingDialog();
        activity.finish();
    }

    @Override
    public void showCancelResult(String em) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        payPending = false;
        ToastUtil.showToast(activity, em);
        activity.finish();
    }

    @Override
    public void setPresenter(OrderDetailContract.OrderDetailPresenter presenter) {
        // A presenter is created only when null is passed in, and the new presenter gets this
        // fragment as its view.
        if (presenter == null) {
            this.presenter = new OrderPresenterImpl(this);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return 2131493033;
    }

    /**
     * The from value (8 or 10) tells the result page which flow it came from. This activity stays
     * open; payEndHandler closes it on "pay_success".
     */
    private void openBookResult(int from) {
        Bundle args = new Bundle();
        args.putString("id", orderId);
        args.putInt("fieldType", fieldType);
        args.putInt("rentType", rentType);
        args.putInt("from", from);
        openActivityWithExtras(BookResultActivity.class, args);
    }

    private void setStatusTextOrPrice(String statusTextOrPrice) {
        Spanned spanned;
        String html;
        // Builds the status text, a space, then a span coloured #F8E71C holding a string resource
        // and the price formatted with at most two decimals.
        html = statusTextOrPrice + " " + "<font color='#F8E71C'>" + getString(2131821987) + CommonUtils.formatUpToTwoDecimals(price) + "</font>";
        spanned = Html.fromHtml(html);
        payButton.setText(spanned);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks so the handler does not update views after they are destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask = null;
        }
    }

    @Subscribe
    public void payEndHandler(String status) {
        if (status.equals("pay_success") || status.equals("resule_share")) {
            activity.finish();
        } else if (status.startsWith("http://") || status.startsWith("https://")) {
            activity.finish();
        } else if (status.equals("pay_fail")) {
            showPayFailDialog();
        }
    }

    /**
     * Description:支付失败弹框提示
     */
    private void showPayFailDialog() {
        payDialog.setTitle(2131821766)
                .setMessage(2131821764)
                .setPositiveButton(2131821779)
                .setNegativeButton(2131820848)
                .setIcon(2131624442)
                .setOnItemClickListener(this::onPayFailDialogAction)
                .show();
    }

    private void onPayFailDialogAction(int idx) {
        if (idx == 1) {
            // Request code 366 makes onPermissionGranted call the hotline.
            requestPermission(Manifest.permission.CALL_PHONE, 366);
        }
        payDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set from onStart, not only onResume, so isPageVisible is already true between onStart
        // and onResume.
        resumed = true;
    }

    private boolean resumed;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        /* 进入界面后并不会立即开始倒计时，当remainingSeconds有值了之后才开始倒计时 */
        if (!noCountdown) {
            if (remainingSeconds <= 0) {
                checkingPayment = true;
                verifyPayStatus();
            } else if (payPending) {
                hasPayError = false;
                verifyPayStatus(); //发现未支付就去复查
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    public boolean isPageVisible() {
        return resumed;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }
}
