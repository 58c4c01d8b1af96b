/*
 * Two-step password change screen driven by PasswordPresenter. In step 0 the second input is sent
 * to validatePassword. onPasswordValidated then switches the layout to step 1, clears and re-masks
 * the second input, and stores the returned code. In step 1, matching and valid passwords go to
 * resetPassword. On success the user is logged out and sent to LoginActivity. The step field is
 * the shared state that submit and updateSubmitState branch on.
 */
package com.briteren.curatoshare.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.login.SendSMSActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.login.UpdatePwdBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.KeyboardHelper;
import unnamed.PasswordContract;
import unnamed.PasswordPresenter;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * Password screen in two steps. In step 0 only the second input is used, and it is sent through
 * validatePassword. Once onPasswordValidated arrives, step 1 asks for the new password twice and sends
 * it with the returned setPasswordCode.
 */
public class ResetPasswordFragment extends BaseFragment<PasswordContract.Presenter> implements
        TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener,
        PasswordContract.View2,
        KeyboardHelper.KeyboardListener {
    private SpringScrollView scrollView;
    private TextView titleText11;
    private TextView tipText;
    private View tipDivider;
    private EditText firstPasswordInput;
    private EditText secondPasswordInput;
    private Button toggleFirstButton;
    private Button toggleSecondButton;
    private Button forgotButton;
    private ButtonOne submitButton;

    /**
     * 0 before onPasswordValidated and 1 after. It decides which inputs submit and updateSubmitState
     * read.
     */
    private int step = 0;

    /**
     * Filled from setPasswordCode in onPasswordValidated, and sent by resetPassword in step 1.
     */
    private String resetCode = "";

    /**
     * The callback returns true, so any message sent to it is consumed; the handler is only used
     * for the delayed scroll.
     */
    private Handler handler = new Handler(msg -> {
        return true;
    });

    @Override
    public void initView(View rootView) {
        // Registers for keyboard open and close events, which onKeyBoardChange turns into a
        // delayed scroll.
        KeyboardHelper.attach(activity, this);
        setBackTitleRes(R.string.setting_pwd);

        scrollView = rootView.findViewById(2131298520);
        titleText11 = rootView.findViewById(R.id.tv_title11);
        tipText = rootView.findViewById(R.id.tv_tip);
        tipDivider = rootView.findViewById(R.id.tip_divider);
        firstPasswordInput = rootView.findViewById(R.id.pwd_input_01);
        secondPasswordInput = rootView.findViewById(R.id.pwd_input_confirm);
        toggleFirstButton = rootView.findViewById(R.id.showPwd_btn_01);
        toggleSecondButton = rootView.findViewById(R.id.showPwd_btn_confirm);
        forgotButton = rootView.findViewById(R.id.forgot_pwd);
        submitButton = rootView.findViewById(2131298513);
    }

    @Override
    public void initComponents(Context context) {
        firstPasswordInput.addTextChangedListener(this);
        // The first input uses NEXT and the second DONE; onEditorAction submits only on DONE, so
        // NEXT keeps its default of moving focus.
        firstPasswordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        firstPasswordInput.setOnEditorActionListener(this);
        secondPasswordInput.addTextChangedListener(this);
        secondPasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        secondPasswordInput.setOnEditorActionListener(this);
        toggleFirstButton.setOnClickListener(this);
        toggleSecondButton.setOnClickListener(this);
        forgotButton.setOnClickListener(this);
        // The submit button uses ButtonOne's own click hook, so the rapid-click guard in onClick
        // does not cover it.
        submitButton.setOnCpassClickListener(v -> onCpassClicked(v));
    }

    private void onCpassClicked(View v) {
        submit();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.layout_reset_login_pwd;
    }


    private void scrollToInput() {
        scrollView.scrollTo(0, CommonUtils.getScreenHeight());
    }

    @Override
    public void onKeyBoardChange(boolean isOn) {
        if (isOn) {
            // The 300 ms delay lets the layout settle after the keyboard appears before scrolling
            // to a screen-height offset.
            handler.postDelayed(() -> scrollToInput(), 300);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each visibility toggle is shown only while its input has text; both are recomputed
        // because this watcher is shared by both inputs.
        toggleFirstButton.setVisibility(firstPasswordInput.length() > 0 ? View.VISIBLE : View.GONE);
        toggleSecondButton.setVisibility(secondPasswordInput.length() > 0 ? View.VISIBLE : View.GONE);
        updateSubmitState();
    }

    /**
     * In step 0 only the second input counts, since that is the one validated; in step 1 both must
     * be non-empty.
     */
    private void updateSubmitState() {
        if (step == 0) {
            submitButton.setEnabled(secondPasswordInput.length() > 0);
        } else {
            submitButton.setEnabled(firstPasswordInput.length() > 0 && secondPasswordInput.length() > 0);
        }
    }

    /**
     * The passwords are not trimmed, so spaces are kept and compared as typed.
     */
    private String getFirstPassword() {
        return firstPasswordInput.getText().toString();
    }

    private String getSecondPassword() {
        return secondPasswordInput.getText().toString();
    }

    /**
     * In step 1 the checks run in order, and the first failure shows a toast and stops. For
     * example, "abc123" and "abc124" fail the equality check, and the isValidPassword rule is
     * never reached.
     */
    private void submit() {
        if (step == 0) {
            if (TextUtils.isEmpty(getSecondPassword())) {
                ToastUtil.showToast(activity, R.string.new_password_empty_tip);
                return;
            }

            // The loading dialog is dismissed in onPasswordValidated or showValidateError,
            // whichever the presenter calls.
            showLoadingDialog();
            presenter.validatePassword(getActivity(), getSecondPassword());
        } else {
            if (TextUtils.isEmpty(getFirstPassword()) || TextUtils.isEmpty(getSecondPassword())) {
                ToastUtil.showToast(activity, R.string.please_input_password);
                return;
            }

            if (!getFirstPassword().equals(getSecondPassword())) {
                ToastUtil.showToast(activity, R.string.password_not_same);
                return;
            }

            if (!CommonUtils.isValidPassword(getFirstPassword())) {
                ToastUtil.showToast(activity, R.string.password_error);
                return;
            }

            showLoadingDialog();
            // Sends the code from onPasswordValidated, not the typed step 0 password.
            presenter.resetPassword(getActivity(), resetCode, getFirstPassword());
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.showPwd_btn_01:
                // The button's current text stands for the visibility state. While it reads
                // abc_toggle_off, a tap shows the plain text and relabels the button to
                // abc_toggle_on. Moving the selection to the end keeps the cursor after the last
                // character once the transformation changes.
                if (toggleFirstButton.getText().equals(getString(R.string.abc_toggle_off))) {
                    toggleFirstButton.setText(getString(R.string.abc_toggle_on));
                    firstPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    firstPasswordInput.setSelection(firstPasswordInput.length());
                } else {
                    toggleFirstButton.setText(getString(R.string.abc_toggle_off));
                    firstPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    firstPasswordInput.setSelection(firstPasswordInput.length());
                }
                break;
            case R.id.showPwd_btn_confirm:
                togglePasswordVisibility();
                break;
            case R.id.forgot_pwd:
                // Opens SendSMSActivity with the saved phone number, mode 12 and an empty region.
                Bundle bundle = new Bundle();
                bundle.putString("account", UserPrefs.getInstance().getPhone());
                bundle.putInt("mode", 12);
                bundle.putString("iso", "");
                openActivityWithExtras(SendSMSActivity.class, bundle);
                break;
        }
    }

    /**
     * Same toggle as the first input, applied to the second input. It is kept separate so
     * onPasswordValidated can call it to re-mask that field.
     */
    private void togglePasswordVisibility() {
        if (toggleSecondButton.getText().equals(getString(R.string.abc_toggle_off))) {
            toggleSecondButton.setText(getString(R.string.abc_toggle_on));
            secondPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            secondPasswordInput.setSelection(secondPasswordInput.length());
        } else {
            toggleSecondButton.setText(getString(R.string.abc_toggle_off));
            secondPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            secondPasswordInput.setSelection(secondPasswordInput.length());
        }
    }


    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void setPresenter(PasswordContract.Presenter presenter) {
        // When passed null, creates a PasswordPresenter bound to this view; a non-null argument is
        // not stored here.
        if (presenter == null) {
            this.presenter = new PasswordPresenter(this);
        }
    }

    /**
     * Moves the screen to step 1. step is set before the second input is cleared, so the resulting
     * afterTextChanged already applies the step 1 rule and disables submit until both inputs are
     * filled.
     */
    @Override
    public void onPasswordValidated(UpdatePwdBean updatePwdBean) {
        dismissLoadingDialog();

        if (!isAdded()) return;

        step = 1;

        forgotButton.setVisibility(View.GONE);
        titleText11.setText(getString(R.string.setting_pwd_regs));
        tipText.setVisibility(View.VISIBLE);
        tipDivider.setVisibility(View.VISIBLE);
        secondPasswordInput.setHint(R.string.input_pwd_again);
        secondPasswordInput.setText("");
        // Re-masks the cleared confirm field only if it was left visible, so the new password
        // starts hidden.
        if (toggleSecondButton.getText().equals(getString(R.string.abc_toggle_on))) {
            togglePasswordVisibility();
        }
        submitButton.setText(getString(R.string.confirm));

        resetCode = updatePwdBean.setPasswordCode;

        firstPasswordInput.setFocusable(true);
        firstPasswordInput.setFocusableInTouchMode(true);
        firstPasswordInput.requestFocus();
    }

    @Override
    public void showValidateError(String msg) {
        dismissLoadingDialog();

        if (!isAdded()) return;

        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void onPasswordReset() {
        dismissLoadingDialog();

        if (!isAdded()) return;

        // Order: the session is cleared and this activity finished before the toast and login
        // screen, and activity is still used as their Context after finish.
        UserPrefs.getInstance().logout();

        activity.finish();

        ToastUtil.showToast(activity, R.string.reset_success);

        LoginActivity.startLogin(activity);
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.abc_fade_out);
    }

    @Override
    public void showResetError(String msg) {
        dismissLoadingDialog();

        if (!isAdded()) return;

        ToastUtil.showToast(activity, msg);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe
    public void backToResult(String message) {
        // Besides success and failure, this screen also closes on "login_cancel".
        if (message.equals("login_success") || message.equals("login_fail") || message.equals("login_cancel")) {
            activity.finish();
        }
    }
}
