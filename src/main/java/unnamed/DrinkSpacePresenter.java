/*
 * Loads a paged list of drink spaces, ten per page, for a coupon, with an optional store name and
 * location. loadDrinkSpaces stores its query in fields and sends it with the current pageNum.
 * reloadFirstPage and loadNextPage repeat that query by calling loadDrinkSpaces again with the
 * saved values. The page counter is moved forward before a paging request and moved back when the
 * request fails, so a failed page can be asked for again. Call loadDrinkSpaces once before either
 * paging method, since they reuse what it saved.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.vip.DrinkSpaceResultBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class DrinkSpacePresenter implements DrinkSpaceContract.Presenter {
    private DrinkSpaceContract.View2 view;
    /**
     * Page the next request asks for, counted from 1; read and changed by all three loads and by
     * the callbacks.
     */
    private int pageNum = 1;
    private Context context;
    private double latitude;
    private double longitude;
    private String merchantStoreName;
    private String couponCustomerId;

    public DrinkSpacePresenter(DrinkSpaceContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadDrinkSpaces(Context context, boolean init, double latitude, double longitude,
                                String merchantStoreName, String couponCustomerId) {
        // With init false, the page set by loadNextPage is kept.
        if (init) pageNum = 1;

        // Saved so reloadFirstPage and loadNextPage repeat the same query. They are null or 0 before the
        // first load.
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.merchantStoreName = merchantStoreName;
        this.couponCustomerId = couponCustomerId;

        NetworkClient.get(context, ApiEndpoints.memberDrinkMerchantStoreListUrl,
                new JsonCallback<ResponseBean<DrinkSpaceResultBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("pageNum", String.valueOf(pageNum));
                        params.put("pageSize", String.valueOf(10));
                        // TextUtils.isEmpty is true for both null and "", so either leaves the
                        // store name out of the query.
                        if (!TextUtils.isEmpty(merchantStoreName))
                            params.put("merchantStoreName", merchantStoreName);
                        // Both coordinates at 0 means no location is sent; a single non-zero value
                        // sends both.
                        if (latitude != 0 || longitude != 0) {
                            params.put("latitude", String.valueOf(latitude));
                            params.put("longitude", String.valueOf(longitude));
                        }
                        params.put("couponCustomerId", couponCustomerId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<DrinkSpaceResultBean>> response) {
                        ResponseBean<DrinkSpaceResultBean> body = response.body();
                        DrinkSpaceResultBean result = body.info;
                        // A "true" status with null info is handled as a rejection.
                        if (body.status.equals("true") && result != null) {
                            view.showDrinkSpaces(result);
                        } else {
                            // A rejected response goes to showMessage. A network error goes to
                            // showError.
                            if (pageNum > 1) pageNum--;
                            view.showMessage(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<DrinkSpaceResultBean>> response, String error) {
                        // Undoes the step made by loadNextPage so the failed page is asked for
                        // again. After a failed page 3 the counter is back at 2, and the next
                        // loadNextPage requests 3 once more. Page 1 is never taken below 1.
                        if (pageNum > 1) pageNum--;
                        view.showError(error);
                    }
                });
    }

    // Reloads the list from the first page
    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        loadDrinkSpaces(context, true, latitude, longitude, merchantStoreName, couponCustomerId);
    }

    // Loads the next page
    @Override
    public void loadNextPage() {
        pageNum++;
        loadDrinkSpaces(context, false, latitude, longitude, merchantStoreName, couponCustomerId);
    }

}
