/*
 * Runs the order and coupon flow for one trade number: loading the order, finding an available
 * coupon id, applying a coupon and cancelling it. Each method sends the trade number, plus the
 * coupon merge id where needed, and maps a successful reply onto one view callback. None of the
 * callbacks overrides getCacheKey or getHeaders. On failure, handleError shows msg only from a
 * body that was parsed, so a failure without a body produces no view call.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.coffee.OrderBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderPresenterImpl2 implements OrderContract.OrderPresenter {

    private OrderContract.OrderView view;

    public OrderPresenterImpl2(OrderContract.OrderView view) {
        this.view = view;
    }

    /**
     * A "true" status passes info to showPaidOrder even if it is null; refusals show the server
     * msg.
     */
    @Override
    public void getOrder(Context context, final String outsideTradeNo) {
        NetworkClient.execute(context, ApiEndpoints.coffeeIssueFirstOrderUrl,
                new JsonCallback<ResponseBean<OrderBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        // Double-brace initialisation: an anonymous HashMap subclass whose
                        // instance initializer puts the captured trade number.
                        return new HashMap<String, String>() {{
                            put("outsideTradeNo", outsideTradeNo);
                        }};
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<OrderBean>> response) {
                        ResponseBean bean = response.body();
                        OrderBean info = (OrderBean) bean.info;
                        if (bean.status.equals("true")) {
                            view.showPaidOrder(info);
                        } else {
                            view.showMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<OrderBean>> response, String errorMessage) {
                        ResponseBean bean = response.body();
                        if (bean != null) {
                            view.showMessage(bean.msg);
                        }
                    }
                });
    }

    /**
     * Looks up available coupon ids for the trade; the view only ever receives the first id or -1.
     */
    @Override
    public void getOrderCouponIds(Context context, final String outsideTradeNo) {
        NetworkClient.get(context, ApiEndpoints.coffeeListAvailableUrl,
                new JsonCallback<ResponseBean<ArrayList<Integer>>>() {
                    @Override
                    public Map<String, String> getParams() {
                        return new HashMap<String, String>() {{
                            put("outsideTradeNo", outsideTradeNo);
                        }};
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<ArrayList<Integer>>> response) {
                        ResponseBean bean = response.body();
                        ArrayList<Integer> info = (ArrayList<Integer>) bean.info;
                        // Example: status "true" with [12, 15] shows 12; a refusal, or an empty
                        // list, whose code is the not-exist warning shows -1; anything else shows
                        // the server msg.
                        if (bean.status.equals("true") && info != null &&
                                info.size() > 0) {
                            // info.get(0) unboxes the Integer into the int that showCouponId
                            // takes.
                            view.showCouponId(info.get(0));
                        } else if (bean.code.equals("warn.coffee.order.coupon.not.exist")) {
                            view.showCouponId(-1);
                        } else {
                            view.showMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<ArrayList<Integer>>> response, String errorMessage) {
                        ResponseBean bean = response.body();
                        if (bean != null) {
                            view.showMessage(bean.msg);
                        }
                    }
                });
    }

    /**
     * Applies a coupon by its merge id; success goes to showOrder, not showPaidOrder as in
     * getOrder, and a refusal hands code and msg to showCouponError.
     */
    @Override
    public void useCoupon(Context context, final String outsideTradeNo, final String
            coffeeCouponCustomerMergeId) {
        NetworkClient.execute(context, ApiEndpoints.coffeeOrderAccountUrl,
                new JsonCallback<ResponseBean<OrderBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        return new HashMap<String, String>() {{
                            put("outsideTradeNo", outsideTradeNo);
                            put("coffeeCouponCustomerMergeId", coffeeCouponCustomerMergeId);
                        }};
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<OrderBean>> response) {
                        ResponseBean bean = response.body();
                        OrderBean info = (OrderBean) bean.info;
                        if (bean.status.equals("true")) {
                            view.showOrder(info);
                        } else {
                            view.showCouponError(bean.code, bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<OrderBean>> response, String errorMessage) {
                        ResponseBean bean = response.body();
                        if (bean != null) {
                            view.showMessage(bean.msg);
                        }
                    }
                });
    }

    /**
     * Sends the same two parameters as useCoupon to another endpoint; success needs no data and
     * only triggers onCouponCancelled.
     */
    @Override
    public void cancelCoupon(Context context, String outsideTradeNo, final String
            coffeeCouponCustomerMergeId) {
        NetworkClient.execute(context, ApiEndpoints.coffeeSubmitUrl,
                new JsonCallback<ResponseBean>() {
                    @Override
                    public Map<String, String> getParams() {
                        return new HashMap<String, String>() {{
                            // outsideTradeNo is not declared final; it can be captured because it
                            // is never reassigned, which makes it effectively final.
                            put("outsideTradeNo", outsideTradeNo);
                            put("coffeeCouponCustomerMergeId", coffeeCouponCustomerMergeId);
                        }};
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean> response) {
                        ResponseBean bean = response.body();
                        if (bean.status.equals("true")) {
                            view.onCouponCancelled();
                        } else {
                            // Refusals pass the server code along with msg, like showCouponError
                            // in useCoupon.
                            view.showCancelError(bean.code, bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean> response, String errorMessage) {
                        ResponseBean bean = response.body();
                        if (bean != null) {
                            view.showMessage(bean.msg);
                        }
                    }
                });
    }

}
