/*
 * Sets up process-wide state before any activity runs: it stores itself and a language-wrapped
 * context in static fields, registers activity callbacks that put the chosen language on each new
 * activity, configures the shared OkGo client, and starts third-party SDKs only once the privacy
 * policy has been accepted. The OkGo client is built on an OkHttp client with fixed timeouts and
 * certificate pinning. Language is applied in attachBaseContext, onCreate and
 * onConfigurationChanged, all through LanguageManager, so the base context, appContext and every
 * activity created afterwards use the same locale.
 */
package com.briteren.curatoshare;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import unnamed.AppSdkInitializer;
import unnamed.LanguageManager;
import unnamed.PolicyManager;

public class InitApp extends MultiDexApplication {
    /**
     * Built with no Looper argument during class initialisation, so it binds to the Looper of the
     * thread that first initialises this class.
     */
    public static Handler handler = new Handler();

    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static InitApp instance;
    /**
     * Context carrying the app's chosen language rather than the system's; onConfigurationChanged
     * replaces it after each configuration change.
     */
    public static Context appContext;
    public static IWXAPI wxApi; // 微信实例
    public static Tencent tencent; // QQ实例

    /**
     * Activity 生命周期回调
     */
    Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // The language is reapplied only when this activity's locale differs from the chosen
            // one, so an activity that already matches is left as it is.
            if (!LanguageManager.getInstance().isLocaleMatched(activity)) {
                LanguageManager.getInstance().applyLanguage(activity, false);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    public void onCreate() {
       super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(activityCallbacks);
        // Wrapping the application context means code that reads appContext gets resources in the
        // app's language, not the device language.
        appContext = LanguageManager.getInstance().wrapContext(this.getApplicationContext());

        // 初始化OkGo网络框架
        initOkGo();
        // isPolicyReset() returning false is treated as consent, so the logged value is its
        // negation.
        Log.i("appdebug","是否已经同意隐私政策：："+!PolicyManager.getInstance().isPolicyReset());

        // 仅在已同意隐私政策时初始化第三方SDK
        if (!PolicyManager.getInstance().isPolicyReset()) {
            Log.i("appdebug","同意隐私政策");
            AppSdkInitializer.getInstance().initSdks(true);
        } else {
            Log.i("appdebug","拒绝隐私政策");
        }
    }


    /**
     * 初始化网络框架
     **/
    private void initOkGo() {
        // Left empty, so addCommonHeaders below registers no headers; it is the single place where
        // global headers would be put.
        HttpHeaders headers = new HttpHeaders();
        // 创建OkHttpClient建造者
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30000, TimeUnit.MILLISECONDS); // 读取超时时间
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS); // 写入超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS); // 连接超时时间
        // Any host matching the pinned pattern must present a chain containing a key with this
        // SHA-256 hash, or OkHttp fails the connection; hosts outside the pattern are not pinned.
        CertificatePinner certificatePinner = buildCertificatePinner();
        OkHttpClient okHttpClient = builder.certificatePinner(certificatePinner).build(); // 启用证书绑定
        // These are global defaults for every OkGo request; with NO_CACHE the never-expire cache
        // time only matters for a request that picks a caching mode itself.
        OkGo.getInstance().init(InitApp.this) // 初始化OkGo
                .setOkHttpClient(okHttpClient) // 设置OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE) // 默认缓存模式
                .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE) // 默认缓存时间
                .setRetryCount(3) // 默认重试次数
                .addCommonHeaders(headers); // 全局公共请求头
    }


    /**
     * In OkHttp a leading "*." matches exactly one label, so a.service.example is pinned but
     * service.example and a.b.service.example are not.
     */
    private CertificatePinner buildCertificatePinner() {
        return new CertificatePinner.Builder()
                .add("*.service.example", "sha256/sc2vS/m8Isj3obnRPlhT8di/8AeOrhjfsCKuZ29A3yY=")
                .build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a system change such as a new device locale, the app language is reapplied to
        // appContext if it drifted, and appContext is then wrapped again.
        super.onConfigurationChanged(newConfig);
        if (!LanguageManager.getInstance().isLocaleMatched(appContext)) {
            LanguageManager.getInstance().applyLanguage(appContext, false);
        }
        appContext = LanguageManager.getInstance().wrapContext(appContext);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wrapping before super attaches the base, so the Application's own resources use the
        // chosen language before onCreate runs.
        super.attachBaseContext(LanguageManager.getInstance().wrapContext(base));
    }
}
