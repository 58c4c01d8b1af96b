/*
 * Runs the login screen. It binds the layout's views and keeps two mode values in step with the
 * visible controls. It checks the input and sends the request to a LoginContract2 presenter, whose
 * results come back into the View2 callbacks further down. accountMode picks the input: 0 shows
 * accountInput with a country code for phone numbers, and 1 shows phoneInput for email. loginMode
 * is changed only while accountMode is 0 and picks password login (0) or an SMS-code account check
 * (1). Every login path, including the third-party ones, first requires the agreement box to be
 * ticked; a successful login stores the session, loads identities and then opens identity
 * selection or finishes.
 */
package com.briteren.curatoshare.fragment.login;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.CodeSelectActivity;
import com.briteren.curatoshare.activity.login.IdentitySelectActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.login.RegisterActivity;
import com.briteren.curatoshare.activity.login.SendSMSActivity;
import com.briteren.curatoshare.activity.login.SetAccountActivity;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.PolicyBean;
import com.briteren.curatoshare.bean.login.LoginBean;
import com.briteren.curatoshare.bean.login.TencentLoginBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.onelogin.BottomShowPrivacyDialog;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ScaleImageButton2;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DialogBuilder;
import unnamed.EventBusHelper;
import unnamed.IdentityManager;
import unnamed.ImageCodePage;
import unnamed.JPushTagManager;
import unnamed.KeyboardHelper;
import unnamed.LoginContract2;
import unnamed.LoginPresenter;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserPrefs;
import unnamed.WechatLoginManager;

/**
 * One instance is the text watcher, click listener and editor-action listener for all of its
 * inputs and buttons, so each callback reads the current fields and view ids to decide what to do
 * rather than relying on which widget fired.
 */
public class LoginFragment extends BaseFragment<LoginContract2.Presenter> implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, LoginContract2.View2 ,KeyboardHelper.KeyboardListener,BottomShowPrivacyDialog.PrivacyActionListener{

