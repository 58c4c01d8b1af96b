/*
 * Declares the view callbacks and presenter calls for SMS or email verification codes. These cover
 * sending codes for binding, rebinding, reset, register, login and OAuth2 binding, checking those
 * codes, and registering or logging in with them. The contract holds no logic. It only pairs each
 * presenter action with its success callbacks and failure callbacks on the view.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.login.CheckSMSBean;
import com.briteren.curatoshare.bean.login.LoginBean;
import com.briteren.curatoshare.bean.login.SMSBean;
import com.briteren.curatoshare.bean.login.UnbindBean;

public interface SmsContract {

    /**
     * Failure callbacks with two strings receive a message and an error code (onRegisterFailed
     * takes the code first). The other failure callbacks receive only a message.
     */
    interface View2 extends ResultCallback<Presenter> {

        /**
         * Each code-sending action reports success with an SMSBean.
         */
        void onBindCodeSent(SMSBean result);

        void onNewBindCodeSent(SMSBean result);

        void onTelOrEmailValidated(SMSBean result);

        void onResetCodeSent(SMSBean result);

        void onRegisterCodeSent(SMSBean result);

        void onOauth2BindCodeSent(SMSBean result);

        void onLoginCodeSent(SMSBean result);

        /**
         * onLoginSuccess, onRegisterSuccess and onOauth2BindSuccess all carry a LoginBean.
         */
        void onLoginSuccess(LoginBean result);

        void onUnbindLoaded(UnbindBean unbind);

        void onLoginCodeFailed(String errorMsg, String errorCode);

        void onResetCodeFailed(String errorMsg, String errorCode);

        void onRegisterCodeFailed(String errorMsg, String errorCode);

        void onUnbindCodeInvalid(String errorMsg);

        void onSmsChecked(CheckSMSBean result);

        void onOauth2BindCodeInvalid(String errorMsg);

        void onIdCodeFailed(String errorMsg);

        void onRegisterSuccess(LoginBean result);

        void onOauth2BindFailed(String errorMsg);

        void onTelOrEmailInvalid(String errorMsg);

        void onBindError(String errorMsg);

        void onBindCodeFailed(String errorMsg);

        void onRegisterFailed(String errorCode, String errorMsg);

        void onNewBindCodeFailed(String errorMsg);

        void onOauth2BindCodeFailed(String errorMsg);

        void onOauth2BindSuccess(LoginBean result);

        void onLoginFailed(String errorMsg);

        /**
         * Receives a code string on success, unlike the bean-based success callbacks around it.
         */
        void onPreCertificateCodeChecked(String code);

        void onPreCertificateCodeFailed(String errorMsg);

        void onVerifyCodeInvalid(String errorMsg);

        /**
         * Takes no arguments, like onIdCodeSent, onOauth2BindCodeValidated and onBound, which only
         * signal that a step has finished.
         */
        void onImageCodeRequired();

        void onIdCodeSent();

        void onOauth2BindCodeValidated();

        void onBound();
    }

    interface Presenter extends BasePresenter {

        void validateVerifyCode(Context context, String username, String verifyCode, String countryIsoCode);

        /**
         * telOrEmail is an int that selects the channel for the code.
         */
        void sendBindVerifyCode(Context context, int telOrEmail);

        void bindByVerifyCode(Context context, String verifyCode);

        void validateTelOrEmail(Context context, String username, String countryIsoCode);

        void loginByVerifyCode(Context context, String username, String verifyCode, String countryIsoCode);

        void sendRegisterVerifyCode(Context context, String username, String countryIsoCode, String captchaRandstr, String captchaTicket);

        /**
         * The position is passed as latitude and longitude doubles, together with the account, its
         * setPasswordCode and its country code.
         */
        void registerWithLocation(Context context, String username, String setPasswordCode, String countryIsoCode, double latitude, double longitude);

        /**
         * Takes the account and its country code, plus the captcha pair sent as headers.
         */
        void sendLoginVerifyCode(Context context, String username, String countryIsoCode, String captchaRandstr, String captchaTicket);

        /**
         * Takes only a Context, like sendIdCode, so any further input must come from elsewhere.
         */
        void bindOauth2(Context context);

        void sendIdCode(Context context);

        void validateUnbindVerifyCode(Context context, String verifyCode);

        void sendOauth2BindCode(Context context, String username, String countryIsoCode);

        void validateOauth2BindCode(Context context, String verifyCode);

        /**
         * Takes the unbindCode along with the new account and its country code.
         */
        void sendNewBindVerifyCode(Context context, String unbindCode, String username, String countryIsoCode);

        void sendResetVerifyCode(Context context, String username, String countryIsoCode, String captchaRandstr, String captchaTicket);

        void checkPreCertificateCode(Context context, String code);

    }
}
