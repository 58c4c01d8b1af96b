/*
 * Pages through the spaces for a city and coupon, ten per page, sending the location only when one
 * is known. loadSpaceList saves the query in fields and starts from page 1. loadPage builds each
 * request from those fields and the current pageNum, so loadNextPage only has to step the counter
 * and call loadPage. A failed page steps the counter back so that page can be asked for again.
 * loadSpaceList must run before loadNextPage, which depends on the fields it saved.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.SpaceListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class SpaceListPresenter implements SpaceListContract.Presenter {
    private SpaceListContract.View2 view;
    /**
     * There is no init flag here. loadSpaceList and reloadFirstPage reset this to 1; only loadNextPage moves
     * on to the next page.
     */
    private int pageNum = 1;
    private Context context;
    private String cityCode;
    private String couponCustomerId;
    private double latitude;
    private double longitude;

    public SpaceListPresenter(SpaceListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadSpaceList(Context context, String cityCode, String couponCustomerId, double latitude, double longitude) {
        // Saved for reloadFirstPage and loadNextPage. They are null or 0 before the first load.
        this.context = context;
        this.cityCode = cityCode;
        this.couponCustomerId = couponCustomerId;
        this.latitude = latitude;
        this.longitude = longitude;
        pageNum = 1;
        loadPage();
    }

    /**
     * Builds the request only from fields, so every page uses the query last saved by
     * loadSpaceList.
     */
    private void loadPage() {
        NetworkClient.get(context, ApiEndpoints.memberDrinkStoreListUrl,
                new JsonCallback<ResponseBean<SpaceListBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("pageNum", String.valueOf(pageNum));
                        params.put("pageSize", String.valueOf(10));
                        params.put("cityCode", cityCode);
                        params.put("couponCustomerId", couponCustomerId);

                        // Both coordinates at 0 means no location, so neither is sent; one
                        // non-zero value sends both.
                        if (latitude != 0 || longitude != 0) {
                            params.put("latitude", String.valueOf(latitude));
                            params.put("longitude", String.valueOf(longitude));
                        }
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<SpaceListBean>> response) {
                        ResponseBean<SpaceListBean> body = response.body();
                        SpaceListBean spaceListBean = body.info;

                        // A "true" status with null info is handled as a rejection.
                        if (body.status.equals("true") && spaceListBean != null) {
                            view.showSpaceList(spaceListBean);
                        } else {
                            if (pageNum > 1) pageNum--;
                            view.showMessage(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<SpaceListBean>> response, String error) {
                        // Undoes the step made by loadNextPage. A failed page 4 leaves pageNum at
                        // 3, so the next loadNextPage asks for 4 again; page 1 stays at 1.
                        if (pageNum > 1) pageNum--;
                        // Network errors go to showError and rejected responses go to
                        // showMessage.
                        view.showError(error);
                    }
                });
    }

    // Reloads the list from the first page
    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        // loadSpaceList sets pageNum to 1 again and reuses the saved query; before any load that
        // query is null and 0.
        loadSpaceList(context, cityCode, couponCustomerId, latitude, longitude);
    }

    // Loads the next page
    @Override
    public void loadNextPage() {
        // Unlike reloadFirstPage, this goes straight to loadPage, so the counter is not reset to
        // 1.
        pageNum++;
        loadPage();
    }

}
