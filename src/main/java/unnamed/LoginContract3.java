/*
 * Declares the contract for password login, password reset, setting a new password and
 * registration. Presenter methods take a Context together with credentials, a region code and, for
 * two of them, coordinates. View2 methods receive the outcomes, and the two login successes carry
 * a LoginBean.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.login.LoginBean;

public interface LoginContract3 {

    /**
     * Every method returns void, so a caller learns any outcome only through the matching View2
     * callback.
     */
    interface Presenter extends BasePresenter {

        void loginByPassword(Context context,
                         String username,
                         int authWay,
                         String countryIsoCode,
                         String password);

        void resetPassword(Context context,
                     String username,
                     String password,
                     String setPasswordCode,
                     String countryIsoCode);

        void setNewPassword(Context context, String password);

        void registerFull(Context context, int authWay, String username, String telephone,
                          String password, String setPasswordCode, String countryIsoCode, double lat, double lng);

        void registerWithLocation(Context context, String username, String verifyCode, String countryIsoCode, double lat, double lng);

    }

    /**
     * onPasswordSaveFailed takes the code before the message, the same (code, msg) order the presenter uses
     * for its two-argument failure callbacks.
     */
    interface View2 extends ResultCallback<Presenter> {
        /**
         * Takes no arguments, so the view is given no message or code saying why an image code is
         * needed.
         */
        void onImageCodeRequired();

        void onLoginSuccess(LoginBean loginBean);

        void onPasswordSaveFailed(String code, String msg);

        void onPasswordLoginSuccess(LoginBean loginBean);

        void onResetPasswordFailed(String msg);

        void onLoginFailed(String msg);

        void onPasswordSaved();

        void onPasswordReset();
    }


}
