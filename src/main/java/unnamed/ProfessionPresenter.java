/*
 * Loads the list of profession tags and saves the one the user picks. loadProfessions sends a
 * request with no parameters and passes a usable list to showProfessions. saveProfession sends the
 * chosen id and reports onProfessionSaved or showSaveError. Both paths require the response status
 * to equal "true" exactly.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.welcome.ProfessionListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class ProfessionPresenter implements ProfessionContract.Presenter {

    /**
     * Set once in the constructor and used by the callbacks of both requests without a null check.
     */
    private ProfessionContract.View2 view;

    public ProfessionPresenter(ProfessionContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadProfessions(Context context) {
        NetworkClient.get(context, ApiEndpoints.tagFindAllUrl, new JsonCallback<ResponseBean<ProfessionListBean>>() {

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
            public void handleSuccess(Response<ResponseBean<ProfessionListBean>> response) {
                // Success needs a status of exactly "true" and a non-null info; a false status or
                // a missing info both pass the server's msg to showError.
                ResponseBean<ProfessionListBean> bean = response.body();
                ProfessionListBean info = bean.info;

                if (bean.status.equals("true") && info != null) {
                    view.showProfessions(info);
                } else {
                    view.showError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ProfessionListBean>> response, String msg) {
                // Transport failures reach the view through the same showError used for a rejected
                // response, so the view receives only a message either way.
                view.showError(msg);
            }
        });

    }

    @Override
    public void saveProfession(Context context, int id) {
        // On a "true" status the view's onProfessionSaved runs; any other status or a
        // callback error passes the message to showSaveError.
        NetworkClient.execute(context, ApiEndpoints.customerSetTagUrl, new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> params;
                params = new HashMap<>();
                // The id is sent as decimal text under tagId, so 12 becomes "12"; no other
                // parameter is added.
                params.put("tagId", String.valueOf(id));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                // Only the status is read; the info of the save response is ignored.
                ResponseBean<Object> bean = response.body();
                if (bean.status.equals("true")) {
                    view.onProfessionSaved();
                } else {
                    view.showSaveError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String msg) {
                view.showSaveError(msg);
            }
        });
    }

}
