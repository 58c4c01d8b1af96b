/*
 * Sends two independent requests for a RefundContract2 view. One loads info and passes its value
 * on as text. The other submits a reason to one of two endpoints picked by a flag. The presenter
 * keeps only the view, each method receives its own Context, and the two requests route their
 * failures differently, as noted at each callback.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class RefundPresenter implements RefundContract2.Presenter{

    /**
     * Set once by the constructor, and both requests report to it.
     */
    private RefundContract2.View2 view;

    public RefundPresenter(RefundContract2.View2 view) {
        this.view = view;
    }

    @Override
    public void loadInfo(Context context) {
        String url = ApiEndpoints.customerLogoutUrl;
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
                ResponseBean<Object> responseBean = response.body();
                // A null info stays null instead of becoming the text "null", so onInfoLoaded can
                // receive null even on success. Any other value passes through toString().
                String info = responseBean.info == null ? null : responseBean.info.toString();

                // On success the view receives info as its toString() text. Refusals and transport
                // errors both go to showError.
                if (responseBean.status.equals("true")) {
                    view.onInfoLoaded(info);
                } else {
                    view.showError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                view.showError(error);
            }
        });
    }

    @Override
    public void submitReason(Context context, final String reason, boolean isRevokeAgain) {
        // Assigned on both branches below, so it is always set before use.
        String url;
        // isRevokeAgain picks the endpoint: false uses revokeUrl and true uses revokeAgainUrl. Both send
        // the same single parameter.
        if (!isRevokeAgain) {
            url = ApiEndpoints.revokeUrl;
        }else {
            url = ApiEndpoints.revokeAgainUrl;
        }

        // Both endpoints go through NetworkClient.execute with the same callback.
        NetworkClient.execute(context, url, new JsonCallback<ResponseBean<Object>>() {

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
                // The reason text is sent unchanged, and null or empty values are not checked
                // here.
                params.put("reason", reason);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                // Success calls onReasonSubmitted. A server refusal shows msg through
                // showFailure, but a transport error goes to showError instead.
                if (responseBean.status.equals("true")) {
                    view.onReasonSubmitted();
                }else{
                    view.showFailure(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                // loadInfo's failures use this same view method, so the method alone does not tell
                // the view which request failed.
                view.showError(error);
            }
        });
    }
}
