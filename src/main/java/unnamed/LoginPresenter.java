/*
 * Sends the login and account-check requests, one JsonCallback per call, and maps each reply onto
 * the view. Every login route needs a "true" status plus a non-null LoginBean for success.
 * Password login also detects two server codes that require an image code. The presenter keeps no
 * state besides the view, so calls do not depend on each other's order.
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

public class LoginPresenter implements LoginContract2.Presenter {

    private LoginContract2.View2 view;

    public LoginPresenter(LoginContract2.View2 view) {
        this.view = view;
    }

    @Override
    public void loginByPassword(Context context, final String username, final int authWay, final String verifyCode, final String countryIsoCode, final String password) {
        // Sends username and authWay every time. The other three values are added only when
        // present, so one method serves both the password route and the verify-code route.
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
                Map<String, String> map = new HashMap<>();
                map.put("username", username);
                // authWay is sent as its decimal text.
                map.put("authWay", String.valueOf(authWay));

                if (!TextUtils.isEmpty(verifyCode)) {
                    map.put("verifyCode", verifyCode);
                }

                if (!TextUtils.isEmpty(countryIsoCode)) {
                    map.put("countryIsoCode", countryIsoCode);
                }

                if (!TextUtils.isEmpty(password)) {
                    map.put("password", password);
                }

                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                ResponseBean<LoginBean> result = response.body();
                LoginBean loginBean = result.info;

                // Success is checked before the code test below, so a true status with a LoginBean
                // wins even if code is set.
                if (result.status.equals("true") && loginBean != null) {

                    view.onLoginSuccess(loginBean);

                } else if (result.code.equals("warn.operation.need.image.code")
                        || result.code.equals("warn.login.over.two.err.count")) {

                    view.onImageCodeRequired();

                } else {

                    view.onLoginFailed(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String errorMsg) {
                view.onLoginFailed(errorMsg);
            }
        });
    }

    @Override
    public void loginByCode(Context context, String code) {

        // The code argument is sent as the only parameter, and the reply is handled like a login,
        // yielding a LoginBean.
        NetworkClient.get(context, ApiEndpoints.wxTokenUrl, new JsonCallback<ResponseBean<LoginBean>>() {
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
                Map<String, String> map = new HashMap<>();
                // code is captured by the anonymous class without final, which requires Java 8 or
                // later, where it is effectively final.
                map.put("code", code);

                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                ResponseBean<LoginBean> result = response.body();
                LoginBean loginBean = result.info;

                if (result.status.equals("true") && loginBean != null) {

                    view.onCodeLoginSuccess(loginBean);

                } else {

                    view.onCodeFailed(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String errorMsg) {
                view.onCodeFailed(errorMsg);
            }
        });

    }

    @Override
    public void loginByQq(Context context, final int ret, final String payToken, final String pf, final String expiresIn, final String openId,
                          final String pfKey, final String msg, final String accessToken) {
        NetworkClient.get(context, ApiEndpoints.qqTokenUrl, new JsonCallback<ResponseBean<LoginBean>>() {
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
                Map<String, String> map = new HashMap<>();
                // -1 marks a missing ret. Any other value, including 0, is sent.
                if (ret != -1) {
                    map.put("ret", String.valueOf(ret));
                }

                // Each QQ field is sent only when non-empty, under the server's snake_case key,
                // e.g. payToken as pay_token and pfKey as pfkey.
                if (!TextUtils.isEmpty(payToken)) {
                    map.put("pay_token", payToken);
                }

                if (!TextUtils.isEmpty(pf)) {
                    map.put("pf", pf);
                }

                if (!TextUtils.isEmpty(expiresIn)) {
                    map.put("expires_in", expiresIn);
                }

                if (!TextUtils.isEmpty(openId)) {
                    map.put("open_id", openId);
                }

                if (!TextUtils.isEmpty(pfKey)) {
                    map.put("pfkey", pfKey);
                }

                if (!TextUtils.isEmpty(msg)) {
                    map.put("msg", msg);
                }

                if (!TextUtils.isEmpty(accessToken)) {
                    map.put("access_token", accessToken);
                }

                // Always sent with the constant "1", whatever the other fields hold.
                map.put("androidOrIos", "1");

                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                ResponseBean<LoginBean> result = response.body();
                LoginBean loginBean = result.info;

                if (result.status.equals("true") && loginBean != null) {

                    view.onThirdPartyLoginSuccess(loginBean);

                } else {

                    view.onThirdPartyFailed(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String errorMsg) {
                view.onThirdPartyFailed(errorMsg);
            }
        });
    }


    @Override
    public void checkAccount(Context context, final String username, final String countryIsoCode) {
        // The same endpoint and parameters as UsernameCheckPresenter.checkAccount, with the reply
        // mapped onto this view's callbacks.
        NetworkClient.execute(context, ApiEndpoints.isRegisteredUrl, new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> map = new HashMap<>();
                map.put("username", username);

                if (!TextUtils.isEmpty(countryIsoCode)) {
                    map.put("countryIsoCode", countryIsoCode);
                }

                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> result = response.body();

                // Only status is checked here; info is ignored. Status "true" leads to
                // onAccountRegistered.
                if (result.status.equals("true")) {

                    view.onAccountRegistered();

                } else {

                    // A transport error also lands in onAccountNotRegistered, so the view cannot
                    // tell a missing account from a failed request.
                    view.onAccountNotRegistered(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                view.onAccountNotRegistered(errorMsg);
            }
        });
    }
}
