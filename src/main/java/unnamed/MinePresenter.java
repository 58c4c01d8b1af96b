/*
 * Fetches three independent pieces of profile data for a MineContract view: user info, order
 * counts and equity statistics. The presenter keeps no state besides the view, so the three loads
 * do not depend on one another's order. Each call takes its own Context. Every request is a GET
 * whose callback checks the string status and sends either the data or an error message to the
 * view method for that request.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.member.EquityItemBean;
import com.briteren.curatoshare.bean.mine.OrderCountBean;
import com.briteren.curatoshare.bean.mine.UserInfoBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MinePresenter implements MineContract.Presenter {
    /**
     * Set once by the constructor, and all three callbacks report to it.
     */
    private MineContract.View2 view;

    /**
     * Stores the view; no request is made until a load method is called.
     */
    public MinePresenter(MineContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadUserInfo(Context context) {
        String url = ApiEndpoints.customerInfoUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<UserInfoBean>>() {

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
                // No query parameters are sent, and getHeaders defers to JsonCallback's default.
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<UserInfoBean>> response) {
                // status is compared with equals, so the check is case sensitive and a value such
                // as "TRUE" counts as failure.
                ResponseBean<UserInfoBean> body = response.body();
                UserInfoBean info = body.info;

                // Needs status "true" and a non-null info. Refusals and transport errors both land
                // in showUserInfoError.
                if (body.status.equals("true") && info != null) {
                    view.showUserInfo(info);
                } else {
                    view.showUserInfoError(body.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<UserInfoBean>> response, String error) {
                view.showUserInfoError(error);
            }
        });
    }

    @Override
    public void loadOrderCount(Context context) {
        // Reads no presenter state, so repeated calls simply send repeated requests.
        String url = ApiEndpoints.statByStatusUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<OrderCountBean>>() {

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
            public void handleSuccess(Response<ResponseBean<OrderCountBean>> response) {
                ResponseBean<OrderCountBean> body = response.body();
                OrderCountBean orderCountBean = body.info;

                // A null info counts as failure, so the server msg goes to showOrderCountError just
                // as it does for transport errors.
                if (body.status.equals("true") && orderCountBean != null) {
                    view.showOrderCount(orderCountBean);
                } else {
                    view.showOrderCountError(body.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<OrderCountBean>> response, String error) {
                view.showOrderCountError(error);
            }
        });
    }

    @Override
    public void loadEquities(Context context, String customerId) {
        String url = ApiEndpoints.equityStatUrl;
        // The response info is parsed as a list of EquityItemBean.
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<ArrayList<EquityItemBean>>>() {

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
                // customerId is put into the map unchanged, and since HashMap accepts a null
                // value, nothing is checked here.
                params.put("customerId", customerId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<EquityItemBean>>> response) {
                // Unlike the other two loads, a refusal here does not show the server msg at all.
                ResponseBean<ArrayList<EquityItemBean>> responseBean = response.body();
                ArrayList<EquityItemBean> equityItemBeanArrayList = responseBean.info;

                // An empty list is handled like a refusal. For example, status "true" with []
                // calls showNoEquities rather than showEquities.
                if (responseBean.status.equals("true") && equityItemBeanArrayList != null && equityItemBeanArrayList.size() > 0) {
                    view.showEquities(equityItemBeanArrayList);
                } else {
                    // Reached alike for a refusal, a null info or an empty list, so the view
                    // cannot tell these cases apart. Only transport errors reach showEquityError.
                    view.showNoEquities();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<EquityItemBean>>> response, String error) {
                view.showEquityError(error);
            }
        });
    }
}
