/*
 * Binds and unbinds a third-party login account, with WeChat as oauth2Type 1 and QQ as 2, through
 * one shared request builder for each direction. The four public methods only fix the type and
 * arguments. bindOauth adds each optional field to the request only when it carries a value, and
 * both builders pick the view callback by oauth2Type for success, server refusal and transport
 * error alike. The view is the only state and no call order is required. A type other than 1 or 2
 * would still send a request but reach no callback; the public methods pass only 1 or 2.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录账号绑定模块类
 */
public class ThirdPartyBindPresenter implements OauthBindContract.Presenter {

    /**
     * The only state; it is set once by the constructor.
     */
    private OauthBindContract.View2 view;

    public ThirdPartyBindPresenter(OauthBindContract.View2 view) {
        this.view = view;
    }

    @Override
    public void unbindWechat(Context context) {
        // Unbinding needs only the type; no token or code is sent.
        unbindOauth(context, 1);
    }

    @Override
    public void bindWechat(Context context, String code) {
        // Passing -1 and empty strings makes bindOauth leave those keys out, so a WeChat bind sends
        // only oauth2Type and code.
        bindOauth(context, 1, code, -1, "", "", "", "", "", "", "");
    }

    @Override
    public void unbindQq(Context context) {
        unbindOauth(context, 2);
    }

    @Override
    public void bindQq(Context context, int ret, String payToken, String pf, String expiresIn, String openId, String pfkey, String msg, String accessToken) {
        // The empty code keeps "code" out of the request, so a QQ bind sends only the token
        // fields that are non-empty.
        bindOauth(context, 2, "", ret, payToken, pf, expiresIn, openId, pfkey, msg, accessToken);
    }

    /**
     * Shared by both unbind methods; oauth2Type selects which view callbacks the reply reaches.
     */
    private void unbindOauth(final Context context, final int oauth2Type) {
        NetworkClient.execute(context, ApiEndpoints.unbindOauth2Url, new JsonCallback<ResponseBean<Object>>() {
            // getCacheKey and getHeaders, here and in bindOauth, only return JsonCallback's
            // defaults.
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

                // The type is sent as its decimal string, "1" for WeChat or "2" for QQ.
                params.put("oauth2Type", String.valueOf(oauth2Type));

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> bean = response.body();
                String status = bean.status;
                // Only the exact string "true" counts as success; "True" or "false" take the
                // failure branch.
                if (status.equals("true")) {
                    // On success, type 1 calls onWechatUnbound and type 2 calls
                    // onQqUnbound. Failures use the type's own unbind-error callback.
                    if (oauth2Type == 1) {
                        view.onWechatUnbound();
                    } else if (oauth2Type == 2) {
                        view.onQqUnbound();
                    }
                } else {
                    if (oauth2Type == 1) {
                        view.onWechatUnbindError(bean.msg);
                    } else if (oauth2Type == 2) {
                        view.onQqUnbindError(bean.msg);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                // Transport failures pass their message to the same unbind-error callback that
                // server refusals use.
                if (oauth2Type == 1) {
                    view.onWechatUnbindError(error);
                } else if (oauth2Type == 2) {
                    view.onQqUnbindError(error);
                }
            }
        });
    }

    /**
     * Every String field except the type is optional, and null or empty leaves its key out. ret
     * uses -1 as its value for "absent".
     */
    private void bindOauth(final Context context, final int oauth2Type, final String code, final int ret, final String payToken, final String pf, final String expiresIn, final String openId, final String pfkey, final String msg, final String accessToken) {
        NetworkClient.execute(context, ApiEndpoints.bindOauth2Url, new JsonCallback<ResponseBean<Object>>() {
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

                // oauth2Type is the only field that is always sent.
                params.put("oauth2Type", String.valueOf(oauth2Type));
                if (!TextUtils.isEmpty(code)) {
                    params.put("code", code);
                }
                // A ret of -1 is therefore never sent, while any other value, including 0, is.
                if (ret != -1) {
                    params.put("ret", String.valueOf(ret));
                }
                if (!TextUtils.isEmpty(payToken)) {
                    // These QQ fields use snake_case keys (pay_token, expires_in, open_id,
                    // access_token), while pf, pfkey and msg keep their names.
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
                if (!TextUtils.isEmpty(pfkey)) {
                    params.put("pfkey", pfkey);
                }
                if (!TextUtils.isEmpty(msg)) {
                    params.put("msg", msg);
                }
                if (!TextUtils.isEmpty(accessToken)) {
                    params.put("access_token", accessToken);
                }

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> bean = response.body();
                String status = bean.status;
                // The two types report differently. WeChat uses onWechatBound on success
                // and onWechatBindError on failure. QQ uses onQqBound on success and
                // onQqBindError on failure.
                if (status.equals("true")) {
                    if (oauth2Type == 1) {
                        view.onWechatBound();
                    } else if (oauth2Type == 2) {
                        view.onQqBound();
                    }
                } else {
                    if (oauth2Type == 1) {
                        view.onWechatBindError(bean.msg);
                    } else if (oauth2Type == 2) {
                        view.onQqBindError(bean.msg);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                // Transport errors reach the bind-error callback of the same type, the one a
                // server refusal uses.
                if (oauth2Type == 1) {
                    view.onWechatBindError(error);
                } else if (oauth2Type == 2) {
                    view.onQqBindError(error);
                }
            }
        });
    }
}
