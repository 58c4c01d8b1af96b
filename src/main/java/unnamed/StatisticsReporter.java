/*
 * Fire-and-forget click reporting. Each public method picks an ApiEndpoints URL and passes the id
 * to report. report sends the id as the single "id" parameter through NetworkClient using the app
 * context. Both result callbacks are empty, so failures are dropped silently.
 */
package unnamed;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击量统计：把被点的条目 id 报给服务器，结果不处理
 */
public class StatisticsReporter {

    /**
     * Created lazily and not synchronized; the instance holds no state.
     */
    private static StatisticsReporter instance;

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    /** 轮播图、广告位点击 */
    public void reportClickBanner(String id) {
        report(ApiEndpoints.indexBannerClickUrl, id);
    }

    /** 热门推荐点击 */
    public void reportClickFieldRecommend(String id) {
        report(ApiEndpoints.clickFieldRecommendUrl, id);
    }

    /** 精选点击 */
    public void reportClickSelection(String id) {
        report(ApiEndpoints.clickSelectionUrl, id);
    }

    /** 门店星级区域点击 */
    public void reportClickStoreStar(String id) {
        report(ApiEndpoints.clickStoreStarUrl, id);
    }

    /** 热门搜索点击 */
    public void reportClickId(String id) {
        report(ApiEndpoints.hotSearchClickUrl, id);
    }

    private void report(String url, String id) {
        // A null id sends nothing, but an empty id is still sent.
        if (id == null) {
            return;
        }
        // Uses the application context, so callers do not pass one.
        NetworkClient.execute(InitApp.appContext, url, new JsonCallback<ResponseBean<String>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                return params;
            }

            // Results are ignored either way, and a report is never retried.
            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String msg) {
            }
        });
    }
}
