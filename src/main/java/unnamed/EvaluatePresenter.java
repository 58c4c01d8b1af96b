/*
 * Drives an EvaluateContract2 view through three independent requests: a paged evaluation list, an
 * order-count fetch and an anonymity update. Only the list keeps state, in pageNum and context,
 * which loadEvaluations, the private request builder and the paging callbacks share. The other two
 * requests take their Context per call. Each callback checks the string status and sends either
 * the data or a message to a view method specific to that request.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.EvaluateListBean;
import com.briteren.curatoshare.bean.mine.OrderCountBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class EvaluatePresenter implements EvaluateContract2.Presenter {

    /**
     * Receives every callback and is set once in the constructor.
     */
    private EvaluateContract2.View2 view;
    /**
     * Starts at 1 and is reset by loadEvaluations(Context) and reloadFirstPage. Only loadNextPage increments
     * it.
     */
    private int pageNum = 1;
    /**
     * Context from the last loadEvaluations(Context) call, reused by the paging callbacks. That
     * public overload must run before reloadFirstPage or loadNextPage.
     */
    private Context context;

    public EvaluatePresenter(EvaluateContract2.View2 view) {
        this.view = view;
    }

    @Override
    public void loadEvaluations(Context context) {
        // Stored first because the private loadEvaluations passes this field, not an argument, to
        // NetworkClient.get.
        this.context = context;
        this.pageNum = 1;
        // Starts the first-page request only after both fields are set, since the request reads
        // both of them.
        loadEvaluations();
    }

    /**
     * 加载评价
     */
    private void loadEvaluations() {
        String url = ApiEndpoints.commentsListUrl;
        // Sends a GET request, with the anonymous callback supplying the parameters and handling
        // the response.
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<EvaluateListBean>>() {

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
                // Reads the presenter's current pageNum, while pageSize stays at 10 for every
                // page.
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(10));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<EvaluateListBean>> response) {
                ResponseBean<EvaluateListBean> responseBean = response.body();
                EvaluateListBean evaluateListBean = responseBean.info;

                // Success requires status exactly "true" and a non-null info. Otherwise the server
                // msg goes to showMessage.
                if (responseBean.status.equals("true") && evaluateListBean != null) {
                    view.showEvaluations(evaluateListBean);
                } else {
                    // Rolls back the increment made by loadNextPage so a retry asks for the same
                    // page. For example, 4 falls back to 3, and page 1 is left as is.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<EvaluateListBean>> response, String error) {
                // Applies the same rollback as the refusal branch: pageNum 2 becomes 1, while 1
                // stays 1.
                if (pageNum > 1) pageNum--;
                // Transport errors use showLoadError, while server refusals use showMessage.
                view.showLoadError(error);
            }
        });
    }

    @Override
    public void reloadFirstPage() {
        // Resets only pageNum and reuses the stored context, so the list restarts at page 1 with
        // the same page size.
        this.pageNum = 1;
        loadEvaluations();
    }

    @Override
    public void loadNextPage() {
        // Increments before the request, so the field already names the page being fetched, and
        // the failure branches undo this.
        this.pageNum++;
        loadEvaluations();
    }

    @Override
    public void submitEvaluation(Context context, final String id, final int anon) {
        String url = ApiEndpoints.commentsUpdateAnonUrl;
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
                params.put("id", id);
                // anon is sent as decimal text, so 1 becomes "1".
                params.put("anon", String.valueOf(anon));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                // Success calls onEvaluationSubmitted. Refusals and transport errors both go
                // to showSubmitError.
                if (responseBean.status.equals("true")) {
                    view.onEvaluationSubmitted();
                }else{
                    view.showSubmitError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                view.showSubmitError(error);
            }
        });
    }

    @Override
    public void loadOrderCount(Context context) {
        // Same endpoint as MinePresenter.loadOrderCount, but here both kinds of failure go to
        // showOrderCountError.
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
                // No parameters are sent, so the endpoint is called with an empty map.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<OrderCountBean>> response) {
                ResponseBean<OrderCountBean> responseBean = response.body();
                OrderCountBean orderCountBean = responseBean.info;

                if (responseBean.status.equals("true") && orderCountBean != null) {
                    // Unlike the list branches, there is no page to roll back here.
                    view.showOrderCount(orderCountBean);
                } else {
                    view.showOrderCountError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<OrderCountBean>> response, String error) {
                view.showOrderCountError(error);
            }
        });
    }
}
