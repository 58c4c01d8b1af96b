/*
 * Loads a paged order list, optionally filtered by status, and removes single orders for an
 * OrderListContract view. The public loadOrders saves the context and status and restarts at page
 * 1. The private loadOrders sends a GET whose parameters read those fields, and reloadFirstPage
 * and loadNextPage reuse them. removeOrder is independent and uses its own Context and
 * NetworkClient.execute.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.mine.OrderListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class OrderListPresenter implements OrderListContract.Presenter {

    private OrderListContract.View2 view;
    /**
     * The status filter is kept for paging, and TextUtils.isEmpty decides whether it is sent.
     */
    private String status;
    private int pageNum = 1;
    /**
     * Null until the public loadOrders runs, so that call must come before reloadFirstPage and
     * loadNextPage.
     */
    private Context context;

    public OrderListPresenter(OrderListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadOrders(Context context, String status) {
        this.context = context;
        this.status = status;
        this.pageNum = 1;
        loadOrders();
    }

    /**
     * 加载订单
     */
    private void loadOrders() {
        String url = ApiEndpoints.platformOrderListUrl;
        // Sends a GET through NetworkClient using the stored context.
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<OrderListBean>>() {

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
                params.put("pageNum", String.valueOf(pageNum));
                // The page size is fixed at 10.
                params.put("pageSize", String.valueOf(10));
                // Both null and "" leave the parameter out, so the server receives no status
                // filter. For example, status "2" is sent as status=2.
                if (!TextUtils.isEmpty(status)) {
                    params.put("status", status);
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<OrderListBean>> response) {
                ResponseBean<OrderListBean> responseBean = response.body();
                OrderListBean orderListBean = responseBean.info;

                // Success needs status "true" and a non-null info. Otherwise the server msg goes
                // to showMessage.
                if (responseBean.status.equals("true") && orderListBean != null) {
                    view.showOrders(orderListBean);
                } else {
                    // Rolls back the page that loadNextPage bumped. For example, a failed page 5
                    // returns pageNum to 4 so the next call retries 5, and page 1 stays 1.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<OrderListBean>> response, String error) {
                if (pageNum > 1) pageNum--;
                // Transport errors use showOrderError, not showMessage.
                view.showOrderError(error);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        // Does not clear status, so a reload keeps the current filter.
        pageNum = 1;
        loadOrders();
    }

    @Override
    public void loadNextPage() {
        // Increments first, so the request already carries the new page, and both failure paths
        // subtract one.
        pageNum++;
        loadOrders();
    }

    @Override
    public void removeOrder(Context context, final String id) {
        // Touches neither pageNum nor status, and the list is not reloaded here.
        String url = ApiEndpoints.platformOrderRemoveUrl;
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
                // The id argument is sent under the orderId key.
                params.put("orderId", id);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                // Success calls showRemoveSuccess. Refusals and transport errors both go to
                // showRemoveError.
                if (responseBean.status.equals("true")) {
                    view.showRemoveSuccess();
                }else{
                    view.showRemoveError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                view.showRemoveError(error);
            }
        });
    }
}
