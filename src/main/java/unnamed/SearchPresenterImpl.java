/*
 * Runs the three search requests and reports to the held view. searchPoi and loadHotKeywords send
 * small GET requests and pass a list back. searchNearbyStores turns a long filter set into request
 * parameters, skipping filters that are blank or unset, and passes back one store-list bean. Every
 * failure path in this class reports through showError, so the view sees server rejections and
 * transport errors alike.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.SearchNearbyStoreListBean;
import com.briteren.curatoshare.bean.common.SearchPoiResultBean;
import com.briteren.curatoshare.bean.discovery.SearchHistoryAndHotListItemBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class SearchPresenterImpl implements SearchContract.SearchPresenter {

    /**
     * Receives every result from this presenter. It is assigned only in the constructor.
     */
    private SearchContract.SearchView view;

    public SearchPresenterImpl(SearchContract.SearchView view) {
        this.view = view;
    }

    @Override
    public void searchPoi(Context context, String keyword, String cityCode) {
        // Sends a GET with keyword and cityCode to ApiUrls.lenovoWordUrl. A missing list or a
        // failure both go to showError.
        NetworkClient.get(context, ApiEndpoints.lenovoWordUrl, new JsonCallback<ResponseBean<List<SearchPoiResultBean>>>() {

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
                Map<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                //城市编码
                map.put("cityCode", cityCode);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<SearchPoiResultBean>>> response) {
                ResponseBean<List<SearchPoiResultBean>> rb = response.body();
                List<SearchPoiResultBean> bean = rb.info;
                if(rb.status.equals("true") && bean != null){
                    view.showPoiResults(bean);
                }else{
                    view.showError(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<List<SearchPoiResultBean>>> response, String message) {
                view.showError(message);
            }
        });
    }

    @Override
    public void searchNearbyStores(Context context, double lat, double lon, String cityCode, String
            districtCode, String keywords, String startTime, String endTime,
                    List<Integer> fieldCategory, double minPrice, double maxPrice, int minArea, int
                            maxArea, int isMember, List<String> equipments) {
        // Sent through execute, unlike the two GET-based calls in this class.
        NetworkClient.execute(context, ApiEndpoints.nearbyStoreListUrl, new JsonCallback<ResponseBean<SearchNearbyStoreListBean>>() {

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
                Map<String, String> map = new HashMap<>();
                // Asks for the first page with up to 10000 entries in one request. This class
                // never asks for a later page.
                map.put("pageNum", "1");
                // Coordinates go out as Java double text, so 121.5 becomes "121.5" and 30 becomes
                // "30.0". cityCode is always put, even when null. District, keywords, start time
                // and end time are skipped when StringUtil.isBlankString reports them blank.
                map.put("pageSize", "10000");
                //纬度
                map.put("latitude", String.valueOf(lat));
                //经度
                map.put("longitude", String.valueOf(lon));
                //城市编号
                map.put("cityCode", cityCode);
                //区域编号
                if (!StringUtil.isBlankString(districtCode)) map.put("districtCode", districtCode);

                //搜索的关键词(可选)
                if (!StringUtil.isBlankString(keywords)) map.put("keywords", keywords);

                //搜索的开始时间(可选)
                if (!StringUtil.isBlankString(startTime)) map.put("startTime", startTime);

                //搜索的结束时间(可选)
                if (!StringUtil.isBlankString(endTime)) map.put("endTime", endTime);

                // Categories go out as indexed keys: [3, 7] gives fieldTypes[0]="3" and
                // fieldTypes[1]="7". An empty list adds nothing.
                if (null != fieldCategory) {
                    for (int index = 0; index < fieldCategory.size(); index++) {
                        map.put("fieldTypes[" + index + "]", String.valueOf
                                (fieldCategory.get(index)));
                    }
                }

                //最小价格
                if (minPrice > 0 && minPrice<1000) map.put("minPrice", String.valueOf(minPrice));

                //最大价格
                if (maxPrice > 0 && maxPrice<1000) map.put("maxPrice", String.valueOf(maxPrice));

                //最小面积
                if (minArea > -1) map.put("minArea", String.valueOf(minArea));

                //最大面积
                if (maxArea > -1) map.put("maxArea", String.valueOf(maxArea));

                //是否会员专属
                if (isMember != -1) map.put("isMember", String.valueOf(isMember));

                // Equipment ids are sent as strings under equipmentIds[0], equipmentIds[1] and so
                // on.
                if (equipments != null) {
                    for (int index = 0; index < equipments.size(); index++) {
                        map.put("equipmentIds[" + index + "]", equipments.get(index));
                    }
                }
                // Prices are sent only when strictly between 0 and 1000, so 0 or 1000 is omitted
                // and 250 is sent as "250.0". Areas are sent from 0 up, so 0 is a real filter.
                // isMember is sent unless it is exactly -1.
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SearchNearbyStoreListBean>> response) {
                ResponseBean<SearchNearbyStoreListBean> rb = response.body();
                SearchNearbyStoreListBean bean = rb.info;
                if(rb.status.equals("true") && bean != null){
                    view.showNearbyStores(bean);
                }else{
                    view.showError(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SearchNearbyStoreListBean>> response, String message) {
                view.showError(message);
            }
        });
    }

    @Override
    public void loadHotKeywords(Context context, String countryId) {
        NetworkClient.get(context, ApiEndpoints.hotSearchUrl, new JsonCallback<ResponseBean<List<SearchHistoryAndHotListItemBean>>>() {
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
                Map<String, String> map = new HashMap<>();
                // The countryId argument goes out under the key regionId.
                map.put("regionId", countryId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<SearchHistoryAndHotListItemBean>>> response) {
                ResponseBean<List<SearchHistoryAndHotListItemBean>> rb = response.body();
                List<SearchHistoryAndHotListItemBean> bean = rb.info;
                // A null list gives showError with the server message. An empty list still passes
                // through to showHotKeywords.
                if(rb.status.equals("true") && bean != null){
                    view.showHotKeywords(bean);
                }else{
                    view.showError(rb.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<List<SearchHistoryAndHotListItemBean>>> response, String message) {
                view.showError(message);
            }
        });
    }
}
