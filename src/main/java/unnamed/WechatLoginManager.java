/*
 * Starts third-party logins through SDK handles held on InitApp and relays a finished WeChat login
 * token to one registered listener. login opens the Tencent login only when the current session is
 * not valid. sendWechatAuth first checks that WeChat is installed and supports a high enough API
 * level, showing a toast if not, then sends an authorization request. notifyLoginSuccess passes a
 * token to the listener set by setOnWechatListener, if one is set.
 */
package unnamed;

import android.app.Activity;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 描述：微信登录管理器
 */

public class WechatLoginManager {

    public static WechatLoginManager instance;

    public static WechatLoginManager getInstance() {
        if (instance == null) {
            instance = new WechatLoginManager();
        }
        return instance;
    }

    public void login(Activity activity, TencentLoginListener loginListener) {
        //如果会话无效，去调起登录
        if (!InitApp.tencent.isSessionValid()) {
            InitApp.tencent.login(activity, "all", loginListener);
        }
    }

    /**
     * 微信授权
     */
    public void sendWechatAuth() {
        if (checkWechatAvailable()) {
            final SendAuth.Req req = new SendAuth.Req();
            // Requests user-info scope; the state value is sent along with the request.
            req.scope = "snsapi_userinfo";
            req.state = "cpass";
            InitApp.wxApi.sendReq(req);
        }
    }

    private boolean checkWechatAvailable() {
        // A null API handle returns false with no toast.
        if (InitApp.wxApi != null) {
            if (!InitApp.wxApi.isWXAppInstalled()) {
                ToastUtil.showToast(InitApp.appContext, InitApp.appContext.getString(R.string.dialog_contact_server_warn_11));
                return false;
            } else if (InitApp.wxApi.getWXAppSupportAPI() < 0x21020001) {
                ToastUtil.showToast(InitApp.appContext, InitApp.appContext.getString(R.string.dialog_contact_server_warn_12));
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    /**
     * Only one listener is kept; each setOnWechatListener call replaces it, and null stops
     * notifications.
     */
    private WechatLoginListener wechatListener;

    public interface WechatLoginListener {
        void wechatLoginSucc(String token);
    }

    public void setOnWechatListener(WechatLoginListener loginListener) {
        wechatListener = loginListener;
    }

    /**
     * 通知登录成功,进行callback
     */
    public void notifyLoginSuccess(String token) {
        if (wechatListener != null) {
            wechatListener.wechatLoginSucc(token);
        }
    }
}
