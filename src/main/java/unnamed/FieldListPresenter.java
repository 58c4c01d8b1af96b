/*
 * Fetches a paged list of fields from a single endpoint and hands each page, or an error, to the
 * view. searchFields stores the city, coordinates, coupon ids, source and context in fields and
 * restarts at page 1. reloadFirstPage and loadNextPage reuse those stored values, so searchFields
 * must run first: before it, context and couponIds are still null. The request callback reads
 * pageNum and the filters from the presenter itself. Both failure paths step pageNum back, so the
 * next load-more asks for the same page again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FieldListPresenter implements FieldSearchContracts.FieldSearchPresenter {

    /**
     * Receives every result of this presenter, whether fields, a server message or a transport
     * error.
     */
    private FieldSearchContracts.FieldSearchView view;
    private Context context;
    /**
     * One-based page number sent with each request. It is reset to 1 by searchFields and
     * reloadFirstPage and raised by loadNextPage.
     */
    private int pageNum = 1;
    private String cityCode;
    private double latitude;
    private double longitude;
    /**
     * Must be non-null once a request is built, because getParams calls size() on it. An empty
     * list just omits the couponIds parameter.
     */
    private ArrayList<String> couponIds;
    private int source;

    public FieldListPresenter(FieldSearchContracts.FieldSearchView view) {
        this.view = view;
    }

    @Override
    public void searchFields(Context context, String cityCode, double latitude, double longitude,
                             ArrayList<String> couponIds, int source) {

        // Kept in fields so that later page requests repeat the same filters without the caller
        // passing them again.
        this.context = context;
        this.cityCode = cityCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.couponIds = couponIds;
        this.source = source;
        pageNum = 1;
        requestFieldList();
    }

    /**
     * Shared by all three entry points. The page and filters come from the fields at the moment
     * the callback builds its parameters.
     */
    private void requestFieldList() {
        String url = ApiEndpoints.adaptiveFieldListUrl;

        NetworkClient.get(context, url, new JsonCallback<ResponseBean<FieldListBean>>() {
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
                // Collects a readable summary of the parameters for the log line only. It is never
                // sent.
                StringBuffer sb = new StringBuffer();
                Map<String, String> map = new HashMap<>();

                //分页
                map.put("pageNum", String.valueOf(pageNum));
                sb.append(";页码：");
                sb.append(pageNum);
                // Page size is fixed at 10, so after two loadNextPage calls the request asks for
                // pageNum=3, items 21 to 30.
                map.put("pageSize", String.valueOf(10));

                // cityCode goes into the map even when it is null.
                map.put("cityCode", cityCode);
                map.put("source", String.valueOf(source));
                sb.append(";cityCode：");
                sb.append(cityCode);
                // A position of exactly (0, 0) counts as no location, and both coordinates are
                // left out. If only one is nonzero, both are still sent.
                if (latitude != 0 || longitude != 0) {
                    map.put("latitude", String.valueOf(latitude));
                    map.put("longitude", String.valueOf(longitude));
                    sb.append(";纬度：").append(String.valueOf(latitude));
                    sb.append(";经度：").append(String.valueOf(longitude));
                }

                if (couponIds.size() > 0) {
                    sb.append(";设施：");

                    for (int i = 0; i < couponIds.size(); i++) {
                        // Builds one comma-joined value by appending to the previous entry. For
                        // ids ["a", "b", "c"] the value goes "a", then "a,b", then "a,b,c".
                        map.put("couponIds", i == 0 ? couponIds.get(i) : map.get("couponIds") + "," + couponIds.get(i));

                        sb.append(couponIds.get(i));
                        sb.append(" ");
                    }
                }

                Log.v("jordanLee", sb.toString());

                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldListBean>> response) {
                ResponseBean<FieldListBean> result = response.body();
                FieldListBean fieldListBean = result.info;
                // status is a string compared to "true" and must be non-null here. A true status
                // with null info still counts as a failure.
                if (result.status.equals("true") && fieldListBean != null) {

                    view.showFields(fieldListBean);

                } else {

                    // Undoes the increment from loadNextPage, e.g. page 2 becomes 3 and a refusal
                    // takes it back to 2. Page 1 is never lowered below 1.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(result.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldListBean>> response, String errorMsg) {
                if (pageNum > 1) pageNum--;
                view.showFieldListFailure(errorMsg);
            }
        });

    }

    /**
     * 刷新
     */
    @Override
    public void reloadFirstPage() {
        // Keeps the filters from the last searchFields call and only restarts the paging.
        this.pageNum = 1;
        requestFieldList();
    }

    /**
     * 加载更多
     */
    @Override
    public void loadNextPage() {
        // Load-more advances the page before the request. The counter is lowered again if that
        // request fails or is refused.
        this.pageNum++;
        requestFieldList();
    }

}
