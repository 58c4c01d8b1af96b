/*
 * Shows the refund application form for one order. initComponents reads the order's name, date and
 * id from the host RefundActivity, then asks the presenter for the refund policy. showRefundPolicy
 * fills the amount breakdown and keeps the formatted refund amount for the confirmation dialog.
 * The user picks a reason from a popup and types a description, and submit stays disabled until
 * both are non-blank. Confirming sends requestRefund. Success toasts, posts "refund_success" on
 * the event bus and closes the activity, while failures are routed by status code to a toast or to
 * a one-button dialog that closes or reloads.
 */
package com.briteren.curatoshare.fragment.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.RefundActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.RefundPolicyBean;
import com.briteren.curatoshare.bean.discovery.RefundBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.EventBusHelper;
import unnamed.KeyboardHelper;
import unnamed.OptionListPopup;
import unnamed.RefundContract;
import unnamed.RefundPresenterImpl;
import unnamed.StringUtil;
import unnamed.ToastUtil;

/**
 * 退款页面
 */
public class RefundFragment extends BaseFragment<RefundContract.RefundPresenter> implements
        View.OnClickListener, RefundContract.RefundView, KeyboardHelper.KeyboardListener {

    /**
     * Marker stored as the toggle view's tag. onClick compares the tag with equals to decide
     * whether the detail section is currently expanded.
     */
    private static String openTag = "open";
    private static String closeTag = "close";

    private OptionListPopup reasonPicker;
    /**
     * Empty until initReasonPicker replaces it with a fixed-size list over the reason string
     * array. onReasonSelected indexes into it with the picker's position.
     */
    private List<String> reasons = new ArrayList<>();
    private DialogBuilder confirmDialog;
    private DialogBuilder errorDialog;
    private String orderId;
    /**
     * Set on every policy load, including when the amount is negative, and read by
     * showConfirmDialog. It is null before the first load.
     */
    private String refundAmountStr;
    private EditText reasonEdit;
    private TextView remainingCountText, reasonText, toggleView, policyDescriptionText, refundAmountText, orderPayText,
            commissionText, refundText, commissionPercentText, deductPercentText, deductAmountText;
    private SpringScrollView scrollView;
    private LinearLayout detailLayout;
    private RelativeLayout reasonLayout, orderPayLayout, commissionLayout, refundLayout, deductLayout;
    private ButtonOne submitButton;

    /**
     * Attached to both reasonEdit and reasonText, so typing a description or picking a reason
     * recomputes the counter and the submit state.
     */
    private TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The counter is 500 minus the current length; for example, 120 typed characters show
            // 380.
            remainingCountText.setText(String.valueOf(500 - reasonEdit.length()));
            // Submit is enabled only when both the picked reason and the typed description are
            // non-blank according to StringUtil.isBlankString. Focusability follows the enabled
            // state.
            if (StringUtil.isBlankString(reasonText.getText().toString())
                    || StringUtil.isBlankString(reasonEdit.getText().toString())) {
                submitButton.setEnabled(false);
                submitButton.setFocusable(false);
            } else {
                submitButton.setEnabled(true);
                submitButton.setFocusable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Used only for the delayed scroll in onKeyBoardChange. handleMessage adds nothing to the base
     * behaviour.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private TextView fieldNameText;
    private TextView timeText;

    /**
     * Binds the views and creates both dialogs. initComponents and every callback below assume
     * this has already run.
     */
    @Override
    public void initView(View view) {
        // Registers this fragment so onKeyBoardChange is called. The cast requires the host to be
        // a RefundActivity and throws ClassCastException otherwise.
        KeyboardHelper.attach(activity, this);
        KeyboardHelper.setAdjustResize(((RefundActivity) activity).getActivityWindow());
        // Two separate builders keep the confirmation and error dialogs' titles, buttons and
        // callbacks apart.
        confirmDialog = new DialogBuilder(activity);
        errorDialog = new DialogBuilder(activity);
        fieldNameText = (TextView) view.findViewById(R.id.fieldNameTv);
        timeText = (TextView) view.findViewById(R.id.time);
        policyDescriptionText = (TextView) view.findViewById(R.id.bookingTv);
        toggleView  = (TextView) view.findViewById(R.id.consultTv);
        commissionPercentText = (TextView) view.findViewById(R.id.commissionPercent);
        refundAmountText = (TextView) view.findViewById(R.id.refundAmountTv);
        detailLayout = (LinearLayout) view.findViewById(R.id.detailLayout);
        reasonEdit = (EditText) view.findViewById(R.id.reasonEdit);
        remainingCountText = (TextView) view.findViewById(R.id.remainingCountTv);
        reasonText = (TextView) view.findViewById(R.id.reasonTv);
        submitButton = (ButtonOne) view.findViewById(R.id.buttonSubmit);
        reasonLayout = (RelativeLayout) view.findViewById(R.id.reasonLayout);
        scrollView = (SpringScrollView) view.findViewById(R.id.scrollView);
        orderPayText = (TextView) view.findViewById(R.id.orderPayAmount);
        commissionText = (TextView) view.findViewById(R.id.commissionAmount);
        refundText = (TextView) view.findViewById(R.id.refundAmount);
        deductLayout = (RelativeLayout) view.findViewById(R.id.deductLayout);
        orderPayLayout = (RelativeLayout) view.findViewById(R.id.orderPayLayout);
        refundLayout = (RelativeLayout) view.findViewById(R.id.refundLayout);
        commissionLayout = (RelativeLayout) view.findViewById(R.id.commissionLayout);
        commissionPercentText = (TextView) view.findViewById(R.id.commissionPercent);
        deductPercentText = (TextView) view.findViewById(R.id.deductPercentText);
        deductAmountText = (TextView) view.findViewById(R.id.deductAmountText);

        // Starts in the expanded state, which matches the first branch of onClick.
        toggleView.setTag(openTag);
        toggleView.setText(getString(R.string.shrink));
    }

    @Override
    public void initComponents(Context context) {
        // Must run before the load below, because it sets orderId, which loadRefundPolicy sends.
        readHostActivity();
        initToolbar();
        initReasonPicker();
        bindListeners();
        // Starts disabled because no reason has been chosen yet; only countWatcher enables it.
        submitButton.setEnabled(false);
        submitButton.setFocusable(false);
        presenter.loadRefundPolicy(getActivity(), orderId);
    }

    private void readHostActivity() {
        RefundActivity activity = (RefundActivity) this.activity;
        fieldNameText.setText(activity.getName());
        timeText.setText(activity.getBookDate());
        orderId = activity.getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reasonLayout:
                // The listener is set again on each open, and the callback receives the chosen
                // position in reasons.
                reasonPicker.setOnOptionClickListener(option -> onReasonSelected(option)).show();
                break;
            case R.id.consultTv:
                // Open hides the details and shows the expand label, close does the reverse, and
                // any other tag leaves the view unchanged. A missing tag would throw here.
                if (v.getTag().equals(openTag)) {
                    v.setTag(closeTag);
                    detailLayout.setVisibility(View.GONE);
                    ((TextView) v).setText(R.string.expand);
                } else if (v.getTag().equals(closeTag)) {
                    v.setTag(openTag);
                    detailLayout.setVisibility(View.VISIBLE);
                    ((TextView) v).setText(R.string.shrink);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Setting reasonText fires countWatcher, so choosing a reason can enable submit if a
     * description is already typed.
     */
    private void onReasonSelected(int which) {
        reasonPicker.dismiss();
        reasonText.setText(reasons.get(which));
    }

    private void bindListeners() {
        reasonEdit.addTextChangedListener(countWatcher);
        reasonText.addTextChangedListener(countWatcher);

        // Submit only asks for confirmation. The request itself is sent from onConfirmDialogResult.
        submitButton.setOnCpassClickListener(view -> onSubmitClick(view));

        // Both views are dispatched by id in onClick.
        reasonLayout.setOnClickListener(RefundFragment.this);
        toggleView.setOnClickListener(RefundFragment.this);
    }

    private void onSubmitClick(View v) {
        showConfirmDialog();
    }

    private void initReasonPicker() {
        // Reads the reasons from the string array resource, so the picker positions match this
        // list's order.
        reasons = Arrays.asList(getResources().getStringArray(R.array.refundReasons));
        reasonPicker = new OptionListPopup(activity, reasons);
    }

    /**
     * 弹出退款确认对话框
     */
    public void showConfirmDialog() {
        // refundAmountStr is set by showRefundPolicy on every policy load, so the message shows
        // the amount from the last policy load.
        confirmDialog.setTitle(R.string.refundConfirmTitle).setMessage(String.format(
                getString(R.string.refundConfirmMessage), activity.getString(R.string.moneySymbol) + refundAmountStr))
                .setPositiveButton(R.string.sure).setNegativeButton(R.string.cancel1)
                .setResultCallback(which -> onConfirmDialogResult(which)).show();
    }

    /**
     * Only a result of 1 sends the request. Any result closes the dialog.
     */
    private void onConfirmDialogResult(int which) {
        if (which == 1) {
            submitRefund();
        }
        confirmDialog.dismiss();
    }

    private void scrollToBottom() {
        // Uses the screen height as the y offset to move the view toward the end of its content.
        scrollView.scrollTo(0, CommonUtils.getScreenHeight());
    }

    @Override
    public void onKeyBoardChange(boolean isVisible) {
        // Only the keyboard appearing triggers a scroll; hiding it does nothing.
        if (isVisible) {
            // The delay gives the adjust-resize layout set up in initView time to settle
            // before the form is scrolled to the bottom.
            handler.postDelayed(() -> scrollToBottom(), 300);
        }
    }

    @Override
    public void setPresenter(RefundContract.RefundPresenter presenter) {
        // When called with null, it creates a RefundPresenterImpl bound to this view. That
        // presenter field is what initComponents, submitRefund and onRetryResult call.
        if (presenter == null) {
            this.presenter = new RefundPresenterImpl(this);
        }
    }

    @Override
    public void showError(String msg) {
        // Responses that arrive after the fragment is detached are dropped, because activity and
        // resources are unusable then.
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showPolicyError(String status, String msg) {
        if (!isAdded()) {
            return;
        }
        // Only status "10003" toasts and closes the screen; other statuses are ignored. status
        // must be non-null.
        if (status.equals("10003")) {
            ToastUtil.showToast(activity, msg);
            activity.finish();
        }
    }

    @Override
    public void showRefundError(String status, String error) {
        if (!isAdded()) {
            return;
        }
        // The helper takes the message first and the status second.
        showRetryDialog(error, status);
    }

    @Override
    public void onRefundRequestFinished(String msg, int result) {
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
        // Posted before finish so subscribers on the bus learn of the successful request.
        EventBusHelper.getInstance().post("refund_success");
        activity.finish();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.a_fragment_refund;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Left empty because this form only uses the policy and submit callbacks of the contract.
     */
    @Override
    public void showRefundDetail(RefundBean refundDetail) {

    }

    @Override
    public void onRefundSubmitted(String msg) {

    }

    private void initToolbar() {
        setBackTitleRes(R.string.refundApplyTitle5);
    }

    /**
     * The typed description is passed before the picked reason text.
     */
    private void submitRefund() {
        presenter.requestRefund(getActivity(), orderId, reasonEdit.getText().toString(),
                reasonText.getText().toString());
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showRefundPolicy(RefundPolicyBean policy) {
        // Dropped if detached, since getString and the views need an attached fragment.
        if (!isAdded()) {
            return;
        }
        String moneySymbol = getString(R.string.moneySymbol);
        policyDescriptionText.setText(policy.refundPolicyDetailDescription);
        // The header amount always shows actualRefundAmount, even when the breakdown row below is
        // hidden.
        refundAmountText.setText(moneySymbol + CommonUtils.formatUpToTwoDecimals(policy.actualRefundAmount));

        double orderPayAmount = policy.orderPayAmount;
        double commissionAmount = policy.commissionAmount;
        double actualRefundAmount = policy.actualRefundAmount;
        double policyDeductAmount = policy.policyDeductAmount;
        double policyDeductPercent = policy.policyDeductPercent;

        // A negative amount hides its row and zero still shows it; for example, -1 hides the row
        // and 0 is displayed. The next two blocks follow the same rule.
        if (orderPayAmount >= 0) {
            orderPayText.setText(moneySymbol + CommonUtils.formatUpToTwoDecimals(orderPayAmount));
            orderPayLayout.setVisibility(View.VISIBLE);
        } else {
            orderPayLayout.setVisibility(View.GONE);
        }
        if (commissionAmount >= 0) {
            // Commission is shown as a deduction with a leading minus. Its percentage comes from
            // refundPolicyDetail, which must be non-null when commission is present.
            commissionText.setText("-" + moneySymbol + CommonUtils.formatUpToTwoDecimals(commissionAmount));
            commissionPercentText.setText(String.format(getString(R.string.commissionRefund),
                    CommonUtils.formatUpToTwoDecimals(policy.refundPolicyDetail.commissionChargePercent) + "%"));
            commissionLayout.setVisibility(View.VISIBLE);
        } else {
            commissionLayout.setVisibility(View.GONE);
        }
        // Stored before the sign check, so the confirmation dialog shows the latest amount even
        // when its row is hidden.
        refundAmountStr = CommonUtils.formatUpToTwoDecimals(actualRefundAmount);
        if (actualRefundAmount >= 0) {
            refundText.setText(moneySymbol + refundAmountStr);
            refundLayout.setVisibility(View.VISIBLE);
        } else {
            refundLayout.setVisibility(View.GONE);
        }
        // -1 is the exact sentinel for no policy deduction. Any other value, including other
        // negatives, shows the row.
        if (policyDeductPercent != -1) {
            deductPercentText.setText(String.format(getString(R.string.commissionRefund),
                    CommonUtils.formatUpToTwoDecimals(policyDeductPercent) + "%"));
            deductAmountText.setText("-" + moneySymbol + CommonUtils.formatUpToTwoDecimals(policyDeductAmount));
            deductLayout.setVisibility(View.VISIBLE);
        } else {
            deductLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A single non-cancelable button forces the user to answer through onRetryResult. The status
     * is captured for that callback.
     */
    private void showRetryDialog(String message, final String status) {
        errorDialog.setMessage(message).setOneButton().setNegativeButton(R.string.confirm)
                .setCancelable(false).setResultCallback(which -> onRetryResult(status, which)).show();
    }

    /**
     * On result 1, status "10001" closes the screen and "10002" reloads the policy. Every other
     * case only dismisses the dialog.
     */
    private void onRetryResult(final String status, int which) {
        if (which == 1) {
            if (status.equals("10001")) {
                activity.finish();
            } else if (status.equals("10002")) {
                presenter.loadRefundPolicy(getActivity(), orderId);
            }
        }
        errorDialog.dismiss();
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

}
