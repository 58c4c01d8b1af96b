/*
 * Drives the order screens. It loads a field order's payment detail, fetches payment info, reads
 * an exhibition order's remaining pay time, and cancels field or exhibition orders. Each method
 * builds an anonymous JsonCallback: its getParams supplies the request, and its handleSuccess and
 * handleError route the outcome to one method of the held view. The detail and remaining-time
 * calls go through NetworkClient.get, and the others go through NetworkClient.execute. Transport
 * errors from every request end in showCancelResult, so that view method also receives failures of
 * requests that are not cancels.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.action.ActivityOrderDetailBean;
import com.briteren.curatoshare.bean.action.FieldOrderDetailBean;
import com.briteren.curatoshare.bean.action.PayInfoBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单
 */
public class OrderPresenterImpl implements OrderDetailContract.OrderDetailPresenter {

    /**
     * Every callback below reports to this view. It is assigned only in the constructor.
     */
    private OrderDetailContract.OrderDetailView view;

    public OrderPresenterImpl(OrderDetailContract.OrderDetailView view) {
        this.view = view;
    }

    @Override
    public void loadOrderDetail(Context context, String platformOrderId) {
        NetworkClient.get(context, ApiEndpoints.platformOrderPayDetailUrl, new JsonCallback<ResponseBean<FieldOrderDetailBean>>() {

            // The cache-key and header overrides here and below only return the JsonCallback
            // defaults. They are the places to change caching or headers for a single request.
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
                // 订单ID
                Map<String, String> params = new HashMap<>();
                // The anonymous callback can capture platformOrderId because the parameter is
                // never reassigned, which makes it effectively final.
                params.put("platformOrderId", platformOrderId);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldOrderDetailBean>> response) {
                ResponseBean<FieldOrderDetailBean> rb = response.body();
                FieldOrderDetailBean fodb = rb.info;
                // Success needs all of these: the status string is exactly "true", info is
                // present, and info.model is present. Any other value, such as "TRUE" or a missing
                // model, goes to showMessage with the server message.
                if (rb.status.equals("true") && fodb != null && fodb.model != null) {
                    view.showOrderDetail(fodb);

                } else {
                    view.showMessage(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldOrderDetailBean>> response, String message) {
                // Transport failures go to showCancelResult, not showMessage. The view therefore gets
                // a server-side rejection and a network error through different methods.
                view.showCancelResult(message);
            }
        });
    }

    @Override
    public void loadPayInfo(Context context, String orderId, int payType, int scenario) {
        // Sends orderId, payType and scenario to the pay-info endpoint. The two ints go out as
        // decimal strings; for example, payType 2 becomes "2".
        NetworkClient.execute(context, ApiEndpoints.payInfoUrl,new JsonCallback<ResponseBean<PayInfoBean>>(){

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
                // Only orderId identifies the order here, whereas loadOrderDetail sends
                // platformOrderId.
                map.put("orderId", orderId);
                //支付类型
                map.put("payType", String.valueOf(payType));
                //订单场景
                map.put("scenario", String.valueOf(scenario));
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PayInfoBean>> response) {
                ResponseBean<PayInfoBean> rb = response.body();
                PayInfoBean bean = rb.info;
                // A server rejection or missing info goes to showError, but a transport failure
                // below goes to showCancelResult.
                if(rb.status.equals("true") && bean!=null){
                    view.showPayInfo(bean);
                }else{
                    view.showError(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PayInfoBean>> response, String s) {
                view.showCancelResult(s);
            }
        });
    }

    @Override
    public void cancelOrder(Context context, String orderId) {
        // Sends only orderId. The response info is typed as Object and is never read.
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
                Map<String, String> params = new HashMap<>();
                params.put("orderId", orderId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> rb = response.body();
                // The status alone decides the outcome. "true" passes the server message to
                // showOrderStatus, and any other status passes it to showCancelResult. Transport
                // errors also use showCancelResult, so the view cannot tell the two failures apart
                // by the method called.
                if (rb.status.equals("true")) {
                    view.showOrderStatus(rb.msg);
                } else {
                    view.showCancelResult(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String message) {
                view.showCancelResult(message);
            }
        });
    }

    @Override
    public void loadSurplusPayTime(Context context, String exhibitionOrderId) {
        // GET request for an exhibition order's remaining pay time, keyed by exhibitionOrderId.
        NetworkClient.get(context, ApiEndpoints.exhibitionSurplusPayTimeUrl, new JsonCallback<ResponseBean<ActivityOrderDetailBean>>() {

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
                // 展览订单ID
                Map<String, String> params = new HashMap<>();
                params.put("exhibitionOrderId", exhibitionOrderId);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ActivityOrderDetailBean>> response) {
                ResponseBean<ActivityOrderDetailBean> rb = response.body();
                ActivityOrderDetailBean aodb = rb.info;
                if (rb.status.equals("true") && aodb != null) {
                    // Only the surplusPayTime field reaches the view, not the whole bean.
                    view.showSurplusPayTime(aodb.surplusPayTime);
                } else {
                    // A rejected or empty response goes to showSurplusPayTimeError with the server
                    // message. A transport error goes to showCancelResult instead.
                    view.showSurplusPayTimeError(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ActivityOrderDetailBean>> response, String message) {
                view.showCancelResult(message);
            }
        });
    }

    @Override
    public void cancelExhibitionOrder(Context context, String exhibitionOrderId) {
        // Sends exhibitionOrderId to ApiUrls.exhibitionOrderCancelUrl. The result handling matches
        // cancelOrder.
        NetworkClient.execute(context, ApiEndpoints.exhibitionOrderCancelUrl, new JsonCallback<ResponseBean<Object>>() {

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
                // 订单ID
                Map<String, String> params = new HashMap<>();
                // The key here is exhibitionOrderId, whereas cancelOrder sends orderId.
                params.put("exhibitionOrderId", exhibitionOrderId);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> rb = response.body();
                if (rb.status.equals("true")) {
                    view.showOrderStatus(rb.msg);
                } else {
                    view.showCancelResult(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String message) {
                view.showCancelResult(message);
            }
        });
    }
}
