/*
 * Loads a paged plan list and hands each page to the view. loadPlans records the context and type
 * and starts at page 1, and reloadFirstPage and loadNextPage reuse those fields. pageNum is shared
 * by all three and is moved back by one when a request is refused or fails, so it stays on the
 * last page that loaded.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.benefit.MinePlanListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class PlanPresenter implements PlanContract.Presenter {

    private PlanContract.View2 view;
    /**
     * Set only by loadPlans. The page methods send their requests with it.
     */
    private Context context;
    /**
     * The page the next request asks for. It starts at 1 and the rollbacks never lower it below 1.
     */
    private int pageNum = 1;
    /**
     * Query filter from loadPlans, sent unchanged as the type parameter on every page.
     */
    private int type;

    public PlanPresenter(PlanContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadPlans(Context context, int type) {
        this.context = context;
        this.type = type;
        pageNum = 1;
        fetchPlans();
    }

    private void fetchPlans() {
        String url =  ApiEndpoints.customerPackageListUrl;
        NetworkClient.<ResponseBean<MinePlanListBean>>get(context, url,
                new JsonCallback<ResponseBean<MinePlanListBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        // Values are read from the fields when getParams runs, not when fetchPlans
                        // starts, and pages are always 10 items. Example: type 2 after one
                        // loadNextPage sends type=2, pageNum=2, pageSize=10.
                        Map<String, String> params = new HashMap<>();
                        params.put("type", String.valueOf(type));
                        params.put("pageNum", String.valueOf(pageNum));
                        params.put("pageSize", String.valueOf(10));
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<MinePlanListBean>> response) {
                        ResponseBean<MinePlanListBean> bean = response.body();
                        MinePlanListBean planListBean = bean.info;

                        if (bean.status.equals("true") && planListBean != null) {
                            view.showPlans(planListBean);
                        } else {
                            // Status other than "true", or an empty info, is reported through
                            // showMessage. A failed request uses showError.
                            if (pageNum > 1) pageNum--;
                            view.showMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<MinePlanListBean>> response, String msg) {
                        // Rollback example: loadNextPage moves page 2 to 3, this request fails,
                        // and pageNum returns to 2, so the next loadNextPage asks for 3 again. On
                        // page 1 it stays 1.
                        if (pageNum > 1) pageNum--;
                        view.showError(msg);
                    }
                });
    }

    // Reloads from the first page
    @Override
    public void reloadFirstPage() {
        // Keeps the stored type and context. Only the page resets.
        pageNum = 1;
        fetchPlans();
    }

    // Loads the next page
    @Override
    public void loadNextPage() {
        // The page moves forward before the request and back on a failure or refusal. loadPlans must
        // have run first.
        pageNum++;
        fetchPlans();
    }
}
