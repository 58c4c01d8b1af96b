package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.member.PlansRecordBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged list of package orders. pageNum and context are kept so the paging callbacks can fetch
 * again.
 */
public class PlansRecordPresenter implements PlansRecordContract.Presenter {

    private PlansRecordContract.View2 view;

    private int pageNum = 1;
    /**
     * Stored by loadFirstPage and reused by fetchPage, so loadFirstPage must run before reloadFirstPage
     * or loadNextPage.
     */
    private Context context;

    public PlansRecordPresenter(PlansRecordContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadFirstPage(Context context) {
        this.context = context;

        // A fresh load starts at page 1, whatever loadNextPage calls came before.
        pageNum = 1;
        fetchPage();
    }

    private void fetchPage() {
        String url = ApiEndpoints.memberOrderPackageListUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<PlansRecordBean>>() {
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
                // Ten rows per page: pageNum 3 asks for rows 21 to 30.
                params.put("pageSize", String.valueOf(10));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PlansRecordBean>> response) {
                ResponseBean<PlansRecordBean> bean = response.body();
                PlansRecordBean data = bean.info;
                // An empty result list still reaches showPlansRecord. A null result, null info or
                // non-"true" status goes to showMessage.
                if (bean.status.equals("true") && null != data && null != data.result) {
                    view.showPlansRecord(data);
                } else {
                    if (pageNum > 1) pageNum--;
                    view.showMessage(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PlansRecordBean>> response, String msg) {
                if (pageNum > 1) pageNum--;
                view.showListFailure(msg);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        // Reloads from page 1.
        pageNum = 1;
        fetchPage();
    }

    @Override
    public void loadNextPage() {
        // Requests the next page: two calls after loadFirstPage fetch page 3.
        pageNum++;
        fetchPage();
    }

    @Override
    public void removePackageOrder(Context context, final String orderPackageId) {
        NetworkClient.get(context, ApiEndpoints.memberOrderPackageRemoveUrl, new JsonCallback<ResponseBean<Object>>() {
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
                params.put("memberOrderPackageId", orderPackageId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> bean = response.body();
                // Both a non-"true" status and a transport failure reach showRemoveError.
                if (bean.status.equals("true")) {
                    view.showRemoveSuccess();
                } else {
                    view.showRemoveError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String msg) {
                view.showRemoveError(msg);
            }
        });
    }
}
