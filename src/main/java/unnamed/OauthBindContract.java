package unnamed;

import android.content.Context;

/**
 * 第三方绑定账号模块契约类
 */
public interface OauthBindContract {

    /**
     * ThirdPartyBindPresenter chooses among these callbacks by oauth2Type: 1 is the QQ path and 2
     * the WeChat path.
     */
    interface View2 extends BaseView<Presenter> {

        void shareScreenshotFlow();

        void shareScreenshot();

        void onQuery(String error);

        /*QQ绑定状态*/
        void onQqStateError(String error);

        /*微信绑定状态*/
        void onWechatStateError(String error);

        void isScreenshotPath(String error);

        void registerScreenshotObserver();

        void unregisterScreenshotObserver();
    }

    interface Presenter extends BasePresenter {
        /*获取 QQ 绑定状态*/
        void loadQqState(Context context);

        /*绑定 QQ*/
        void bindQq(Context context, String code);

        /*获取微信绑定状态*/
        void loadWechatState(Context context);

        /*绑定微信*/
        void bindWechat(Context context, int ret, String payToken, String pf, String expiresIn, String openId, String pfkey, String msg, String accessToken);
    }
}
