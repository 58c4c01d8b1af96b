/*
 * Sends verification-code, code-login, binding, OAuth2-binding and registration requests to the
 * server and turns each reply into a call on the SmsContract.View2 held in the view field. Control
 * runs from a public method into NetworkClient with an anonymous JsonCallback: its getHeaders and
 * getParams build the request, and handleSuccess or handleError picks the view method. Only the
 * login, register and reset send-code methods attach the two captcha headers, and only the two
 * OAuth2 code methods use NetworkClient.get instead of execute. No state is kept beyond the view,
 * and no method checks that another ran first, so calls are sent in whatever order they are made.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.login.CheckSMSBean;
import com.briteren.curatoshare.bean.login.LoginBean;
import com.briteren.curatoshare.bean.login.SMSBean;
import com.briteren.curatoshare.bean.login.UnbindBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the SmsContract flows. Each method sends one NetworkClient request through an
 * anonymous JsonCallback and returns nothing; results reach the view only through callbacks. Most
 * success handlers check in the same order: status "true" with non-null info first, then the two
 * warn codes that route to onImageCodeRequired(), then the method's own failure callback.
 */
public class LoginPresenter2 implements SmsContract.Presenter {
    /**
     * The only field. It is assigned once in the constructor and read by every callback, so a
     * reply that arrives late still calls this same view object.
     */
    private SmsContract.View2 view;

    public LoginPresenter2(SmsContract.View2 view) {
        this.view = view;
    }

    /**
     * Sends the login-code request through NetworkClient.execute, with the captcha pair as headers
     * and username and countryIsoCode as params. A sent code goes to onLoginCodeSent with the
     * SMSBean; every other reply goes to onImageCodeRequired or to onLoginCodeFailed as (msg,
     * code).
     */
    @Override
    public void sendLoginVerifyCode(final Context context,
                              final String username,
                              final String countryIsoCode,
                              final String captchaRandstr,
                              final String captchaTicket) {
        NetworkClient.execute(context, ApiEndpoints.sendLoginVerifyCodeUrl, new JsonCallback<ResponseBean<SMSBean>>() {

            // Returns the JsonCallback default unchanged; every getCacheKey override in this class
            // does the same, so caching is left entirely to JsonCallback.
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Both captcha values are put as given, with no null or empty check, so whatever
                // the caller passes is what goes to NetworkClient.
                headers.put("captcha-randstr", captchaRandstr);
                headers.put("captcha-ticket", captchaTicket);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                // A new map is built on each getParams call from the captured arguments, so each
                // request reflects the values passed to this method.
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                // countryIsoCode is put even when null or empty, unlike the register, reset,
                // tel/email and new-bind requests, which drop it through TextUtils.isEmpty; an
                // empty countryIsoCode still yields a countryIsoCode key with value "" here.
                params.put("countryIsoCode",countryIsoCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SMSBean>> response) {
                ResponseBean<SMSBean> responseBean = response.body();
                SMSBean bean = responseBean.info;
                // Success needs both status "true" and a non-null info. A "true" status with null
                // info falls through to the code checks and, if neither matches, to onLoginCodeFailed.
                if (responseBean.status.equals("true") && bean != null) {
                    view.onLoginCodeSent(bean);
                }else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }  else {
                    // Any reply not caught above lands here with the server's msg and code passed
                    // through unchanged, so the view can branch on codes other than the two warn
                    // codes.
                    view.onLoginCodeFailed(responseBean.msg, responseBean.code);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SMSBean>> response, String msg) {
                // handleError receives only a message, so the code argument is the empty string.
                // The (msg, code) callbacks in this class all get "" on this path, while
                // registerWithLocation reports "-1" instead.
                view.onLoginCodeFailed(msg, "");
            }
        });
    }

