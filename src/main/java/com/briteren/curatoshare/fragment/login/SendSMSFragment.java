/*
 * Runs the screen where a user enters a verification code that was sent to an account, for several
 * login, register, reset, bind and transfer flows chosen by an integer mode from the host
 * SendSMSActivity. Each mode picks the presenter call that sends the code and the one that checks
 * it, and the presenter answers through the View2 callbacks in this class. For modes 0–4 and 12, a
 * captcha page is shown in a WebView first. Its result arrives through jsBridge in onDataReceived,
 * which then triggers the send. Each successful send stores an interval and a timestamp in shared
 * preferences, and these drive the resend countdown across screen restarts. The flows end by
 * opening a follow-up activity or by posting an EventBus tag that backToResult, here and
 * elsewhere, answers by finishing the activity.
 */
package com.briteren.curatoshare.fragment.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.GetProfessionActivity;
import com.briteren.curatoshare.activity.login.IdentitySelectActivity;
import com.briteren.curatoshare.activity.login.SendSMSActivity;
import com.briteren.curatoshare.activity.login.SetAccountActivity;
import com.briteren.curatoshare.activity.login.SetPasswordActivity;
import com.briteren.curatoshare.activity.mine.transfer.AuthenticationActivity;
import com.briteren.curatoshare.activity.mine.transfer.TransferConfirmActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.login.CheckSMSBean;
import com.briteren.curatoshare.bean.login.LoginBean;
import com.briteren.curatoshare.bean.login.SMSBean;
import com.briteren.curatoshare.bean.login.UnbindBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.fragment.common.CaptchaWebviewFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.CodeInputView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import unnamed.WebDataCallback;
import unnamed.SmsContract;
import unnamed.LoginPresenter2;
import unnamed.JPushTagManager;
import unnamed.IdentityManager;
import unnamed.CityLocationManager;
import unnamed.CurationShareApi;
import unnamed.SharedPrefsHelper;
import unnamed.UnicornHelper;
import unnamed.KeyboardHelper;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.ImageCodePage;
import unnamed.OptionListPopup;
import unnamed.DialogBuilder;
import unnamed.EventBusHelper;

/**
 * 发送短信后续界面
 */

