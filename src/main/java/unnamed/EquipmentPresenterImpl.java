/*
 * Fetches the equipment list with an HTTP GET and passes the outcome to the view given at
 * construction. Each loadEquipments call builds a fresh JsonCallback. The presenter keeps no
 * per-request state besides the view.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EquipmentPresenterImpl implements EquipmentContracts.EquipmentPresenter {

    /**
     * Receives every outcome. It is assigned only in the constructor.
     */
    private EquipmentContracts.EquipmentView view;

    public EquipmentPresenterImpl(EquipmentContracts.EquipmentView view) {
        this.view = view;
    }

    @Override
    public void loadEquipments(Context context) {
        String url = ApiEndpoints.equipmentListUrl;
        // No query parameters are sent. Only status "true" with non-null info counts as success.
        // Every other outcome, including request errors, goes to showError.
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<ArrayList<EquipmentBean>>>() {

            // Cache key and headers come unchanged from the JsonCallback base class.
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
            public void handleSuccess(Response<ResponseBean<ArrayList<EquipmentBean>>> response) {
                ResponseBean<ArrayList<EquipmentBean>> resp = response.body();
                ArrayList<EquipmentBean> bean = resp.info;
                if (resp.status.equals("true") && bean != null) {
                    view.showEquipments(bean);
                } else {
                    view.showError(resp.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<EquipmentBean>>> response, String errorMsg) {
                // Passes the callback's errorMsg straight through. The response body is not read
                // here.
                view.showError(errorMsg);
            }
        });
    }
}
