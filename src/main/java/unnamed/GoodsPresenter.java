/*
 * Runs three server calls: fetching one goods item by id, fetching the default address, and
 * submitting an exchange order. Each call builds a JsonCallback that supplies its request
 * parameters through getParams and routes the reply to a view method. The presenter keeps no state
 * besides the view, so the calls are independent and can run in any order.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.AddressItemBean;
import com.briteren.curatoshare.bean.shop.GoodsBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class GoodsPresenter implements GoodsContract.Presenter {

    private GoodsContract.View2 view;

    public GoodsPresenter(GoodsContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadGoods(final Context context, final String goodsId) {
        NetworkClient.get(context, ApiEndpoints.goodsDetailUrl, new JsonCallback<ResponseBean<GoodsBean>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<GoodsBean>> response) {
                ResponseBean<GoodsBean> baseResponse = response.body();
                GoodsBean goodsBean = baseResponse.info;
                // A "true" status with no info is still reported through showMessage.
                if (!baseResponse.status.equals("true") || goodsBean == null) {
                    view.showMessage(baseResponse.msg);
                } else {
                    view.onGoodsLoaded(goodsBean);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<GoodsBean>> response, String msg) {
                // Transport errors go to showError, not showMessage.
                view.showError(msg);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("goodsId", goodsId);
                return params;
            }
        });
    }

    @Override
    public void loadAddresses(final Context context) {
        // Fetches the default address for the same view as the goods load; it does not depend on
        // loadGoods having run.
        NetworkClient.get(context, ApiEndpoints.defaultAddressUrl, new JsonCallback<ResponseBean<AddressItemBean>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<AddressItemBean>> response) {
                ResponseBean<AddressItemBean> baseResponse = response.body();
                AddressItemBean addressItemBean = baseResponse.info;
                // Only a "true" status with non-null info reaches the view. Any other reply, and
                // any transport error, makes no view call, so the view may never receive an
                // address.
                if (baseResponse.status.equals("true") && addressItemBean != null) {
                    view.showAddress(addressItemBean);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<AddressItemBean>> response, String msg) {

            }

            @Override
            public Map<String, String> getParams() {
                // The default address request carries no parameters.
                return new HashMap<>();
            }
        });
    }

    /**
     * All fifteen strings after context are copied into the request parameters under matching
     * keys; because they share one type, a swapped argument still compiles.
     */
    @Override
    public void submitExchange(Context context, final String goodsId, final String address, final String countryId,
                               final String countryName, final String provinceCode, final String provinceName,
                               final String cityCode, final String cityName, final String districtCode,
                               final String districtName, final String countyCode, final String countyName,
                               final String contactName, final String countryIsoCode, final String contactPhone) {
        NetworkClient.execute(context, ApiEndpoints.createCreditOrderUrl, new JsonCallback<ResponseBean<Object>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> baseResponse = response.body();
                // Success depends on the status alone; info is not read here.
                if (baseResponse.status.equals("true")) {
                    view.onExchangeSuccess();
                } else {
                    // Server failures pass the reply's code along with its message.
                    view.showExchangeError(baseResponse.code, baseResponse.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String msg) {
                // Transport errors pass an empty string as the code, where server failures pass
                // baseResponse.code.
                view.showExchangeError("", msg);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("goodsId", goodsId);
                // source is a fixed value sent with every order, not a method parameter.
                params.put("source", "10");
                params.put("address", address);
                params.put("countryId", countryId);
                params.put("countryName", countryName);
                params.put("provinceCode", provinceCode);
                params.put("provinceName", provinceName);
                params.put("cityCode", cityCode);
                params.put("cityName", cityName);
                params.put("districtCode", districtCode);
                params.put("districtName", districtName);
                params.put("countyCode", countyCode);
                params.put("countyName", countyName);
                params.put("contactName", contactName);
                params.put("countryIsoCode", countryIsoCode);
                params.put("contactPhone", contactPhone);
                return params;
            }
        });
    }
}
