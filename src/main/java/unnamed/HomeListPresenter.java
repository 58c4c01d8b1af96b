/*
 * Loads the two home-screen lists, recent orders and nearby fields, for a HomeListContract.View2.
 * Each method sends one request through NetworkClient.get with a JsonCallback that builds the
 * query and routes the reply. A status of "true" with a non-empty result list goes to showOrders
 * or showFields. Anything else, including an empty list or a request error, goes to that list's
 * own error method. The two calls are independent and share only the view.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.bean.mine.OrderListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class HomeListPresenter implements HomeListContract.Presenter {
    private HomeListContract.View2 view;

    public HomeListPresenter(HomeListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadOrders( final Context context,  final String status) {
        NetworkClient.get(context,
                ApiEndpoints.platformOrderListUrl,
            new JsonCallback<ResponseBean<OrderListBean>>(){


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
                    // 请求参数
                    params.put("pageNum", "1");//first page
                    params.put("pageSize", "3");//3 items
                    // Status is added only when non-empty, so null or "" sends the request with no
                    // status filter.
                    if (!TextUtils.isEmpty(status)) {
                        params.put("status", status);
                    }
                    return params;
                }

                @Override
                public void handleSuccess(Response<ResponseBean<OrderListBean>> response) {
                    ResponseBean<OrderListBean> responseBean = response.body();
                    OrderListBean orderListBean = responseBean.info;
                    // An empty result list is treated like a refused reply and reported through
                    // showOrderError.
                    if(responseBean.status.equals("true") && orderListBean != null &&
                        orderListBean.result != null &&
                        orderListBean.result.size() > 0 ) {

                        view.showOrders(orderListBean.result);
                    } else {
                        view.showOrderError(responseBean.msg);
                    }
                }

                @Override
                public void handleError(Response<ResponseBean<OrderListBean>> response, String msg) {
                    // Request failures share showOrderError with refused replies, so this callback
                    // does not tell the two apart for the view.
                    view.showOrderError(msg);
                }
            });


    }

    /**
     * Takes latitude before longitude, unlike DiscoveryPresenter.loadNearbyFields. Both values are
     * put into the map by name, so only the caller's argument order matters.
     */
    @Override
    public void loadNearbyFields( final Context context, final String cityCode, final double latitude , final double longitude) {
        NetworkClient.get(context,
                ApiEndpoints.fieldListUrl,
                new JsonCallback<ResponseBean<FieldListBean>>(){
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
                        // logInfo mirrors part of the query for the verbose log below: the page
                        // number, cityCode and, when sent, the coordinates. pageSize is not
                        // logged.
                        StringBuffer logInfo = new StringBuffer();
                        Map<String, String> params = new HashMap<>();
                        // 请求参数
                        params.put("pageNum", "1");
                        logInfo.append(";页码：").append(1);
                        params.put("pageSize", "3");
                        params.put("cityCode", cityCode);
                        logInfo.append(";cityCode：").append(cityCode);
                        // 经纬度
                        if (latitude != 0.0 || longitude != 0.0) {
                            // Coordinates are sent only when they are not both 0.0. For example,
                            // (31.2, 121.5) adds latitude and longitude to both the map and the
                            // log, while (0.0, 0.0) adds neither.
                            params.put("latitude", String.valueOf(latitude));
                            params.put("longitude", String.valueOf(longitude));
                            logInfo.append(";纬度：").append(String.valueOf(latitude));
                            logInfo.append(";经度：").append(String.valueOf(longitude));
                        }

                        // Written at verbose level under the tag devLog each time the parameters
                        // are built.
                        Log.v("devLog", logInfo.toString());
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<FieldListBean>> response) {
                        ResponseBean<FieldListBean> responseBean = response.body();
                        FieldListBean fieldListBean = responseBean.info;
                        if(responseBean.status.equals("true") && fieldListBean != null &&
                            fieldListBean.result != null &&
                            fieldListBean.result.size() > 0 ) {

                            view.showFields(fieldListBean.result);
                        } else {
                            view.showFieldError(responseBean.msg);

                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<FieldListBean>> response, String msg) {
                        view.showFieldError(msg);


                    }
                });




    }
}
