/*
 * Builds and sends store and field search requests from a long list of filter arguments, and
 * passes the parsed result to a StoreSearchView. Each of the three public methods hands
 * NetworkClient an anonymous JsonCallback. Its getParams turns the arguments into a flat string
 * map, adding each optional filter only when it holds a usable value and logging what it adds. Its
 * handleSuccess routes a body whose status is "true" with non-null info to the matching show
 * method, and anything else to a message or error callback. The only state shared across calls is
 * the view and the page number.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.briteren.curatoshare.bean.common.SearchNearbyStoreListBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchStorePresenterImpl implements StoreSearchContract.StoreSearchPresenter {

    /**
     * Read as pageNum by every request at the moment its getParams runs; nothing in this class
     * changes it after this initializer, so each request asks for page 1.
     */
    private int page = 1;

    /**
     * Receives every result and error of all three requests; it is set once in the constructor and
     * the callbacks call it directly.
     */
    private StoreSearchContract.StoreSearchView view;

    public SearchStorePresenterImpl(StoreSearchContract.StoreSearchView view) {
        this.view = view;
    }

    /**
     * Searches stores with the filter arguments and reports a hit through view.showStores. The
     * anonymous callback captures these arguments, and reads the page field when getParams runs
     * rather than when this method is called.
     */
    @Override
    public void searchStores(Context context, String cityCode, String districtCode, int pageSize, int sortType,
                             String fieldName, ArrayList<Integer> fieldTypes, String startTime, String endTime, double minPrice, double maxPrice,
                             double latitude, double longitude, ArrayList<String> equipmentIds, int isMember, int minQuantity, int maxQuantity, double centerLatitude, double centerLongitude) {
        NetworkClient.execute(context, ApiEndpoints.storeMobileListUrl,
                new JsonCallback<ResponseBean<SearchNearbyStoreListBean>>() {
                    @Override
                    public String getCacheKey() {
                        // Returns the JsonCallback default unchanged; getHeaders below does the
                        // same.
                        return super.getCacheKey();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        return super.getHeaders();
                    }

                    @Override
                    public Map<String, String> getParams() {
                        // The buffer collects a log line in step with the map, so each filter that
                        // is sent is also logged with a label in front of it.
                        StringBuffer logBuffer = new StringBuffer();
                        Map<String, String> params = new HashMap<>();
                        params.put("pageNum", String.valueOf(page));
                        logBuffer.append(";页码：");
                        logBuffer.append(page);

                        // With pageNum 1 and a fixed pageSize of 10000, one request covers up to
                        // 10000 stores.
                        params.put("pageSize", String.valueOf(10000));

                        // cityCode is put unconditionally, so even a null or empty code ends up in
                        // the map, while districtCode is added only when it is neither null nor
                        // empty.
                        params.put("cityCode", cityCode);
                        if (!TextUtils.isEmpty(districtCode)) {
                            logBuffer.append(";区域code：");
                            logBuffer.append(districtCode);

                            params.put("districtCode", districtCode);
                        }
                        logBuffer.append(";cityCode：");
                        logBuffer.append(cityCode);
                        // The two coordinates are sent as a pair and left out only when both are
                        // exactly 0; a point such as (0, 113.2) is still sent. String.valueOf on a
                        // double always adds a decimal part, so 22 becomes "22.0".
                        if (latitude != 0 || longitude != 0) {
                            params.put("latitude", String.valueOf(latitude));
                            params.put("longitude", String.valueOf(longitude));
                            logBuffer.append(";纬度：");
                            logBuffer.append(String.valueOf(latitude));
                            logBuffer.append(";经度：");
                            logBuffer.append(String.valueOf(longitude));
                        }
                        // A null or empty list sends no types key at all.
                        if (fieldTypes != null && fieldTypes.size() > 0) {
                            logBuffer.append(";场地类型：");
                            List<Map<String, Integer>> listFieldParams = new ArrayList<>();
                            for (int i = 0; i < fieldTypes.size(); i++) {
                                Map<String, Integer> listFieldParamsMap = new HashMap<>();
                                // types 3 and 6 are sent as field type 7; the rent type follows the original type
                                listFieldParamsMap.put("fieldType", fieldTypes.get(i) == 6 || fieldTypes.get(i) == 3 ? 7 : fieldTypes.get(i));
                                // For input [3, 5, 6, 1] the pairs are (7, 20), (5, 30), (7, 10)
                                // and (1, 10): type 3 alone gets rent type 20 and type 5 alone
                                // gets 30.
                                listFieldParamsMap.put("rentType", fieldTypes.get(i) == 5 ? 30 : (fieldTypes.get(i) == 3 ? 20 : 10));
                                listFieldParams.add(listFieldParamsMap);

                                logBuffer.append(listFieldParamsMap.get("fieldType"));
                                logBuffer.append(" ");
                                logBuffer.append(listFieldParamsMap.get("rentType"));
                                logBuffer.append(" ");
                            }

                            // String.valueOf on the list yields Java's List and Map toString text,
                            // such as [{fieldType=7, rentType=20}] with key order inside each
                            // brace left to HashMap, so this key carries that text rather than
                            // JSON.
                            params.put("types", String.valueOf(listFieldParams));
                        }
                        if (!TextUtils.isEmpty(startTime)) {
                            params.put("startTime", startTime);
                            logBuffer.append(";开始时间：");
                            logBuffer.append(startTime);
                        }
                        if (!TextUtils.isEmpty(endTime)) {
                            params.put("endTime", endTime);
                            logBuffer.append(";结束时间：");
                            logBuffer.append(endTime);
                        }
                        // -1 is the value for no sort; any other value, including 0, is sent.
                        if (sortType != -1) {
                            params.put("sortType", String.valueOf(sortType));
                            logBuffer.append(";排序类型：");
                            logBuffer.append(sortType);
                        }
                        // Prices are sent only when strictly between 0 and 1000, so 0 means no
                        // bound and 1000 or more is dropped as well; for example minPrice 50 sends
                        // "50.0", while maxPrice 1000 sends nothing.
                        if (minPrice > 0 && minPrice < 1000) {
                            params.put("minPrice", String.valueOf(minPrice));
                            logBuffer.append(";最低价格：");
                            logBuffer.append(minPrice);
                        }
                        if (maxPrice > 0 && maxPrice < 1000) {
                            params.put("maxPrice", String.valueOf(maxPrice));
                            logBuffer.append(";最高价格：");
                            logBuffer.append(maxPrice);
                        }
                        // Each id goes under its own indexed key, so ["a", "b"] becomes
                        // equipmentIds[0]=a and equipmentIds[1]=b; a null or empty list adds
                        // nothing.
                        if (equipmentIds != null && equipmentIds.size() > 0) {
                            logBuffer.append(";设施：");
                            for (int i = 0; i < equipmentIds.size(); i++) {
                                params.put("equipmentIds[" + i + "]", equipmentIds.get(i));
                                logBuffer.append(equipmentIds.get(i));
                                logBuffer.append(" ");
                            }
                        }
                        // The map centre follows the same both-zero rule as the user position. In
                        // the log it reuses the latitude and longitude labels, so only its later
                        // place in the line tells the two pairs apart.
                        if (centerLongitude != 0 || centerLatitude != 0) {
                            params.put("centerLatitude", String.valueOf(centerLatitude));
                            params.put("centerLongitude", String.valueOf(centerLongitude));
                            logBuffer.append(";纬度：");
                            logBuffer.append(String.valueOf(centerLatitude));
                            logBuffer.append(";经度：");
                            logBuffer.append(String.valueOf(centerLongitude));
                        }
                        // isMember is skipped only at exactly -1, while the quantity bounds below
                        // are sent for any value above -1, so a minQuantity of 0 is sent.
                        if (isMember != -1) {
                            params.put("isMember", String.valueOf(isMember));
                            logBuffer.append(";会员:");
                            logBuffer.append(isMember);
                        }
                        if (minQuantity > -1) {
                            params.put("minQuantity", String.valueOf(minQuantity));
                            logBuffer.append(";最小容纳人数：");
                            logBuffer.append(minQuantity);
                        }
                        if (maxQuantity > -1) {
                            params.put("maxQuantity", String.valueOf(maxQuantity));
                            logBuffer.append(";最大容纳人数：");
                            logBuffer.append(maxQuantity);
                        }
                        // The keyword test here uses StringUtil.isBlankString, whereas
                        // loadFieldList tests fieldName with TextUtils.isEmpty.
                        if (!StringUtil.isBlankString(fieldName)) {
                            params.put("fieldName", fieldName);
                            logBuffer.append(";关键字：");
                            logBuffer.append(fieldName);
                        }
                        // The log lists the added filters in the order the map was filled; pageNum
                        // and cityCode are always logged, but pageSize is not.
                        Log.v("kevinTan", logBuffer.toString());
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<SearchNearbyStoreListBean>> response) {
                        // A response counts as a hit only when status is the string "true" and
                        // info is present; a "true" status with null info also goes to showMessage
                        // with the body's msg.
                        ResponseBean<SearchNearbyStoreListBean> body = response.body();
                        SearchNearbyStoreListBean info = body.info;
                        if (body.status.equals("true") && info != null) {
                            view.showStores(info);
                        } else {
                            view.showMessage(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<SearchNearbyStoreListBean>> response, String error) {
                        // Transport or parse failures arrive here with a ready error string, which
                        // goes to showError rather than showMessage.
                        view.showError(error);
                    }
                });
    }


    /**
     * Builds exactly the same parameters as searchStores and calls the same endpoint through
     * NetworkClient.execute; the only difference is that a hit goes to view.showStoresAlt, so the
     * two searches reach different view methods.
     */
    @Override
    public void searchStoresAlt(Context context, String cityCode, String districtCode, int pageSize, int sortType,
                             String fieldName, ArrayList<Integer> fieldTypes, String startTime, String endTime, double minPrice, double maxPrice,
                             double latitude, double longitude, ArrayList<String> equipmentIds, int isMember, int minQuantity, int maxQuantity, double centerLatitude, double centerLongitude) {
        NetworkClient.execute(context, ApiEndpoints.storeMobileListUrl,
                new JsonCallback<ResponseBean<SearchNearbyStoreListBean>>() {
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
                        StringBuffer logBuffer = new StringBuffer();
                        Map<String, String> params = new HashMap<>();
                        // As in searchStores, pageNum comes from the shared page field and
                        // pageSize is the fixed 10000.
                        params.put("pageNum", String.valueOf(page));
                        logBuffer.append(";页码：");
                        logBuffer.append(page);

                        params.put("pageSize", String.valueOf(10000));

                        params.put("cityCode", cityCode);
                        if (!TextUtils.isEmpty(districtCode)) {
                            logBuffer.append(";区域code：");
                            logBuffer.append(districtCode);

                            params.put("districtCode", districtCode);
                        }
                        logBuffer.append(";cityCode：");
                        logBuffer.append(cityCode);
                        // Same both-zero rule as searchStores: a position is dropped only when
                        // latitude and longitude are both exactly 0.
                        if (latitude != 0 || longitude != 0) {
                            params.put("latitude", String.valueOf(latitude));
                            params.put("longitude", String.valueOf(longitude));
                            logBuffer.append(";纬度：");
                            logBuffer.append(String.valueOf(latitude));
                            logBuffer.append(";经度：");
                            logBuffer.append(String.valueOf(longitude));
                        }
                        if (fieldTypes != null && fieldTypes.size() > 0) {
                            logBuffer.append(";场地类型：");
                            List<Map<String, Integer>> listFieldParams = new ArrayList<>();
                            for (int i = 0; i < fieldTypes.size(); i++) {
                                Map<String, Integer> listFieldParamsMap = new HashMap<>();
                                // types 3 and 6 are sent as field type 7; the rent type follows the original type
                                listFieldParamsMap.put("fieldType", fieldTypes.get(i) == 6 || fieldTypes.get(i) == 3 ? 7 : fieldTypes.get(i));
                                // The rent-type test checks 5 before 3, while loadFieldList checks
                                // 3 before 5; since the two values differ, every type maps to the
                                // same pair in all three methods.
                                listFieldParamsMap.put("rentType", fieldTypes.get(i) == 5 ? 30 : (fieldTypes.get(i) == 3 ? 20 : 10));
                                listFieldParams.add(listFieldParamsMap);

                                logBuffer.append(listFieldParamsMap.get("fieldType"));
                                logBuffer.append(" ");
                                logBuffer.append(listFieldParamsMap.get("rentType"));
                                logBuffer.append(" ");
                            }

                            // The types value is the List and Map toString text, with the same
                            // shape as in searchStores.
                            params.put("types", String.valueOf(listFieldParams));
                        }
                        if (!TextUtils.isEmpty(startTime)) {
                            params.put("startTime", startTime);
                            logBuffer.append(";开始时间：");
                            logBuffer.append(startTime);
                        }
                        if (!TextUtils.isEmpty(endTime)) {
                            params.put("endTime", endTime);
                            logBuffer.append(";结束时间：");
                            logBuffer.append(endTime);
                        }
                        if (sortType != -1) {
                            params.put("sortType", String.valueOf(sortType));
                            logBuffer.append(";排序类型：");
                            logBuffer.append(sortType);
                        }
                        if (minPrice > 0 && minPrice < 1000) {
                            params.put("minPrice", String.valueOf(minPrice));
                            logBuffer.append(";最低价格：");
                            logBuffer.append(minPrice);
                        }
                        if (maxPrice > 0 && maxPrice < 1000) {
                            params.put("maxPrice", String.valueOf(maxPrice));
                            logBuffer.append(";最高价格：");
                            logBuffer.append(maxPrice);
                        }
                        if (equipmentIds != null && equipmentIds.size() > 0) {
                            logBuffer.append(";设施：");
                            for (int i = 0; i < equipmentIds.size(); i++) {
                                params.put("equipmentIds[" + i + "]", equipmentIds.get(i));
                                logBuffer.append(equipmentIds.get(i));
                                logBuffer.append(" ");
                            }
                        }
                        if (centerLongitude != 0 || centerLatitude != 0) {
                            params.put("centerLatitude", String.valueOf(centerLatitude));
                            params.put("centerLongitude", String.valueOf(centerLongitude));
                            logBuffer.append(";纬度：");
                            logBuffer.append(String.valueOf(centerLatitude));
                            logBuffer.append(";经度：");
                            logBuffer.append(String.valueOf(centerLongitude));
                        }
                        if (isMember != -1) {
                            params.put("isMember", String.valueOf(isMember));
                            logBuffer.append(";会员:");
                            logBuffer.append(isMember);
                        }
                        if (minQuantity > -1) {
                            params.put("minQuantity", String.valueOf(minQuantity));
                            logBuffer.append(";最小容纳人数：");
                            logBuffer.append(minQuantity);
                        }
                        if (maxQuantity > -1) {
                            params.put("maxQuantity", String.valueOf(maxQuantity));
                            logBuffer.append(";最大容纳人数：");
                            logBuffer.append(maxQuantity);
                        }
                        // The keyword goes last in both the map and the log line, after the
                        // quantity bounds.
                        if (!StringUtil.isBlankString(fieldName)) {
                            params.put("fieldName", fieldName);
                            logBuffer.append(";关键字：");
                            logBuffer.append(fieldName);
                        }
                        Log.v("kevinTan", logBuffer.toString());
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<SearchNearbyStoreListBean>> response) {
                        ResponseBean<SearchNearbyStoreListBean> body = response.body();
                        SearchNearbyStoreListBean info = body.info;
                        if (body.status.equals("true") && info != null) {
                            // This call is the only line that differs from the success handler of
                            // searchStores.
                            view.showStoresAlt(info);
                        } else {
                            view.showMessage(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<SearchNearbyStoreListBean>> response, String error) {
                        view.showError(error);
                    }
                });
    }

    /**
     * Loads fields rather than stores, through NetworkClient.get on fieldListUrl. Unlike the two
     * store searches, it sends the caller's pageSize, adds storeId and a supported language, has
     * no map-centre filter, and routes a failed status to showError instead of showMessage.
     */
    @Override
    public void loadFieldList(Context context, String cityCode, String districtCode, String storeId,
                              int sortType, String fieldName, ArrayList<Integer> fieldTypes, String startTime, String endTime,
                              double minPrice, double maxPrice, double latitude, double longitude, ArrayList<String> equipmentIds,
                              int isMember, int minQuantity, int maxQuantity, int pageSize, String supportLang) {
        NetworkClient.get(context, ApiEndpoints.fieldListUrl,
                new JsonCallback<ResponseBean<FieldListBean>>() {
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
                        StringBuffer logBuffer = new StringBuffer();
                        Map<String, String> params = new HashMap<>();
                        params.put("pageNum", String.valueOf(page));
                        logBuffer.append(";页码：");
                        logBuffer.append(page);

                        // Here pageSize comes from the caller, so page 1 with a pageSize of 20
                        // asks for the first 20 fields.
                        params.put("pageSize", String.valueOf(pageSize));

                        params.put("cityCode", cityCode);
                        if (!TextUtils.isEmpty(districtCode)) {
                            logBuffer.append(";区域code：");
                            logBuffer.append(districtCode);

                            params.put("districtCode", districtCode);
                        }
                        logBuffer.append(";cityCode：");
                        logBuffer.append(cityCode);
                        if (latitude != 0 || longitude != 0) {
                            params.put("latitude", String.valueOf(latitude));
                            params.put("longitude", String.valueOf(longitude));
                            logBuffer.append(";纬度：");
                            logBuffer.append(String.valueOf(latitude));
                            logBuffer.append(";经度：");
                            logBuffer.append(String.valueOf(longitude));
                        }
                        if (fieldTypes != null && fieldTypes.size() > 0) {
                            logBuffer.append(";场地类型：");
                            List<Map<String, Integer>> listFieldParams = new ArrayList<>();
                            for (int i = 0; i < fieldTypes.size(); i++) {
                                Map<String, Integer> listFieldParamsMap = new HashMap<>();
                                // types 3 and 6 are sent as field type 7; the rent type follows the original type
                                listFieldParamsMap.put("fieldType", fieldTypes.get(i) == 6 || fieldTypes.get(i) == 3 ? 7 : fieldTypes.get(i));
                                // Same mapping as in the store searches: input [3, 5] gives (7,
                                // 20) and (5, 30).
                                listFieldParamsMap.put("rentType", fieldTypes.get(i) == 3 ? 20 : (fieldTypes.get(i) == 5 ? 30 : 10));
                                listFieldParams.add(listFieldParamsMap);

                                logBuffer.append(listFieldParamsMap.get("fieldType"));
                                logBuffer.append(" ");
                                logBuffer.append(listFieldParamsMap.get("rentType"));
                                logBuffer.append(" ");
                            }

                            params.put("types", String.valueOf(listFieldParams));
                        }
                        if (!TextUtils.isEmpty(startTime)) {
                            params.put("startTime", startTime);
                            logBuffer.append(";开始时间：");
                            logBuffer.append(startTime);
                        }
                        if (!TextUtils.isEmpty(endTime)) {
                            params.put("endTime", endTime);
                            logBuffer.append(";结束时间：");
                            logBuffer.append(endTime);
                        }
                        if (sortType != -1) {
                            params.put("sortType", String.valueOf(sortType));
                            logBuffer.append(";排序类型：");
                            logBuffer.append(sortType);
                        }
                        if (minPrice > 0 && minPrice < 1000) {
                            params.put("minPrice", String.valueOf(minPrice));
                            logBuffer.append(";最低价格：");
                            logBuffer.append(minPrice);
                        }
                        if (maxPrice > 0 && maxPrice < 1000) {
                            params.put("maxPrice", String.valueOf(maxPrice));
                            logBuffer.append(";最高价格：");
                            logBuffer.append(maxPrice);
                        }
                        if (equipmentIds != null && equipmentIds.size() > 0) {
                            logBuffer.append(";设施：");
                            for (int i = 0; i < equipmentIds.size(); i++) {
                                params.put("equipmentIds[" + i + "]", equipmentIds.get(i));
                                logBuffer.append(equipmentIds.get(i));
                                logBuffer.append(" ");
                            }
                        }
                        // storeId is sent only when it is neither null nor empty.
                        if (!TextUtils.isEmpty(storeId)) {
                            params.put("storeId", storeId);
                            logBuffer.append(";门店ID：");
                            logBuffer.append(storeId);
                        }
                        // The keyword is tested with TextUtils.isEmpty, so a string of spaces is
                        // still sent.
                        if (!TextUtils.isEmpty(fieldName)) {
                            params.put("fieldName", fieldName);
                            logBuffer.append(";场地名：");
                            logBuffer.append(fieldName);
                        }
                        // isMember is left out only at exactly -1; 0 and 1 are both sent.
                        if (isMember != -1) {
                            params.put("isMember", String.valueOf(isMember));
                            logBuffer.append(";会员：");
                            logBuffer.append(isMember);
                        }
                        // Only one language is sent, under index 0; LanguageManager turns the
                        // language code into an id for the request, while the log records the code
                        // itself.
                        if (!TextUtils.isEmpty(supportLang)) {
                            params.put("supportedLangIds[0]",
                                    LanguageManager.getInstance().getIdByCode(supportLang));
                            logBuffer.append(";语言：");
                            logBuffer.append(supportLang);
                        }

                        // Same rule as in the store searches: 0 is sent and -1 is not.
                        if (minQuantity > -1) {
                            params.put("minQuantity", String.valueOf(minQuantity));
                            logBuffer.append(";最小容纳人数：");
                            logBuffer.append(minQuantity);
                        }
                        if (maxQuantity > -1) {
                            params.put("maxQuantity", String.valueOf(maxQuantity));
                            logBuffer.append(";最大容纳人数：");
                            logBuffer.append(maxQuantity);
                        }
                        // Logged under a different tag from the two store searches.
                        Log.v("jamesHo", logBuffer.toString());
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<FieldListBean>> response) {
                        ResponseBean<FieldListBean> body = response.body();
                        FieldListBean info = body.info;
                        // A failed status here goes to showError with the body's msg, the same
                        // callback that handleError uses for transport errors, so the view
                        // receives both kinds through one method.
                        if (body.status.equals("true") && info != null) {
                            view.showFieldList(info);
                        } else {
                            view.showError(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<FieldListBean>> response, String error) {
                        view.showError(error);
                    }
                });
    }
}
