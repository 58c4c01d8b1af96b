/*
 * Sends the login requests for a WeChat code, QQ data and a OneLogin token, and reports each
 * outcome through the LoginContract.LoginCallback given at construction. The WeChat and QQ methods
 * each make one request and hand the LoginBean back. The OneLogin path is a chain: verifyOneLogin
 * stores the returned token, fetchUserInfo loads the customer, and loadIdentities adds push tags.
 * It then signals the callback through showLoading when there are several identities, or
 * hideLoading otherwise. Each success check needs status to equal the string "true" and a non-null
 * info.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.login.LoginBean;
import com.briteren.curatoshare.bean.mine.UserInfoBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class LoginRequester {

    /**
     * Receives every result. Only the OneLogin handlers in verifyOneLogin and loadIdentities check
     * it for null; the WeChat and QQ handlers call it directly.
     */
    private LoginContract.LoginCallback callback;

    public LoginRequester(LoginContract.LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends the code as the only parameter. A server success goes to onLoginSuccess; a server
     * refusal or a transport error goes to showToast with the message.
     */
    public void loginWithCode(Context context, final String code) {
        NetworkClient.get(context, ApiEndpoints.wxTokenUrl, new JsonCallback<ResponseBean<LoginBean>>() {
            // The cache key and header overrides only defer to JsonCallback's defaults, here and
            // in every request below; only getParams differs.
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
                params.put("code", code);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                ResponseBean<LoginBean> body = response.body();
                LoginBean data = body.info;
                if (body.status.equals("true") && data != null) {
                    callback.onLoginSuccess(data);
                } else {
                    callback.showToast(body.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String error) {
                callback.showToast(error);
            }
        });
    }

    /**
     * Forwards the QQ login fields. Unlike loginWithCode, a success goes to onUserInfoLoaded and
     * both refusals and transport errors go to onLoginError.
     */
    public void loginWithTencent(Context context, final int ret, final String payToken, final String pf, final String expiresIn, final String openId, final String pfKey, final String msg, final String accessToken) {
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
                Map<String, String> params = new HashMap<>();
                // A ret of -1 and empty or null strings are left out, so the server sees only
                // fields with a value. For example, ret 0, openId "abc" and all others empty send
                // ret, open_id and androidOrIos.
                if (ret != -1) {
                    params.put("ret", String.valueOf(ret));
                }
                if (!TextUtils.isEmpty(payToken)) {
                    params.put("pay_token", payToken);
                }
                if (!TextUtils.isEmpty(pf)) {
                    params.put("pf", pf);
                }
                if (!TextUtils.isEmpty(expiresIn)) {
                    params.put("expires_in", expiresIn);
                }
                if (!TextUtils.isEmpty(openId)) {
                    params.put("open_id", openId);
                }
                if (!TextUtils.isEmpty(pfKey)) {
                    params.put("pfkey", pfKey);
                }
                if (!TextUtils.isEmpty(msg)) {
                    params.put("msg", msg);
                }
                if (!TextUtils.isEmpty(accessToken)) {
                    params.put("access_token", accessToken);
                }
                // Sent on every call, whichever optional fields were added.
                params.put("androidOrIos", "1");
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                ResponseBean<LoginBean> body = response.body();
                LoginBean data = body.info;
                if (body.status.equals("true") && data != null) {
                    callback.onUserInfoLoaded(data);
                } else {
                    callback.onLoginError(body.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String error) {
                callback.onLoginError(error);
            }
        });
    }

    /**
     * Uses NetworkClient.execute rather than get and sends the three values from the OneLogin SDK
     * result.
     */
    public void verifyOneLogin(Context context, final String processId, final String token, final String authCode) {
        NetworkClient.execute(context, ApiEndpoints.geetestLoginUrl, new JsonCallback<ResponseBean<LoginBean>>() {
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
                params.put("processId", processId);
                params.put("token", token);
                params.put("authCode", authCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<LoginBean>> response) {
                // With no callback nothing is reported and the chain stops before fetchUserInfo.
                if (callback == null) return;

                ResponseBean<LoginBean> body = response.body();
                LoginBean data = body.info;
                if (body.status.equals("true") && data != null) {
                    // The token is stored first, with no customer info, and only then is the
                    // customer-info request made.
                    UserPrefs.getInstance().login(data.token, null);
                    fetchUserInfo(context);
                } else {
                    // The server's code is passed along so the receiver can recognise a flagged
                    // account.
                    callback.showMessage(body.msg, body.code);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<LoginBean>> response, String error) {
                if (callback != null) {
                    // Transport errors carry no server code, so null is passed.
                    callback.showMessage(error, null);
                }
            }
        });
    }

    /**
     * Second step of the OneLogin chain. It sends an empty parameter map and, on success, passes
     * the user info on to loadIdentities.
     */
    private void fetchUserInfo(Context context) {
        NetworkClient.get(context, ApiEndpoints.customerInfoUrl, new JsonCallback<ResponseBean<UserInfoBean>>() {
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
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<UserInfoBean>> response) {
                ResponseBean<UserInfoBean> body = response.body();
                UserInfoBean data = body.info;
                if (body.status.equals("true") && data != null) {
                    loadIdentities(context, data);
                } else {
                    callback.showMessage(body.msg, body.code);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<UserInfoBean>> response, String error) {
                callback.showMessage(error, null);
            }
        });
    }

    /**
     * Last step of the chain. It binds the alias from the user info, then loads identities. More
     * than one identity stores the list, adds tags and calls showLoading. One or none, or a failed
     * load, adds only "personal" and calls hideLoading.
     */
    private void loadIdentities(Context context, UserInfoBean userInfo) {
        UserPrefs.getInstance().bindAlias(userInfo);
        IdentityManager.getInstance().loadIdentities(context, new IdentityManager.LoadCallback() {
            @Override
            public void onLoaded(int identityCount, ArrayList<IdentityBean> identities) {
                if (callback == null) return;

                if (identityCount > 1) {
                    UserPrefs.getInstance().setIdentityList(identities);

                    // The LinkedHashSet drops repeated enterprise ids and keeps insertion order:
                    // ids 7, 9, 7 give personal, enterprise, enterprise7, enterprise9.
                    Set<String> jpushTags = new LinkedHashSet<>();
                    jpushTags.add("personal");
                    jpushTags.add("enterprise");
                    for (IdentityBean identity : identities) {
                        jpushTags.add("enterprise" + identity.includes.Enterprise.id);
                    }
                    JPushTagManager.getInstance().addTags(jpushTags);

                    callback.showLoading();
                } else {
                    JPushTagManager.getInstance().addTag("personal");
                    callback.hideLoading();
                }
            }

            @Override
            public void onLoadFailed(String error) {
                if (callback != null) {
                    JPushTagManager.getInstance().addTag("personal");
                    callback.hideLoading();
                }
            }
        });
    }
}
