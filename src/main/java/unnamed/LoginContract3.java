package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.login.LoginBean;

/**
 * Pairs a Presenter and a View2 for the account and registration requests declared below.
 */
public interface LoginContract3 {

    /**
     * Every request method returns void and takes a Context first.
     */
    interface Presenter extends BasePresenter {

        void bindAccount(Context context,
                         String username,
                         int telOrEmail,
                         String verifyCode,
                         String countryIsoCode);

        void sendSms(Context context,
                     String type,
                     String countryIsoCode,
                     String captchaRandstr,
                     String captchaTicket);

        void verifyCode(Context context, String setPasswordCode);

        void registerFull(Context context, int telOrEmail, String username, String password,
                          String countryIsoCode, String setPasswordCode, String bindCode, double lat, double lng);

        void registerWithLocation(Context context, String username, String verifyCode, String countryIsoCode, double lat, double lng);

    }

    /**
     * onSmsError takes the message before the code, the same (msg, code) order the presenter uses
     * for its two-argument failure callbacks.
     */
    interface View2 extends ResultCallback<Presenter> {
        void shareScreenshot();

        void onLoginSuccess(LoginBean loginBean);

        void onSmsError(String msg, String code);

        void onUserInfo(LoginBean loginBean);

        void onQuery(String msg);

        void isScreenshotPath(String msg);

        void registerScreenshotObserver();

        void unregisterScreenshotObserver();
    }


}
