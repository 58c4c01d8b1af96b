/*
 * Collects a new password, plus a phone number when the register type is 3, and sends it to the
 * presenter for one of several account flows chosen by SetPasswordActivity.getMode(). initView
 * binds the views, and initComponents wires the listeners and picks the title and the skip action.
 * submit validates the input, then registers (mode 0, after a location lookup), resets the
 * password (modes 1 and 3) or sets a new one (mode 2). The presenter answers through the View2
 * callbacks, which may chain into loginByPassword and end in navigateAfterLogin, in a return to
 * login, or in finishWithResult. Failures post a string flag on the event bus, and backToResult
 * closes the screen when one of these flags arrives.
 */
package com.briteren.curatoshare.fragment.login;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.CodeSelectActivity;
import com.briteren.curatoshare.activity.login.GetProfessionActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.login.SetPasswordActivity;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.login.LoginBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.DialogBuilder;
import unnamed.EventBusHelper;
import unnamed.ImageCodePage;
import unnamed.KeyboardHelper;
import unnamed.LoginContract3;
import unnamed.AccountPresenter;
import unnamed.CityLocationManager;
import unnamed.CommonUtils;
import unnamed.UnicornHelper;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.OptionListPopup;

/**
 * 类描述:设置密码
 *
 */

public class SetPasswordFragment extends BaseFragment<LoginContract3.Presenter> implements TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener, LoginContract3.View2, KeyboardHelper.KeyboardListener {

    /**
     * setPasswordActivity and the views below are assigned in initView, and initComponents
     * reads them, so initView must run first.
     */
    private SpringScrollView scrollView;
    private TextView titleText, errorText, countryCodeText;
    private EditText passwordInput, phoneInput;
    private Button togglePasswordButton;
    private ButtonOne submitButton;
    private ImageButton clearPhoneButton;
    /**
     * Built once in initView and reused; it is shown only when a save fails with code 1002.
     */
    private DialogBuilder confirmDialog;
    /**
     * Holds the options from cpass_permission_array and opens after the confirm dialog's button 0;
     * option 0 opens a consult and option 1 asks for the call permission.
     */
    private OptionListPopup listDialog;
    private View extraView, countrySelectView;
    private SetPasswordActivity setPasswordActivity;
    private LoginBean loginBean;
    /**
     * Region used to check and save the phone number when setMode is 3; it is replaced by the
     * "iso" extra returned from CodeSelectActivity.
     */
    private String countryIso = "CN";
    /**
     * Stays -1 until initComponents copies the activity's mode. Mode 3 adds a required phone
     * field, and altMode adds a skip action for type 0.
     */
    private int setMode = -1;
    private final int defaultMode = 0;
    private final int altMode = 1;
    private final int countryRequestCode = 0;
    /**
     * Set true when the error animation starts and false when hiding begins, so typing only
     * triggers a hide while an error is up.
     */
    private boolean errorShown = false;
    /**
     * Set to 0 by onLoginSuccess and to 1 by onPasswordLoginSuccess; navigateAfterLogin branches
     * on it.
     */
    private int userStatus;
    /**
     * Used to post the delayed keyboard scroll; its message callback handles no message types.
     */
    private Handler handler = new Handler(SetPasswordFragment::handleMessage);

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_set_password;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Builds the dialogs, registers the keyboard listener and binds every
     * view of the layout.
     */
    @Override
    public void initView(View rootView) {
        //组件相关初始化
        setPasswordActivity = (SetPasswordActivity) getActivity();
        // Copies the resource array into a new ArrayList for the popup.
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(getResources().getStringArray(R.array.cpass_permission_array)));
        listDialog = new OptionListPopup(activity, list);
        confirmDialog = new DialogBuilder(activity);

        // Registers this fragment so it receives onKeyBoardChange callbacks.
        KeyboardHelper.attach(activity, this);
        setBackIconWithTitleBar();

