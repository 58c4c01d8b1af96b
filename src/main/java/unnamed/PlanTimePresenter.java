package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.benefit.MinePlanTimeListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores context, type and page so that reloadFirstPage and loadNextPage can repeat the last query.
 */
public class PlanTimePresenter implements PlanTimeContract.Presenter {

    private PlanTimeContract.View2 view;
    private Context context;
    private int pageNum = 1;
    private int type;

    public PlanTimePresenter(PlanTimeContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadPlanTimes(Context context, int type) {
        this.context = context;
        this.type = type;
        // A fresh load resets paging to the first page for the new type.
        pageNum = 1;
        fetchPlanTimes();
    }

    private void fetchPlanTimes() {
        String url =  ApiEndpoints.listFieldFreeTimeUrl;
        NetworkClient.<ResponseBean<MinePlanTimeListBean>>get(context, url,
                new JsonCallback<ResponseBean<MinePlanTimeListBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // type is sent as its decimal string, and each page asks for 10 entries.
                        params.put("type", String.valueOf(type));
                        params.put("pageNum", String.valueOf(pageNum));
                        params.put("pageSize", String.valueOf(10));
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<MinePlanTimeListBean>> response) {
                        ResponseBean<MinePlanTimeListBean> bean = response.body();
                        MinePlanTimeListBean result = bean.info;

                        if (bean.status.equals("true") && result != null) {
                            view.showPlanTimes(result);
                        } else {
                            // Refused or empty results go to showMessage. Request failures go to
                            // showError.
                            if (pageNum > 1) pageNum--;
                            view.showMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<MinePlanTimeListBean>> response, String msg) {
                        if (pageNum > 1) pageNum--;
                        view.showError(msg);
                    }
                });
    }

    // Reloads from the first page
    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        fetchPlanTimes();
    }

    // Loads the next page
    @Override
    public void loadNextPage() {
        // Advanced before fetching and restored if the request fails or is refused. loadPlanTimes
        // must run first so that context and type are set.
        pageNum++;
        fetchPlanTimes();
    }

}
