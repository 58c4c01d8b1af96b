/*
 * Runs the two password requests and reports each outcome to the view. validatePassword needs a
 * "true" status and a non-null UpdatePwdBean to succeed. resetPassword needs only the status.
 * Server refusals and transport errors share one error callback per step. Apart from the view, no
 * state is kept between the two calls.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.login.UpdatePwdBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class PasswordPresenter implements PasswordContract.Presenter {

    private PasswordContract.View2 view;

    public PasswordPresenter(PasswordContract.View2 view) {
        this.view = view;
    }

    @Override
    public void validatePassword(Context context, final String oldPassword) {

        // Sends the current password as the single parameter, named "password".
        NetworkClient.execute(context, ApiEndpoints.validatePasswordUrl, new JsonCallback<ResponseBean<UpdatePwdBean>>() {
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
                map.put("password", oldPassword);

                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<UpdatePwdBean>> response) {
                ResponseBean<UpdatePwdBean> result = response.body();
                UpdatePwdBean info = result.info;

                // A "true" status with null info still goes to showValidateError, carrying msg.
                if (result.status.equals("true") && info != null) {

                    view.onPasswordValidated(info);

                } else {

                    view.showValidateError(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<UpdatePwdBean>> response, String errorMsg) {
                view.showValidateError(errorMsg);
            }
        });
    }

    @Override
    public void resetPassword(Context context, final String setPasswordCode, final String password) {

        // Sends both values without checking for null or empty input.
        NetworkClient.execute(context, ApiEndpoints.updatePasswordUrl, new JsonCallback<ResponseBean<Object>>() {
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
                map.put("setPasswordCode", setPasswordCode);
                map.put("password", password);

                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> result = response.body();

                // Only status is checked here. The reply's info is typed Object and never read.
                if (result.status.equals("true")) {

                    view.onPasswordReset();

                } else {

                    // Rejections and transport errors share showResetError, so the view receives
                    // a message either way.
                    view.showResetError(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                view.showResetError(errorMsg);
            }
        });
    }
}
