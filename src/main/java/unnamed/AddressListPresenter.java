/*
 * Fetches the address list with NetworkClient.get and deletes one address with
 * NetworkClient.execute, reporting to the View2 given at construction. Each request answers
 * through an anonymous JsonCallback whose handleSuccess compares the reply's status string with
 * "true" before it picks a view method. handleError covers transport failures. The presenter keeps
 * no state besides the view.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.AddressItemBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressListPresenter implements AddressListContract.Presenter {

    /**
     * Receives every result; it is set in the constructor and not reassigned.
     */
    private AddressListContract.View2 view;

    public AddressListPresenter(AddressListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadAddresses(Context context) {
        // No query parameters are sent. The info list is passed on as it arrives, so when status
        // is "true" an empty or null list still reaches showAddresses.
        NetworkClient.get(context, ApiEndpoints.userAddressListUrl, new JsonCallback<ResponseBean<ArrayList<AddressItemBean>>>() {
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
            public void handleSuccess(Response<ResponseBean<ArrayList<AddressItemBean>>> response) {
                ResponseBean<ArrayList<AddressItemBean>> responseBean = response.body();
                ArrayList<AddressItemBean> addresses = responseBean.info;
                if (responseBean.status.equals("true")) {
                    view.showAddresses(addresses);
                } else {
                    view.showMessage(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<AddressItemBean>>> response, String error) {
                // Transport failures go to showNetworkError, while a reply whose status is not
                // "true" goes to showMessage with the server's msg.
                view.showNetworkError(error);
            }
        });
    }

    @Override
    public void deleteAddress(Context context, final String id) {
        NetworkClient.execute(context, ApiEndpoints.deleteContactAddressUrl, new JsonCallback<ResponseBean<Object>>() {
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
                // The address id is the only parameter. It is a final argument so the anonymous
                // callback can read it when the parameters are built.
                params.put("id", id);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                if (responseBean.status.equals("true")) {
                    // Success goes to onAddressDeleted. Both server-declared and
                    // transport failures go to showDeleteError.
                    view.onAddressDeleted();
                } else {
                    view.showDeleteError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String s) {
                view.showDeleteError(s);
            }
        });
    }
}