        scrollView = (SpringScrollView) rootView.findViewById(R.id.scroll_view);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        passwordInput = (EditText) rootView.findViewById(R.id.password_input);
        errorText = (TextView) rootView.findViewById(R.id.error_text);
        togglePasswordButton = (Button) rootView.findViewById(R.id.toggle_password_button);
        submitButton = (ButtonOne) rootView.findViewById(R.id.submit_button);
        countryCodeText = (TextView) rootView.findViewById(R.id.country_code);
        extraView = rootView.findViewById(R.id.extra_view);
        countrySelectView = rootView.findViewById(R.id.country_select_view);
        phoneInput = (EditText) rootView.findViewById(R.id.phone_input);
        clearPhoneButton = (ImageButton) rootView.findViewById(R.id.clear_phone_button);
    }

    @Override
    public void initComponents(Context context) {
        // The activity's register type, read later by updateSubmitState, submit and
        // submitWithLocation.
        setMode = setPasswordActivity.getRegisterType();
        //界面初始化
        passwordInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        // The Done action on the password keyboard reaches onEditorAction, which submits.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setOnEditorActionListener(this);
        togglePasswordButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        // Uses the button's own click listener type, so a button press goes through submit() just
        // like the keyboard Done action.
        submitButton.setOnCpassClickListener(v -> submit());

        // getMode() 0 and 2 show the set-password title and every other mode shows the
        // forgot-password title; only mode 0 with setMode 3 makes the phone area visible.
        if (setPasswordActivity.getMode() == 0) {
            titleText.setText(getString(R.string.set_password_title));
            // Only register type 1 (altMode) gets a skip action in this branch.
            if (setMode == altMode)
                getToolBar().setBackTitleRightListener(R.string.skip, -1, this::onSkipClick);
            if (setMode == 3) extraView.setVisibility(View.VISIBLE);

        } else if (setPasswordActivity.getMode() == 2) {
            titleText.setText(getString(R.string.set_password_title));
            // Mode 2 shows skip only when the activity reports the step as skippable; for mode 2
            // the action finishes the activity.
            if (setPasswordActivity.isSkippable())
                getToolBar().setBackTitleRightListener(R.string.skip, -1, this::onOptionalSkipClick);
            extraView.setVisibility(View.GONE);

        } else if (setPasswordActivity.getMode() == 3) {
            titleText.setText(getString(R.string.forget_password_title));
            extraView.setVisibility(View.GONE);
        } else {
            titleText.setText(getString(R.string.forget_password_title));
            extraView.setVisibility(View.GONE);
        }
        countrySelectView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dims the current screen with a translucent white blur, then opens the country
            // picker; onActivityResult removes the blur.
            case R.id.country_select_view:
                ((BaseActivity) getActivity()).setBlurVisible(true, 0x99FFFFFF);
                openActivityForResultSimple(CodeSelectActivity.class, countryRequestCode);
                setPasswordActivity.overridePendingTransition(R.anim.bottom_slide_in, R.anim.no_fade_out);
                break;
            case R.id.toggle_password_button:
                // The button label records the state: while it reads show_up the password is
                // hidden, and a click reveals it and switches the label to hide_up.
                if (togglePasswordButton.getText().equals(getString(R.string.show_up))) {
                    togglePasswordButton.setText(getString(R.string.hide_up));
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation
                    // changes.
                    passwordInput.setSelection(passwordInput.length());
                } else {
                    togglePasswordButton.setText(getString(R.string.show_up));
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.length());
                }
                break;
            case R.id.clear_phone_button:
                phoneInput.setText("");
                break;
        }
    }

    private void onSkipClick(View view) {
        // Mode 0 skips the password and registers with the current location only; mode 2 just
        // closes the screen.
        if (setPasswordActivity.getMode() == 0) {
            showLoadingDialog();
            registerWithCurrentLocation();
        } else if (setPasswordActivity.getMode() == 2) {
            activity.finish();
        }
    }

    /**
     * Same behaviour as onSkipClick. It is attached only in the type 2 branch.
     */
    private void onOptionalSkipClick(View view) {
        if (setPasswordActivity.getMode() == 0) {
            showLoadingDialog();
            registerWithCurrentLocation();
        } else if (setPasswordActivity.getMode() == 2) {
            activity.finish();
        }
    }

    @Override
    public void onKeyBoardChange(boolean isShow) {
        // Waits 300 ms so the keyboard has time to resize the layout before the scroll.
        if (isShow)
            handler.postDelayed(this::scrollToKeyboard, 300);
    }

    private void scrollToKeyboard() {
        // Asks for a y offset of one full screen height, aiming at the bottom of the content so
        // the inputs and button sit above the keyboard.
        scrollView.scrollTo(0, CommonUtils.getScreenHeight());
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs for edits in both inputs, so each edit refreshes both action icons and the submit
        // state.
        clearPhoneButton.setVisibility(phoneInput.length() > 0 ? View.VISIBLE : View.GONE);
        togglePasswordButton.setVisibility(passwordInput.length() > 0 ? View.VISIBLE : View.GONE);
        updateSubmitState();
        // Any edit dismisses a visible error message.
        if (errorShown)
            showErrorMessage(false, "");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void registerWithCurrentLocation() {
        // The location arrives asynchronously, and onLocationResult then calls the presenter.
        CityLocationManager.getInstance().locate(this::onLocationResult);
    }

    private void onLocationResult(CPASSLocation l) {
        // Registers without a password, using the account, code and country ISO held by the
        // activity plus the located coordinates.
        presenter.registerWithLocation(getActivity(), setPasswordActivity.getAccount(), setPasswordActivity.getCode(),
                setPasswordActivity.getCountryIso(), l.latitude, l.longitude);
    }

    private void showErrorMessage(boolean isShow, String errorMessage) {
        if (isShow) {
            // Submit stays disabled until the error is hidden again by the next edit.
            submitButton.setEnabled(false);
            errorText.setText(errorMessage);
            YoYo.with(Techniques.ZoomIn).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // errorShown becomes true only when the animation starts, not at the moment of
                    // the call.
                    errorText.setVisibility(View.VISIBLE);
                    errorShown = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).duration(300).playOn(errorText);
        } else {
            // Hiding re-enables submit and clears the flag at once, but the view is set GONE only
            // when the zoom-out ends, so the text stays visible for 300 ms.
            submitButton.setEnabled(true);
            errorShown = false;
            YoYo.with(Techniques.ZoomOut).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    errorText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).duration(300).playOn(errorText);
        }
    }

    private void updateSubmitState() {
        // With setMode 3, submit needs a password and a phone number that is not blank; otherwise
        // a non-empty password is enough. Example: password "a1" with phone "   " leaves it
        // disabled in mode 3.
        if (setMode == 3) {
            submitButton.setEnabled(passwordInput.length() > 0 && !StringUtil.isBlankString(phoneInput.getText().toString()));
        } else {
            submitButton.setEnabled(passwordInput.length() > 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Other editor actions return false so the system handles them.
        if (i == EditorInfo.IME_ACTION_DONE) {
            submit();
            return true;
        }
        return false;
    }

    private void submit() {
        // Checks run in order and stop at the first failure: empty password, then password format,
        // then the phone number for setMode 3.
        if (TextUtils.isEmpty(getPasswordText())) {
            showErrorMessage(true, getString(R.string.error_password_empty));
            return;
        }
        if (!CommonUtils.isValidPassword(getPasswordText())) {
            showErrorMessage(true, getString(R.string.error_invalid_password));
            return;
        }
        if (setMode == 3) {
            if (!CommonUtils.isValidPhoneNumber(phoneInput.getText().toString().trim(), countryIso)) {
                showErrorMessage(true, getString(R.string.phone_number_error));
                return;
            }
            // Saves the phone, region and shown dial code as the last login only after the phone
            // check passes, before any request is sent.
            UserPrefs.getInstance().saveLastLogin(phoneInput.getText().toString().trim(), countryIso, countryCodeText.getText().toString());
        }

        // Each request branch shows the loading dialog and the matching callback dismisses it; any
        // other mode does nothing after validation.
        if (setPasswordActivity.getMode() == 0) {
            showLoadingDialog();
            // Registration waits for a location; submitWithLocation then sends the full request.
            CityLocationManager.getInstance().locate(this::submitWithLocation);
        } else if (setPasswordActivity.getMode() == 1 || setPasswordActivity.getMode() == 3) {
            showLoadingDialog();
            presenter.resetPassword(getActivity(), setPasswordActivity.getAccount(), getPasswordText(),
                    setPasswordActivity.getCode(), setPasswordActivity.getCountryIso());
        } else if (setPasswordActivity.getMode() == 2) {
            showLoadingDialog();
            presenter.setNewPassword(getActivity(), getPasswordText());
        }
    }

    /**
     * Returning true marks every message as handled.
     */
    private static boolean handleMessage(Message msg) {
        switch (msg.what) {

        }
        return true;
    }

    private String getPasswordText() {
        return passwordInput.getText().toString();
    }

    @Override
    public void setPresenter(LoginContract3.Presenter presenter) {
        // A null argument makes the fragment create its own AccountPresenter bound to this view; a
        // non-null argument is not stored.
        if (null == presenter) this.presenter = new AccountPresenter(this);
    }

    private void submitWithLocation(CPASSLocation l) {
        // For the region, setMode 3 sends the one picked on this screen because the phone was
        // typed here (for example "CN" if none was picked); other types send the activity's
        // country ISO.
        presenter.registerFull(getActivity(), setMode, setPasswordActivity.getAccount(),
                phoneInput.getText().toString(), getPasswordText(),
                setPasswordActivity.getCode(), (setMode == 3 ? countryIso : setPasswordActivity.getCountryIso()),
                l.latitude, l.longitude
        );
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Type 0 keeps the loading dialog up because loginByPassword follows. The second argument is 2
     * when the activity has no country ISO and 1 otherwise. Type 2 returns RESULT_OK to the
     * caller.
     */
    @Override
    public void onPasswordSaved() {
        // Skips all UI work when the fragment was detached before the async result arrived.
        if (!isAdded()) return;
        if (setPasswordActivity.getMode() == 0) {
            ToastUtil.showToast(getContext(), R.string.register_success);
            presenter.loginByPassword(getActivity(), setPasswordActivity.getAccount(),
                    TextUtils.isEmpty(setPasswordActivity.getCountryIso()) ? 2 : 1,
                    setPasswordActivity.getCountryIso(), getPasswordText());
        } else if (setPasswordActivity.getMode() == 2) {
            dismissLoadingDialog();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onLoginSuccess(LoginBean value) {
        // Dismissed before the isAdded check so the dialog closes even when the fragment is gone.
        dismissLoadingDialog();
        if (!isAdded()) return;
        // 0 marks a login after registration, so navigateAfterLogin shows the register toast and
        // always opens the profession screen.
        userStatus = 0;
        loginBean = value;
        navigateAfterLogin();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onPasswordSaveFailed(String errorCode, String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Code 1002 opens a permission dialog built from the service name; any other code shows
        // the message inline and disables submit.
        if (errorCode.equals("1002")) {
            String key = getString(R.string.service_name);
            confirmDialog.setCancelable(true);
            confirmDialog.setTitle(String.format(getString(R.string.permission_dialog_title), key))
                    .setMessage(String.format(getString(R.string.stat_data_note), key, key))
                    .setPositiveButton(R.string.allow).setNegativeButton(R.string.cancel)
                    .setOnButtonClickListener(this::onConfirmDialogResult).show();
        } else {
            showErrorMessage(true, errorMessage);
        }
    }

    private void onConfirmDialogResult(int btnId) {
        // Button 0 opens the option list, and the confirm dialog is dismissed for any button.
        if (btnId == 0) {
            listDialog.setOnOptionClickListener(option -> onPermissionDialogClick(option)).show();
        }
        confirmDialog.dismiss();
    }

    private void onPermissionDialogClick(int option) {
        listDialog.dismiss();
        switch (option) {
            case 0://联系客服
                // Opens a consult session with a fixed source label.
                UnicornHelper.openConsult(getContext(), "设置密码");
                break;
            case 1://拨打电话
                // The granted result comes back through onPermissionGranted with the same request
                // code.
                requestPermission(Manifest.permission.CALL_PHONE, 0x16e);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPasswordReset() {
        if (!isAdded()) return;
        // Type 1 continues with loginByPassword, keeping the loading dialog. Type 3 logs the session
        // out and returns to login.
        if (setPasswordActivity.getMode() == 1) {
            ToastUtil.showToast(getContext(), 2131822191);
            presenter.loginByPassword(getActivity(), setPasswordActivity.getAccount(),
                    TextUtils.isEmpty(setPasswordActivity.getCountryIso()) ? 2 : 1,
                    setPasswordActivity.getCountryIso(), getPasswordText());

        } else if (setPasswordActivity.getMode() == 3) {
            dismissLoadingDialog();
            // Clears the stored session before sending the user to log in with the new password.
            UserPrefs.getInstance().logout();
            ToastUtil.showToast(activity, R.string.change_password_success);
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.bottom_slide_in, R.anim.no_fade_out);
        }
    }

    @Override
    public void onResetPasswordFailed(String value) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Shows the message, then posts login_fail and closes.
        ToastUtil.showToast(activity, value);
        finishWithResult("login_fail");
    }

    @Override
    public void onPasswordLoginSuccess(LoginBean value) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // 1 marks a password login; navigateAfterLogin then opens the profession screen only for
        // mode 0.
        userStatus = 1;
        loginBean = value;
        navigateAfterLogin();
    }

    @Override
    public void onImageCodeRequired() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Hands the account to an image-code page instead of finishing.
        new ImageCodePage(activity).loadSecurityImage(setPasswordActivity.getAccount(), "2");
    }

    @Override
    public void onLoginFailed(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, errorMessage);
        // Posts login_fail so subscribed screens can close, then finishes this activity.
        finishWithResult("login_fail");
    }

    @Subscribe
    public void backToResult(String message) {
        // Any of the three login flags closes this screen; other strings are ignored.
        if (message.equals("login_success") ||
                message.equals("login_fail") ||
                message.equals("login_cancel")) {
            activity.finish();
        }
    }

    private void finishWithResult(String flag) {
        // Posts first, then finishes; backToResult on subscribed screens reacts to the same flag.
        EventBusHelper.getInstance().post(flag);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == countryRequestCode) {
            ((BaseActivity) getActivity()).setBlurEnabled(false);
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK carries the "iso" and "code" extras, and the submit state is
                // rechecked for the new region.
                countryIso = data.getExtras().getString("iso");
                countryCodeText.setText(data.getExtras().getString("code"));
                updateSubmitState();
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0x16e) {
            // Matches the request code used in onPermissionDialogClick, then calls the hotline.
            CommonUtils.callHotline(activity);
        }
    }

    private void navigateAfterLogin() {
        Intent intent;
        // Forwards the fragment's arguments, when present, to the profession screen.
        intent = new Intent(activity, GetProfessionActivity.class);
        if (getArguments() != null) {
            intent.putExtras(getArguments());
        }
        // The session is stored before any navigation or flag post.
        UserPrefs.getInstance().login(loginBean.token, loginBean.customerInfo);
        if (userStatus == 0) {
            ToastUtil.showToast(getContext(), R.string.register_success);
            startActivity(intent);
        } else if (userStatus == 1) {
            // A password login after mode 0 continues to the profession screen; other modes post
            // login_success and close.
            if (setPasswordActivity.getMode() == 0)
                startActivity(intent);
            else finishWithResult("login_success");
        }
    }
}
