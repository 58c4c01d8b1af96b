package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.login.CheckSMSBean;
import com.briteren.curatoshare.bean.login.LoginBean;
import com.briteren.curatoshare.bean.login.SMSBean;
import com.briteren.curatoshare.bean.login.UnbindBean;

/**
 * Contract for SMS, binding and unbinding, and the related login steps.
 */
public interface SmsContract {

    /**
     * Callbacks ending in Failed receive both a message and an error code. Those ending in Error
     * receive only a message.
     */
    interface View2 extends ResultCallback<Presenter> {

        void onSmsTimeout(SMSBean result);

        void onSmsCodeSent(SMSBean result);

        void onSmsDeliverySent(SMSBean result);

        void onSmsVoiceSent(SMSBean result);

        void onSmsResent(SMSBean result);

        void onSmsRetry(SMSBean result);

        void onSmsSent(SMSBean result);

        void onLoginSuccess(LoginBean result);

        void onUnbindLoaded(UnbindBean unbind);

        void onBindFailed(String errorMsg, String errorCode);

        void onSendFailed(String errorMsg, String errorCode);

        void onCheckFailed(String errorMsg, String errorCode);

        void onCheckError(String errorMsg);

        void onSmsChecked(CheckSMSBean result);

        void onLoginError(String errorMsg);

        void onSmsError(String errorMsg);

        void onThirdPartyLoginSuccess(LoginBean result);

        void onThirdPartyError(String errorMsg);

        void onLoadFailed(String errorMsg);

        void onBindError(String errorMsg);

        void onUnbindError(String errorMsg);

        void onUnbindFailed(String errorMsg, String errorCode);

        void onVerifyError(String errorMsg);

        void onSendError(String errorMsg);

        void onCodeLoginSuccess(LoginBean result);

        void onQuery(String errorMsg);

        void onResetError(String errorMsg);

        void onSubmitError(String errorMsg);

        void isScreenshotPath(String path);

        void onImageCodeRequired();

        void onIdCodeSent();

        void unregisterScreenshotObserver();

        void registerScreenshotObserver();
    }

    interface Presenter extends BasePresenter {

        void thirdPartyBind(Context context, String openId, String token, String channel);

        void loginByType(Context context, int smsType);

        void sendSmsCode(Context context, String phone);

        void checkSmsCode(Context context, String phone, String smsCode);

        void bindPhone(Context context, String phone, String countryIsoCode, String smsCode);

        void thirdPartyLogin(Context context, String code, String openId, String token, String channel);

        /**
         * The position is passed as latitude and longitude doubles, together with an area string.
         */
        void bindPhoneWithLocation(Context context, String openId, String type, String area, double latitude, double longitude);

        /**
         * Unbinding takes the account openId and type, plus the phone verification code and its
         * country code.
         */
        void unbindAccount(Context context, String openId, String type, String countryIsoCode, String phoneVCode);

        void loadBindStatus(Context context);

        void loadUnbindInfo(Context context);

        void sendUnbindSms(Context context, String code);

        void verifyUnbind(Context context, String countryIsoCode, String phoneVCode);

        void sendResetSms(Context context, String phone);

        /**
         * resetPasswordWithSms takes the same arguments plus newPassword; this variant has none.
         */
        void resetPassword(Context context, String to, String verifyCode, String countryIsoCode);

        void resetPasswordWithSms(Context context, String to, String verifyCode, String countryIsoCode, String newPassword);

        void checkPhoneBound(Context context, String phone);

    }
}
