/*
 * Checks whether a username, with an optional country code, is registered, and reports the result
 * to the view. Any reply with status "true" calls onAccountChecked. A refusal or a transport error
 * goes to showError.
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

public class UsernameCheckPresenter implements UsernameCheckContract.Presenter {

    private UsernameCheckContract.View2 view;

    public UsernameCheckPresenter(UsernameCheckContract.View2 view) {
        this.view = view;
    }

    @Override
    public void checkAccount(Context context, final String username, final String countryIsoCode) {
        // The same endpoint and parameters as LoginPresenter.checkAccount, mapped onto this
        // contract's two callbacks.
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

                // The country code is left out when null or empty, so only username is sent.
                if (!TextUtils.isEmpty(countryIsoCode)) {
                    map.put("countryIsoCode", countryIsoCode);
                }

                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> result = response.body();

                // Status alone decides the outcome, and any info is ignored. Both server rejection
                // and transport error go to showError with their message.
                if (result.status.equals("true")) {

                    view.onAccountChecked();

                } else {

                    view.showError(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                view.showError(errorMsg);
            }
        });
    }
}
