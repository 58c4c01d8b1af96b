/*
 * Turns each activity-order presenter call into one network request whose reply reaches exactly
 * one view callback. Every method builds an anonymous JsonCallback: getParams supplies the request
 * parameters from the captured arguments, handleSuccess compares the server's status string with
 * "true" before reading info, and handleError receives the error text. The view passed to the
 * constructor is the only shared state, so the three requests do not depend on each other or on
 * call order.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.detail.ActivityOrderBean;
import com.briteren.curatoshare.bean.detail.ActivityVerifyBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityOrderPresenterImpl implements ActivityOrderContract
        .ActivityOrderPresenter {

    private ActivityOrderContract.ActivityOrderView view;

    public ActivityOrderPresenterImpl(ActivityOrderContract.ActivityOrderView view) {
        this.view = view;
    }

    /**
     * Fetches one order; the id is captured by the anonymous callback and sent as the "id"
     * parameter.
     */
    @Override
    public void loadActivityOrder(Context context, final String id) {
        NetworkClient.get(context, ApiEndpoints.exhibitionOrderDetailUrl,
                new JsonCallback<ResponseBean<ActivityOrderBean>>() {
                    // This override and getHeaders below only delegate to JsonCallback, so caching
                    // and headers follow the base class; the same pair recurs in every request
                    // here.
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
                        params.put("id", id);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<ActivityOrderBean>> response) {
                        // The raw ResponseBean type leaves info as Object, which is why the next
                        // line casts it.
                        ResponseBean bean = response.body();
                        ActivityOrderBean info = (ActivityOrderBean) bean.info;
                        // A null info with status "true" goes to showMessage with the server's msg.
                        if (bean.status.equals("true") && info != null) {
                            view.showActivityOrder(info);
                        } else {
                            view.showMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<ActivityOrderBean>> response, String errorMessage) {
                        // Transport errors go to showError, while server refusals go to
                        // showMessage, so the view receives them on separate callbacks.
                        view.showError(errorMessage);
                    }
                });
    }

    /**
     * No argument is checked here; both strings go into the parameter map as they are, so a null
     * reason goes in as null.
     */
    @Override
    public void cancelActivityOrder(Context context, final String exhibitionOrderId, final
    String cancelReason) {
        NetworkClient.execute(context, ApiEndpoints.exhibitionOrderCancelRequestUrl,
                new JsonCallback<ResponseBean<Object>>() {
                    @Override
                    public String getCacheKey() {
                        return super.getCacheKey();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        return super.getHeaders();
                    }

                    // The order id goes under the key exhibitionOrderId here, not "id" as in
                    // loadActivityOrder.
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("exhibitionOrderId", exhibitionOrderId);
                        params.put("cancelReason", cancelReason);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Object>> response) {
                        // Only status is checked, so the flag depends on it alone and info is
                        // never read.
                        ResponseBean bean = response.body();
                        // Cancel always reports through showCancelResult. Flag 1 marks success, and
                        // 0 covers both a refused request and a transport error.
                        if (bean.status.equals("true")) {
                            view.showCancelResult(bean.msg, 1);
                        } else {
                            view.showCancelResult(bean.msg, 0);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<Object>> response, String errorMessage) {
                        // Here msg carries the transport error text rather than a server message,
                        // and the flag is 0 just as for a refusal.
                        view.showCancelResult(errorMessage, 0);
                    }
                });
    }

    /**
     * Asks for an order's verify status; the server answers with a list and only its first entry
     * is used.
     */
    @Override
    public void loadVerifyStatus(Context context, final String exhibitionOrderId) {
        NetworkClient.execute(context, ApiEndpoints.exhibitionVerifyStatusUrl,
                new JsonCallback<ResponseBean<List<ActivityVerifyBean>>>() {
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
                        params.put("exhibitionOrderId", exhibitionOrderId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<List<ActivityVerifyBean>>> response) {
                        ResponseBean bean = response.body();
                        List<ActivityVerifyBean> info = (List<ActivityVerifyBean>) bean.info;
                        // Example: status "true" with two entries shows entry 0's verifyStatus,
                        // while status "true" with an empty or null list goes to showVerifyError
                        // with the server msg.
                        if (bean.status.equals("true") && info != null && info.size() > 0) {
                            view.showVerifyStatus(info.get(0).verifyStatus);
                        } else {
                            view.showVerifyError(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<List<ActivityVerifyBean>>> response, String errorMessage) {
                        // Transport failures share showVerifyError with refusals and empty lists,
                        // so the view cannot tell them apart.
                        view.showVerifyError(errorMessage);
                    }
                });
    }

}
