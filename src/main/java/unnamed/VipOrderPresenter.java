package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.VipOrderListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the page number and the last Context between calls, so reloadFirstPage and loadNextPage can refetch
 * without arguments.
 */
public class VipOrderPresenter implements VipOrderContract.Presenter {

    private VipOrderContract.View2 view;
    /**
     * Page index starts at 1 and is sent as pageNum. Each page asks for 10 entries.
     */
    private int pageNum = 1;
    private Context context;

    public VipOrderPresenter(VipOrderContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadVipOrders(Context context) {
        // Stored for later page requests. loadVipOrders must run before reloadFirstPage or loadNextPage,
        // which reuse it.
        this.context = context;
        pageNum = 1;
        fetchVipOrders();
    }

    private void fetchVipOrders() {
        String url =  ApiEndpoints.memberOrderListUrl;
        NetworkClient.<ResponseBean<VipOrderListBean>>get(context, url,
                new JsonCallback<ResponseBean<VipOrderListBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("pageNum", String.valueOf(pageNum));
                        params.put("pageSize", String.valueOf(10));
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<VipOrderListBean>> response) {
                        ResponseBean<VipOrderListBean> bean = response.body();
                        VipOrderListBean vipOrderListBean = bean.info;

                        if (bean.status.equals("true") && vipOrderListBean != null) {
                            view.showVipOrders(vipOrderListBean);
                        } else {
                            // A non-"true" status or missing info goes to showMessage. A failed
                            // request goes to showListError, so the view can tell the two apart.
                            if (pageNum > 1) pageNum--;
                            view.showMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<VipOrderListBean>> response, String msg) {
                        if (pageNum > 1) pageNum--;
                        view.showListError(msg);
                    }
                });
    }

    // Reloads from the first page
    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        fetchVipOrders();
    }

    // Loads the next page
    @Override
    public void loadNextPage() {
        // The page is advanced before the request and is rolled back if that request fails.
        pageNum++;
        fetchVipOrders();
    }

    @Override
    public void cancelVipOrder(Context context, final String orderId) {
        String url =  ApiEndpoints.memberOrderRemoveUrl;
        NetworkClient.<ResponseBean<Object>>execute(context, url,
                new JsonCallback<ResponseBean<Object>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("orderId", orderId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Object>> response) {
                        ResponseBean bean = response.body();
                        if (bean.status.equals("true")) {
                            view.onCancelSucceeded();
                        } else {
                            // A refused cancel and a failed request are both reported through
                            // showCancelError.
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
