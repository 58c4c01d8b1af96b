/*
 * Declares the login screen's callbacks and the presenter calls for password or code login, login
 * via an authorization code, login via a QQ result, and checking whether an account exists.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.login.LoginBean;

public interface LoginContract2 {

    /**
     * Each login route has its own success and failure callback. onImageCodeRequired has no
     * arguments and signals that another attempt needs an image code.
     */
    interface View2 extends ResultCallback<Presenter> {

        void onLoginSuccess(LoginBean loginBean);

        void onAccountNotRegistered(String errorMsg);

        void onCodeLoginSuccess(LoginBean loginBean);

        void onCodeFailed(String errorMsg);

        void onThirdPartyLoginSuccess(LoginBean loginBean);

        void onThirdPartyFailed(String errorMsg);

        void onLoginFailed(String errorMsg);

        void onAccountRegistered();

        void onImageCodeRequired();
    }

    /**
     * loginByQq takes the fields of a QQ login result one by one. A ret of -1 means it is absent.
     */
    interface Presenter extends BasePresenter {

        void loginByPassword(Context context, String username, int authWay, String verifyCode, String countryIsoCode, String password);

        void loginByCode(Context context, String code);

        void loginByQq(Context context, int ret, String payToken, String pf, String expiresIn, String openId, String pfKey, String msg, String accessToken);

        void checkAccount(Context context, String username, String countryIsoCode);
    }
}
