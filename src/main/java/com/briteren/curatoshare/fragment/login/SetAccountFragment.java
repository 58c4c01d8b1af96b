/*
 * Collects a phone number or email address for the account step picked by the hosting activity's
 * mode, checks it, and opens SendSMSActivity with a mode value derived from it. Modes 0, 2, 4 and
 * 5 use the phone field, and modes 1 and 3 use the email field. initComponents, isPhoneMode,
 * getAccountText and updateNextButtonState each repeat this grouping, so they must change
 * together. initComponents reads the activity and views that initView assigns, so it relies on
 * initView having run first. The next button and the keyboard's done key both lead to
 * submitAccount, which checks the input locally and then either queries registration status (modes
 * 4 and 5) or requests an SMS code; onActivityResult updates the country used by both.
 */
package com.briteren.curatoshare.fragment.login;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.CodeSelectActivity;
import com.briteren.curatoshare.activity.login.SendSMSActivity;
import com.briteren.curatoshare.activity.login.SetAccountActivity;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DialogBuilder;
import unnamed.KeyboardHelper;
import unnamed.OptionListPopup;
import unnamed.ToastUtil;
import unnamed.UnicornHelper;
import unnamed.UserPrefs;

public class SetAccountFragment extends BaseFragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, KeyboardHelper.KeyboardListener {

    /**
     * Request code for the country picker; onActivityResult matches it before reading the returned
     * country.
     */
    private static final int REQUEST_ICO = 0;
    /**
     * Copied from the activity in initComponents. A value outside 0 to 5 toggles neither layout,
     * and getAccountText then returns "".
     */
    private int mode;
    /**
     * Set true when the zoom-in animation starts and false as soon as hiding begins;
     * afterTextChanged checks it so that edits only hide an error that is shown.
     */
    private boolean errorShowing = false;
    /**
     * Here it is used only to post the delayed scroll; any message sent to it is consumed by
     * handleMessage.
     */
    private Handler handler = new Handler(msg -> handleMessage(msg));
    private SetAccountActivity activity;
    private SpringScrollView scrollView;
    private TextView codeTip, codeText, errorText;
    private View phoneLayout, emailLayout, countryCodeLayout;
    private EditText phoneInput, emailInput;
    private ImageButton clearPhoneButton, clearEmailButton;
    private ButtonOne nextButton;
    /**
     * Stays "CN" until the country picker returns a result. Phone validation, the saved last login
     * and both requests read it.
     */
    private String countryIso = "CN";
    private final int initialValue;
    private OptionListPopup optionDialog;
    private DialogBuilder confirmDialog;

    public SetAccountFragment() {
        initialValue = 0;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_set_account;
    }

