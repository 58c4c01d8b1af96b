/*
 * Sends the account requests (password reset, setting a new password, password login and two kinds
 * of registration) through NetworkClient.execute and turns each reply into a call on the View2
 * given to the constructor. Every method creates an anonymous JsonCallback. Its getParams builds
 * the form fields from the method's captured arguments, handleSuccess reads the ResponseBean and
 * treats only a status of exactly "true" as success, and handleError receives transport failures
 * with a message. Replies carrying a LoginBean also need a non-null info to count as success. The
 * view is the only state, so the methods can be called in any order.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.login.LoginBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号模块 Presenter 类
 */
public class AccountPresenter implements LoginContract3.Presenter {

    /**
     * Target of every callback below; it is set once in the constructor and never replaced.
     */
    private LoginContract3.View2 view;

    public AccountPresenter(LoginContract3.View2 view) {
        this.view = view;
    }

    /**
     * Sends password as "password" and setPasswordCode as "setPasswordCode". Success calls
     * onPasswordReset; a server failure or a transport error both go to onResetPasswordFailed with
     * the message.
     */
    @Override
    public void resetPassword(final Context context, final String userName, final String password, final String setPasswordCode, final String countryCode) {
        NetworkClient.execute(context, ApiEndpoints.resetPasswordUrl, new JsonCallback<ResponseBean<Object>>() {
            // getCacheKey and getHeaders only return JsonCallback's defaults, here and in every
            // callback in this class, so getParams is the only part that changes per request.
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

                // username and countryIsoCode are added only when UserPrefs reports no logged-in
                // user; a reset while logged in sends just password and setPasswordCode.
                if (!UserPrefs.getInstance().isLoggedIn()) {
                    params.put("username", userName);

                    // TextUtils.isEmpty is true for null as well as for "", so either one leaves
                    // countryIsoCode out instead of sending an empty value.
                    if (!TextUtils.isEmpty(countryCode)) {
                        params.put("countryIsoCode", countryCode);
                    }
                }
                params.put("password", password);
                params.put("setPasswordCode", setPasswordCode);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> bean = response.body();
                String status = bean.status;
                // equals is case-sensitive, so a status of "TRUE" or "false" goes to
                // onResetPasswordFailed with the server's msg.
                if (status.equals("true")) {
                    view.onPasswordReset();
                } else {
                    view.onResetPasswordFailed(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                // The transport message goes to the same callback as a server refusal, so the
                // callback alone does not tell the view which of the two happened.
                view.onResetPasswordFailed(error);
            }
        });
    }

    /**
     * Sends only "password". Success calls onPasswordSaved; failures go to onPasswordSaveFailed
     * with a code and a message.
     */
    @Override
    public void setNewPassword(final Context context, final String password) {
        NetworkClient.execute(context, ApiEndpoints.setNewPasswordUrl, new JsonCallback<ResponseBean<Object>>() {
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

                // No username or code is sent, unlike resetPassword.
                params.put("password", password);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> bean = response.body();
                if (bean.status.equals("true")) {
                    view.onPasswordSaved();
                } else {
                    view.onPasswordSaveFailed(bean.code, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                // Server refusals pass bean.code through, while transport failures report the
                // fixed code "-1" together with the error text.
                view.onPasswordSaveFailed("-1", error);
            }
        });
    }

    @Override
    public void loginByPassword(final Context context, final String userName, final int authWay, final String countryCode, final String password) {
        NetworkClient.execute(context, ApiEndpoints.loginUrl, new JsonCallback<ResponseBean<LoginBean>>() {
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

                params.put("username", userName);
                // authWay is sent as its decimal string, so 3 becomes "3".
                params.put("authWay", String.valueOf(authWay));
                if (!TextUtils.isEmpty(countryCode)) {
                    params.put("countryIsoCode", countryCode);
                }
                params.put("password", password);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                ResponseBean<LoginBean> bean = response.body();
                LoginBean loginBean = bean.info;
                String status = bean.status;
                // Both checks must hold. A reply with status "true" but null info falls to the
                // else branch and is routed by bean.code, the same way a refusal is.
                if (status.equals("true") && loginBean != null) {
                    view.onPasswordLoginSuccess(loginBean);
                } else {
                    String value = bean.code;
                    // These two server codes go to onImageCodeRequired. Every other code, and
                    // transport errors, show the message through onLoginFailed.
                    if (value.equals("warn.operation.need.image.code") || value.equals("warn.login.over.two.err.count")) {
                        view.onImageCodeRequired();
                    } else {
                        view.onLoginFailed(bean.msg);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String error) {
                // Transport failures never reach onImageCodeRequired, because no server code is
                // available here.
                view.onLoginFailed(error);
            }
        });
    }

    @Override
    public void registerFull(final Context context, final int authWay, final String userName, final String telephone, final String password, final String setPasswordCode, final String countryCode, final double lat, final double lng) {
        NetworkClient.execute(context, ApiEndpoints.savePasswordUrl, new JsonCallback<ResponseBean<Object>>() {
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

                params.put("username", userName);
                // telephone is added only for authWay 3; any other value leaves it out even when a
                // telephone was passed.
                if (authWay == 3) {
                    params.put("telephone", telephone);
                }
                params.put("password", password);
                params.put("setPasswordCode", setPasswordCode);
                if (!TextUtils.isEmpty(countryCode)) {
                    params.put("countryIsoCode", countryCode);
                }

                // registerWay comes from DeviceUtils for this context and clientType is always
                // "10"; registerWithLocation sends the same two fields.
                params.put("registerWay", DeviceUtils.getRegisterWay(context));
                params.put("clientType", "10");
                // Coordinates use String.valueOf(double), so 31.23 is sent as "31.23" and 0.0 as
                // "0.0"; neither is ever left out.
                params.put("lat", String.valueOf(lat));
                params.put("lng", String.valueOf(lng));

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> bean = response.body();
                String status = bean.status;
                if (status.equals("true")) {
                    // Success and failure reuse the callbacks of setNewPassword, so the view
                    // receives onPasswordSaved and onPasswordSaveFailed from both requests.
                    view.onPasswordSaved();
                } else {
                    view.onPasswordSaveFailed(bean.code, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                view.onPasswordSaveFailed("-1", error);
            }
        });
    }

    @Override
    public void registerWithLocation(final Context context, final String telephone, final String setPasswordCode, final String countryCode, final double lat, final double lng) {
        // Posts to the same savePasswordUrl as registerFull, but sends no password and expects a
        // LoginBean in the reply.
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

                // The telephone argument is sent as username; there is no separate telephone field
                // in this request.
                params.put("username", telephone);
                params.put("setPasswordCode", setPasswordCode);
                // Added without the isEmpty check the other methods use, so an empty country code
                // is still sent.
                params.put("countryIsoCode", countryCode);

                params.put("registerWay", DeviceUtils.getRegisterWay(context));
                params.put("clientType", "10");
                params.put("lat", String.valueOf(lat));
                params.put("lng", String.valueOf(lng));

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                ResponseBean<LoginBean> bean = response.body();
                LoginBean loginBean = bean.info;
                String status = bean.status;
                if (status.equals("true") && loginBean != null) {
                    // Success goes to onLoginSuccess, not onPasswordLoginSuccess. A "true" status
                    // with null info is reported through onPasswordSaveFailed with bean.code.
                    view.onLoginSuccess(loginBean);
                } else {
                    view.onPasswordSaveFailed(bean.code, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String error) {
                // Transport failures use the same "-1" code as registerFull and setNewPassword.
                view.onPasswordSaveFailed("-1", error);
            }
        });
    }
}
