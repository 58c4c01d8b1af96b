/*
 * Serves a PasswordSetContract view with two unrelated requests. One asks whether the account has
 * a password and turns the answer into a boolean, and the other logs out. Neither keeps state
 * beyond the view, and each reports success or an error text to its own pair of view methods.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.login.PasswordSet;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class PasswordSetPresenter implements PasswordSetContract.Presenter {

    /**
     * Set once in the constructor, and both callbacks report to it.
     */
    private PasswordSetContract.View2 view;

    public PasswordSetPresenter(PasswordSetContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadPasswordState(Context context) {
        String url = ApiEndpoints.isPasswordSetUrl;
        // Goes through NetworkClient.execute with no parameters, unlike logout,
        // which uses get.
        NetworkClient.execute(context, url, new JsonCallback<ResponseBean<PasswordSet>>() {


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
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PasswordSet>> response) {
                ResponseBean<PasswordSet> responseBean = response.body();
                // info is the parsed PasswordSet and is checked for null before its field is read.
                PasswordSet passwordSet = responseBean.info;

                // The flag is read only when status is exactly "true" and info is non-null.
                if (responseBean.status.equals("true") && passwordSet != null) {
                    // Only the integer 1 counts as set: passwordSet 1 gives true, while 0, 2 or
                    // any other value gives false.
                    boolean isSettled = passwordSet.passwordSet == 1;
                    view.showPasswordState(isSettled);
                } else {
                    // Refusals and a null info go to showPasswordStateError, and transport errors go there too.
                    view.showPasswordStateError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PasswordSet>> response, String error) {
                view.showPasswordStateError(error);
            }
        });
    }

    @Override
    public void logout(Context context) {
        String url = ApiEndpoints.logoutUrl;
        // Sends no parameters and clears nothing in this class; any follow-up is left to the view
        // in onLoggedOut.
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<Object>>() {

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
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                // status is compared with equals, so the match is case sensitive.
                ResponseBean<Object> responseBean = response.body();
                // Success calls onLoggedOut. Refusals and transport errors both
                // pass their text to showLogoutError.
                if (responseBean.status.equals("true")) {
                    view.onLoggedOut();
                }else{
                    view.showLogoutError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                view.showLogoutError(error);
            }
        });
    }
}
