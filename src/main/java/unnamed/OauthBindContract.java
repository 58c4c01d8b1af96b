package unnamed;

import android.content.Context;

/**
 * 第三方绑定账号模块契约类
 */
public interface OauthBindContract {

    /**
     * ThirdPartyBindPresenter chooses among these callbacks by oauth2Type: 1 is the WeChat path and 2
     * the QQ path.
     */
    interface View2 extends BaseView<Presenter> {

        void onQqUnbound();

        void onWechatUnbound();

        void onWechatBindError(String error);

        /*微信解绑*/
        void onWechatUnbindError(String error);

        /*QQ 解绑*/
        void onQqUnbindError(String error);

        void onQqBindError(String error);

        void onWechatBound();

        void onQqBound();
    }

    interface Presenter extends BasePresenter {
        /*解绑微信*/
        void unbindWechat(Context context);

        /*绑定微信*/
        void bindWechat(Context context, String code);

        /*解绑 QQ*/
        void unbindQq(Context context);

        /*绑定 QQ*/
        void bindQq(Context context, int ret, String payToken, String pf, String expiresIn, String openId, String pfkey, String msg, String accessToken);
    }
}