    private ImageButton backButton;
    private TextView accountModeTitle;
    private View codeModeLayout;
    private View passwordModeLayout;
    private View countryCodeArea;
    private TextView countryCodeText;
    /**
     * Shown in the layout used when accountMode is 1; getAccountText reads it as the email address
     * in that mode.
     */
    private EditText phoneInput;
    /**
     * Shown when accountMode is 0; holds the phone number that attemptLogin validates against
     * countryIso.
     */
    private EditText accountInput;
    private ImageButton clearPhoneButton;
    private ImageButton clearAccountButton;
    private TextView errorText;
    private View passwordLayout;
    private EditText passwordInput;
    private Button togglePasswordButton;
    private Button passwordLoginButton;
    private Button registerButton;
    /**
     * Enabled only by updateLoginButton and disabled by showError; its click goes straight to
     * attemptLogin.
     */
    private ButtonOne loginButton;
    private View normalBottomLayout;
    private View keyboardBottomLayout;
    private ScaleImageButton2 wechatButton;
    private ScaleImageButton2 wechatIconButton;
    private ScaleImageButton2 phoneModeButton;
    private ScaleImageButton2 otherLoginButton;
    private ScaleImageButton2 otherLoginIconButton;
    private ScaleImageButton2 emailModeButton;//切换邮箱
    private ImageView agreementCheckBox;
    private TextView privacyText;
    /**
     * Latest successful login result; selectIdentity reads its token and customerInfo, so it must
     * be assigned before that call.
     */
    private LoginBean loginBean;
    private DialogBuilder dialogBuilder;
    /**
     * Empty until the first policy fetch succeeds; after that, taps open the cached URL without a
     * new request.
     */
    private String termsUrl;//用户协议的地址
    private String privacyUrl;//隐私协议的地址
    private ConstraintLayout rootLayout;
    private Button closeButton;
    /**
     * Launch flag; the close button appears only when this is true and the screen is in phone plus
     * SMS-code mode.
     */
    private boolean showOneLogin;
    /**
     * Created on first need by ensurePrivacyDialog and then reused for every later prompt.
     */
    private BottomShowPrivacyDialog privacyDialog;
    private boolean errorShown=false;//用来控制errortext的显示
    /**
     * Handler with no message handling of its own, used only to post the delayed scroll in
     * onKeyBoardChange.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Starts at 1, so a fresh screen in phone mode asks for an SMS code rather than a password;
     * setLoginType flips it between 0 and 1.
     */
    private int loginMode=1;//主要控制切换模式改变文字变化
    private final int codeLoginMode=0;
    private final int passwordLoginMode = 1;
    /**
     * 0 selects the phone input and its layout, 1 the email input and its layout; every change
     * goes through setAccountMode so the views follow.
     */
    private int accountMode=0;//用来区分验证码登陆还是账号密码登陆码
    /**
     * loginMode is compared against both the *LoginMode and the *LoginType constants, which share
     * the values 0 and 1.
     */
    private final int defaultLoginType=0;
    private final int alternateLoginType=1;
    private SpringScrollView scrollView;
    /**
     * ISO code sent with phone validation and requests; it is replaced by the country picker
     * result or restored from the last saved phone login.
     */
    private String countryIso="CN";//代表国家
    /**
     * Cast without a check, so this fragment only works when hosted by LoginActivity.
     */
    private LoginActivity loginActivity;
    //请求码
    private final int countryRequestCode=10;
    /**
     * Evaluates to 12; it must differ from countryRequestCode (10) because onActivityResult tells
     * the two results apart only by this code.
     */
    private final int registerRequestCode=11+1;



    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_login2;
    }

    /**
     * Binds every view and reads the launch arguments; the listeners are attached later in
     * initComponents.
     */
    @Override
    public void initView(View view) {
        loginActivity=(LoginActivity)getActivity();
        dialogBuilder=new DialogBuilder(activity);
        dialogBuilder.setCancelable(false);
        // Registers for keyboard show and hide callbacks, which arrive in onKeyBoardChange.
        KeyboardHelper.attach(activity,this);
        scrollView=(SpringScrollView)view.findViewById(R.id.scroll_view);
        backButton =(ImageButton)view.findViewById(R.id.btn_login_back_to_home);//返回按钮
        accountModeTitle =(TextView)view.findViewById(R.id.txt_account_mode_title);//头部显示文字
        codeModeLayout=(View)view.findViewById(R.id.layout_code_login);//验证码模式布局
        passwordModeLayout=(View)view.findViewById(R.id.layout_password_login);//密码登陆布局
        countryCodeArea=(View)view.findViewById(R.id.layout_country_code);//区号代表布局
        countryCodeText=(TextView)view.findViewById(R.id.txt_country_code);//国家区号显示
        accountInput=(EditText)view.findViewById(R.id.ed_code_login_account);//验证码模式下手机或者邮箱输入
        phoneInput=(EditText)view.findViewById(R.id.ed_password_login_account);//密码登陆模式的输入(一模一样的两个输入框ed_password_login_account和ed_code_login_account，要注意失焦点和获得焦点)
        clearAccountButton=(ImageButton)view.findViewById(R.id.btn_clear_account);//清楚按钮
        clearPhoneButton=(ImageButton)view.findViewById(R.id.btn_clear_phone);
        errorText=(TextView)view.findViewById(R.id.txt_account_error);//错误提示
        passwordLayout=(View)view.findViewById(R.id.password_layout);//密码区域布局
        passwordInput=(EditText)view.findViewById(R.id.ed_password);//密码输入区域
        togglePasswordButton=(Button)view.findViewById(R.id.btn_eye);
        passwordLoginButton=(Button)view.findViewById(R.id.btn_switch_login_type);//切换登陆方式,密码或者验证码登陆
        registerButton=(Button)view.findViewById(R.id.btn_register);
        loginButton=(ButtonOne)view.findViewById(R.id.btn_code_login);
        normalBottomLayout=(View)view.findViewById(R.id.other_login_layout);//正常模式下底部其他登陆方式
        keyboardBottomLayout=(View)view.findViewById(R.id.keyboard_layout);
        wechatButton=(ScaleImageButton2)view.findViewById(R.id.btn_login_wechat);
        wechatIconButton=(ScaleImageButton2)view.findViewById(R.id.btn_login_wechat_icon);
        phoneModeButton=(ScaleImageButton2)view.findViewById(R.id.btn_keyboard_phone);//手机登陆
        otherLoginButton=(ScaleImageButton2)view.findViewById(R.id.btn_keyboard_other_login);//其它登陆
        otherLoginIconButton=(ScaleImageButton2)view.findViewById(R.id.btn_other_login_icon);
        emailModeButton=(ScaleImageButton2)view.findViewById(R.id.btn_keyboard_email);
        agreementCheckBox=(ImageView)view.findViewById(R.id.cb_agreement);
        // The agreement checkbox is an ImageView whose selected state is the accepted flag that
        // every login and register path checks.
        agreementCheckBox.setOnClickListener(v -> agreementCheckBox.setSelected(!v.isSelected()));
        privacyText=(TextView)view.findViewById(R.id.txt_privacy);
        closeButton=(Button)view.findViewById(R.id.btn_close);//关闭按钮
        rootLayout=(ConstraintLayout)view.findViewById(R.id.layout_login2);
        setupPrivacyText();
        Bundle args=getArguments();
        if(args!=null){
            showOneLogin=args.getBoolean("showOneLogin");
            boolean startPwdLogin = args.getBoolean("startPwdLogin");
            // Positions the close and switch buttons for the starting state before any mode change
            // can move them.
            updateOneLoginLayout(showOneLogin);
            // Both launch options reuse the click handler directly. From the starting state
            // (accountMode 0, loginMode 1) the switch button toggles to password login, and the
            // email button moves to accountMode 1. If both flags are set, startPwdLogin wins.
            if(startPwdLogin){
              onClick(passwordLoginButton);
            }else if( args.getBoolean("startEmailLogin")){
                onClick(emailModeButton);
            }
        }
    }
    /**
     * 协议
     */
    private void setupPrivacyText(){
        String user_agreemen = getString(R.string.login2_user_agreement);
        String privacy_agreemen = getString(R.string.login2_privacy_agreement);
        // The formatted text must contain both link labels, because each span range below is found
        // with indexOf on the formatted result.
        String format = String.format(getString(R.string.login2_agreement_format), user_agreemen, privacy_agreemen);
        LinkClickSpan span1 = new LinkClickSpan();
        span1.updateDrawState(privacyText.getPaint());
        span1.setListener(v -> openUserAgreement());
        LinkClickSpan span2 = new LinkClickSpan();
        span2.updateDrawState(privacyText.getPaint());
        span2.setListener(v -> openPrivacyPolicy());
        SpannableStringBuilder builder = new SpannableStringBuilder(format);
        // Non-link text gets the dark color in two ranges: from the start up to the first link,
        // and the gap between the two links. Text after the second link keeps the view's own
        // color.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_normal_dark)),0,format.indexOf(user_agreemen),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: if the user agreement label starts at index 5 and is 6 characters long, span1
        // covers [5, 11).
        builder.setSpan(span1,format.indexOf(user_agreemen),format.indexOf(user_agreemen)+user_agreemen.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_normal_dark)),format.indexOf(user_agreemen)+user_agreemen.length(),format.indexOf(privacy_agreemen),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2,format.indexOf(privacy_agreemen),format.indexOf(privacy_agreemen)+privacy_agreemen.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(builder);
        // LinkMovementMethod is what routes taps on the clickable spans to their onClick.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Span that draws its range in the accent color without an underline and forwards taps to its
     * listener. setListener must be called before the span can be tapped, since onClick calls the
     * listener without a null check.
     */
    public class LinkClickSpan extends ClickableSpan {
        private View.OnClickListener mListener;
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.c20cccc));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }
        public void setListener(View.OnClickListener listener){
            mListener=listener;
        }
    }
    /**
     * Opens the terms page, fetching its URL on the first call. On success the URL is cached in
     * termsUrl and opened; on error the message is shown as a toast and nothing is cached, so the
     * next tap fetches again.
     */
    private void openUserAgreement(){
        if (TextUtils.isEmpty(termsUrl)) {
            CurationShareApi.getInstance().fetchPolicy(getActivity(), "fwxy", new CurationShareApi.PolicyCallback() {
                @Override
                public void onLoaded(PolicyBean bean) {
                    termsUrl = bean.url;
                    UrlRouter.getInstance().openUrl(activity,termsUrl);
                }
                @Override
                public void onError(String msg) {
                    ToastUtil.showToast(activity,msg);
                }
            });
        } else {
            UrlRouter.getInstance().openUrl(activity,termsUrl);
        }
    }

    /**
     * Same lazy fetch-and-cache flow as openUserAgreement, for the privacy policy under its own
     * key and cached in privacyUrl.
     */
    private void openPrivacyPolicy(){
        if (TextUtils.isEmpty(privacyUrl)) {
            CurationShareApi.getInstance().fetchPolicy(getActivity(), "yszc", new CurationShareApi.PolicyCallback() {
                @Override
                public void onLoaded(PolicyBean bean) {
                    privacyUrl = bean.url;
                    UrlRouter.getInstance().openUrl(activity,privacyUrl);
                }
                @Override
                public void onError(String msg) {
                    ToastUtil.showToast(activity,msg);
                }
            });
        } else {
            UrlRouter.getInstance().openUrl(activity,privacyUrl);
        }
    }


    @Override
    public void initComponents(Context context) {
        // Opening this screen drops any session already stored in UserPrefs.
        if(UserPrefs.getInstance().isLoggedIn()){
            UserPrefs.getInstance().logout();
        }
        backButton.setOnClickListener(this);
        countryCodeArea.setOnClickListener(this);
        // The watcher is attached before the saved values are filled in below, so those setText
        // calls already run afterTextChanged and set the clear buttons and login button state.
        accountInput.addTextChangedListener(this);
        accountInput.setOnEditorActionListener(this);
        // In password mode NEXT returns false from onEditorAction, so the system moves focus instead of submitting.
        accountInput.setImeOptions(loginMode == passwordLoginMode ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        phoneInput.addTextChangedListener(this);
        phoneInput.setOnEditorActionListener(this);
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        clearAccountButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnEditorActionListener(this);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        togglePasswordButton.setOnClickListener(this);
        passwordLoginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnCpassClickListener(v -> attemptLogin());
        wechatButton.setOnClickListener(this);
        wechatIconButton.setOnClickListener(this);
        phoneModeButton.setOnClickListener(this);
        emailModeButton.setOnClickListener(this);
        otherLoginButton.setOnClickListener(this);
        otherLoginIconButton.setOnClickListener(this);
        // Saved draft inputs are restored first; the last successful phone login and the stored
        // email then overwrite them when they are present.
        phoneInput.setText(UserPrefs.getInstance().getInputEmail());
        phoneInput.setSelection(phoneInput.length());
        accountInput.setText(UserPrefs.getInstance().getInputPhone());
        accountInput.setSelection(accountInput.length());
        // The last phone is restored together with its ISO code and its label, so phone validation
        // uses the country the number was saved with.
        String lastPhone = UserPrefs.getInstance().getLastPhone();
        if (!TextUtils.isEmpty(lastPhone)) {
            countryIso = UserPrefs.getInstance().getLastIsoCode();
            countryCodeText.setText(UserPrefs.getInstance().getLastIsoText());
            accountInput.setText(lastPhone);
            accountInput.setSelection(accountInput.length());
        }
        String email = UserPrefs.getInstance().getEmail();
        if (!TextUtils.isEmpty(email)) {
            phoneInput.setText(email);
            phoneInput.setSelection(phoneInput.length());
        }
        closeButton.setOnClickListener(this);
    }


    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void setPresenter(LoginContract2.Presenter basePresenter) {
        // Builds a LoginPresenter bound to this view when called with null.
        if (basePresenter == null) presenter = new LoginPresenter(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by all three inputs, so it recomputes every clear button, the eye button and the
     * login button from the current field lengths, without looking at which Editable changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        clearAccountButton.setVisibility(accountInput.length()>0?View.VISIBLE:View.GONE);
        clearPhoneButton.setVisibility(phoneInput.length()>0?View.VISIBLE:View.GONE);
        togglePasswordButton.setVisibility(passwordInput.length()>0?View.VISIBLE:View.GONE);
        updateLoginButton();
        // Typing after an error hides it; the flag stops a zoom-out animation from playing on
        // every keystroke when no error is showing.
        if(errorShown)showError(false,"");//隐藏错误提示
    }

    /**
     * Enables login when the active input, plus the password where one is needed, is non-empty.
     * With accountMode 0 and loginMode 1 only accountInput is needed; with accountMode 0 and
     * loginMode 0 both accountInput and passwordInput are needed; with accountMode 1 both
     * phoneInput and passwordInput are needed.
     */
    private void updateLoginButton() {
        if(accountMode==passwordLoginMode&&phoneInput.length()>0&&passwordInput.length()>0){
          loginButton.setEnabled(true);
        }else if(accountMode==codeLoginMode&&loginMode==passwordLoginMode&&accountInput.length()>0){//验证码模式
          loginButton.setEnabled(true);
        }else if(accountMode==codeLoginMode&&loginMode==defaultLoginType&&accountInput.length()>0&&passwordInput.length()>0){//密码模式
          loginButton.setEnabled(true);
        }else{//不能登陆状态
          loginButton.setEnabled(false);
        }
    }
    /**
     * DONE from any of the three inputs submits. Other actions return false so the system handles
     * them; for example, NEXT moves focus on to the password field.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId== EditorInfo.IME_ACTION_DONE){//点击在虚拟键盘确定键
            attemptLogin();
            return true;
        }
        return false;
    }
    /**
     * Checks run in this order: agreement, non-empty account, password when its area is visible,
     * then email or phone format. It stops at the first failure with a toast or an inline error.
     * It then shows the loading dialog and sends one of three requests. Email mode logs in with
     * password type 2 and no country. Phone password mode logs in with type 1 and countryIso.
     * Otherwise checkAccount asks whether the phone is registered, answered by onAccountRegistered
     * or onAccountNotRegistered.
     */
    private void attemptLogin(){
        if(!agreementCheckBox.isSelected()){//是否选中协议
           // Type 0 marks the login path; onSubmitClick comes back into this method.
           showPrivacyDialog(0);
           return;
        }
        //用户名判断
        String account=getAccountText();
        //密码判断
        String password=getPasswordText();
        if(TextUtils.isEmpty(account)){//非空判断是否为空
          ToastUtil.showToast(activity,getString(accountMode==codeLoginMode?R.string.login2_tip_enter_account:R.string.login2_tip_enter_phone));
          return;
        }
        // The password is required only when its area is shown, which is not the case in phone
        // plus SMS-code mode.
        if(passwordLayout.getVisibility()== View.VISIBLE&&TextUtils.isEmpty(password)){
          ToastUtil.showToast(activity,getString(R.string.login2_tip_enter_password));
          return;
        }
        if(accountMode==passwordLoginMode&&!CommonUtils.isEmail(getAccountText())){//邮箱格式校验
          showError(true,getString(R.string.login2_tip_correct_email));
          return;
        }
        if(accountMode==codeLoginMode){//手机号校验
           if(!CommonUtils.isValidPhoneNumber(getAccountText(),countryIso)){
               showError(true,getString(R.string.login2_tip_correct_phone));
               return;
           }
            // Phone and country are saved as soon as they pass validation, before the request, so
            // initComponents restores them next time even if this login fails.
            UserPrefs.getInstance().saveLastLogin(getAccountText(),countryIso,countryCodeText.getText().toString());
        }
        if(accountMode==passwordLoginMode){
            showLoadingDialog();
            presenter.loginByPassword(getActivity(),account,2,"",
                    "",password);

        }else if(loginMode==defaultLoginType){//默认用户名登陆账号和密码方式
            showLoadingDialog();
            presenter.loginByPassword(getActivity(),account,1,"",
                    countryIso,password);

        }else{//验证码登陆
            showLoadingDialog();
            presenter.checkAccount(getActivity(),getAccountText(),accountMode==codeLoginMode?countryIso:"");
        }

    }

    /**
     * Single handler for every button, also called directly from initView and the privacy dialog
     * callbacks; only some cases apply the rapid-click guard.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_login_back_to_home:
                if (ClickGuard.isRapidClickOnView(v)) return;
                // When the activity reports an invalid token, back opens the main screen's first
                // tab, clearing activities above it. Otherwise it posts "login_cancel" and
                // finishes.
                if(loginActivity.getTokenInvalid()) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                    loginActivity.overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }else {
                    EventBusHelper.getInstance().post("login_cancel");
                    activity.finish();
                }
                break;
            case R.id.layout_country_code:
                if (ClickGuard.isRapidClickOnView(v)) return;
                ((BaseActivity)getActivity()).setBlurVisible(true,0x99ffffff);
                loginActivity.clearListener();
                // The picker's answer comes back under countryRequestCode with iso and code
                // extras.
                openActivityForResultSimple(CodeSelectActivity.class, countryRequestCode);
                loginActivity.overridePendingTransition(R.anim.fade_in, R.anim.hold);
                break;
            case R.id.btn_clear_account:
                accountInput.setText("");
                break;
            case R.id.btn_clear_phone:
                phoneInput.setText("");
                break;
            case R.id.btn_close:
                activity.finish();
                // Visible only when updateOneLoginLayout showed it; closes this screen and hands
                // over to LoginActivity.startLogin.
                LoginActivity.startLogin(activity);
                break;
            case R.id.btn_eye:
                // The button's current label is the state. If it reads the hide text, the password
                // is revealed and the label switched; otherwise the password is masked. Either way
                // the cursor is put back at the end.
                if(togglePasswordButton.getText().equals(getString(R.string.me_check_pwd_hide))){
                    togglePasswordButton.setText(getString(R.string.me_check_pwd_visible));
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.length());
                }else{
                    togglePasswordButton.setText(getString(R.string.me_check_pwd_hide));
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.length());
                }
                break;
            case R.id.btn_register:
                if(!agreementCheckBox.isSelected()) {
                    showPrivacyDialog(3);
                    return;
                }
                Bundle bundle=new Bundle();
                bundle.putInt("mode",1);
                bundle.putInt("accountMode", accountMode);
                // Registration opens with mode 1 here; the switch button in email mode opens the
                // same activity with mode 0 and waits for its result.
                openActivityWithExtras(RegisterActivity.class,bundle);
                loginActivity.overridePendingTransition(R.anim.fade_in,R.anim.hold);
                break;
            case R.id.btn_keyboard_other_login:
            case R.id.btn_login_wechat:
                if(!agreementCheckBox.isSelected()) {
                    showPrivacyDialog(2);
                    return;
                }
                // This path logs in through WechatLoginManager.login with the activity's shared
                // listener. The icon buttons below instead request an auth code and log in through
                // loginWithAuthCode.
                WechatLoginManager.getInstance().login(activity,loginActivity.getLoginListener());
                break;
            case R.id.btn_other_login_icon:
            case R.id.btn_login_wechat_icon:
                if(!agreementCheckBox.isSelected()) {
                    showPrivacyDialog(1);
                    return;
                }
                // The listener is set before the auth request is sent, so the returned code
                // reaches loginWithAuthCode.
                WechatLoginManager.getInstance().setOnWechatListener(s -> loginWithAuthCode(s));
                WechatLoginManager.getInstance().sendWechatAuth();
                break;
            case R.id.btn_switch_login_type:
                // In email mode the switch button opens RegisterActivity with mode 0 for
                // registerRequestCode; in phone mode it toggles loginMode between 0 and 1. Either
                // way the login button and close-button layout are recomputed afterwards.
                int cur;
                if(accountMode==passwordLoginMode){
                    Bundle bundle1=new Bundle();
                    loginActivity.clearListener();
                    bundle1.putInt("mode",0);
                    bundle1.putInt("accountMode", accountMode);
                    // An OK result switches to email mode and fills in the returned account (see
                    // onActivityResult).
                    openActivityForResult(RegisterActivity.class,bundle1,registerRequestCode);
                   loginActivity.overridePendingTransition(R.anim.fade_in,R.anim.hold);
                }else if(accountMode ==0){
                    cur=(loginMode==defaultLoginType?alternateLoginType:defaultLoginType);
                    setLoginType(cur);
                }
                updateLoginButton();
                // The close button only belongs to phone plus SMS-code mode, so switching to
                // password login hides it.
                updateOneLoginLayout(showOneLogin&&accountMode==codeLoginMode&&loginMode==passwordLoginMode);
                break;
            case R.id.btn_keyboard_email:
            case R.id.btn_keyboard_phone:
                if(ClickGuard.isRapidClickOnView(v))return;
                // Both keyboard buttons toggle the same value, so either one switches between
                // phone (0) and email (1).
                setAccountMode((accountMode==codeLoginMode?passwordLoginMode:codeLoginMode));
                updateLoginButton();
                break;
        }
    }
    /**
     * Sends the auth code to the presenter behind a loading dialog; the result arrives in the
     * presenter's callbacks.
     */
    private void loginWithAuthCode(String code){
        showLoadingDialog();
        presenter.loginByCode(getActivity(),code);
    }
    /**
     * 根据手机还是账号进行相关布局的改变
     * @param mode
     */
    private void setAccountMode(int mode) {
        accountMode = mode;
        codeModeLayout.setVisibility(accountMode == codeLoginMode ? View.VISIBLE : View.GONE);
        passwordModeLayout.setVisibility(accountMode == passwordLoginMode ? View.VISIBLE : View.GONE);
        // Phone plus SMS mode (accountMode 0, loginMode 1) gets the phone title, no password area
        // and a send-code button; every other combination is a password login. For example,
        // accountMode 1 with loginMode 1 still shows the password area, because email always uses
        // a password.
        accountModeTitle.setText(accountMode == codeLoginMode && loginMode == passwordLoginMode ? R.string.login2_phone_title : R.string.login2_login_password_title);
        passwordLayout.setVisibility(accountMode == codeLoginMode && loginMode == passwordLoginMode ? View.GONE : View.VISIBLE);
        // Runs after accountMode is updated, so the afterTextChanged it triggers recomputes the
        // login button for the new mode.
        passwordInput.setText("");
        passwordLoginButton.setText(accountMode == passwordLoginMode ? R.string.login2_switch_to_normal : (loginMode==codeLoginMode?R.string.login2_switch_code:R.string.login2_switch_password));//点击切换方式的Button文字
        // Register shows in email mode or in phone password mode (loginMode 0).
        registerButton.setVisibility(accountMode==passwordLoginMode||loginMode==codeLoginMode? View.VISIBLE : View.GONE);
        updateOneLoginLayout(showOneLogin && accountMode == codeLoginMode && loginMode == passwordLoginMode);
        loginButton.setText(getString(accountMode == codeLoginMode && loginMode == passwordLoginMode ? R.string.login2_send_sms_btn :R.string.login2_normal_login_btn));//验证码还是等陆
        phoneModeButton.setImageResource(accountMode == codeLoginMode ? R.drawable.selector_keyboard_account_login : R.drawable.selector_keyboard_phone);//手机登陆还是账号登陆icon
        emailModeButton.setImageResource(accountMode != codeLoginMode ? R.drawable.selector_keyboard_phone : R.drawable.selector_keyboard_account_login);

        // Focus moves to the input of the new mode, since the two account fields look the same and
        // the hidden one should not keep focus.
        if (accountMode == codeLoginMode) {
            accountInput.setFocusable(true);
            accountInput.setFocusableInTouchMode(true);
            accountInput.requestFocus();//输入框获取焦点
        } else {
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();//输入框获取焦点
        }
    }
    /**
     * 根据是验证码还是账号登陆进行布局和文字的切换
     * @param type
     */
    private void setLoginType(int type) {
        this.loginMode = type;
        // Only called from the switch button while accountMode is 0, so it leaves the account
        // layouts and keyboard icons alone.
        accountModeTitle.setText(type == passwordLoginMode ? R.string.login2_phone_title : R.string.login2_login_password_title);
        registerButton.setVisibility(type == defaultLoginType ? View.VISIBLE : View.GONE);
        passwordLoginButton.setText(type == defaultLoginType ? R.string.login2_switch_code : R.string.login2_switch_password);
        // In SMS mode (1) the phone field is the last input, so DONE submits; in password mode (0)
        // NEXT moves on to the password field.
        accountInput.setImeOptions(type == passwordLoginMode ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);

        passwordLayout.setVisibility(type == passwordLoginMode ? View.GONE : View.VISIBLE);
        // Clearing the password triggers afterTextChanged after loginMode is already set, so the
        // login button follows the new type.
        passwordInput.setText("");
        loginButton.setText(getString(type == defaultLoginType ? R.string.login2_normal_login_btn : R.string.login2_send_sms_btn));

    }

    /**
     * 显示或隐藏错误提示
     * @param visible
     * @param text
     */
    private void showError(boolean visible, String text){
        if(visible){
            // Login stays disabled while the error shows; the next edit re-enables it through
            // afterTextChanged and updateLoginButton.
            loginButton.setEnabled(false);
            errorText.setText(text);
            YoYo.with(Techniques.ZoomIn).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    errorText.setVisibility(View.VISIBLE);
                    errorShown=true;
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
            }).duration(300).playOn(errorText);
        }else{
            // Cleared at once so a second edit does not start another hide; the view itself is
            // hidden only when the 300 ms zoom-out ends.
            errorShown=false;
            YoYo.with(Techniques.ZoomOut).withListener(new Animator.AnimatorListener() {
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
            }).duration(300).playOn(errorText);
        }
    }
    /**
     * Returns the trimmed text of whichever input the current accountMode shows; getPasswordText
     * returns the password untrimmed.
     */
    public String getAccountText(){
        return (accountMode==passwordLoginMode?phoneInput:accountInput).getText().toString().trim();
    }
    public String getPasswordText(){
        return passwordInput.getText().toString();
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
     * While the keyboard is up, the compact bottom bar replaces the normal one, and 300 ms later
     * the scroll view is moved down.
     */
    @Override
    public void onKeyBoardChange(boolean isShow) {
        if (isShow) {
            keyboardBottomLayout.setVisibility(View.VISIBLE);
            normalBottomLayout.setVisibility(View.GONE);
            handler.postDelayed(()->scrollToBottom(),300);
        } else {
            keyboardBottomLayout.setVisibility(View.GONE);
            normalBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void scrollToBottom() {
        // Uses the screen height as the target offset instead of measuring the content.
        scrollView.scrollTo(0,CommonUtils.getScreenHeight());
    }
  @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
      if(requestCode==countryRequestCode){
          ((BaseActivity)getActivity()).setBlurEnabled(false);
          if(resultCode==Activity.RESULT_OK){//Activity.RESULT_OK是从CodeSelectActivity返回的判断标志
              // An OK result from the picker is expected to carry extras with iso and code; they
              // replace the country used for validation and requests.
              countryIso=data.getExtras().getString("iso");
              countryCodeText.setText(data.getExtras().getString("code"));
          }
      }else if(requestCode==registerRequestCode){
          if(resultCode==Activity.RESULT_OK){
              if(data==null||data.getExtras()==null){
                  return;
              }
              // defaultLoginType+1 is 1, so this switches to email mode before filling phoneInput
              // with the registered account.
              setAccountMode(defaultLoginType+1);
              phoneInput.setText(data.getExtras().getString("account"));
              phoneInput.setSelection(phoneInput.length());
          }
      }
   }
    @Override
    public void checkAgreeOnClick() {
        agreementCheckBox.setSelected(true);
    }

    @Override
    public void onSubmitClick() {
        attemptLogin();
    }

    @Override
    public void onWechatLoginClick() {
        onClick(otherLoginIconButton); // trigger wechat icon
    }

    @Override
    public void onTencentLoginClick() {
        onClick(wechatButton);
    }

    @Override
    public void onRegisterClick() {
        onClick(registerButton);
    }

    @Override
    public void onTermsClick() {
        openUserAgreement();
    }

    @Override
    public void onPrivacyClick() {
        openPrivacyPolicy();
    }

    /**
     * Entry point for a third-party login result; a null bean or an empty openid is ignored,
     * otherwise every field goes to the presenter behind a loading dialog.
     */
    public void loginWithTencent(TencentLoginBean bean) {
        if(bean==null||TextUtils.isEmpty(bean.openid)){
            return;
        }
        showLoadingDialog();
        presenter.loginByQq(getActivity(),bean.ret,bean.pay_token,bean.pf,bean.expires_in,
                bean.openid,bean.pfkey,bean.msg,bean.access_token);
    }

    @Override
    public void onAccountRegistered() {
        if (!isAdded()) return;
        dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("account", getAccountText());
        bundle.putInt("mode", 0);
        bundle.putString("iso", countryIso);
        openActivityWithExtras(SendSMSActivity.class, bundle);

    }

    /**
     * Same as onAccountRegistered but mode 1. registerWay and activityId are forwarded from the launch
     * arguments, defaulting to "".
     */
    @Override
    public void onAccountNotRegistered(String errorMsg) {
        if (!isAdded()) return;
        dismissLoadingDialog();
        Bundle bundle=new Bundle();
        bundle.putString("account", getAccountText());
        bundle.putInt("mode", 1);
        bundle.putString("iso", countryIso);
        // registerWay and activityId are copied only when the fragment has launch arguments.
        if(getArguments()!=null){
            Log.i("dick",bundle.getString("registerWay")+"||"+bundle.getString("activityId")+"::活动动111");
            bundle.putString("registerWay",getArguments().getString("registerWay",""));
            bundle.putString("activityId",getArguments().getString("activityId",""));
        }
        openActivityWithExtras(SendSMSActivity.class,bundle);
    }

    @Override
    public void onImageCodeRequired() {
        dismissLoadingDialog();
        if (!isAdded()) return;

        new ImageCodePage(activity).loadSecurityImage(getAccountText(), "2");

    }

    @Override
    public void onLoginSuccess(LoginBean bean) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        loginBean=bean;
        selectIdentity();
    }

    @Override
    public void onLoginFailed(String message) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity,message);
    }

    @Override
    public void onCodeLoginSuccess(LoginBean bean) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        if(bean.status==0){
            UserPrefs.getInstance().saveToken(bean.token);
            Intent intent=new Intent(activity,SetAccountActivity.class);
            if(getArguments()!=null){
                intent.putExtras(getArguments());
            }
            intent.putExtra("mode",4);
            startActivity(intent);
        }else{
            loginBean=bean;
            selectIdentity();
        }
    }

    @Override
    public void onCodeFailed(String message) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity,message);
    }
    @Override
    public void onThirdPartyLoginSuccess(LoginBean bean) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        if(bean.status==0){
            UserPrefs.getInstance().saveToken(bean.token);
            Intent intent=new Intent(activity,SetAccountActivity.class);
            if(getArguments()!=null){
                intent.putExtras(getArguments());
            }
            intent.putExtra("mode",5);
            startActivity(intent);
        }else{
            loginBean=bean;
            selectIdentity();
        }
    }

    @Override
    public void onThirdPartyFailed(String message) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity,message);

    }

    @Subscribe
    public void backToResult(String action){
        if(action.equals("login_success")){
            if(loginActivity.getTokenInvalid()) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("position", 0);
                startActivity(intent);
                loginActivity.overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }else {
                activity.finish();
            }
        }
    }
    private void finishWithEvent(String event){
        EventBusHelper.getInstance().post(event);
        activity.finish();
    }
    /**
     * Stores the session, then loads identities. More than one identity saves the list, registers
     * push tags and opens IdentitySelectActivity with from 200. Zero or one identity, or a failed
     * load, registers only the personal tag and finishes with "login_success".
     */
    private void selectIdentity() {
        UserPrefs.getInstance().login(loginBean.token, loginBean.customerInfo);
        //调用接口之前判断身份，如果 count=1，进入主页并提示，如果多余1个需要进入身份选择页面，此时可添加临时 tag，后续进行手动选择后确认
        IdentityManager.getInstance().loadIdentities(getActivity(), new IdentityManager.LoadCallback() {
            @Override
            public void onLoaded(int count,ArrayList<IdentityBean> beans) {
                if (count>1){
                    UserPrefs.getInstance().setIdentityList(beans);
                    // LinkedHashSet keeps insertion order and drops duplicates; for enterprises
                    // with ids 7 and 9 the tags are personal, enterprise, enterprise7 and
                    // enterprise9.
                    Set<String> tags = new LinkedHashSet<>();
                    tags.add("personal");
                    tags.add("enterprise");
                    for (IdentityBean bean:beans){
                        tags.add("enterprise" + bean.includes.Enterprise.id);
                    }
                    JPushTagManager.getInstance().addTags(tags);
                    Bundle bundle=new Bundle();
                    bundle.putInt("from",200);
                    openActivityWithExtras(IdentitySelectActivity.class,bundle);
                    activity.overridePendingTransition(R.anim.fade_in,R.anim.hold);

                }else {
                    JPushTagManager.getInstance().addTag("personal");
                    ToastUtil.showToast(activity, R.string.identity_select_complete);
                    finishWithEvent("login_success");
                }
            }

            @Override
            public void onLoadFailed(String msg) {
                JPushTagManager.getInstance().addTag("personal");
                ToastUtil.showToast(activity, R.string.identity_select_complete);
                finishWithEvent("login_success");
            }
        });
    }

    /**
     * Rewrites constraints on a clone of the root layout and applies them. Visible puts the close
     * button on the left and pins the switch button to the right; hidden removes the close button
     * and pins the switch button left. Each branch clears the opposite side first, since a view
     * tied to both parent edges would be centered.
     */
    private void  updateOneLoginLayout(boolean visible) {
        ConstraintSet set=new ConstraintSet();
        set.clone(rootLayout);
        if (visible) {
            set.setVisibility(R.id.btn_close, View.VISIBLE);
            set.connect(R.id.btn_close, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            set.clear(R.id.btn_switch_login_type, ConstraintSet.LEFT);
            set.connect(R.id.btn_switch_login_type, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        } else {
            set.setVisibility(R.id.btn_close, View.GONE);
            set.clear(R.id.btn_switch_login_type,ConstraintSet.RIGHT);
            set.connect(R.id.btn_switch_login_type,ConstraintSet.LEFT,ConstraintSet.PARENT_ID,ConstraintSet.LEFT);
        }
        set.applyTo(rootLayout);
    }

    private void ensurePrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = new BottomShowPrivacyDialog(activity, this);
        }
    }

    /**
     * The dialog is created before the delayed post, so dispatchPrivacyAction finds it non-null,
     * and it is shown 100 ms later. Callers pass 0 for submit, 1 for the icon buttons, 2 for the
     * large buttons and 3 for register.
     */
    private void showPrivacyDialog(int type){
        ensurePrivacyDialog();
        new Handler().postDelayed(() -> dispatchPrivacyAction(type), 100);
    }
    private void dispatchPrivacyAction(int action) {
        privacyDialog.show(action);
    }
}
