/*
 * Runs three independent requests for the recently ordered screen, each with its own JsonCallback
 * and no parameters. The recent order list is fetched with GET, while the field type list and the
 * clear action go through NetworkClient.execute. Nothing is shared between the requests except the
 * view, so they can be called in any order. Each result goes to a different view callback, so the
 * screen can react to each request separately.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.FieldTypeListBean;
import com.briteren.curatoshare.bean.fav.RecentlyOrderedBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class RecentlyOrderedPresenterImpl implements RecentlyOrderedContracts.RecentlyOrderedPresenter {

    /**
     * The only state. It is set in the constructor and used by every callback.
     */
    private RecentlyOrderedContracts.RecentlyOrderedView view;

    public RecentlyOrderedPresenterImpl(RecentlyOrderedContracts.RecentlyOrderedView view) {
        this.view = view;
    }

    @Override
    public void loadRecentlyOrdered(Context context) {
        String url = ApiEndpoints.fieldCollectionOrderUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<RecentlyOrderedBean>>() {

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
                // Sent without parameters; a new empty map is built each time.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<RecentlyOrderedBean>> response) {
                ResponseBean<RecentlyOrderedBean> resp = response.body();
                RecentlyOrderedBean bean = resp.info;
                // Server rejection goes to showMessage, but request errors go to
                // showRecentlyOrderedFailure, so the view can tell the two apart.
                if (resp.status.equals("true") && bean != null) {
                    // info is passed on only when status is exactly "true" and info is non-null.
                    view.showRecentlyOrdered(bean);
                } else {
                    view.showMessage(resp.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<RecentlyOrderedBean>> response, String errorMsg) {
                // The response body is not read here. Only errorMsg from the callback layer
                // reaches the view.
                view.showRecentlyOrderedFailure(errorMsg);
            }
        });
    }

    @Override
    public void loadFieldTypes(Context context) {
        String url = ApiEndpoints.fieldTypeListUrl;
        // Uses NetworkClient.execute rather than get, unlike loadRecentlyOrdered. The result
        // handling follows the same status-and-info rule.
        NetworkClient.execute(context, url, new JsonCallback<ResponseBean<FieldTypeListBean>>() {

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
                // No parameters are sent for the type list either.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldTypeListBean>> response) {
                ResponseBean<FieldTypeListBean> resp = response.body();
                FieldTypeListBean bean = resp.info;
                // Server rejection and request errors both pass their message to showFieldTypesError.
                if (resp.status.equals("true") && bean != null) {
                    // As with the order list, an empty but non-null type list still counts as
                    // success.
                    view.showFieldTypes(bean);
                } else {
                    view.showFieldTypesError(resp.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldTypeListBean>> response, String errorMsg) {
                view.showFieldTypesError(errorMsg);
            }
        });
    }

    @Override
    public void clearRecentlyOrdered(Context context) {
        String url = ApiEndpoints.fieldCollectionOrderRemoveUrl;
        // Also goes through execute. The body is typed as Object because only status and msg are
        // read.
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
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> resp = response.body();
                // Only status is checked and info is not required, so a "true" status with no info
                // still fires onRecentlyOrderedCleared. Any other status, including "TRUE", goes
                // to showClearError, because equals is case-sensitive.
                if (resp.status.equals("true")) {
                    view.onRecentlyOrderedCleared();
                } else {
                    view.showClearError(resp.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                // Passes errorMsg on. The view cannot tell this case apart from a server
                // rejection.
                view.showClearError(errorMsg);
            }
        });
    }
}
