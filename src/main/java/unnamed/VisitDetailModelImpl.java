/*
 * Loads and cancels a single visit through NetworkClient and reports to the VisitDetailView given
 * to the constructor; both requests send the same id under the key "id". The two calls keep no
 * state between them, so cancelVisit does not need a prior loadDetail and does not refresh the
 * detail itself. The view learns of a cancel through onVisitCancelled. Both kinds of load failure
 * end in showError.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.detail.VisitDetailBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 到访详情MODEL实现
 */
public class VisitDetailModelImpl implements VisitDetailContract.VisitDetailModel {
    private VisitDetailContract.VisitDetailView view;

    public VisitDetailModelImpl(VisitDetailContract.VisitDetailView view) {
        super();
        this.view = view;
    }

    @Override
    public void loadDetail(Context context, final String visitId) {
        // Uses NetworkClient.get, while cancelVisit goes through execute.
        NetworkClient.get(context, ApiEndpoints.visitDetailUrl, new JsonCallback<ResponseBean<VisitDetailBean>>() {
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
                Map<String, String> map = new HashMap<>();
                map.put("id", visitId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<VisitDetailBean>> response) {
                ResponseBean<VisitDetailBean> bean = response.body();
                VisitDetailBean info = bean.info;
                // Success needs status exactly "true" and a non-null info; otherwise the server
                // message goes to showError.
                if (bean.status.equals("true") && info != null) {
                    view.showDetail(info);
                } else {
                    view.showError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<VisitDetailBean>> response, String msg) {
                view.showError(msg);
            }
        });
    }

    @Override
    public void cancelVisit(Context context, final String visitId) {
        // The reply body is typed as Object because only status and msg are read from it.
        NetworkClient.execute(context, ApiEndpoints.visitCancelUrl, new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> map = new HashMap<>();
                map.put("id", visitId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> bean = response.body();
                // A refusal goes to showCancelMessage rather than showError, so the view can tell
                // a refused cancel from a failed request; transport errors still go to showError.
                if (bean.status.equals("true")) {
                    view.onVisitCancelled();
                } else {
                    view.showCancelMessage(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String msg) {
                view.showError(msg);
            }
        });
    }
}
