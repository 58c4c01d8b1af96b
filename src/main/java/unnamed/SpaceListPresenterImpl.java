/*
 * Requests stores page by page with HTTP GET, ten per page. loadSpaces stores region, location and
 * keyword and resets to page 1. getParams reads those fields and pageNum at the time it runs. A
 * rejected page goes to showMessage and a failed request goes to showSpaceListFailure; both step
 * pageNum back one page, never below 1.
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

/**
 * Paged store list. The last loadSpaces arguments are kept so reloadFirstPage and loadNextPage repeat the
 * query for another page.
 */
public class SpaceListPresenterImpl implements SpaceListContracts.SpaceListPresenter {

    /**
     * Starts at 1. loadNextPage raises it before the request, and it is lowered again if the
     * request fails.
     */
    private int pageNum = 1;

    private SpaceListContracts.SpaceListView view;

    /**
     * These fields are set only by loadSpaces, which must run before reloadFirstPage or
     * loadNextPage.
     */
    private Context context;
    private int regionId;
    private double latitude;
    private double longitude;
    private String keyword;

    public SpaceListPresenterImpl(SpaceListContracts.SpaceListView view) {
        this.view = view;
    }

    @Override
    public void loadSpaces(Context context, int regionId, double latitude, double longitude,String keyword) {
        this.context = context;
        this.regionId = regionId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.keyword = keyword;
        // Each new search restarts at page 1.
        pageNum = 1;
        loadPage();
    }

    private void loadPage() {
        String url = ApiEndpoints.storePageUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<SpaceListBean>>() {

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
                params.put("pageNum", String.valueOf(pageNum));
                params.put("pageSize", String.valueOf(10));
                // regionId is always sent, even when it is 0.
                params.put("regionId", String.valueOf(regionId));
                // Location is left out only when both coordinates are exactly 0.0.
                if (latitude != 0.0 || longitude != 0.0) {
                    params.put("latitude", String.valueOf(latitude));
                    params.put("longitude", String.valueOf(longitude));
                }
                // keyword is added without any check, unlike the optional location, so an empty
                // keyword is still sent as a parameter.
                params.put("keyword", keyword);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SpaceListBean>> response) {
                ResponseBean<SpaceListBean> resp = response.body();
                SpaceListBean bean = resp.info;
                // Status must equal "true" exactly and info must be non-null. Otherwise the server
                // message goes to showMessage, while request errors go to
                // showSpaceListFailure.
                if (resp.status.equals("true") && bean != null) {
                    view.showSpaces(bean);
                } else {
                    // Roll back the page raised by loadNextPage. For example, a rejected page 2
                    // leaves pageNum at 1, and page 1 stays 1.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(resp.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SpaceListBean>> response, String errorMsg) {
                // Same rollback for a failed request.
                if (pageNum > 1) pageNum--;
                view.showSpaceListFailure(errorMsg);
            }
        });
    }

    // Reloads from the first page
    @Override
    public void reloadFirstPage() {
        pageNum = 1;
        loadPage();
    }

    // Loads the next page
    @Override
    public void loadNextPage() {
        // A failure on this page brings pageNum back, so calling loadNextPage again retries the
        // same page.
        pageNum += 1;
        loadPage();
    }
}
