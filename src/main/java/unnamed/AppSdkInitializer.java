/*
 * Sets up third-party SDKs in two stages around privacy consent. The WeChat API is created
 * whenever it is still missing, whatever the consent. The QQ, JPush, push-tag, customer-service
 * and one-login setups run only when initSdks gets true while the sdksReady flag is clear. A
 * lazily created singleton holds that flag, so repeated consent calls do nothing; refusePrivacy
 * clears it so the next consent repeats the setup.
 */
package unnamed;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.briteren.curatoshare.InitApp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import cn.jpush.android.api.JPushInterface;

/**
 * 第三方SDK初始化。未同意隐私政策时（initSdks(false)）只创建微信实例，不采集个人信息；
 * 同意后（initSdks(true)）再初始化QQ、推送、客服和一键登录；百度统计按同意与否开关采集。
 * 每次页面显示都会调用，所以每个SDK只初始化一次。
 */
public class AppSdkInitializer {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static AppSdkInitializer instance;
    private boolean sdksReady;

    public static AppSdkInitializer getInstance() {
        if (instance == null) {
            instance = new AppSdkInitializer();
        }
        return instance;
    }

    public void initSdks(boolean agreed) {
        Context context = InitApp.appContext;
        // Checked before the consent test, so WeChat is usable without consent; the instance is
        // kept on InitApp for the rest of the app.
        if (InitApp.wxApi == null) {
            InitApp.wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
            InitApp.wxApi.registerApp(WX_APP_ID);
        }
        if (!agreed || sdksReady) {
            return;
        }
        // The flag is set before the calls below, so if one of them throws, later calls still skip
        // setup until refusePrivacy clears it.
        sdksReady = true;
        InitApp.tencent = Tencent.createInstance(QQ_APP_ID, context);
        JPushInterface.init(context);
        JPushTagManager.getInstance().setTags(context);
        UnicornHelper.initOptions(context);
        OneLoginPresenter.initOneLogin(context);
    }

    /**
     * 同意隐私政策：允许统计采集
     */
    public void agreePrivacy() {
        StatService.setAuthorizedState(InitApp.appContext, true);
    }

    /**
     * 拒绝隐私政策：停止统计采集，再次同意后重新初始化
     */
    public void refusePrivacy() {
        StatService.setAuthorizedState(InitApp.appContext, false);
        sdksReady = false;
    }
}