public class SendSMSFragment extends BaseFragment<SmsContract.Presenter> implements TextView.OnEditorActionListener,
        WebDataCallback,SmsContract.View2{
    private TextView messageText;
    private CodeInputView codeInput;
    private ButtonOne sendButton;
    private CountDownTimer countDownTimer;
    /**
     * Host activity, cast in initView and read in initComponents, so initView must run first; it
     * supplies mode, account, ISO code and unbind data.
     */
    private SendSMSActivity smsActivity;
    private WebView webView;
    /**
     * Stays -1 until initComponents copies the host mode; the values 0–13 select the branch in
     * every switch below, and a value with no case falls through each switch without action.
     */
    private int smsType=-1;
    private String account="";
    private String countryCode="";
    private LoginBean loginBean;
    private DialogBuilder dialog;
    private OptionListPopup popupMenu;
    /**
     * Set to modeZero by onLoginSuccess and onOauth2BindSuccess, and to modeOne by
     * onRegisterSuccess; fetchIdentities and navigateToProfession read it to choose toasts and
     * navigation.
     */
    private int loginMode;//登录方式

    /**
     * Filled by onDataReceived from the captcha result, passed by dispatchSend for modes 0–4 and
     * 12, then cleared, so each captcha result is used for a single send.
     */
    private String randStr,ticket;


    /**
     * Values stored in loginMode.
     */
    private final int modeZero =0;
    private final int modeOne =1;
    private final int modeDefault =modeZero;

    public SendSMSFragment(){

    }

    /**
     * A message with what == 1 hides the captcha WebView; startCountdown posts it once a code has
     * been sent.
     */
    @SuppressLint("HandlerLeak")
    private Handler hideWebHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what==1){
                webView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Builds a LoginPresenter2 bound to this view only when the argument is null.
     */
    @Override
    public void setPresenter(SmsContract.Presenter loginRepository) {
        if(loginRepository==null){
            presenter=new LoginPresenter2(this);//new 一个presenter对象
        }
    }

    @Override
    public void initView(View view) {
        // The cast throws ClassCastException unless the host is a SendSMSActivity.
        smsActivity=(SendSMSActivity)getActivity();

        dialog = new DialogBuilder(activity);
        // The dialog stays non-cancelable until onRegisterFailed makes it cancelable for its
        // "1002" case.
        dialog.setCancelable(false);
        setBackIconWithTitleBar();
        messageText=view.findViewById(R.id.tv_message);
        codeInput=view.findViewById(R.id.input_sms_code);
        sendButton=view.findViewById(R.id.btn_send_again);
        webView=view.findViewById(R.id.web);
        setupWebView(webView);
        // Routes captcha page results to onDataReceived and onCancel.
        jsBridge.callback=this;

    }

    @Override
    public void initComponents(Context context) {

        smsType=smsActivity.getMode();
        account=smsActivity.getAccount();
        countryCode=smsActivity.getIso();
        // Modes 3, 4, 8, 9 and 10 wrap the address in the send_sms_message format and make its
        // first occurrence blue and bold; for example, an 11-character address found at index 8 is
        // spanned from 8 to 19. The other listed modes show the raw value.
        switch (smsType){
            case 0:
                messageText.setText(account);
                break;
            case 1:
            case 2:
            case 12:
            case 13:
                messageText.setText(account);
                break;
            case 3:
            case 4:
                String cellphone=account;
                String sms2=String.format(getString(R.string.send_sms_message),cellphone);
                SpannableString span =new SpannableString(sms2);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),
                        sms2.indexOf(cellphone), sms2.indexOf(cellphone)+cellphone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD),
                        sms2.indexOf(cellphone), sms2.indexOf(cellphone)+cellphone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.setText(span);
                break;
            case 5:
            case 7:
            case 11:
                messageText.setText(account);
                break;
            case 6:
                // Mode 6 shows the stored user phone rather than the account passed in by the
                // host.
                messageText.setText(UserPrefs.getInstance().getPhone());
                break;
            case 8:
                String email =UserPrefs.getInstance().getEmail();
                String sms =String.format(getString(R.string.send_sms_message),email);
                SpannableString span2 =new SpannableString(sms);
                span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),
                        sms.indexOf(email), sms.indexOf(email)+email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span2.setSpan(new StyleSpan(Typeface.BOLD),
                        sms.indexOf(email), sms.indexOf(email)+email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.setText(span2);
                break;
            case 9:
            case 10:
                String acount=account;
                String sms3=String.format(getString(R.string.send_sms_message),acount);
                SpannableString span3 =new SpannableString(sms3);
                span3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),
                        sms3.indexOf(acount), sms3.indexOf(acount)+acount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span3.setSpan(new StyleSpan(Typeface.BOLD),
                        sms3.indexOf(acount), sms3.indexOf(acount)+acount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageText.setText(span3);
                break;

        }
        // The keyboard Done action and the input's completion listener both end in submitCode.
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeInput.setOnEditorActionListener(this);
        sendButton.setOnCpassClickListener(view->onSendClick(view));
        codeInput.setOnInputCompleteListener(()->submitCode());
        // If the last send for this account and mode is still inside its interval, only the
        // countdown resumes, so reopening the screen does not send a new code.
        if(!isIntervalActive()){
            //可发新短信
            startSendFlow();
        }else {
            startCountdown();
        }
    }

    private void onSendClick(View view) {
        startSendFlow();
    }


    /**
     * Rejects codes shorter than 4 characters before any request, then dispatches by mode; mode 13
     * goes to the pre-certificate check and modes without a case do nothing.
     */
    private void submitCode() {

        //根据类型提交输入的验证码
        if(codeInput.length()<4){
            ToastUtil.showToast(activity,R.string.input_sms_code_hit);
            return;
        }
        switch (smsType){
            case 0:
                submitRegister();
                break;
            case 1:
            case 3:
                submitSmsLogin();
                break;
            case 2:
            case 4:
            case 12:
                submitSmsRegister();
                break;
            case 5 :
            case 7:
            case 9:
            case 10:
                submitAccountCheck();
                break;
            case 6:
            case 8:
                submitVerifyAccount();
                break;
            case 11:
                submitBindCheck();
                break;
            case 13:
                submitSecurityCheck();
                break;
        }
    }

    /**
     * Surrounding whitespace is trimmed before the code is sent to the presenter.
     */
    private String getInputCode() {
        return codeInput.getText().toString().trim();
    }

    /**
     * 按类型发送短信
     */
    private void dispatchSend() {
        // The dialog opened here is closed by whichever send callback the presenter invokes.
        showLoadingDialog();
        switch (smsType){
            case 0:
                presenter.sendLoginVerifyCode(getActivity(),account,countryCode,randStr,ticket);
                break;
            case 1:
                presenter.sendRegisterVerifyCode(getActivity(),account,countryCode,randStr,ticket);
                break;
            case 2:
                presenter.sendResetVerifyCode(getActivity(),account,countryCode,randStr,ticket);
                break;
            case 3:
                // Modes 3, 4, 9 and 10 use the same calls as their neighbouring modes but pass an
                // empty country code.
                presenter.sendRegisterVerifyCode(getActivity(),account,"",randStr,ticket);
                break;
            case 4:
                presenter.sendResetVerifyCode(getActivity(),account,"",randStr,ticket);
                break;
            case 5:
                presenter.validateTelOrEmail(getActivity(),account,countryCode);
                break;
            case 6:
                // Modes 6 and 8 share sendBindVerifyCode and differ only by the argument, 1 or 2.
                presenter.sendBindVerifyCode(getActivity(),1);
                break;
            case 7:
                presenter.sendNewBindVerifyCode(getActivity(),smsActivity.getUnbind(),account,countryCode);
                break;
            case 8:
                presenter.sendBindVerifyCode(getActivity(),2);
                break;
            case 9:
                presenter.sendNewBindVerifyCode(getActivity(),smsActivity.getUnbind(),account,"");
                break;
            case 10:
                presenter.validateTelOrEmail(getActivity(),account,"");
                break;
            case 11:
                presenter.sendOauth2BindCode(getActivity(),account,countryCode);
                break;

            case 12:
                presenter.sendResetVerifyCode(getActivity(),account,countryCode,randStr,ticket);
                break;
            case 13:
                presenter.sendIdCode(getActivity());
                break;
        }
        // Clears the input and the captcha values right after the request is issued, so the next
        // send needs a fresh captcha.
        codeInput.setText("");
        randStr="";
        ticket="";
    }
    /**
     * Mode 0 logs in directly with the account, the typed code and the country code.
     */
    private void submitRegister(){
        presenter.loginByVerifyCode(getActivity(),account,getInputCode(),countryCode);
    }

    private void submitSmsLogin() {
        // The country code is passed only for modes 1, 2 and 12, as needsIso decides, and an empty
        // string is passed otherwise.
        presenter.validateVerifyCode(getActivity(),account,getInputCode(), needsIso()?countryCode:"");
    }

    private void submitSmsRegister() {
        presenter.validateVerifyCode(getActivity(),account,getInputCode(),needsIso()?countryCode:"");
    }

    /**
     * Used by modes 5, 7, 9 and 10, where only the code itself is sent.
     */
    private void submitAccountCheck() {
        showLoadingDialog();
        presenter.bindByVerifyCode(getActivity(),getInputCode());
    }

    private void submitVerifyAccount() {
        showLoadingDialog();
        presenter.validateUnbindVerifyCode(getActivity(),getInputCode());
    }
    private void submitBindCheck(){
        showLoadingDialog();
        presenter.validateOauth2BindCode(getActivity(),getInputCode());
    }

    /**
     * True for modes 1, 2 and 12; it controls the ISO sent with validation and the "iso" extra in
     * onSmsChecked.
     */
    private boolean needsIso(){
        return (smsType==1 || smsType==2 || smsType==12);
    }

    /**
     * Modes 1 and 3 give "mode" 0 in the bundle built by onSmsChecked; other modes give 1, except
     * mode 12, which gives 3.
     */
    private boolean isPhoneMode(){
        return (smsType==1 || smsType==3);
    }

    /**
     * Only mode 1 registers straight away with a location instead of opening SetPasswordActivity.
     */
    private boolean isDirectLogin(){
        return(smsType==1);
    }

    private void submitSecurityCheck() {

        showLoadingDialog();
        presenter.checkPreCertificateCode(getActivity(),getInputCode());
    }




    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

        // Only the Done action is consumed; any other action returns false so the default handling
        // runs.
        if(i==EditorInfo.IME_ACTION_DONE){
            submitCode();
            return true;
        }
        return false;
    }


    @Override
    public void onLoginCodeSent(SMSBean sms) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        // The interval is stored under one key shared by every account and mode, while the
        // timestamp key joins account and mode, so a later send overwrites the interval used by
        // all countdowns.
        SharedPrefsHelper.putInt(activity,"curato_share_sms_interval",sms.messageInterval);
        SharedPrefsHelper.putLong(activity,"last_sms_succ"+account+smsType,System.currentTimeMillis());
        startCountdown();

    }

    @Override
    public void onLoginCodeFailed(String desc, String code) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        ToastUtil.showToast(activity,desc);
        resetSendButton();
        Handler handler=new Handler();
        // For these two codes the activity is finished 500 ms after the toast is shown; the button
        // is re-enabled first either way.
        if(code.equals("warn.parameter.null")||code.equals("warn.Illegal.request")){
            handler.postDelayed(()->finishAfterError(),500);
        }


    }
    private void finishAfterError() {
        activity.finish();
    }


    @Override
    public void onLoginSuccess(LoginBean bean) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }

        // Marks a plain login so fetchIdentities shows the login_success toast.
        loginMode=modeZero;
        this.loginBean= bean;

        fetchIdentities();
    }



    @Override
    public void onLoginFailed(String ss) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, ss);
    }

    @Override
    public void onRegisterCodeSent(SMSBean sms) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        SharedPrefsHelper.putInt(activity,"curato_share_sms_interval",sms.messageInterval);
        SharedPrefsHelper.putLong(activity,"last_sms_succ"+account+smsType,System.currentTimeMillis());
        startCountdown();

    }

    @Override
    public void onRegisterCodeFailed(String desc, String code) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        ToastUtil.showToast(activity,desc);
        Handler handler=new Handler();
        // Only "warn.parameter.null" closes the activity here, again after 500 ms.
        if(code.equals("warn.parameter.null")){

            handler.postDelayed(()->finishAfterVoice(),500);
        }
        resetSendButton();

    }

    private void finishAfterVoice() {
        activity.finish();
    }

    @Override
    public void onSmsChecked(CheckSMSBean bean) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        Bundle data=new Bundle();
        // Example: mode 12 gives mode 3; mode 3 gives mode 0, registerType 3 and an empty iso;
        // mode 2 gives mode 1 and the real ISO code.
        if(smsType==12){
            data.putInt("mode",3);
        }else {
            data.putInt("mode", isPhoneMode() ?0:1);
        }
        data.putInt("registerType",smsType);
        data.putString("account",account);
        data.putString("setPasswordCode",bean.setPasswordCode);
        data.putString("iso",needsIso()?countryCode:"");
        // Passes registerWay and activityId on to the next screen when the fragment has arguments.
        if (getArguments() != null) {
            data.putString("registerWay", getArguments().getString("registerWay"));
            data.putString("activityId", getArguments().getString("activityId"));
        }
        // For mode 1 the bundle built above is not used; the setPasswordCode goes to
        // registerWithLocation once a location arrives.
        if(isDirectLogin()){
            //请求定位，然后发起请求

            submitWithLocation(bean.setPasswordCode);
        }else {
            // Request code 0 is handled in onActivityResult, which clears the input and restores
            // the send button.
            openActivityForResult(SetPasswordActivity.class, data, 0);

        }
    }

    @Override
    public void onIdCodeFailed(String ss) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        ToastUtil.showToast(activity,ss);
    }

    @Override
    public void onResetCodeSent(SMSBean sms) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        SharedPrefsHelper.putInt(activity,"curato_share_sms_interval",sms.messageInterval);
        SharedPrefsHelper.putLong(activity,"last_sms_succ"+account+smsType,System.currentTimeMillis());
        startCountdown();
    }

    @Override
    public void onResetCodeFailed(String desc, String code) {

        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        ToastUtil.showToast(activity,desc);
        resetSendButton();
        Handler handler=new Handler();
        if(code.equals("warn.parameter.null")){

           handler.postDelayed(()->finishAfterCall(),500);

        }

    }

    private void finishAfterCall() {
        activity.finish();
    }

    /**
     * For modes 5 and 10 the validation call is the send step, so its success records the
     * timestamp and starts the countdown like the other send callbacks.
     */
    @Override
    public void onTelOrEmailValidated(SMSBean sms) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        SharedPrefsHelper.putInt(activity,"curato_share_sms_interval",sms.messageInterval);
        SharedPrefsHelper.putLong(activity,"last_sms_succ"+account+smsType,System.currentTimeMillis());
        startCountdown();

    }

    @Override
    public void onTelOrEmailInvalid(String desc) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        ToastUtil.showToast(activity,desc);
        resetSendButton();

    }

    @Override
    public void onBound() {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        // Posting update_userinfo_success also reaches this fragment's own backToResult, which
        // finishes the activity too.
        finishWithEvent("update_userinfo_success");
    }

    @Override
    public void onBindError(String ss) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        ToastUtil.showToast(activity,ss);
    }

    @Override
    public void onBindCodeSent(SMSBean sms) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        SharedPrefsHelper.putInt(activity,"curato_share_sms_interval",sms.messageInterval);
        SharedPrefsHelper.putLong(activity,"last_sms_succ"+account+smsType,System.currentTimeMillis());
        startCountdown();

    }

    @Override
    public void onBindCodeFailed(String desc) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        ToastUtil.showToast(activity,desc);
        resetSendButton();

    }

    @Override
    public void onUnbindLoaded(UnbindBean bean) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        Bundle bundle=new Bundle();
        // Mode 6 maps to 2 and mode 8 to 3; any other mode opens SetAccountActivity with no "mode"
        // extra.
        switch (smsType){
            case 6:
                bundle.putInt("mode",2);
                break;
            case 8:
                bundle.putInt("mode",3);
                break;
        }
        bundle.putString("code",bean.unbindCode);
        openActivityForResult(SetAccountActivity.class,bundle,0);

    }

    @Override
    public void onUnbindCodeInvalid(String desc) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        ToastUtil.showToast(activity,desc);
    }

    @Override
    public void onNewBindCodeSent(SMSBean sms) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        SharedPrefsHelper.putInt(activity,"curato_share_sms_interval",sms.messageInterval);
        SharedPrefsHelper.putLong(activity,"last_sms_succ"+account+smsType,System.currentTimeMillis());
        startCountdown();

    }

    @Override
    public void onNewBindCodeFailed(String desc) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        ToastUtil.showToast(activity,desc);
        resetSendButton();

    }

    @Override
    public void onOauth2BindCodeSent(SMSBean sms) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        SharedPrefsHelper.putInt(activity,"curato_share_sms_interval",sms.messageInterval);
        SharedPrefsHelper.putLong(activity,"last_sms_succ"+account+smsType,System.currentTimeMillis());
        startCountdown();
    }

    @Override
    public void onOauth2BindCodeFailed(String desc) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        ToastUtil.showToast(activity,desc);
        resetSendButton();

    }

    @Override
    public void onOauth2BindCodeValidated() {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        // A validated OAuth2 bind code leads straight to the bind request, whose result comes back
        // in onOauth2BindSuccess or onOauth2BindFailed.
        presenter.bindOauth2(getActivity());
    }

    @Override
    public void onOauth2BindCodeInvalid(String desc) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        ToastUtil.showToast(activity,desc);

    }

    @Override
    public void onRegisterSuccess(LoginBean bean) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        // Marks a registration so fetchIdentities shows the third_login_success toast.
        loginMode=modeOne;
        this.loginBean= bean;

        fetchIdentities();
    }

    @Override
    public void onOauth2BindFailed(String desc) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        ToastUtil.showToast(activity,desc);
    }

    @Override
    public void onImageCodeRequired() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        codeInput.setText("");
        ImageCodePage page=new ImageCodePage(activity);
        // The second argument is "2" for mode 0, "1" for modes 1 and 3, "3" for modes 2, 4 and 12,
        // and empty for modes 5 through 11; mode 13 loads no image.
        switch (smsType){
            case 0:
                page.loadSecurityImage(account,"2");
                break;
            case 1:
            case 3:
                page.loadSecurityImage(account,"1");
                break;
            case 2:
            case 4:
            case 12:
                page.loadSecurityImage(account,"3");
                break;
            case 5:
            case 7:
            case 9:
            case 10:
                page.loadSecurityImage(account,"");
                break;
            case 6:
            case 8:
                page.loadSecurityImage(account,"");
                break;
            case 11:
                page.loadSecurityImage(account,"");
                break;
        }

    }
    @Override
    public void onIdCodeSent() {
        dismissLoadingDialog();
        // No SMSBean arrives with this callback, so a fixed 60-second interval is stored.
        SharedPrefsHelper.putInt(activity,"curato_share_sms_interval",60);
        SharedPrefsHelper.putLong(activity,"last_sms_succ"+account+smsType,System.currentTimeMillis());
        startCountdown();
    }

    @Override
    public void onVerifyCodeInvalid(String desc) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        ToastUtil.showToast(activity,desc);
        // Re-enables the send button so the user can request a new code at once.
        resetSendButton();

    }

    @Override
    public void onPreCertificateCodeChecked(String code) {
        dismissLoadingDialog();
        if(!isAdded()){return;}
        final   Bundle bundle=new Bundle();
        bundle.putString("code",code);
        // The boolean result picks the next screen: true opens TransferConfirmActivity and false
        // opens AuthenticationActivity, both carrying the checked code.
        CurationShareApi.getInstance().fetchBooleanFlag(activity, new CurationShareApi.BooleanFlagCallback() {
            @Override
            public void onResult(boolean b) {
                if(b){
                    openActivityWithExtras(TransferConfirmActivity.class,bundle);
                }else {
                    openActivityWithExtras(AuthenticationActivity.class,bundle);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(activity,msg);
            }
        });


    }

    @Override
    public void onPreCertificateCodeFailed(String desc) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        ToastUtil.showToast(activity,desc);
    }

    //----------------------- Timer --------------------

    private boolean isIntervalActive() {
        // Defaults to 60 seconds when no interval has been stored; a timestamp of 0 means no send
        // was recorded, so resending is allowed.
        int interval= SharedPrefsHelper.getInt(activity,"curato_share_sms_interval",60);
        long sendSuccMillis=SharedPrefsHelper.getLong(activity,"last_sms_succ"+account+smsType,0l);
        if(sendSuccMillis==0l){
            return false;
        }
        // Integer division drops fractions. Example: interval 60, sent 59.9 s ago, elapsed is 59
        // and 59 < 60 keeps the interval active; at 60 s it ends.
        long hasSpent=(System.currentTimeMillis()-sendSuccMillis)/1000l;
        return hasSpent<interval;
    }

    /**
     * Gives the seconds left for the countdown, clamped to the range 2 to interval.
     */
    private int getRemainingSeconds() {
        int interval= SharedPrefsHelper.getInt(activity,"curato_share_sms_interval",60);
        long sendSuccMillis=SharedPrefsHelper.getLong(activity,"last_sms_succ"+account+smsType,0l);
        if(sendSuccMillis==0)return interval;
        int remainingTime=(int)(interval-((System.currentTimeMillis()-sendSuccMillis)/1000l));
        // Example with interval 60: 45 s elapsed gives 15; 59 s elapsed gives 1, raised to 2; a
        // timestamp ahead of the clock, for example 10 s in the future, gives 70, capped to 60.
        return remainingTime<2?2:remainingTime<interval?remainingTime:interval;
    }

    private void startCountdown() {
        Message message = new Message();
        message.what=1;
        // The hide happens when the handler processes the message, not inside this call.
        hideWebHandler.sendMessage(message);
        Log.v("info","开始倒计时");
        KeyboardHelper.focusAndToggleKeyboard(activity,codeInput);
        // Cancels any running timer so that only one timer updates the button.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        sendButton.setEnabled(false);
        // Ticks each second; the label shows millisUntilFinished / 1000 truncated, so 14 999 ms
        // shows 14.
        countDownTimer=new CountDownTimer(getRemainingSeconds()*1000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(String.format(getString(R.string.send_timing),millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                Log.v("info","倒计时结束");
                countDownTimer.cancel();
                sendButton.setEnabled(true);
                sendButton.setText(getString(R.string.btn_send_again));
            }
        };
        countDownTimer.start();

    }

    /**
     * Used after send failures and when the interval is over, so the user can request a code
     * again.
     */
    private void resetSendButton(){
        sendButton.setEnabled(true);
        sendButton.setText(getString(R.string.btn_send_again));
    }

    @Subscribe
    public void backToResult(String tag) {
        // Any of these six tags finishes the host activity, including tags that this fragment
        // posts itself through finishWithEvent.
        if (tag.equals("login_success")
                ||tag.equals("login_fail")
                ||tag.equals("login_cancel")
                ||tag.equals("update_userinfo_success")
                ||tag.equals("authentication_success")
                ||tag.equals("withdraw_success")
        ) {
            activity.finish();
        }
    }

    private void finishWithEvent(String event) {
        // Every EventBus subscriber to String events receives the tag before this activity
        // finishes.
        EventBusHelper.getInstance().post(event);
        activity.finish();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used for both SetPasswordActivity and SetAccountActivity; on return
        // the stale code is cleared and the countdown or the enabled button is restored from
        // stored state.
        if(requestCode==0){
            codeInput.setText("");
            if(isIntervalActive()){
                startCountdown();
            }else {
                resetSendButton();
            }

        }
    }

    //---------------------------------- Lifecycle -------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer touch the button after the fragment is
        // destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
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
    public int getContentLayoutRes() {
        return R.layout.launch_send_sms;
    }

    /**
     * Needs loginBean, which onLoginSuccess and onRegisterSuccess set; stores the session, then
     * loads the user's identities to choose between the identity picker and closing the flow.
     */
    private void fetchIdentities() {
        UserPrefs.getInstance().login(loginBean.token,loginBean.customerInfo);
        IdentityManager.getInstance().loadIdentities(getActivity(),new IdentityManager.LoadCallback() {
            @Override
            public void onLoaded(int count, ArrayList<IdentityBean> result) {
                // More than one identity opens IdentitySelectActivity without finishing this
                // activity; zero or one identity, and a load failure, tag "personal", show a toast
                // by loginMode and post login_success.
                if(count>1){

                    UserPrefs.getInstance().setIdentityList(result);
                    Set<String> tags=new LinkedHashSet<>();
                    tags.add("personal");
                    tags.add("enterprise");
                    for(IdentityBean bean:result){
                        // The LinkedHashSet drops repeated enterprise ids and keeps insertion
                        // order. Example: ids 7, 9, 7 give personal, enterprise, enterprise7,
                        // enterprise9.
                        tags.add("enterprise"+bean.includes.Enterprise.id);
                    }
                    JPushTagManager.getInstance().addTags(tags);
                    if(loginMode==modeOne){
                        ToastUtil.showToast(activity, R.string.third_login_success);
                    }
                    Bundle bundle=new Bundle();
                    bundle.putInt("from",200);
                    openActivityWithExtras(IdentitySelectActivity.class,bundle);
                    activity.overridePendingTransition(R.anim.popup_in,R.anim.popup_out);
                }else {
                    JPushTagManager.getInstance().addTag("personal");
                    if(loginMode==modeZero){
                        ToastUtil.showToast(activity, R.string.login_success);
                    }
                    if(loginMode==modeOne){
                        ToastUtil.showToast(activity, R.string.third_login_success);
                    }
                    finishWithEvent("login_success");
                }
            }

            @Override
            public void onLoadFailed(String desc) {
                JPushTagManager.getInstance().addTag("personal");
                if(loginMode==modeZero){
                    ToastUtil.showToast(activity, R.string.login_success);
                }
                if(loginMode==modeOne){
                    ToastUtil.showToast(activity, R.string.third_login_success);
                }
                finishWithEvent("login_success");

            }
        });
    }

    /**
     * Sends nothing until the location callback fires; the loading dialog stays up until the
     * register result arrives.
     */
    private void submitWithLocation(String code) {
        showLoadingDialog();
        CityLocationManager.getInstance().locate(location -> sendWithLocation(code,location));
    }
    private void sendWithLocation(String code,CPASSLocation location) {
        presenter.registerWithLocation(getActivity(),account,code,countryCode,location.latitude,location.longitude);
    }

    @Override
    public void onOauth2BindSuccess(LoginBean bean) {
        dismissLoadingDialog();
        if(!isAdded()){
            return;
        }
        loginMode=modeZero;
        this.loginBean= bean;
        // Unlike login and register, a successful OAuth2 bind goes to the profession screen
        // instead of loading identities.
        navigateToProfession();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onRegisterFailed(String code, String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // For "1002" the hotline string is placed in the title once and in the message twice; any
        // other code only shows the server message.
        if(code.equals("1002")){
            String phone=getString(R.string.service_hot_line);
            dialog.setCancelable(true);
            dialog.setTitle(String.format(getString(R.string.unbind_failed_title_2),phone))
                    .setMessage(String.format(getString(R.string.unbind_failed_message),phone,phone))
                    .setPositiveButton(R.string.set_password)
                    .setNegativeButton(R.string.call)
                    .setOnButtonClickListener(which-> onChoiceDialog(which))
                    .show();
        }
        else {
            ToastUtil.showToast(message);
        }

    }
    /**
     * Type 0 opens the option popup; every choice, including 0, dismisses the dialog.
     */
    private void onChoiceDialog(int type) {
        if(type==0){
            initPopup();
            popupMenu
                    .setOnOptionClickListener(which->onPopupChoice(which))
                    .show();
        }
        dialog.dismiss();
    }

    private void onPopupChoice(int which) {
        popupMenu.dismiss();
        // Option 0 opens a consult session with the fixed text "设置密码"; option 1 asks for
        // CALL_PHONE permission with request code 366.
        switch (which){
            case 0:
                UnicornHelper.openConsult(getContext(),"设置密码");
                break;
            case 1:
                requestPermission(Manifest.permission.CALL_PHONE,366);
                break;
        }
    }

    private void initPopup() {
        // Built once from the unbind_failed_options array and reused, along with its listener, on
        // later calls.
        if(popupMenu==null){
            List<String> options=new ArrayList<>();
            options.addAll(Arrays.asList(getResources().getStringArray(R.array.unbind_failed_options)));
            popupMenu=new OptionListPopup(activity,options);
        }
    }

    private void navigateToProfession() {
        Intent intent = new Intent(activity, GetProfessionActivity.class);
        // Carries the fragment's arguments, such as registerWay, over to GetProfessionActivity.
        if (getArguments() != null) {
            intent.putExtras(getArguments());
        }
        UserPrefs.getInstance().login(loginBean.token,loginBean.customerInfo);
        // modeZero opens the profession screen after a first-login hint and leaves this activity
        // open; modeOne opens it only when the host mode is 0, and otherwise posts login_success
        // and finishes.
        if(loginMode==modeZero){
            ToastUtil.showToast(getContext(),R.string.first_login_hit);
            startActivity(intent);
        }else if(loginMode==modeOne){
            if(smsActivity.getMode()==0){
                startActivity(intent);
            }else {
                finishWithEvent("login_success");
            }

        }
    }


    @Override
    public void onDataReceived(String json) {
        // Expects the captcha page's JSON to carry "randstr" and "ticket"; both are stored, then
        // the send runs with them.
        Map<String,Object> data= StringUtil.jsonToMap(json);
        randStr=(String)data.get("randstr");
        ticket=(String)data.get("ticket");
        Log.i("dick","captcha result received");
        dispatchSend();

    }

    @Override
    public void onCancel(int typeId) {
        // Closing the captcha finishes the whole activity, whatever typeId is.
        activity.finish();
    }


    //----------------------- Web Logic --------------------------------
    @SuppressLint("SetJavaScriptEnabled")
    private void loadCaptchaPage() {
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to another origin are not followed, so no other page reaches jsBridge.
                if (CaptchaWebviewFragment.sameOrigin(view.getUrl(), url)) {
                    view.loadUrl(url);
                }
                // Returning true means the WebView never navigates on its own; only same-origin
                // links are loaded, explicitly, in the line above.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including same-origin navigations, telling the
                // page getAppEnv(false).
                webView.loadUrl("javascript:getAppEnv(false)");
            }
        });
        webView.loadUrl("file:///android_asset/web/pincode.html");
    }

    /**
     * Called on screen start and by the send-again button; modes 0–4 and 12 need the captcha
     * first, and all other modes send immediately.
     */
    private void startSendFlow() {
        switch (smsType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 12:
                loadCaptchaPage();
                break;
            default:
                dispatchSend();
        }
    }

}
