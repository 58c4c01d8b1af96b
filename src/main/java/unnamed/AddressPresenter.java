/*
 * Backs the address form: it loads regions, creates or updates a contact address and deletes one,
 * each as a NetworkClient.execute request answered by an anonymous JsonCallback. Every callback
 * compares the reply's status string with "true" and then calls one success method or one error
 * method on the AddressAddView passed to the constructor. Adding and updating share the
 * onSaveSuccess and showSaveError pair, so the view learns the outcome but not which of the two
 * requests produced it. The presenter holds no state besides that view.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.ShopReginInfoBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class AddressPresenter implements AddressAddContract.AddressAddPresenterContract{

    /**
     * Target of every result; it is assigned only in the constructor.
     */
    private AddressAddContract.AddressAddView view;

    public AddressPresenter(AddressAddContract.AddressAddView view){
        this.view = view;
    }

    @Override
    public void loadRegions(Context context) {
        NetworkClient.execute(context, ApiEndpoints.regionListAllUrl, new JsonCallback<ResponseBean<ShopReginInfoBean>>() {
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
                // The region request carries no parameters.
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ShopReginInfoBean>> response) {
                ResponseBean<ShopReginInfoBean> responseBean = response.body();
                ShopReginInfoBean regionInfo = responseBean.info;
                // Regions are shown only when status is "true", info is present and its children
                // list has at least one entry. A "true" reply whose children list is empty or
                // missing is still routed to showRegionError, together with the server's msg.
                if (responseBean.status.equals("true") && regionInfo != null && regionInfo.children != null && regionInfo.children.size() > 0) {
                    view.showRegions(regionInfo.children);
                }else{
                    view.showRegionError(responseBean.msg);
                }
            }
            @Override
            public void handleError(Response<ResponseBean<ShopReginInfoBean>> response, String error) {
                // Transport failures share showRegionError with rejected replies and pass along
                // the error text supplied by JsonCallback.
                view.showRegionError(error);
            }

        });
    }

    /**
     * Sends the form as string parameters. defaultAddress is converted with String.valueOf, so 1
     * becomes "1", and the remaining twelve caller values are passed as given.
     */
    @Override
    public void addAddress(Context context, final int defaultAddress, final String provinceCode, final String provinceName, final String cityCode, final String cityName, final String districtCode, final String districtName, final String countyCode, final String countyName, final String address, final String contactName, final String countryIsoCode, final String contactPhone) {
        NetworkClient.execute(context, ApiEndpoints.addContactAddressUrl, new JsonCallback<ResponseBean<Object>>() {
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
                params.put("defaultAddress", String.valueOf(defaultAddress));
                // countryId and countryName are fixed constants, not arguments, so every address
                // sent from here carries the same country values whatever countryIsoCode the
                // caller passes.
                params.put("countryId", "44");
                params.put("countryName", "中国");
                params.put("provinceCode", provinceCode);
                params.put("provinceName", provinceName);
                params.put("cityCode", cityCode);
                params.put("cityName", cityName);
                params.put("districtCode", districtCode);
                params.put("districtName", districtName);
                params.put("address",address);
                params.put("contactName", contactName);
                params.put("countryIsoCode", countryIsoCode);
                params.put("contactPhone", contactPhone);
                params.put("countyCode", countyCode);
                params.put("countyName", countyName);
                // Fifteen entries in all. A HashMap keeps no insertion order, so the order of the
                // put calls has no effect on the map.
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                if (responseBean.status.equals("true")) {
                    // Creation reports through the same onSaveSuccess and showSaveError pair that
                    // updateAddress uses.
                    view.onSaveSuccess();
                }else{
                    view.showSaveError(responseBean.msg);
                }
            }
            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                view.showSaveError(error);
            }
        });
    }

    /**
     * Builds the same fifteen parameters as addAddress plus the id of the address being changed,
     * sixteen in all. A change to one form field must therefore be made in both methods to keep
     * the two requests alike.
     */
    @Override
    public void updateAddress(Context context, final String id, final int defaultAddress, final String provinceCode, final String provinceName, final String cityCode, final String cityName, final String districtCode, final String districtName, final String countyCode, final String countyName, final String address, final String contactName, final String countryIsoCode, final String contactPhone) {
        NetworkClient.execute(context, ApiEndpoints.updateContactAddressUrl, new JsonCallback<ResponseBean<Object>>() {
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
                params.put("defaultAddress", String.valueOf(defaultAddress));
                // Uses the same fixed country constants as addAddress.
                params.put("countryId", "44");
                params.put("countryName", "中国");
                params.put("provinceCode", provinceCode);
                params.put("provinceName", provinceName);
                params.put("cityCode", cityCode);
                params.put("cityName", cityName);
                params.put("districtCode", districtCode);
                params.put("districtName", districtName);
                params.put("address",address);
                params.put("contactName", contactName);
                params.put("countryIsoCode", countryIsoCode);
                params.put("contactPhone", contactPhone);
                params.put("countyCode", countyCode);
                params.put("countyName", countyName);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                if (responseBean.status.equals("true")) {
                    view.onSaveSuccess();
                }else{
                    view.showSaveError(responseBean.msg);
                }
            }
            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                view.showSaveError(error);
            }
        });
    }

    /**
     * Hits the same delete endpoint as AddressListPresenter.deleteAddress but reports to
     * onDeleteSuccess and showDeleteError on AddressAddView rather than to that list view's
     * onAddressDeleted.
     */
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
                params.put("id", id);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                if (responseBean.status.equals("true")) {
                    view.onDeleteSuccess();
                }else{
                    view.showDeleteError(responseBean.msg);
                }
            }
            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                // A transport failure and a rejected reply both end in showDeleteError. The first
                // carries JsonCallback's error text and the second carries the server's msg.
                view.showDeleteError(error);
            }
        });
    }
}
