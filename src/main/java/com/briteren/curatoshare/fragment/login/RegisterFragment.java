/*
 * Collects a phone number or email address for registration and starts the SMS code step. The host
 * RegisterActivity's getMode picks the path. In mode 0 the email input is shown, the agreement
 * checkbox must be ticked, and CurationShareApi sends a code before SendSMSActivity opens with
 * mode 1 or 3. In mode 1 UsernameCheckPresenter checks the account, and onAccountChecked opens
 * SendSMSActivity with mode 2 or 4. The local mode field, changed only through setMode, decides
 * which input getInputAccount reads and which checks submit runs. initView must run before
 * initComponents, because the latter reads registerActivity and the views bound there.
 */
package com.briteren.curatoshare.fragment.login;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.CodeSelectActivity;
import com.briteren.curatoshare.activity.login.RegisterActivity;
import com.briteren.curatoshare.activity.login.SendSMSActivity;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.PolicyBean;
import com.briteren.curatoshare.onelogin.BottomShowPrivacyDialog;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.KeyboardHelper;
import unnamed.OptionListPopup;
import unnamed.DialogBuilder;
import unnamed.UnicornHelper;
import unnamed.UrlRouter;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.UsernameCheckContract;
import unnamed.UsernameCheckPresenter;

/**
 * One instance acts as the TextWatcher and editor-action listener for both inputs, so its
 * callbacks always re-check both fields rather than the one that changed.
 */