    /**
     * Posts to loginUrl with a verify code and no captcha headers. authWay is the fixed text "3"
     * on every call. Failures go to onLoginFailed with the message only; the server code is dropped.
     */
    @Override
    public void loginByVerifyCode(final Context context,
                          final String username,
                          final String verifyCode,
                          final String countryIsoCode) {
        NetworkClient.execute(context, ApiEndpoints.loginUrl, new JsonCallback<ResponseBean<LoginBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                // Defers to the JsonCallback default, so this request carries none of the captcha
                // headers that the send-code methods add.
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("authWay", "3");
                params.put("verifyCode", verifyCode);
                params.put("countryIsoCode", countryIsoCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                ResponseBean<LoginBean> responseBean = response.body();
                LoginBean bean = responseBean.info;
                // A LoginBean must be present for onLoginSuccess. For example, status "false" with
                // code "warn.login.over.two.err.count" calls onImageCodeRequired and never
                // onLoginFailed, while status "false" with any other code calls onLoginFailed(msg)
                // and discards the code.
                if (responseBean.status.equals("true") && bean != null) {
                    view.onLoginSuccess(bean);
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onLoginFailed(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String msg) {
                // handleError uses the same onLoginFailed as the server-failure branch, so the
                // view cannot tell a server rejection from a handleError report by the callback
                // alone.
                view.onLoginFailed(msg);
            }
        });
    }

    /**
     * Posts to sendRegisterVerifyCodeUrl with the captcha headers. Success goes to onRegisterCodeSent;
     * failures go to onRegisterCodeFailed as (msg, code).
     */
    @Override
    public void sendRegisterVerifyCode(final Context context,
                                final String username,
                                final String countryIsoCode,
                                final String captchaRandstr,
                                final String captchaTicket) {
        NetworkClient.execute(context, ApiEndpoints.sendRegisterVerifyCodeUrl, new JsonCallback<ResponseBean<SMSBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("captcha-randstr", captchaRandstr);
                headers.put("captcha-ticket", captchaTicket);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                // TextUtils.isEmpty is true for both null and "", so either one leaves
                // countryIsoCode out of the map and only username is sent.
                if (!TextUtils.isEmpty(countryIsoCode)) params.put("countryIsoCode",countryIsoCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SMSBean>> response) {
                ResponseBean<SMSBean> responseBean = response.body();
                SMSBean bean = responseBean.info;
                if (responseBean.status.equals("true") && bean != null) {
                    view.onRegisterCodeSent(bean);
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onRegisterCodeFailed(responseBean.msg, responseBean.code);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SMSBean>> response, String msg) {
                view.onRegisterCodeFailed(msg, "");
            }
        });
    }

    /**
     * Posts to validateVerifyCodeUrl. Failures go to onVerifyCodeInvalid with the message only.
     */
    @Override
    public void validateVerifyCode(final Context context,
                               final String username,
                               final String verifyCode,
                               final String countryIsoCode) {
        NetworkClient.execute(context, ApiEndpoints.validateVerifyCodeUrl, new JsonCallback<ResponseBean<CheckSMSBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // When a user is logged in, username and countryIsoCode are left out even if
                // given. For example, logged in with username "a" and code "1234" sends only
                // {verifyCode=1234}; logged out, it sends username, verifyCode and, if non-empty,
                // countryIsoCode.
                if (!UserPrefs.getInstance().isLoggedIn()) {
                    params.put("username", username);
                    if (!TextUtils.isEmpty(countryIsoCode)) params.put("countryIsoCode",countryIsoCode);
                }
                // verifyCode is added in both cases and is not checked for null or empty.
                params.put("verifyCode",verifyCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<CheckSMSBean>> response) {
                ResponseBean<CheckSMSBean> responseBean = response.body();
                CheckSMSBean bean = responseBean.info;
                // A CheckSMSBean must be present; a "true" status without one ends in
                // onVerifyCodeInvalid unless the code is one of the two warn codes.
                if (responseBean.status.equals("true") && bean != null) {
                    view.onSmsChecked(bean);
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onVerifyCodeInvalid(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<CheckSMSBean>> response, String msg) {
                // handleError passes only the message, matching the failure branch above, so the
                // view's single failure callback serves both paths.
                view.onVerifyCodeInvalid(msg);
            }
        });
    }

    /**
     * Posts to sendResetUrl with the captcha headers. Success goes to onResetCodeSent; failures go
     * to onResetCodeFailed as (msg, code).
     */
    @Override
    public void sendResetVerifyCode(final Context context,
                                     final String username,
                                     final String countryIsoCode,
                                     final String captchaRandstr,
                                     final String captchaTicket) {
        NetworkClient.execute(context, ApiEndpoints.sendResetUrl, new JsonCallback<ResponseBean<SMSBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("captcha-randstr", captchaRandstr);
                headers.put("captcha-ticket", captchaTicket);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //未登录用户
                if (!UserPrefs.getInstance().isLoggedIn()) {
                    params.put("username", username);
                    if (!TextUtils.isEmpty(countryIsoCode)) params.put("countryIsoCode",countryIsoCode);
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SMSBean>> response) {
                ResponseBean<SMSBean> responseBean = response.body();
                SMSBean bean = responseBean.info;
                if (responseBean.status.equals("true") && bean != null) {
                    view.onResetCodeSent(bean);
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onResetCodeFailed(responseBean.msg, responseBean.code);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SMSBean>> response, String msg) {
                view.onResetCodeFailed(msg, "");
            }
        });
    }

    /**
     * Sends username and, when non-empty, countryIsoCode with default headers. A "true" status
     * with an SMSBean goes to onTelOrEmailValidated; other replies go to onImageCodeRequired or to
     * onTelOrEmailInvalid with the message only.
     */
    @Override
    public void validateTelOrEmail(final Context context,
                             final String username,
                             final String countryIsoCode) {
        NetworkClient.execute(context, ApiEndpoints.validateTelOrEmailUrl, new JsonCallback<ResponseBean<SMSBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                if (!TextUtils.isEmpty(countryIsoCode)) params.put("countryIsoCode",countryIsoCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SMSBean>> response) {
                ResponseBean<SMSBean> responseBean = response.body();
                SMSBean bean = responseBean.info;
                if (responseBean.status.equals("true") && bean != null) {
                    view.onTelOrEmailValidated(bean);
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onTelOrEmailInvalid(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SMSBean>> response, String msg) {
                view.onTelOrEmailInvalid(msg);
            }
        });
    }

    /**
     * Sends only verifyCode with default headers, and no reply field besides status, code and msg
     * is used. Failures reach onBindError with the message alone.
     */
    @Override
    public void bindByVerifyCode(Context context, String verifyCode) {
        NetworkClient.execute(context, ApiEndpoints.bindUrl, new JsonCallback<ResponseBean<Object>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("verifyCode",verifyCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                // The reply is typed ResponseBean<Object>, so success rests on status alone with
                // no info check. On success the view gets onBound().
                if (responseBean.status.equals("true")) {
                    view.onBound();
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onBindError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String msg) {
                view.onBindError(msg);
            }
        });
    }

    /**
     * Posts to sendBindVerifyCodeUrl. Failures go to onBindCodeFailed with the message only.
     */
    @Override
    public void sendBindVerifyCode(final Context context, final int telOrEmail) {
        // telOrEmail is the only param; no username or countryIsoCode is sent.
        NetworkClient.execute(context, ApiEndpoints.sendBindVerifyCodeUrl, new JsonCallback<ResponseBean<SMSBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The int is sent as its decimal text, so 2 becomes "2" and -1 becomes "-1"; no
                // range check is made.
                params.put("telOrEmail", String.valueOf(telOrEmail));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SMSBean>> response) {
                ResponseBean<SMSBean> responseBean = response.body();
                SMSBean bean = responseBean.info;
                if (responseBean.status.equals("true") && bean != null) {
                    view.onBindCodeSent(bean);
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onBindCodeFailed(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SMSBean>> response, String msg) {
                view.onBindCodeFailed(msg);
            }
        });
    }

    /**
     * Sends only verifyCode. A "true" status with an UnbindBean goes to onUnbindLoaded, the warn
     * codes go to onImageCodeRequired, and everything else goes to onUnbindCodeInvalid with the
     * message only.
     */
    @Override
    public void validateUnbindVerifyCode(Context context, String verifyCode) {
        NetworkClient.execute(context, ApiEndpoints.validateUnbindVerifyCodeUrl, new JsonCallback<ResponseBean<UnbindBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("verifyCode",verifyCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<UnbindBean>> response) {
                ResponseBean<UnbindBean> responseBean = response.body();
                UnbindBean bean = responseBean.info;
                if (responseBean.status.equals("true") && bean != null) {
                    view.onUnbindLoaded(bean);
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onUnbindCodeInvalid(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<UnbindBean>> response, String msg) {
                view.onUnbindCodeInvalid(msg);
            }
        });
    }

    /**
     * Sends unbindCode, username and countryIsoCode with default headers. Success hands the
     * SMSBean to onNewBindCodeSent; failures reach onNewBindCodeFailed with the message but not
     * the code.
     */
    @Override
    public void sendNewBindVerifyCode(Context context, String unbindCode, String username, String countryIsoCode) {
        NetworkClient.execute(context, ApiEndpoints.sendNewBindVerifyCodeUrl, new JsonCallback<ResponseBean<SMSBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // unbindCode and username are put as given, even if null; only countryIsoCode is
                // filtered through TextUtils.isEmpty.
                params.put("unbindCode",unbindCode);
                params.put("username",username);
                if (!TextUtils.isEmpty(countryIsoCode)) params.put("countryIsoCode",countryIsoCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SMSBean>> response) {
                ResponseBean<SMSBean> responseBean = response.body();
                SMSBean bean = responseBean.info;
                if (responseBean.status.equals("true") && bean != null) {
                    view.onNewBindCodeSent(bean);
                }else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }  else {
                    view.onNewBindCodeFailed(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SMSBean>> response, String msg) {
                view.onNewBindCodeFailed(msg);
            }
        });
    }

    /**
     * Goes through NetworkClient.get rather than execute, with the same params-map style as the
     * execute requests. A sent code goes to onOauth2BindCodeSent; failures go to
     * onOauth2BindCodeFailed with the message only.
     */
    @Override
    public void sendOauth2BindCode(Context context, String username, String countryIsoCode) {
        NetworkClient.get(context, ApiEndpoints.sendOauth2BindCodeUrl, new JsonCallback<ResponseBean<SMSBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                // countryIsoCode is put unconditionally here, as in sendLoginVerifyCode, so an
                // empty value is still sent as a key.
                params.put("countryIsoCode",countryIsoCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SMSBean>> response) {
                ResponseBean<SMSBean> responseBean = response.body();
                SMSBean bean = responseBean.info;
                if (responseBean.status.equals("true") && bean != null) {
                    view.onOauth2BindCodeSent(bean);
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onOauth2BindCodeFailed(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SMSBean>> response, String msg) {
                view.onOauth2BindCodeFailed(msg);
            }
        });
    }

    /**
     * Also goes through NetworkClient.get. Success rests on status alone and leads to
     * onOauth2BindCodeValidated().
     */
    @Override
    public void validateOauth2BindCode(Context context, String verifyCode) {
        // Uses the same get path as sendOauth2BindCode, with verifyCode as the only param.
        NetworkClient.get(context, ApiEndpoints.validateOauth2BindCodeUrl, new JsonCallback<ResponseBean<Object>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("verifyCode",verifyCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                // Status is tested before the warn codes, so a "true" reply still counts as
                // validated whatever its code; the warn codes are tested only when the status is
                // not "true".
                if (responseBean.status.equals("true")) {
                    view.onOauth2BindCodeValidated();
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onOauth2BindCodeInvalid(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String msg) {
                view.onOauth2BindCodeInvalid(msg);
            }
        });
    }

    /**
     * Sends no params to oauth2BindUrl. A LoginBean is required for success, which goes to
     * onOauth2BindSuccess.
     */
    @Override
    public void bindOauth2(Context context) {
        // Uses execute, unlike the two OAuth2 code requests, which use get.
        NetworkClient.execute(context, ApiEndpoints.oauth2BindUrl, new JsonCallback<ResponseBean<LoginBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                // A fresh empty map is returned on each call, so no params are supplied and
                // nothing is shared between requests.
                return new HashMap<String, String>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                ResponseBean<LoginBean> responseBean = response.body();
                LoginBean bean = responseBean.info;
                // A "true" status without a LoginBean is treated as a failure, so
                // onOauth2BindSuccess never receives null.
                if (responseBean.status.equals("true") && bean != null) {
                    view.onOauth2BindSuccess(bean);
                } else if (responseBean.code.equals("warn.operation.need.image.code") || responseBean.code.equals("warn.login.over.two.err.count")){
                    view.onImageCodeRequired();
                }else {
                    view.onOauth2BindFailed(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String msg) {
                view.onOauth2BindFailed(msg);
            }
        });
    }

    /**
     * Only status is checked. The two warn codes are not singled out here, so they reach
     * onIdCodeFailed like any other failure.
     */
    @Override
    public void sendIdCode(Context context) {
        NetworkClient.execute(context, ApiEndpoints.sendIdCodeUrl, new JsonCallback<ResponseBean<String>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {
                ResponseBean<String> responseBean = response.body();
                // The String info is never read; status alone decides between onIdCodeSent and
                // onIdCodeFailed.
                if (responseBean.status.equals("true")) {
                    view.onIdCodeSent();
                } else {
                    view.onIdCodeFailed(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String msg) {
                view.onIdCodeFailed(msg);
            }
        });
    }

    /**
     * Sends the code to preCertificateCodeUrl. As in sendIdCode, the warn codes are not
     * checked.
     */
    @Override
    public void checkPreCertificateCode(Context context, String code) {
        NetworkClient.execute(context, ApiEndpoints.preCertificateCodeUrl, new JsonCallback<ResponseBean<String>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The key is "code", not "verifyCode" as in the other code-checking requests of
                // this class.
                params.put("code",code);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {
                ResponseBean<String> responseBean = response.body();
                String bean = responseBean.info;
                // info is passed to onPreCertificateCodeChecked on a "true" status without a null check, so the
                // view may receive null.
                if (responseBean.status.equals("true")) {
                    view.onPreCertificateCodeChecked(bean);
                } else {
                    view.onPreCertificateCodeFailed(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String msg) {
                // Errors and non-"true" statuses share onPreCertificateCodeFailed and pass the
                // message only.
                view.onPreCertificateCodeFailed(msg);
            }
        });
    }

    /**
     * Posts registration data to savePasswordUrl. The warn codes are not checked. Every failure
     * goes to onRegisterFailed with code first and message second, the reverse of onLoginCodeFailed's
     * order.
     */
    @Override
    public void registerWithLocation(final Context context, final String username, final String setPasswordCode, final String countryIsoCode,final double lat,final double lng) {
        // The request carries seven params and no password field: username, setPasswordCode,
        // countryIsoCode, registerWay, clientType and the two coordinates.
        NetworkClient.execute(context, ApiEndpoints.savePasswordUrl, new JsonCallback<ResponseBean<LoginBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username",username);
                params.put("setPasswordCode",setPasswordCode);
                params.put("countryIsoCode",countryIsoCode);
                // registerWay is worked out from the Context each time getParams runs, not when
                // registerWithLocation is called.
                params.put("registerWay", DeviceUtils.getRegisterWay(context));
                // clientType is the fixed text "10" on every call, independent of the Context and
                // the arguments.
                params.put("clientType","10");
                // String.valueOf(double) always writes a decimal point and switches to exponent
                // form for small magnitudes: lat 31 gives "31.0", 0 gives "0.0", and 0.0001 gives
                // "1.0E-4".
                params.put("lat",String.valueOf(lat));
                params.put("lng",String.valueOf(lng));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                ResponseBean<LoginBean> responseBean = response.body();
                LoginBean bean = responseBean.info;
                // A "true" status with null info counts as a failure and goes to onRegisterFailed
                // with the server code and message, the same as a "false" status.
                if (responseBean.status.equals("true") && bean != null) {
                    view.onRegisterSuccess(bean);
                } else {
                    view.onRegisterFailed(responseBean.code,responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String msg) {
                // handleError has no server code, so it reports "-1" in the code slot instead of
                // the empty string that the (msg, code) callbacks above receive.
                view.onRegisterFailed("-1",msg);
            }
        });
    }

}
