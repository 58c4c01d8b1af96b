/*
 * Loads an order, submits a contact theme for it, cancels it and fetches its Wi-Fi details,
 * reporting each result to an OrderContract2.View2. Each method issues its own request with an
 * anonymous JsonCallback whose getParams uses the captured arguments and whose handleSuccess
 * requires a status of exactly "true". The loads use NetworkClient.get and the two changes use
 * execute. The methods share only the view and can run in any order, so, for example, a cancel's
 * result may arrive before the order load's.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.WifiInfoBean;
import com.briteren.curatoshare.bean.detail.OrderBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class OrderPresenter implements OrderContract2.Presenter {
    /**
     * The single receiver for every callback in this class. It is set in the constructor.
     */
    private OrderContract2.View2 view;

    public OrderPresenter(OrderContract2.View2 view) {
        this.view = view;
    }

    /**
     * The order id goes out under the key "id". submitContactTheme and cancelOrder use "orderId"
     * and loadWifiInfo uses "platformOrderId", so the key differs from one endpoint to another.
     */
    @Override
    public void loadOrder(Context context, final String id) {
        NetworkClient.get(context, ApiEndpoints.platformOrderDetailUrl, new JsonCallback<ResponseBean<OrderBean>>() {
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<OrderBean>> responseBeanResponse) {
                ResponseBean<OrderBean> responseBean = responseBeanResponse.body();
                OrderBean orderBean = responseBean.info;
                if (responseBean.status.equals("true") && orderBean != null) {
                    view.showOrder(orderBean);
                } else {
                    // A server failure or missing info goes to showMessage, while transport errors go
                    // to showOrderLoadError.
                    view.showMessage(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<OrderBean>> response, String e) {
                view.showOrderLoadError(e);
            }
        });

    }

    /**
     * Only the status decides the outcome, and info is not read. The view gets onThemeSubmitted or
     * onThemeSubmitFailed, the latter with either the server message or the transport error text.
     */
    @Override
    public void submitContactTheme(Context context, final String id, final String tags) {
        NetworkClient.execute(context, ApiEndpoints.orderContactThemeUrl, new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("orderId", id);
                map.put("theme", tags);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> responseBeanResponse) {
                ResponseBean<Object> responseBean = responseBeanResponse.body();
                if (responseBean.status.equals("true")) {
                    view.onThemeSubmitted();
                } else {
                    view.onThemeSubmitFailed(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String e) {
                view.onThemeSubmitFailed(e);
            }
        });
    }

    /**
     * Every path ends in onOrderCancelResult. The flag is 1 only when the status is "true", and
     * the message is passed in both cases. For example, a refused cancel arrives as (msg, 0), and
     * a network failure as (error text, 0).
     */
    @Override
    public void cancelOrder(Context context, final String id) {
        NetworkClient.execute(context, ApiEndpoints.orderCancelUrl, new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("orderId", id);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> responseBeanResponse) {
                ResponseBean<Object> responseBean = responseBeanResponse.body();
                if (responseBean.status.equals("true")) {
                    // The server message is forwarded even on success, so the view can show
                    // whatever text the server returned alongside the flag 1.
                    view.onOrderCancelResult(responseBean.msg, 1);
                } else {
                    view.onOrderCancelResult(responseBean.msg, 0);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String e) {
                view.onOrderCancelResult(e, 0);
            }
        });
    }

    /**
     * Fetches Wi-Fi details for the order. Every failure, whether from the server, a null info or
     * the transport, ends in hideWifiInfo, so the view either shows the details or hides them.
     */
    @Override
    public void loadWifiInfo(Context context, final String id) {
        NetworkClient.get(context, ApiEndpoints.fieldWifiDetailUrl, new JsonCallback<ResponseBean<WifiInfoBean>>() {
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
                Map<String, String> map = new HashMap<String, String>();
                // Here the order id is sent as "platformOrderId", not "id" or "orderId" as in the
                // other order requests.
                map.put("platformOrderId", id);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<WifiInfoBean>> responseBeanResponse) {
                ResponseBean<WifiInfoBean> responseBean = responseBeanResponse.body();
                WifiInfoBean wifiInfoBean = responseBean.info;
                if (responseBean.status.equals("true") && wifiInfoBean != null) {
                    view.showWifiInfo(wifiInfoBean);
                } else {
                    // On any failure the view only gets hideWifiInfo, and the
                    // message is not passed on.
                    view.hideWifiInfo();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<WifiInfoBean>> response, String e) {
                view.hideWifiInfo();
            }
        });
    }

}