public class RegisterFragment extends BaseFragment<UsernameCheckContract.Presenter> implements
        TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener,
        UsernameCheckContract.View2,
        KeyboardHelper.KeyboardListener,
        BottomShowPrivacyDialog.PrivacyActionListener {
    /**
     * Region code sent with phone numbers and used for phone validation; replaced by the "iso"
     * extra when CodeSelectActivity returns RESULT_OK.
     */
    private String countryIso = "CN";

    private SpringScrollView scrollView;
    private ImageButton backButton;
    private TextView titleText10;
    private View codeSelectView;
    private TextView codeText;
    private View phoneGroup;
    private View emailGroup;
    private View smsGroup;
    private EditText phoneInput;
    private EditText emailInput;
    private ImageButton clearPhoneButton;
    private ImageButton clearEmailButton;
    private TextView errorText;
    private ButtonOne nextButton;
    private Button switchModeButton;
    private ImageView agreeCheck;
    private TextView agreementText;

    /**
     * handleMessage only defers to the superclass, so this handler serves only to post the delayed
     * scroll in onKeyBoardChange.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Cast of the host activity in initView; submit and initComponents read getMode and
     * getAccountMode from it, so the fragment assumes it is hosted by RegisterActivity.
     */
    private RegisterActivity registerActivity;

    /**
     * Built once in initView from the R.array.kf strings and shown only after the first
     * action-sheet button is chosen on an existing-account error.
     */
    private OptionListPopup optionPopup;
    private DialogBuilder actionSheet;

    private int mode = 0; // 当前选择注册类型
    /**
     * MODE_PHONE is 0 and MODE_EMAIL is 1, and isPhoneMode compares against MODE_PHONE, so any
     * value other than 0 behaves as email for the input and validation choice.
     */
    private final int MODE_PHONE = 0x00000000;
    private final int MODE_EMAIL = 0x00000001;

    /**
     * URL caches filled by the fetchPolicy callbacks; openTerms writes its result to privacyUrl
     * and openPrivacy writes to termsUrl, and each reads back the same field it writes.
     */
    private String privacyUrl;
    private String termsUrl;

    @Override
    public void initView(View rootView) {
        // Binds the views and builds the popups. initComponents later relies on registerActivity
        // and these fields being set here.
        registerActivity = (RegisterActivity) getActivity();

        // Registers this fragment as the KeyboardListener so onKeyBoardChange fires when the soft
        // keyboard opens or closes.
        KeyboardHelper.attach(activity, this);

        List<String> strings = new ArrayList<>();
        // Copied into a fresh ArrayList rather than handing over the fixed-size list from
        // Arrays.asList.
        strings.addAll(Arrays.asList(getResources().getStringArray(R.array.kf)));
        optionPopup = new OptionListPopup(activity, strings);
        actionSheet = new DialogBuilder(activity);

        scrollView = rootView.findViewById(R.id.srcollview);
        backButton = rootView.findViewById(R.id.ib_back);
        titleText10 = rootView.findViewById(R.id.tv_title10);
        codeSelectView = rootView.findViewById(R.id.code_select);
        codeText = rootView.findViewById(R.id.code);
        phoneGroup = rootView.findViewById(R.id.phone_group);
        smsGroup = rootView.findViewById(R.id.sms_group);
        phoneInput = rootView.findViewById(R.id.phone_input);
        emailInput = rootView.findViewById(R.id.email_input);
        clearPhoneButton = rootView.findViewById(R.id.clear_phone_input);
        clearEmailButton = rootView.findViewById(R.id.clear_email_input);
        errorText = rootView.findViewById(R.id.error_text);
        nextButton = rootView.findViewById(R.id.next);
        switchModeButton = rootView.findViewById(R.id.btn_switch);
        emailGroup = rootView.findViewById(R.id.email_group);
        agreeCheck = rootView.findViewById(R.id.agree_checkbox);
        // The checkbox is an ImageView whose selected state stands for agreement; submit reads
        // isSelected in mode 0.
        agreeCheck.setOnClickListener(v -> toggleAgree(v));
        agreementText = rootView.findViewById(R.id.agreement_text);
        setupAgreementText();
    }

    /**
     * Sets the checkbox to the opposite of the clicked view's state; the only view wired here is
     * agreeCheck, so this inverts its own selection.
     */
    private void toggleAgree(View v) {
        agreeCheck.setSelected(!v.isSelected());
    }

    /**
     * Builds the agreement sentence from a format pattern with the terms and privacy titles
     * inserted. It colors the text before each title with R.color.my5 and makes each title a
     * ListenerSpan that opens its document.
     */
    private void setupAgreementText() {
        String termsTitle = getString(R.string.agreement_title);
        String privacyTitle = getString(R.string.privacy_title);
        String fullText = String.format(getString(R.string.agreement_content_pattern),
                termsTitle, privacyTitle);

        // updateDrawState is also called on the TextView's own paint, which sets that paint to the
        // green color with no underline.
        ListenerSpan termsSpan = new ListenerSpan();
        termsSpan.updateDrawState(agreementText.getPaint());
        termsSpan.setListener(v -> onTermsClicked(v));
        ListenerSpan privacySpan = new ListenerSpan();
        privacySpan.updateDrawState(agreementText.getPaint());
        privacySpan.setListener(v -> onPrivacyClicked(v));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        // The span offsets rely on both titles being found and on the terms title coming before
        // the privacy title. If either is missing or the order is reversed, setSpan gets an end
        // before its start and throws.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my5)),
                0, fullText.indexOf(termsTitle), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // End of the terms link. For example, if termsTitle starts at 10 and is 4 characters long,
        // this is 14: the link covers 10 to 14, and the colored gap runs from 14 to the start of
        // privacyTitle.
        int startSpan = fullText.indexOf(termsTitle) + termsTitle.length();
        spannableStringBuilder.setSpan(termsSpan,
                fullText.indexOf(termsTitle),
                startSpan,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Colors only the text between the two titles; anything after the privacy title keeps the
        // TextView's paint color.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my5)),
                startSpan, fullText.indexOf(privacyTitle), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacySpan,
                fullText.indexOf(privacyTitle),
                fullText.indexOf(privacyTitle) + privacyTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpans, so
        // neither title would react.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onTermsClicked(View v) {
        openTerms();
    }

    private void onPrivacyClicked(View v) {
        openPrivacy();
    }

    /**
     * Clickable span that draws in the green color with no underline and forwards clicks to the
     * listener set through setListener. That listener must be set before the text can be tapped.
     */
    public class ListenerSpan extends ClickableSpan {
        private View.OnClickListener listener;

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.green));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * The views are configured per mode before listeners are attached. With getMode 0 the screen
     * is locked to email entry and the switch button is hidden. Otherwise the phone/email switch
     * stays available.
     */
    @Override
    public void initComponents(Context context) {
        if (registerActivity.getMode() == 0) {
            emailGroup.setVisibility(View.VISIBLE);
            titleText10.setText(getString(R.string.email_regs));
            setMode(MODE_EMAIL);
            switchModeButton.setVisibility(View.GONE);
        } else {
            emailGroup.setVisibility(View.GONE);
            titleText10.setText(getString(R.string.content_register_01));

            // With account mode 1 the current mode is flipped once. From the default mode 0 this
            // means the screen starts in email mode.
            if (registerActivity.getAccountMode() == 1) {
                setMode(isPhoneMode() ? MODE_EMAIL : MODE_PHONE);
                updateNextButton();
            }
        }

        backButton.setOnClickListener(this);
        codeSelectView.setOnClickListener(this);
        // The Next button goes through ButtonOne's own click hook instead of the shared onClick,
        // so the rapid-click guard below does not apply to it.
        nextButton.setOnCpassClickListener(v -> onCpassClicked(v));
        // Setting the paint flags directly replaces any existing ones with the underline flag, and
        // anti-aliasing is then turned back on.
        switchModeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        switchModeButton.getPaint().setAntiAlias(true);//抗锯齿
        switchModeButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneInput.setOnEditorActionListener(this);
        emailInput.addTextChangedListener(this);
        emailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailInput.setOnEditorActionListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearEmailButton.setOnClickListener(this);
    }

    private void onCpassClicked(View v) {
        submit();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.layout_sms_reg;
    }


    @Override
    public void onClick(View v) {
        // Repeated taps on the same view in quick succession are dropped before any action runs.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.ib_back:
                activity.finish();
                break;
            case R.id.code_select:
                ((BaseActivity)getActivity()).setBlurVisible(true, -1711276033);
                // Request code 0 pairs with the branch in onActivityResult that reads the chosen
                // "iso" and "code".
                openActivityForResultSimple(CodeSelectActivity.class, 0);
                registerActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.abc_fade_out);
                break;
            case R.id.btn_switch:
                // Toggles between the two modes and then re-evaluates Next, since the newly shown
                // input may be empty.
                setMode(isPhoneMode() ? MODE_EMAIL : MODE_PHONE);
                updateNextButton();
                break;
            case R.id.clear_phone_input:
                phoneInput.setText("");
                break;
            case R.id.clear_email_input:
                emailInput.setText("");
                break;
        }
    }

    /**
     * Scrolls to a vertical offset equal to the screen height so the inputs and Next button sit
     * above the keyboard.
     */
    private void scrollToInput() {
        scrollView.scrollTo(0, CommonUtils.getScreenHeight());
    }

    @Override
    public void onKeyBoardChange(boolean isOn) {
        if (isOn) {
            // The 300 ms delay lets the layout settle after the keyboard appears before scrolling.
            handler.postDelayed(() -> scrollToInput(), 300);
        }
    }

    /**
     * Single place where mode changes. It shows the matching input group, relabels the switch
     * button with the other mode, and moves focus to the active input.
     */
    private void setMode(int mode) {
        this.mode = mode;

        phoneGroup.setVisibility(isPhoneMode() ? View.VISIBLE : View.GONE);
        // The SMS group is shown only in email mode and the phone group only in phone mode.
        smsGroup.setVisibility(mode == MODE_EMAIL ? View.VISIBLE : View.GONE);
        String title = getString(isPhoneMode() ? R.string.switch_email_reg : R.string.switch_phone_reg);
        switchModeButton.setText(title);

        if (isPhoneMode()) {
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
        } else {
            emailInput.setFocusable(true);
            emailInput.setFocusableInTouchMode(true);
            emailInput.requestFocus();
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
        // Both clear buttons are recomputed on every change because this watcher is shared and the
        // Editable argument is not used to tell the inputs apart.
        clearPhoneButton.setVisibility(phoneInput.length() > 0 ? View.VISIBLE : View.GONE);
        clearEmailButton.setVisibility(emailInput.length() > 0 ? View.VISIBLE : View.GONE);
        updateNextButton();
        // Any edit hides a visible error. errorShown is set at the start of the show animation, so
        // an edit during that animation still hides it.
        if (errorShown) {
            showError(false, "");
        }
    }

    /**
     * True from the start of the error zoom-in until showError(false) is called; afterTextChanged
     * reads it to avoid replaying the zoom-out on every keystroke.
     */
    private boolean errorShown = false;

    /**
     * Enables Next only when the input for the current mode has text. For example, in phone mode
     * with "13" typed and email empty it is enabled, and after switching to email it becomes
     * disabled.
     */
    private void updateNextButton() {
        nextButton.setEnabled((isPhoneMode() && phoneInput.length() > 0)
                || (mode == MODE_EMAIL && emailInput.length() > 0));
    }

    /**
     * Leading and trailing spaces are trimmed, so input made only of spaces counts as empty in
     * submit.
     */
    private String getInputAccount() {
        return isPhoneMode() ? phoneInput.getText().toString().trim() : emailInput.getText().toString().trim();
    }

    /**
     * Checks run in order and the first failure stops: agreement (mode 0 only), empty input, email
     * format, phone validity. For phone input the account, region and displayed code are then
     * saved before the request is sent according to getMode.
     */
    private void submit() {
        if (registerActivity.getMode() == 0) {
            if (!agreeCheck.isSelected()) {
                // Opens the privacy dialog instead of submitting. Its onSubmitClick callback calls
                // submit again once the user has acted on it.
                showPrivacyDialog(0);
                return;
            }
        }

        if (TextUtils.isEmpty(getInputAccount())) {
            if (isPhoneMode()) {
                ToastUtil.showToast(activity, R.string.please_input_number);
            } else {
                ToastUtil.showToast(activity, R.string.please_input_email);
            }
            return;
        }

        if (!isPhoneMode() && !CommonUtils.isEmail(getInputAccount())) {
            showError(true, getString(R.string.email_error));
            return;
        }

        if (isPhoneMode()) {
            if (!CommonUtils.isValidPhoneNumber(getInputAccount(), countryIso)) {
                showError(true, getString(R.string.phone_error));
                return;
            }

            // Runs before any request, so a valid phone number is stored even if sending the code
            // later fails.
            UserPrefs.getInstance().saveLastLogin(getInputAccount(), countryIso, codeText.getText().toString());
        }

        switch (registerActivity.getMode()) {
            case 0:
                // Region is sent only for phone numbers; email accounts pass an empty string.
                CurationShareApi.getInstance().sendSmsCode(getActivity(),
                        getInputAccount(), isPhoneMode() ? countryIso : "",
                        new CurationShareApi.CodeSendCallback() {
                            @Override
                            public void onSuccess() {
                                Bundle bundle = new Bundle();
                                bundle.putString("account", getInputAccount());
                                // SendSMSActivity mode 1 is phone and 3 is email on this path; the
                                // presenter path uses 2 and 4.
                                bundle.putInt("mode", isPhoneMode() ? 1 : 3);
                                bundle.putString("iso", countryIso);
                                openActivityWithExtras(SendSMSActivity.class, bundle);
                            }

                            @Override
                            @SuppressLint("StringFormatMatches")
                            public void onError(String code, String msg) {
                                String actionSheetTitle = isPhoneMode() ?
                                        getString(R.string.phone_num) : getString(R.string.email_address);
                                // Error codes "1002" and "1003" open an action sheet with two
                                // choices; any other code shows the server message in the error
                                // label.
                                if (code.equals("1002") || code.equals("1003")) {
                                    actionSheet.setTitle(String.format(getString(R.string.cwxy), actionSheetTitle))
                                            .setMessage(String.format(getString(R.string.account_exists), actionSheetTitle, actionSheetTitle))
                                            .setFirstButtonText(2131820848)
                                            .setSecondButtonText(R.string.cancel)
                                            .setOnItemClickListener(index -> handleOptionSelected(index))
                                            .show();
                                } else {
                                    showError(true, msg);
                                }
                            }

                            // Index 0 opens the option popup. Index 1 returns the typed account to
                            // the caller with RESULT_OK and finishes. The sheet is dismissed after
                            // either choice.
                            private void handleOptionSelected(int index) {
                                if (index == 0) {
                                    optionPopup.setOnOptionClickListener(index1 -> handlePermissionOption(index1))
                                            .show();
                                } else if (index == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("account", getInputAccount());
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                }

                                actionSheet.dismiss();
                            }

                            // Option 0 opens a consultation session and option 1 requests
                            // CALL_PHONE with request code 366, which onPermissionGranted matches
                            // before calling the hotline.
                            private void handlePermissionOption(int index) {
                                optionPopup.dismiss();

                                switch (index) {
                                    case 0:
                                        UnicornHelper.openConsult(getContext(), "注册");
                                        break;
                                    case 1:
                                        requestPermission(Manifest.permission.CALL_PHONE, 366);
                                        break;
                                }
                            }
                        });
                break;
            case 1:
                // The loading dialog is dismissed in onAccountChecked or showError,
                // whichever the presenter calls back.
                showLoadingDialog();
                // Region is sent only in phone mode, as on the SMS path.
                presenter.checkAccount(getActivity(), getInputAccount(), isPhoneMode() ? countryIso : "");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Blur is turned off for any result from the code picker, including cancel; the extras are
        // read only on RESULT_OK.
        if (requestCode == 0) {
            ((BaseActivity) getActivity()).setBlurEnabled(false);

            if (resultCode == Activity.RESULT_OK) {
                countryIso = data.getExtras().getString("iso");
                codeText.setText(data.getExtras().getString("code"));
            }
        }
    }

    /**
     * Both inputs use IME_ACTION_DONE, so pressing the keyboard's done key submits whichever mode
     * is active; other actions return false and keep their default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Showing an error disables Next and zooms the label in over 300 ms; it is made visible when
     * the animation starts. Hiding clears errorShown at once and sets the label to GONE only when
     * the zoom-out ends.
     */
    private void showError(boolean show, String errorContent) {
        if (show) {
            // Next stays disabled until the next edit calls updateNextButton.
            nextButton.setEnabled(false);
            errorText.setText(errorContent);
            YoYo.with(Techniques.ZoomIn)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            errorText.setVisibility(View.VISIBLE);
                            errorShown = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .duration(300)
                    .playOn(errorText);
        } else {
            errorShown = false;
            YoYo.with(Techniques.ZoomOut)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            errorText.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .duration(300)
                    .playOn(errorText);
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    public boolean isPhoneMode() {
        return mode == MODE_PHONE;
    }

    /**
     * Success callback from UsernameCheckPresenter. The loading dialog is dismissed before the
     * isAdded check so it cannot stay up if the fragment has detached.
     */
    @Override
    public void onAccountChecked() {
        dismissLoadingDialog();

        if (!isAdded()) return;

        Bundle bundle = new Bundle();
        bundle.putString("account", getInputAccount());
        // Presenter path: mode 2 for phone, 4 for email.
        bundle.putInt("mode", isPhoneMode() ? 2 : 4);
        bundle.putString("iso", countryIso);
        openActivityWithExtras(SendSMSActivity.class, bundle);
    }

    /**
     * Failure callback from the presenter; it only dismisses the loading dialog and shows a toast,
     * leaving the error label untouched.
     */
    @Override
    public void showError(String msg) {
        dismissLoadingDialog();

        if (!isAdded()) return;

        ToastUtil.showToast(activity, msg);
    }

    /**
     * EventBus subscriber for String events; the screen closes on "login_success" or "login_fail"
     * and ignores any other string.
     */
    @Subscribe
    public void backToResult(String message) {
        if (message.equals("login_success") || message.equals("login_fail")) {
            activity.finish();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }
    }

    /**
     * When passed null, creates a UsernameCheckPresenter bound to this view; a non-null argument
     * is not stored here.
     */
    @Override
    public void setPresenter(UsernameCheckContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new UsernameCheckPresenter(this);
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_BACK;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Created on first use by ensurePrivacyDialog and reused after that, with this fragment as its
     * PrivacyActionListener.
     */
    private BottomShowPrivacyDialog privacyDialog;

    private void ensurePrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = new BottomShowPrivacyDialog(activity, this);
        }
    }

    private void showPrivacyDialog(int pos) {
        ensurePrivacyDialog();
        privacyDialog.show(pos);
    }

    /**
     * Callbacks from BottomShowPrivacyDialog: agreeing ticks the checkbox, and onSubmitClick
     * re-runs submit, which passes the agreement check only if the box is ticked by then.
     */
    @Override
    public void checkAgreeOnClick() {
        agreeCheck.setSelected(true);
    }

    @Override
    public void onSubmitClick() {
        submit();
    }

    @Override
    public void onTermsClick() {
        openTerms();
    }

    @Override
    public void onPrivacyClick() {
        openPrivacy();
    }

    /**
     * Fetches the policy with key "fwxy" only while the cached URL is empty; after a successful
     * fetch later taps open the cached URL without a request. A fetch error only shows a toast and
     * leaves the cache empty.
     */
    private void openTerms() {
        if (TextUtils.isEmpty(privacyUrl)) {
            CurationShareApi.getInstance().fetchPolicy(getActivity(), "fwxy", new CurationShareApi.PolicyCallback() {
                @Override
                public void onLoaded(PolicyBean policyBean) {
                    privacyUrl = policyBean.url;

                    UrlRouter.getInstance().openUrl(activity, privacyUrl);
                }

                @Override
                public void onError(String errorMessage) {
                    ToastUtil.showToast(activity, errorMessage);
                }
            });
        } else {
            UrlRouter.getInstance().openUrl(activity, privacyUrl);
        }
    }

    /**
     * Same pattern as openTerms with the key "yszc", caching into termsUrl.
     */
    private void openPrivacy() {
        if (TextUtils.isEmpty(termsUrl)) {
            CurationShareApi.getInstance().fetchPolicy(getActivity(), "yszc", new CurationShareApi.PolicyCallback() {
                @Override
                public void onLoaded(PolicyBean policyBean) {
                    termsUrl = policyBean.url;
                    UrlRouter.getInstance().openUrl(activity, termsUrl);
                }

                @Override
                public void onError(String errorMessage) {
                    ToastUtil.showToast(activity, errorMessage);
                }
            });
        } else {
            UrlRouter.getInstance().openUrl(activity, termsUrl);
        }
    }
}
