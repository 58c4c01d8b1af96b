/*
 * Fetches one coupon's details with a GET and marks a coupon as used with a PUT. Each anonymous
 * JsonCallback compares the reply's status string with "true" and picks a method on the View2
 * given at construction. The presenter keeps no other state.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class CouponDetailPresenter implements CouponDetailContract.Presenter {

    private CouponDetailContract.View2 view;

    public CouponDetailPresenter(CouponDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadCouponDetail(Context context, int status, final String id) {
        NetworkClient.get(context, ApiEndpoints.couponDetailUrl, new JsonCallback<ResponseBean<CouponItemBean>>() {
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
                // The caller's id is sent as platformCouponCustomerId, the same key useCoupon
                // sends, so both requests identify the coupon by one value.
                params.put("platformCouponCustomerId", id);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<CouponItemBean>> response) {
                ResponseBean<CouponItemBean> responseBean = response.body();
                CouponItemBean bean = responseBean.info;
                // A server failure or missing info goes to showMessage; a transport failure
                // goes to showNetworkError.
                if (responseBean.status.equals("true") && bean != null) {
                    view.showCouponDetail(bean);
                }else{
                    view.showMessage(responseBean.msg);
                }
            }
            @Override
            public void handleError(Response<ResponseBean<CouponItemBean>> response, String s) {
                // Transport failures from this GET and from useCoupon both end here, so
                // showNetworkError alone does not tell the view which request failed.
                view.showNetworkError(s);
            }
        });
    }

    /**
     * Sent as PUT. Success is reported through onCouponUsed and a server-declared
     * failure through showUseError.
     */
    @Override
    public void useCoupon(Context context, final String id) {
        // Unlike the other requests in this presenter, this callback does not override
        // getCacheKey, so it keeps JsonCallback's default.
        NetworkClient.put(context, ApiEndpoints.thirdCouponUseUrl, new JsonCallback<ResponseBean<Object>>() {

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("platformCouponCustomerId", id);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                // A "true" status is enough here. The reply's info is not read, because the body
                // is typed as Object.
                if (responseBean.status.equals("true")) {
                    view.onCouponUsed();
                } else {
                    view.showUseError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String s) {
                view.showNetworkError(s);
            }
        });
    }
}
