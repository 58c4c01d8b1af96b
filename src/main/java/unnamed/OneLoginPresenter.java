/*
 * Drives a one-tap login through the Geetest OneLogin SDK, with WeChat, QQ and phone as
 * alternatives, and turns the server's answers into navigation. startLogin shows a loading dialog
 * and requests a token; the SDK listener hands the token to LoginRequester, whose results return
 * through the LoginContract.LoginCallback methods here. Activity lifecycle callbacks capture the
 * OneLoginActivity, which is then used to bind its buttons, start the next screen and be finished.
 * privacyChecked gates the social logins and the SDK login button, while stopUsingCode and
 * stopUsingMessage block the login button after the server flags an account. Despite their names,
 * hideLoading completes the login and showLoading() opens identity selection.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.briteren.curatoshare.R;
import com.geetest.onelogin.activity.OneLoginActivity;
import com.geetest.onelogin.config.OLLanguageType;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.activity.login.IdentitySelectActivity;
import com.briteren.curatoshare.activity.login.SetAccountActivity;
import com.briteren.curatoshare.bean.common.PolicyBean;
import com.briteren.curatoshare.bean.login.LoginBean;
import com.briteren.curatoshare.bean.login.TencentLoginBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.onelogin.BottomShowPrivacyDialog;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ScaleImageButton2;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginPresenter implements Application.ActivityLifecycleCallbacks, View.OnClickListener, LoginContract.LoginCallback, BottomShowPrivacyDialog.Callback {

    /**
     * Used for the first loading dialog, before any auth activity exists, and for policy error
     * toasts.
     */
    private final Context appContext;
    /**
     * Set only when a OneLoginActivity is created and null before that. It is the context for
     * requests, dialogs and new screens after the auth page opens.
     */
    private Activity activity;
    private Bundle extras;
    private LoginUiCallback uiCallback;
    /**
     * Reused for as long as showLoading is called with the same context as lastLoadingContext.
     */
    private MessageDialog loadingDialog;
    private Context lastLoadingContext;
    private LoginRequester loginRequester;
    /**
     * Kept in a field so onAuthActivityResult can forward the QQ result to it. It is cleared when
     * the auth activity is destroyed.
     */
    private TencentLoginListener tencentListener;
    private BottomShowPrivacyDialog privacyDialog;
    /**
     * Filled only after loadUserAgreement or loadPrivacyPolicy succeeds. buildThemeConfig reads
     * both URLs, so a theme built earlier gets null links.
     */
    private String userAgreementUrl;
    private String privacyPolicyUrl;
    private RelativeLayout submitLayout;

    /**
     * Set when the SDK reports a security-phone request and reset on a failed token result. It is
     * passed to the phone and agreement callbacks.
     */
    private boolean securityPhoneRequested = false;

    public OneLoginPresenter(Context context, Bundle bundle, LoginUiCallback callback) {
        this.appContext = context;
        this.extras = bundle;
        this.uiCallback = callback;
        // The requester gets this object as its callback, so server results arrive in
        // onLoginSuccess, onUserInfoLoaded, showMessage and the loading methods below.
        loginRequester = new LoginRequester(this);
        // Stays registered until a OneLoginActivity is destroyed or the token request fails before
        // one is created. Until then every activity in the app passes through these callbacks.
        InitApp.instance.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Initialises the SDK with logging on and registers it. It needs to run before startLogin
     * requests a token.
     */
    public static void initOneLogin(Context application){
        OneLoginHelper.with()
                .setLogEnable(true)
                .init(application, "YOUR_ONELOGIN_APP_ID")
                .register(null, 8000);
    }

    /**
     * Sizes follow the screen width. For a width of 375 and a status bar of 20, the logo is 0.16 ×
     * 375 = 60 and its top is 100 − 20 = 80. The back icon is 30 with a top of 40 − 20 = 20, and
     * the login button height is 40. Each of these then goes through UIUtils.pxToDp.
     */
    private OneLoginThemeConfig buildThemeConfig() {
        int screenWidthDp = CommonUtils.getScreenWidth();
        int statusBarHeightDp = CommonUtils.getStatusBarHeight();

        int textColor = UIUtils.getColor(2131100077);
        int highlightColor = UIUtils.getColor(2131100087);

        int logoSize = UIUtils.pxToDp((int) (0.16f * screenWidthDp));
        int logoTopDp = (int) (0.26666668f * screenWidthDp - statusBarHeightDp);
        int logoTopPx = UIUtils.pxToDp(logoTopDp);

        int backIconSize = UIUtils.pxToDp((int) (0.08f * screenWidthDp));
        int backIconTopDp = (int) (0.10666667f * screenWidthDp - statusBarHeightDp);
        int backIconTopPx = UIUtils.pxToDp(backIconTopDp);

        int loginTopDp = (int) (0.10666667f * screenWidthDp);
        int loginHeightPx = UIUtils.pxToDp(loginTopDp);

        return new OneLoginThemeConfig.Builder()
                .setStatusBar(UIUtils.getColor(2131100132), UserInterfaceStyle.UNSPECIFIED, true)
                .setLogoImgView("icon_login_logo", logoSize, logoSize, false, logoTopPx, 0, 0)
                .setAuthNavReturnImgView("icon_back_2", backIconSize, backIconSize, false, 0, backIconTopPx)
                .setNumberView(UIUtils.getColor(2131100140), 24, 0, 0, 0)
                .setNumberViewTypeface(Typeface.DEFAULT_BOLD)
                .setSloganView(UIUtils.getColor(2131100085), 14, 0, 0, 0)
                .setLogBtnLayout("shape_corner_bg_8c68fe_8dp", "shape_corner_bg_8c68fe_8dp", -1, loginHeightPx, 0, 0, 0)
                .setLogBtnTextView(UIUtils.getString(2131821126), UIUtils.getColor(2131100232), 14)
                .setLogBtnTextViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                .setLogBtnLoadingView("", 0, 0, 0)
                .setSwitchView(UIUtils.getString(2131820759), highlightColor, 14, false, 0, 0, 0)
                .setPrivacyUnCheckedToastText(false, "")
                .setPrivacyLayout(-1, 0, 0, 0, true)
                .setPrivacyCheckBox("gt_login_unchecked", "gt_login_checked", false, 16, 16, 0, 2)
                .setPrivacyClauseView(textColor, highlightColor, 12)
                .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(0), Typeface.defaultFromStyle(0))
                .setPrivacyClauseTextStrings(
                        UIUtils.getString(2131821903),
                        "",
                        "",
                        "",
                        UIUtils.getString(2131821901),
                        UIUtils.getString(2131821893),
                        userAgreementUrl,
                        "",
                        UIUtils.getString(2131821902),
                        UIUtils.getString(2131821899),
                        privacyPolicyUrl,
                        "")
                .setPrivacyTextGravity(Gravity.START)
                .setPrivacyAddFrenchQuotes(true)
                .setLanguageType(getLanguageType())
                .setAuthBtnMultipleClick(true)
                .build();
    }

    /**
     * Simplified Chinese when LanguageManager reports Chinese, English otherwise.
     */
    private OLLanguageType getLanguageType() {
        return LanguageManager.getInstance().isChinese()
                ? OLLanguageType.SIMPLIFIED_CHINESE
                : OLLanguageType.ENGLISH;
    }

    /**
     * The dialog uses appContext because activity is only set once the auth activity has been
     * created. Both branches request a token.
     */
    public void startLogin() {
        showLoading(appContext);
        if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
            requestToken();
        } else {
            requestToken();
        }
    }

    /**
     * The theme is rebuilt on each request, so policy URLs loaded since the last one appear in the
     * privacy clause.
     */
    private void requestToken() {
        OneLoginHelper.with().requestToken(buildThemeConfig(), oneLoginListener);
    }

    /**
     * Looks the four views up in the SDK auth activity's layout and routes their clicks to
     * onClick. It is called from onAuthActivityCreate.
     */
    private void bindClickListeners(Activity act) {
        TextView agreementView = (TextView) act.findViewById(com.briteren.curatoshare.R.id.view_agreement);
        ScaleImageButton2 wxBtn = (ScaleImageButton2) act.findViewById(com.briteren.curatoshare.R.id.wx_one_login);
        ScaleImageButton2 qqBtn = (ScaleImageButton2) act.findViewById(com.briteren.curatoshare.R.id.qq_one_login);
        ScaleImageButton2 phoneBtn = (ScaleImageButton2) act.findViewById(com.briteren.curatoshare.R.id.phone_one_login);
        agreementView.setOnClickListener(this);
        wxBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        phoneBtn.setOnClickListener(this);
    }

    /**
     * QQ and WeChat first report the privacy state, then either log in or show the dialog with
     * type 2 or 1. Phone and agreement close the loading dialog, report securityPhoneRequested and
     * finish the auth activity.
     */
    @Override
    public void onClick(View v) {
        if (uiCallback == null) return;

        switch (v.getId()) {
            case com.briteren.curatoshare.R.id.qq_one_login:
                uiCallback.onQqClick(privacyChecked);
                if (privacyChecked) {
                    startTencentLogin();
                } else {
                    showPrivacyDialog(2);
                }
                break;

            case com.briteren.curatoshare.R.id.wx_one_login:
                uiCallback.onWechatClick(privacyChecked);
                if (privacyChecked) {
                    startWechatLogin();
                } else {
                    showPrivacyDialog(1);
                }
                break;

            case com.briteren.curatoshare.R.id.phone_one_login:
                dismissLoading();
                uiCallback.onPhoneClick(securityPhoneRequested);
                finishActivity();
                break;

            case com.briteren.curatoshare.R.id.view_agreement:
                dismissLoading();
                uiCallback.onAgreementClick(securityPhoneRequested);
                finishActivity();
                break;
        }
    }

    /**
     * Closes the SDK auth page without reporting a result.
     */
    private void dismissAuthPage() {
        dismissLoading();
        OneLoginHelper.with().dismissAuthActivity();
    }

    /**
     * When there is no auth activity, no destroy callback will arrive to unregister, so it is done
     * here. Otherwise onActivityDestroyed unregisters after the finish.
     */
    private void notifyLoginResult(boolean success) {
        dismissLoading();
        if (uiCallback != null) {
            uiCallback.onLoginResult(success);
        }
        finishActivity();
        if (activity == null) {
            InitApp.instance.unregisterActivityLifecycleCallbacks(this);
        }
    }

    private void removeOneLoginListener() {
        OneLoginHelper.with().removeOneLoginListener();
    }

    /**
     * Other activities pass through without effect; only the SDK's auth activity is kept.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof OneLoginActivity) {
            this.activity = activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.logError("zad", "onActivityPaused = " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the auth activity clears the QQ listener and the loading dialog and ends the
        // registration.
        if (activity instanceof OneLoginActivity) {
            InitApp.instance.unregisterActivityLifecycleCallbacks(this);
            tencentListener = null;
            dismissLoading();
        }
    }

    /**
     * Does nothing before the auth activity exists.
     */
    private void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * A dialog is tied to the context it was made with, so a new context drops the cached one. For
     * example, appContext first, then activity, creates two dialogs, while repeated calls with
     * activity reuse one and never show it twice. Any exception is swallowed, so the flow
     * continues without a spinner.
     */
    public void showLoading(Context context) {
        try {
            if (context != lastLoadingContext) {
                loadingDialog = null;
            }
            if (loadingDialog == null) {
                loadingDialog = new MessageDialog(context);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.setFinishOnBack(false);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            lastLoadingContext = context;
        } catch (Exception ignored) {}
    }

    /**
     * Acts only on the dialog currently cached.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void loginWithOneLoginToken(String processId, String token, String authCode) {
        if (loginRequester != null) {
            // The auth activity is the request context, so this runs only after it has been
            // captured.
            loginRequester.verifyOneLogin(activity, processId, token, authCode);
        }
    }

    /**
     * Replaces any earlier WeChat listener, so only the latest request's code reaches
     * loginWithWechatCode.
     */
    private void startWechatLogin() {
        WechatLoginManager.getInstance().setOnWechatListener(this::loginWithWechatCode);
        WechatLoginManager.getInstance().sendWechatAuth();
    }

    private void loginWithWechatCode(String code) {
        showLoading(activity);
        loginRequester.loginWithCode(activity, code);
    }

    /**
     * Stores the token and customer info, then loads identities. More than one identity adds the
     * same tag set as LoginRequester and opens IdentitySelectActivity with from 200 and a
     * bottom-slide animation. Otherwise it tags "personal", shows the success toast, posts
     * "login_success" and finishes.
     */
    private void loadIdentitiesAndEnter(LoginBean bean) {
        UserPrefs.getInstance().login(bean.token, bean.customerInfo);
        IdentityManager.getInstance().loadIdentities(activity, new IdentityManager.LoadCallback() {
            @Override
            public void onLoaded(int count, ArrayList<IdentityBean> identities) {
                if (count > 1) {
                    UserPrefs.getInstance().setIdentityList(identities);

                    Set<String> tags = new LinkedHashSet<>();
                    tags.add("personal");
                    tags.add("enterprise");
                    for (IdentityBean identity : identities) {
                        tags.add("enterprise" + identity.includes.Enterprise.id);
                    }
                    JPushTagManager.getInstance().addTags(tags);

                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 200);
                    Intent intent = new Intent(activity, IdentitySelectActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
                    finishActivity();
                } else {
                    JPushTagManager.getInstance().addTag("personal");
                    ToastUtil.showToast(2131822169);
                    reportAndFinish("login_success");
                }
                // The SDK listener is removed after the load; onLoadFailed removes it too.
                removeOneLoginListener();
            }

            @Override
            public void onLoadFailed(String error) {
                JPushTagManager.getInstance().addTag("personal");
                ToastUtil.showToast(2131822169);
                reportAndFinish("login_success");
                removeOneLoginListener();
            }
        });
    }

    /**
     * Posts the event before finishing the auth activity.
     */
    private void reportAndFinish(String event) {
        EventBusHelper.getInstance().post(event);
        finishActivity();
    }

    /**
     * WeChat result. Status 0 saves only the token and opens SetAccountActivity in mode 4 with the
     * original extras; any other status logs in fully through loadIdentitiesAndEnter.
     */
    @Override
    public void onLoginSuccess(LoginBean bean) {
        dismissLoading();
        if (bean.status == 0) {
            UserPrefs.getInstance().saveToken(bean.token);
            Intent intent = new Intent(activity, SetAccountActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.putExtra("mode", 4);
            if (activity != null) {
                activity.startActivity(intent);
            }
            finishActivity();
        } else {
            loadIdentitiesAndEnter(bean);
        }
    }

    /**
     * Closes the spinner first so the toast is not left behind an open loading dialog.
     */
    @Override
    public void showToast(String msg) {
        dismissLoading();
        ToastUtil.showToast(msg);
    }

    /**
     * Each attempt builds a fresh listener and stores it for onAuthActivityResult.
     */
    private void startTencentLogin() {
        WechatLoginManager.getInstance().login(activity, createTencentListener());
    }

    private void handleTencentLogin(TencentLoginBean bean) {
        // A missing bean or empty openid ends the QQ attempt silently, before the loading dialog
        // is shown.
        if (bean == null || TextUtils.isEmpty(bean.openid)) return;

        showLoading(activity);
        if (loginRequester != null) {
            loginRequester.loginWithTencent(activity, bean.ret, bean.pay_token, bean.pf,
                    bean.expires_in, bean.openid, bean.pfkey, bean.msg, bean.access_token);
        }
    }

    /**
     * QQ result, handled like onLoginSuccess except that status 0 opens SetAccountActivity in mode
     * 5.
     */
    @Override
    public void onUserInfoLoaded(LoginBean bean) {
        dismissLoading();
        if (bean.status == 0) {
            UserPrefs.getInstance().saveToken(bean.token);
            Intent intent = new Intent(activity, SetAccountActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.putExtra("mode", 5);
            if (activity != null) {
                activity.startActivity(intent);
            }
            finishActivity();
        } else {
            loadIdentitiesAndEnter(bean);
        }
    }

    @Override
    public void onLoginError(String msg) {
        dismissLoading();
        ToastUtil.showToast(msg);
    }

    /**
     * Called by LoginRequester when there is at most one identity or the identity load fails. It
     * clears the stopped-account state, shows the success toast, posts "login_success" and
     * finishes.
     */
    @Override
    public void hideLoading() {
        dismissLoading();
        stopUsingCode = null;
        stopUsingMessage = null;
        ToastUtil.showToast(2131822169);
        reportAndFinish("login_success");
    }

    /**
     * Called by LoginRequester when there are several identities. It opens identity selection with
     * from 200, then finishes the auth activity.
     */
    @Override
    public void showLoading() {
        dismissLoading();
        if (activity != null) {
            Intent intent = new Intent(activity, IdentitySelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 200);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
        }
        finishActivity();
    }

    /**
     * Holds the code and message from the last showMessage. The value "warn.account.stopUsing"
     * blocks the SDK login button until hideLoading clears it.
     */
    private String stopUsingCode = null;
    private String stopUsingMessage = null;

    /**
     * Overwrites the stored code even with null, as the transport-error path passes, which lifts a
     * previous block.
     */
    @Override
    public void showMessage(String msg, String code) {
        dismissLoading();
        stopUsingCode = code;
        stopUsingMessage = msg;
        ToastUtil.showToast(msg);
    }

    /**
     * The override still calls the base handler before starting the server login.
     */
    private TencentLoginListener createTencentListener() {
        tencentListener = new TencentLoginListener() {
            @Override
            protected void onLoginSuccess(TencentLoginBean bean) {
                super.onLoginSuccess(bean);
                handleTencentLogin(bean);
            }
        };
        return tencentListener;
    }

    // type: 0 login button, 1 WeChat, 2 QQ
    private void showPrivacyDialog(int type) {
        // The type chooses which action the dialog offers, as listed above.
        ensurePrivacyDialog();
        privacyDialog.show(type);
    }

    /**
     * Built once, with the activity current at first use, and reused afterwards.
     */
    private void ensurePrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = new BottomShowPrivacyDialog(activity, this);
        }
    }

    /**
     * Updates both the local flag and the SDK checkbox so the two agree.
     */
    @Override
    public void onPrivacyChecked() {
        privacyChecked = true;
        OneLoginHelper.with().setProtocolCheckState(true);
    }

    @Override
    public void onUserAgreementClick() {
        loadUserAgreement();
    }

    @Override
    public void onPrivacyPolicyClick() {
        loadPrivacyPolicy();
    }

    /**
     * Fetches the policy of type "fwxy", caches its URL for later theme builds and opens it.
     * loadPrivacyPolicy does the same with "yszc".
     */
    private void loadUserAgreement() {
        CurationShareApi.getInstance().fetchPolicy(activity, "fwxy", new CurationShareApi.PolicyCallback() {
            @Override
            public void onLoaded(PolicyBean info) {
                userAgreementUrl = info.url;
                UrlRouter.getInstance().openUrl(activity, userAgreementUrl);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(appContext, msg);
            }
        });
    }

    private void loadPrivacyPolicy() {
        CurationShareApi.getInstance().fetchPolicy(activity, "yszc", new CurationShareApi.PolicyCallback() {
            @Override
            public void onLoaded(PolicyBean info) {
                privacyPolicyUrl = info.url;
                UrlRouter.getInstance().openUrl(activity, privacyPolicyUrl);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(appContext, msg);
            }
        });
    }

    /**
     * Looks up the SDK's submit layout on first use and clicks it programmatically, so the dialog
     * can continue through the SDK's own login action.
     */
    @Override
    public void onSubmitClick() {
        if (activity != null) {
            if (submitLayout == null) {
                submitLayout = (RelativeLayout) activity.findViewById(R.id.gt_one_login_submit_layout);
            }
            submitLayout.performClick();
        }
    }

    /**
     * Package-private. It is set by the SDK checkbox and by the privacy dialog, and gates QQ,
     * WeChat and the SDK login button.
     */
    boolean privacyChecked = false;

    @Override
    public void onWechatLoginClick() {
        startWechatLogin();
    }

    @Override
    public void onTencentLoginClick() {
        startTencentLogin();
    }

    /**
     * Receives every SDK event for the token request started in requestToken.
     */
    private AbstractOneLoginListener oneLoginListener = new AbstractOneLoginListener() {
        @Override
        public void onResult(JSONObject resultJson) {
            try {
                // Status 200 carries process_id and token; authcode is optional, so optString
                // yields an empty string when it is absent. Any other status is handled by
                // errorCode. The first two listed codes only close the page, -20303 reports
                // success, and any other code closes the page, reports failure and resets the
                // security-phone flag.
                if (resultJson.getInt("status") == 200) {
                    String processId = resultJson.getString("process_id");
                    String token = resultJson.getString("token");
                    String authCode = resultJson.optString("authcode");
                    loginWithOneLoginToken(processId, token, authCode);
                } else {
                    String errorCode = resultJson.getString("errorCode");
                    if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                        LogUtil.logInfo("极验登录", "用户点击返回键关闭了授权页面");
                        dismissAuthPage();
                    } else if (errorCode.equals("-20303")) {
                        LogUtil.logInfo("极验登录", "用户点击切换账号");
                        notifyLoginResult(true);
                    } else {
                        dismissAuthPage();
                        notifyLoginResult(false);
                        securityPhoneRequested = false;
                    }
                }
            } catch (JSONException e) {
                // A malformed result is treated like an unknown error code.
                e.printStackTrace();
                dismissAuthPage();
                notifyLoginResult(false);
                securityPhoneRequested = false;
            }
        }

        @Override
        public void onPrivacyClick(String privacyName, String privacyUrl) {
            LogUtil.logInfo("极验登录", "当前点击了隐私条款名为：" + privacyName + "---地址为:" + privacyUrl);
        }

        // A stopped account shows the stored message and stops there. Otherwise an unchecked box
        // opens the privacy dialog with type 0.
        @Override
        public void onLoginButtonClick() {
            LogUtil.logInfo("极验登录", "当前点击了登录按钮");
            if (TextUtils.equals(stopUsingCode, "warn.account.stopUsing")) {
                ToastUtil.showToast(stopUsingMessage);
                return;
            }
            if (!privacyChecked) {
                showPrivacyDialog(0);
            }
        }

        @Override
        public void onSwitchButtonClick() {
            super.onSwitchButtonClick();
        }

        @Override
        public void onBackButtonClick() {
            super.onBackButtonClick();
            if (uiCallback != null) {
                uiCallback.onBackClick();
            }
        }

        @Override
        public void onRequestTokenSecurityPhone(String securityPhone) {
            super.onRequestTokenSecurityPhone(securityPhone);
            securityPhoneRequested = true;
        }

        @Override
        public void onLoginLoading() {
            LogUtil.logInfo("极验登录", "开始加载 loading");
            // Shown on the auth activity, replacing the dialog created on appContext.
            showLoading(activity);
        }

        @Override
        public void onAuthActivityCreate(Activity authActivity) {
            // Binds the extra buttons and closes the spinner opened in startLogin.
            bindClickListeners(authActivity);
            dismissLoading();
        }

        @Override
        public boolean onRequestOtherVerify() {
            // Returns true while the box is unchecked or the account is marked as stopped.
            return !privacyChecked || TextUtils.equals(stopUsingCode, "warn.account.stopUsing");
        }

        @Override
        public void onAuthWebActivityCreate(Activity authWebActivity) {
            LogUtil.logInfo("极验登录", "当前弹起授权Web页面:" + authWebActivity.getClass().getSimpleName());
        }

        @Override
        public void onPrivacyCheckBoxClick(boolean isChecked) {
            // Keeps the local flag in step with the SDK checkbox, which onRequestOtherVerify and
            // the click handlers read.
            privacyChecked = isChecked;
            LogUtil.logInfo("极验登录", "当前点击了CheckBox---" + isChecked);
        }

        @Override
        public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
            super.onAuthActivityResult(requestCode, resultCode, data);
            // QQ returns through the auth activity's result, so the result is forwarded with the
            // current listener. That listener is null once the auth activity has been destroyed.
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
        }
    };
}
