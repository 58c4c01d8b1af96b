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

/**
 * Presenter for one order. Every request is keyed by the order id it is given, but the parameter
 * names differ between requests.
 */
public class OrderPresenter implements OrderContract2.Presenter {
    private OrderContract2.View2 view;

    public OrderPresenter(OrderContract2.View2 view) {
        this.view = view;
    }

    @Override
    public void loadOrder(Context CC, final String id) {
        NetworkClient.get(CC, ApiEndpoints.platformOrderDetailUrl, new JsonCallback<ResponseBean<OrderBean>>() {
            @Override
            public String setCacheKey() {
                return super.setCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The id is sent as "id" here, as "orderId" for the comment and status requests,
                // and as "platformOrderId" for wifi info.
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
                    // A server failure or missing info goes to onQuery, while transport errors go
                    // to showOrderLoadError.
                    view.onQuery(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<OrderBean>> response, String e) {
                view.showOrderLoadError(e);
            }
        });

    }

    @Override
    public void submitOrderComment(Context CC, final String id, final String tags) {
        NetworkClient.execute(CC, ApiEndpoints.orderContactThemeUrl, new JsonCallback<ResponseBean<Object>>() {
            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                    view.registerScreenshotObserver();
                } else {
                    view.isScreenshotPath(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String e) {
                view.isScreenshotPath(e);
            }
        });
    }

    @Override
    public void checkOrderStatus(Context CC, final String id) {
        NetworkClient.execute(CC, ApiEndpoints.orderCancelUrl, new JsonCallback<ResponseBean<Object>>() {
            @Override
            public String setCacheKey() {
                return super.setCacheKey();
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
                    // The flag is 1 only when the status is "true". Server failures and transport
                    // errors both pass 0, along with the server message or the error text.
                    view.checkAndRequest(responseBean.msg, 1);
                } else {
                    view.checkAndRequest(responseBean.msg, 0);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String e) {
                view.checkAndRequest(e, 0);
            }
        });
    }

    @Override
    public void loadWifiInfo(Context CC, final String id) {
        NetworkClient.get(CC, ApiEndpoints.fieldWifiDetailUrl, new JsonCallback<ResponseBean<WifiInfoBean>>() {
            @Override
            public String setCacheKey() {
                return super.setCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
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
                    // On any failure the view only gets unregisterScreenshotObserver, and the
                    // message is not passed on.
                    view.unregisterScreenshotObserver();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<WifiInfoBean>> response, String e) {
                view.unregisterScreenshotObserver();
            }
        });
    }

}