    @Override
    public void initComponents(Context context) {
        countryCodeLayout.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        // The done action goes to onEditorAction, which submits, so the keyboard key and the next
        // button follow the same path.
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneInput.setOnEditorActionListener(this);
        emailInput.addTextChangedListener(this);
        emailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailInput.setOnEditorActionListener(this);
        nextButton.setOnCpassClickListener(v -> onNextButtonClick(v));
        clearPhoneButton.setOnClickListener(this);
        clearEmailButton.setOnClickListener(this);
        // This must come before the switch below and before any text change, because visibility,
        // validation and navigation all depend on it.
        mode = activity.getMode();
        switch (mode) {
            case 0:
            case 2:
            case 4:
            case 5:
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                phoneInput.setFocusable(true);
                phoneInput.setFocusableInTouchMode(true);
                phoneInput.requestFocus();
                // Only modes 4 and 5 show this tip, and they are also the only modes that check
                // registration status in submitAccount.
                if (mode == 4 || mode == 5) { //显示提示
                    codeTip.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
            case 3:
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                emailInput.setFocusable(true);
                emailInput.setFocusableInTouchMode(true);
                emailInput.requestFocus();
                break;
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public void initView(View contentView) {
        // The hosting activity must be a SetAccountActivity, or this cast throws; later code calls
        // its getMode, getCode and clearToken.
        activity = (SetAccountActivity) getActivity();
        KeyboardHelper.attach(activity, this);
        getToolBar().setIconBack(view -> onBackIconClick(view));
        getToolBar().hideExtraView();

        List<String> list = new ArrayList<>();
        // The order of this array matters: onError treats option 0 as opening a consult and option
        // 1 as placing a call.
        list.addAll(Arrays.asList(getResources().getStringArray(R.array.data_array_bind_failed)));
        optionDialog = new OptionListPopup(activity, list);
        confirmDialog = new DialogBuilder(activity);
        scrollView = contentView.findViewById(R.id.sptv_set_account);
        codeTip = contentView.findViewById(R.id.str_code_tip);
        phoneLayout = contentView.findViewById(R.id.acc_layout_phone);
        emailLayout = contentView.findViewById(R.id.acc_layout_email);
        countryCodeLayout = contentView.findViewById(R.id.acc_layout_country_code);
        codeText = contentView.findViewById(R.id.str_country_code);
        phoneInput = contentView.findViewById(R.id.et_phone);
        emailInput = contentView.findViewById(R.id.et_email);
        clearPhoneButton = contentView.findViewById(R.id.ib_del_phone);
        clearEmailButton = contentView.findViewById(R.id.ib_del_email);
        errorText = contentView.findViewById(R.id.tv_error_account);
        nextButton = contentView.findViewById(R.id.next_btn);
    }

    private void onBackIconClick(View view) {
        // The token is cleared before finishing, so backing out does not leave it stored.
        activity.clearToken();
        activity.finish();
    }

    private void onNextButtonClick(View view) {
        submitAccount();
    }

    @Override
    public void onKeyBoardChange(boolean isShow) {
        if (isShow) {
            // The 300 ms delay gives the layout time to resize for the keyboard before the scroll
            // runs.
            handler.postDelayed(this::scrollToInput, 300);
        }
    }

    private void scrollToInput() {
        // Scrolls to a vertical offset equal to the screen height, moving the content toward its
        // lower part once the keyboard is open.
        scrollView.scrollTo(0, CommonUtils.getScreenHeight());
    }

    /**
     * No message code is handled; each message is consumed and true is returned.
     */
    private static boolean handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // A second click on the same view in quick succession is ignored, which prevents opening
        // the picker twice.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.acc_layout_country_code:
                ((BaseActivity) getActivity()).setBlurVisible(true, -1711276033);
                openActivityForResultSimple(CodeSelectActivity.class, REQUEST_ICO);
                activity.overridePendingTransition(R.anim.normal_in_anim, R.anim.normal_out_anim);
                break;
            case R.id.ib_del_phone:
                phoneInput.setText("");
                break;
            case R.id.ib_del_email:
                emailInput.setText("");
                break;
        }
    }

    private void submitAccount() {
        // The checks run in order: empty input gives a toast, a malformed email gives inline error
        // text, and then a phone number is checked against the selected country.
        if (TextUtils.isEmpty(getAccountText())) {
            if (isPhoneMode()) {
                ToastUtil.showToast(activity, R.string.phone_number_cannot_be_empty);
            } else {
                ToastUtil.showToast(activity, R.string.email_cannot_be_empty);
            }
            return;
        } else if (!isPhoneMode() && !CommonUtils.isEmail(getAccountText())) {
            showError(true, getString(R.string.email_format_valid));
            return;
        }

        if (isPhoneMode()) {
            if (!CommonUtils.isValidPhoneNumber(getAccountText(), countryIso)) {
                showError(true, getString(R.string.phone_format_valid));
                return;
            } else {
                // The login is saved once the phone number passes validation and before any
                // network call, so it is stored even if the request later fails.
                UserPrefs.getInstance().saveLastLogin(getAccountText(), countryIso, codeText.getText().toString());
            }
        }
        // Mode 4 sends type 1 and mode 5 sends type 2 to the status check.
        if (mode == 4 || mode == 5) { //先查询帐号注册状态
            CurationShareApi.getInstance().checkRegisterStatus(getActivity(), getAccountText(), countryIso, (mode == 4 ? 1 : 2), new CurationShareApi.RegisterCheckCallback() {
                @Override
                public void onRegistered() {
                    Bundle b = new Bundle();
                    b.putString("account", getAccountText());
                    // A registered account opens SendSMSActivity in mode 11 and an unregistered
                    // one in mode 1; both pass the account and the country.
                    b.putInt("mode", 11);
                    b.putString("iso", countryIso);
                    openActivityWithExtras(SendSMSActivity.class, b);
                }

                @Override
                public void onUnregistered() {
                    Bundle b = new Bundle();
                    b.putString("account", getAccountText());
                    b.putInt("mode", 1);
                    b.putString("iso", countryIso);
                    openActivityWithExtras(SendSMSActivity.class, b);
                }

                @Override
                public void onError(String message) {
                    ToastUtil.showToast(activity, message);
                }
            });
        } else {
            // Email modes send an empty country string, since a country applies only to phone
            // numbers.
            CurationShareApi.getInstance().sendSmsCode(getActivity(), getAccountText(), (isPhoneMode() ? countryIso : ""),
                    new CurationShareApi.CodeSendCallback() {
                        @Override
                        public void onSuccess() {
                            Bundle b = new Bundle();
                            // The caller's mode maps to a new one: 0 to 5, 1 to 10, 2 to 7, 3 to
                            // 9. Modes 2 and 3 also pass the activity's code as "unbind", and the
                            // email modes 1 and 3 leave out the country. Modes 4 and 5 never reach
                            // this point.
                            switch (mode) {
                                case 0:
                                    b.clear();
                                    b.putString("account", getAccountText());
                                    b.putInt("mode", 5);
                                    b.putString("iso", countryIso);
                                    openActivityWithExtras(SendSMSActivity.class, b);
                                    break;
                                case 1:
                                    b.clear();
                                    b.putString("account", getAccountText());
                                    b.putInt("mode", 10);
                                    openActivityWithExtras(SendSMSActivity.class, b);
                                    break;
                                case 2:
                                    b.clear();
                                    b.putString("unbind", activity.getCode());
                                    b.putString("account", getAccountText());
                                    b.putInt("mode", 7);
                                    b.putString("iso", countryIso);
                                    openActivityWithExtras(SendSMSActivity.class, b);
                                    break;
                                case 3:
                                    b.clear();
                                    b.putString("unbind", activity.getCode());
                                    b.putString("account", getAccountText());
                                    b.putInt("mode", 9);
                                    openActivityWithExtras(SendSMSActivity.class, b);
                                    break;
                            }
                        }

                        @Override
                        public void onError(String code, String msg) {
                            String content = isPhoneMode() ? getString(R.string.phone_number) : getString(R.string.email_account);
                            // Codes 1002 and 1003 bring up the account-in-use dialog; any other
                            // code shows the server's message as inline error text.
                            if (code.equals("1002") || code.equals("1003")) { //帐号已被使用
                                confirmDialog.setTitle(String.format(getString(R.string.account_use_tip), content))
                                        .setMessage(String.format(getString(R.string.contact_service_or_call), content, content))
                                        .setPositiveText(R.string.confirm)
                                        .setNegativeText(R.string.cancel)
                                        .setOnResultListener(choice -> {
                                            // Choice 1 (OK) opens the contact options, and every choice
                                            // closes the confirm dialog.
                                            if (choice == 1) {
                                                // The option listener is assigned again each time,
                                                // just before the list is shown, so the options
                                                // always act for this dialog.
                                                optionDialog.setOnOptionClickListener(choice2 -> {
                                                    optionDialog.dismiss();
                                                    switch (choice2) {
                                                        case 0:
                                                            UnicornHelper.openConsult(getContext(), "绑定帐号");
                                                            break;
                                                        case 1:
                                                            // Request code 366 is matched in
                                                            // onPermissionGranted, which places the hotline call
                                                            // once the permission is granted.
                                                            requestPermission(Manifest.permission.CALL_PHONE, 366);
                                                            break;
                                                    }
                                                }).show();
                                            }
                                            confirmDialog.dismiss();
                                        }).show();
                            } else {
                                showError(true, msg);
                            }
                        }
                    });
        }
    }

    /**
     * When show is true, the next button is disabled and the error text zooms in;
     * updateNextButtonState turns the button back on after the next edit. When show is false, tip
     * is ignored and the current text zooms out.
     */
    private void showError(boolean show, String tip) {
        if (show) {
            nextButton.setEnabled(false);
            errorText.setText(tip);
            YoYo.with(Techniques.ZoomIn).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    errorText.setVisibility(View.VISIBLE);
                    errorShowing = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).duration(300L)
                    .playOn(errorText);
        } else {
            // The flag is cleared right away, but the view is hidden only when the zoom-out ends.
            // A text change during those 300 ms does not start a second hide.
            errorShowing = false;
            YoYo.with(Techniques.ZoomOut).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    errorText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            }).duration(300L)
                    .playOn(errorText);
        }
    }


    /**
     * 是否为手机号模式
     */
    private boolean isPhoneMode() {
        // The mode groups here must match the ones in getAccountText, initComponents and
        // updateNextButtonState.
        return mode == 0 || mode == 2 || mode == 4 || mode == 5;
    }

    /**
     * 邮箱/手机号
     */
    private String getAccountText() {
        switch (mode) {
            case 0:
            case 2:
            case 4:
            case 5:
                return phoneInput.getText().toString().trim();
            case 1:
            case 3:
                return emailInput.getText().toString().trim();
        }
        // An unknown mode gives "", which submitAccount reports as an empty account.
        return "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //不做处理
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //不做处理
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both input fields share this one watcher, so both clear buttons are updated on each
        // change, whichever field changed.
        clearPhoneButton.setVisibility(phoneInput.length() > 0 ? View.VISIBLE : View.GONE);
        clearEmailButton.setVisibility(emailInput.length() > 0 ? View.VISIBLE : View.GONE);
        // Runs before the error is hidden, so it re-enables the button that showError disabled
        // once the active field has text.
        updateNextButtonState();
        if (errorShowing) {
            showError(false, "");
        }
    }

    private void updateNextButtonState() {
        switch (mode) {
            case 0:
            case 2:
            case 4:
            case 5:
                nextButton.setEnabled(phoneInput.length() > 0);
                // The layout visibility is set again on each text change and stays the same as
                // what initComponents set for the mode.
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                break;
            case 1:
            case 3:
                nextButton.setEnabled(emailInput.length() > 0);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ICO) {
            ((BaseActivity) getActivity()).setBlurEnabled(false);
            if (resultCode == getActivity().RESULT_OK) {
                // On RESULT_OK the picker's data must carry "iso" and "code" extras. The ISO value
                // drives validation and requests, and the code is only displayed and saved.
                countryIso = data.getExtras().getString("iso");
                codeText.setText(data.getExtras().getString("code"));
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //监听输入法键盘
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitAccount();
            return true;
        }
        // Other editor actions are not consumed, so they keep their default handling.
        return false;
    }

    @Subscribe
    public void backToResult(String back) {
        // Any of these three event strings finishes the activity, so this screen closes once a
        // later step reports its outcome.
        if (back.equals("login_success") || back.equals("login_fail") || back.equals("update_userinfo_success")) {
            activity.finish();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the request code 366 from the contact options leads to a call.
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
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
}
