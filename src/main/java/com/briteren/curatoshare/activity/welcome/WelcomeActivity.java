/*
 * Runs the launch screen. initComponents starts loading time zones and languages, then either asks
 * for policy consent or goes straight to the splash. On the consent path the privacy policy and
 * the service agreement are fetched one after the other, and however those fetches end a consent
 * popup opens; closing it loads the splash. The presenter answers with showSplash or showError.
 * Every way into the home screen goes through openMain, and the mainOpened flag limits it to one
 * launch, so a tap and the timer can't both start MainActivity.
 */
package com.briteren.curatoshare.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.common.PolicyBean;
import com.briteren.curatoshare.bean.welcome.SplashScreenBean;

import unnamed.AppSdkInitializer;
import unnamed.ConfirmPopup;
import unnamed.CurationShareApi;
import unnamed.ImageLoader;
import unnamed.LanguageManager;
import unnamed.PolicyManager;
import unnamed.SharedPrefsHelper;
import unnamed.SplashContract;
import unnamed.SplashPresenter;
import unnamed.TimeZoneManager;

/**
 * @DESC: 启动页。首次启动先征求隐私政策同意，再显示闪屏，点击闪屏或停留片刻后进入首页
 */
public class WelcomeActivity extends BaseActivity implements SplashContract.View2 {
    /**
     * Milliseconds the splash stays before the timer opens the home screen: 3000 means three
     * seconds.
     */
    private static final long SPLASH_DURATION = 3000L;

    private SplashContract.Presenter presenter;
    private ImageView splashImage;
    private ConfirmPopup confirmPopup;
    /**
     * The splash timer is posted here, so onDestroy and openMain can cancel it by clearing all of
     * this handler's callbacks and messages.
     */
    private final Handler handler = new Handler();
    /**
     * Set by the first openMain call; any later call, from a tap, the timer or an error, returns
     * at once.
     */
    private boolean mainOpened;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView(View contentView) {
        splashImage = contentView.findViewById(R.id.splash_image);
    }

    @Override
    public void initComponents(Context context) {
        // The presenter must exist before either branch below, because both branches end in
        // presenter.loadSplash.
        setPresenter(new SplashPresenter(this));
        // 时区和语言列表没有其他加载入口
        TimeZoneManager.getInstance().requestTimeZones();
        LanguageManager.getInstance().fetchLanguageList();
        // When the policy must be shown, the splash waits until the consent popup is dismissed;
        // otherwise it loads at once.
        if (PolicyManager.getInstance().shouldShowPolicy()) {
            loadPolicies();
        } else {
            presenter.loadSplash(this);
        }
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 取协议和隐私政策的链接与版本后弹出同意框；取不到时照样弹出
     */
    private void loadPolicies() {
        // The agreement fetch starts only inside the privacy fetch's success callback, so the
        // popup opens once, with both results in hand.
        CurationShareApi.getInstance().fetchPolicy(this, "yszc", new CurationShareApi.PolicyCallback() {
            @Override
            public void onLoaded(PolicyBean privacy) {
                CurationShareApi.getInstance().fetchPolicy(WelcomeActivity.this, "fwxy", new CurationShareApi.PolicyCallback() {
                    @Override
                    public void onLoaded(PolicyBean agreement) {
                        showPolicy(agreement.url, agreement.version, privacy.url, privacy.version);
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed agreement fetch still opens the popup, with the privacy link
                        // and version only.
                        showPolicy(null, null, privacy.url, privacy.version);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // A failed privacy fetch skips the agreement fetch entirely and opens the popup
                // with all four values null.
                showPolicy(null, null, null, null);
            }
        });
    }

    /**
     * 同意：开启第三方SDK；不同意：弹窗自己重置隐私状态，应用以基础模式继续
     */
    private void showPolicy(String agreementUrl, String agreementVersion, String privacyUrl, String privacyVersion) {
        confirmPopup = new ConfirmPopup(this);
        confirmPopup.setStatus(0)
                .setBackgroundEnabled(false)
                .setLinks(agreementUrl, agreementVersion, privacyUrl, privacyVersion);
        // Only the first button is wired here; closing the popup any other way goes straight to
        // the dismiss listener.
        confirmPopup.getButtonOne().setOnCpassClickListener(view -> agreePolicy());
        // Dismissal, whether after agreeing or not, is the only way forward from the popup to the
        // splash.
        confirmPopup.setOnDismissListener(() -> presenter.loadSplash(this));
        confirmPopup.showPopup();
    }

    private void agreePolicy() {
        // Agreeing records consent, marks the policy as shown, starts the SDKs and stores the
        // versions the popup received in setLinks; all of this happens before the popup is
        // dismissed.
        AppSdkInitializer.getInstance().agreePrivacy();
        PolicyManager.getInstance().markPolicyShown();
        AppSdkInitializer.getInstance().initSdks(true);
        SharedPrefsHelper.putString(this, "agreement_version", confirmPopup.getAgreementVersion());
        SharedPrefsHelper.putString(this, "privacy_version", confirmPopup.getPrivacyVersion());
        // Dismissing last fires the dismiss listener, so the splash loads only after consent and
        // versions are saved.
        confirmPopup.dismissPopup();
    }

    @Override
    public void showSplash(SplashScreenBean bean) {
        ImageLoader.with(this).load(bean.imgUrl).into(splashImage);
        // A tap opens the home screen with this splash's link and share data; the timer below
        // opens it without them.
        splashImage.setOnClickListener(view -> openMain(bean));
        handler.postDelayed(() -> openMain(null), SPLASH_DURATION);
    }

    @Override
    public void showError(String msg) {
        // A failed splash load goes straight to the home screen with no extras.
        openMain(null);
    }

    @Override
    public void onDestroy() {
        // Removes the pending timer so it can't try to start MainActivity after this activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 进入首页；点击闪屏时带上闪屏的跳转链接和分享信息，由首页打开
     */
    private void openMain(SplashScreenBean bean) {
        if (mainOpened) {
            return;
        }
        mainOpened = true;
        // Clears the timer too, so a tap before three seconds leaves nothing queued behind it.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(this, MainActivity.class);
        // Only the tap path passes a bean; the timer and error paths pass null and add no extras.
        if (bean != null) {
            intent.putExtra("link", bean.redirectUrl);
            intent.putExtra("shareTitle", bean.shareTitle);
            intent.putExtra("shareSubTitle", bean.shareDetail);
            intent.putExtra("shareImage", bean.shareImgUrl);
        }
        startActivity(intent);
        // Finishing takes the launch screen off the back stack, so Back from the home screen
        // doesn't return to it.
        finish();
    }
}
