/*
 * Requests favourite fields from the collection endpoint with HTTP GET, ten per page. getParams
 * reads the query, page number included, from the presenter's fields, so it reflects their values
 * at the time it runs. On success the page goes to showFavFields. On any failure pageNum steps
 * back one, so the next loadNextPage asks for the same page again.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.fav.FavFieldBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Paged favourites list. The last loadFavFields arguments are kept so reloadFirstPage and loadNextPage reuse
 * them for another page.
 */
public class FavFieldPresenterImpl implements FavFieldContracts.FavFieldPresenter {

    /**
     * Page to request, starting at 1. The failure handlers never lower it below 1.
     */
    private int pageNum = 1;

    private FavFieldContracts.FavFieldView view;

    /**
     * Set only by loadFavFields. reloadFirstPage and loadNextPage depend on that call having run
     * first.
     */
    private Context context;
    private int type;
    private int rentType;
    private double latitude;
    private double longitude;

    public FavFieldPresenterImpl(FavFieldContracts.FavFieldView view) {
        this.view = view;
    }

    @Override
    public void loadFavFields(Context context, int type, int rentType, double latitude, double longitude) {
        this.context = context;
        this.type = type;
        this.rentType = rentType;
        this.latitude = latitude;
        this.longitude = longitude;
        // A new query always starts at page 1 and discards any earlier paging.
        pageNum = 1;
        loadPage();
    }

    private void loadPage() {
        String url = ApiEndpoints.fieldCollectionUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<FavFieldBean>>() {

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
                params.put("type", String.valueOf(type));
                // Type 5 always uses rent type 30
                if (type == 5) {
                    params.put("rentType", String.valueOf(30));
                } else {
                    params.put("rentType", String.valueOf(rentType));
                }
                // Location counts as unset only when both coordinates are exactly 0.0. For
                // example, latitude 0.0 with longitude 12.5 still sends both values.
                if (latitude != 0.0 || longitude != 0.0) {
                    params.put("latitude", String.valueOf(latitude));
                    params.put("longitude", String.valueOf(longitude));
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FavFieldBean>> response) {
                ResponseBean<FavFieldBean> resp = response.body();
                FavFieldBean bean = resp.info;
                // Status "true" with non-null info shows the list. Server rejection and request
                // errors both go to showError, so the view cannot tell them apart.
                if (resp.status.equals("true") && bean != null) {
                    view.showFavFields(bean);
                } else {
                    // Undo the increment from loadNextPage so a retry asks for the same page. For
                    // example, if the load of page 4 fails, pageNum goes back to 3. Page 1 stays
                    // 1.
                    if (pageNum > 1) pageNum--;
                    view.showError(resp.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FavFieldBean>> response, String errorMsg) {
                // Same rollback as for a rejected response.
                if (pageNum > 1) pageNum--;
                view.showError(errorMsg);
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
        // Incremented before the request. handleSuccess or handleError rolls it back if the page
        // fails.
        pageNum += 1;
        loadPage();
    }
}
