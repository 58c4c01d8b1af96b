/*
 * Backs the drink style screen with three independent server calls: the product types of a store,
 * a paged list of drinks for a store and type, and a check of a scanned QR code against a coupon.
 * Each call is a GET through NetworkClient whose JsonCallback builds the query and routes the
 * reply to a matching View2 method. Only the drink list keeps state. loadDrinkStyles saves its
 * store, type and context in fields, and pageNum is read when the query is built. This lets
 * reloadFirstPage and loadNextPage repeat the last query on another page, so loadDrinkStyles must
 * be called before either of them.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.vip.DrinkStyleResultBean;
import com.briteren.curatoshare.bean.vip.DrinkTypeBean;
import com.briteren.curatoshare.bean.vip.VipDrinkQRVerifyResultBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrinkStylePresenter implements DrinkStyleContract.Presenter {
    private DrinkStyleContract.View2 view;
    /**
     * Page the drink list asks for next, counted from 1, with ten drinks per page.
     */
    private int pageNum = 1;
    private Context context;
    /**
     * storeId and productTypeId hold the last list query for the paging methods.
     */
    private String storeId;
    private String productTypeId;

    public DrinkStylePresenter(DrinkStyleContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadDrinkTypes(Context context, String merchantStoreId) {
        NetworkClient.get(context, ApiEndpoints.memberDrinkProductTypeListUrl,
                new JsonCallback<ResponseBean<ArrayList<DrinkTypeBean>>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("merchantStoreId", merchantStoreId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<ArrayList<DrinkTypeBean>>> response) {
                        ResponseBean<ArrayList<DrinkTypeBean>> body = response.body();
                        ArrayList<DrinkTypeBean> types = body.info;
                        // A "true" status with null info is handled like a rejection and goes to
                        // showMessage.
                        if (body.status.equals("true") && types != null) {
                            view.showDrinkTypes(types);
                        } else {
                            view.showMessage(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<ArrayList<DrinkTypeBean>>> response, String error) {
                        // Only a network error goes to showLoadError. A rejected response goes to
                        // showMessage.
                        view.showLoadError(error);
                    }
                });
    }

    @Override
    public void loadDrinkStyles(Context context, boolean init, String storeId, String productTypeId) {
        // With init false, pageNum stays at whatever loadNextPage last set it to.
        if (init) pageNum = 1;

        // Saved before the request so reloadFirstPage and loadNextPage can reuse these values. They are null
        // until the first load.
        this.context = context;
        this.storeId = storeId;
        this.productTypeId = productTypeId;

        NetworkClient.get(context, ApiEndpoints.memberDrinkProductListUrl,
                new JsonCallback<ResponseBean<DrinkStyleResultBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // pageNum comes from the field, not from a parameter, so a step made by
                        // loadNextPage is already in it.
                        params.put("pageNum", String.valueOf(pageNum));
                        params.put("pageSize", String.valueOf(10));
                        // Store and type ids are sent on every page, so each page comes from the
                        // same store and type.
                        params.put("merchantStoreId", storeId);
                        params.put("merchantProductTypeId", productTypeId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<DrinkStyleResultBean>> response) {
                        ResponseBean<DrinkStyleResultBean> body = response.body();
                        DrinkStyleResultBean result = body.info;
                        if (body.status.equals("true") && result != null) {
                            view.showDrinkStyles(result);
                        } else {
                            // Both a rejected response and a network error go to showStylesError
                            // here.
                            view.showStylesError(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<DrinkStyleResultBean>> response, String error) {
                        // Steps the page back only for a paging load that failed. If loadNextPage
                        // moved from 2 to 3 and the request fails, pageNum is 2 again and the next
                        // loadNextPage asks for 3 once more. A load with init true already sits at
                        // 1 and is left there.
                        if (!init && pageNum > 1) pageNum--;
                        view.showStylesError(error);
                    }
                });
    }

    @Override
    public void verifyDrinkQr(Context context, String couponCustomerId, String content) {
        NetworkClient.get(context, ApiEndpoints.memberDrinkVerifyResultUrl,
                new JsonCallback<ResponseBean<VipDrinkQRVerifyResultBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("couponCustomerId", couponCustomerId);
                        // The scanned QR content is sent under the timestamp key, together with
                        // the coupon id.
                        params.put("timestamp", content);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<VipDrinkQRVerifyResultBean>> response) {
                        ResponseBean<VipDrinkQRVerifyResultBean> body = response.body();
                        VipDrinkQRVerifyResultBean drinkQRVerifyResultBean = body.info;

                        // The result reaches showQrResult only with status "true" and non-null
                        // info. Otherwise the server message goes to showError, the same method a
                        // network failure uses.
                        if (body.status.equals("true") && drinkQRVerifyResultBean != null) {
                            view.showQrResult(drinkQRVerifyResultBean);
                        } else {
                            view.showError(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<VipDrinkQRVerifyResultBean>> response, String error) {
                        view.showError(error);
                    }
                });
    }

    // Reloads the list from the first page
    @Override
    public void reloadFirstPage() {
        // Uses the store and type saved by the last loadDrinkStyles; before any load they are
        // null.
        pageNum = 1;
        loadDrinkStyles(context, true, storeId, productTypeId);
    }

    // Loads the next page
    @Override
    public void loadNextPage() {
        // Advanced before the call, and loadDrinkStyles with init false keeps it, so the query
        // asks for the new page; handleError steps it back on failure.
        pageNum++;
        loadDrinkStyles(context, false, storeId, productTypeId);
    }

}
