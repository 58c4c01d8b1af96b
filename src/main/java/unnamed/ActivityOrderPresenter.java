package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.mine.ActivitiesOrderListBean;
import com.briteren.curatoshare.bean.mine.ActivityOrderUnreadBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged activity order list with an optional status filter, an unread counter and order
 * cancellation.
 */
public class ActivityOrderPresenter implements ActivityOrderContract2.Presenter {

    private ActivityOrderContract2.View2 view;

    private int pageNum = 1;
    /**
     * Comma-separated status codes, kept so that page refetches reuse the last filter.
     */
    private String statusFilter;
    /**
     * Set by loadOrders and reused by fetchOrders and loadUnreadCount.
     */
    private Context context;

    public ActivityOrderPresenter(ActivityOrderContract2.View2 view) {
        this.view = view;
    }

    @Override
    public void loadOrders(Context context, String statusFilter) {
        this.context = context;
        this.statusFilter = statusFilter;

        // Each new filter restarts at page 1.
        pageNum = 1;
        fetchOrders();
    }

    private void fetchOrders() {
        String url = ApiEndpoints.exhibitionOrderListUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<ActivitiesOrderListBean>>() {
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
                params.put("pageSize", String.valueOf(10));
                // A null or empty filter sends no status. "a,,b" sends orderStatus[0]=a and
                // orderStatus[2]=b: blank entries are skipped but keep their index. split also
                // drops trailing empty entries.
                if(!TextUtils.isEmpty(statusFilter)) {
                    String[] status = statusFilter.split(",");
                    for(int i = 0; i < status.length; i++) {
                        String s = status[i];
                        if (!TextUtils.isEmpty(s)) {
                            params.put("orderStatus["+i+"]", s);
                        }
                    }
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ActivitiesOrderListBean>> response) {
                ResponseBean<ActivitiesOrderListBean> bean = response.body();
                ActivitiesOrderListBean data = bean.info;
                // An empty order list is still passed to showOrders. Only null info or a
                // non-"true" status goes to showMessage.
                if (bean.status.equals("true") && null != data) {
                    view.showOrders(data);
                } else {
                    if (pageNum > 1) pageNum--;
                    view.showMessage(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ActivitiesOrderListBean>> response, String msg) {
                if (pageNum > 1) pageNum--;
                view.showError(msg);
            }
        });
    }

    @Override
    public void loadUnreadCount() {
        String url = ApiEndpoints.exhibitionOrderUnreadUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<ActivityOrderUnreadBean>>() {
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
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ActivityOrderUnreadBean>> response) {
                ResponseBean<ActivityOrderUnreadBean> bean = response.body();
                ActivityOrderUnreadBean data = bean.info;
                // A non-"true" status and a transport failure both end in showError.
                if (bean.status.equals("true") && null != data) {
                    view.showUnreadCount(data);
                } else {
                    view.showError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ActivityOrderUnreadBean>> response, String msg) {
                view.showError(msg);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        // Reloads page 1 with the stored filter.
        pageNum = 1;
        fetchOrders();
    }

    @Override
    public void loadNextPage() {
        // Fetches the next page with the same filter.
        pageNum++;
        fetchOrders();
    }

    @Override
    public void cancelOrder(Context context, final String orderId) {
        NetworkClient.execute(context, ApiEndpoints.exhibitionOrderRemoveUrl, new JsonCallback<ResponseBean<Object>>() {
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
                ResponseBean<Object> bean = response.body();
                // A non-"true" status and a transport failure both reach showCancelError with
                // their message.
                if (bean.status.equals("true")) {
                    view.showCancelSuccess();
                } else {
                    view.showCancelError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String msg) {
                view.showCancelError(msg);
            }
        });
    }
}
