/*
 * Searches fields with many filters, ten per page, and separately fetches the equipment list used
 * as a filter option. loadFields copies every argument into fields and requests page 1. getParams
 * later turns those fields into query parameters, skips each filter that holds its unset value,
 * and writes a log line summarising them. A rejected page goes to showMessage and a failed request
 * goes to showFieldListFailure; both roll pageNum back one page. loadEquipments does not use the
 * paging state.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the paged field list. Filters from the last loadFields call are kept in fields so
 * reloadFirstPage and loadNextPage repeat the same query for another page.
 */
public class FieldListPresenterImpl implements FieldListContracts.FieldListPresenter {

    /**
     * Page number read by getParams, starting at 1. loadNextPage raises it before the request.
     * Failures lower it again, but never below 1.
     */
    private int pageNum = 1;

    private FieldListContracts.FieldListView view;

    /**
     * The filter fields below are written only by loadFields and read by getParams.
     * reloadFirstPage and loadNextPage must therefore follow at least one loadFields call.
     */
    private Context context;
    private String cityCode;
    private String districtCode;
    private String storeId;
    private String fieldName;
    /**
     * Each entry becomes one fieldType/rentType pair in the types parameter. The list must be
     * non-null, because getParams calls size() on it.
     */
    private ArrayList<Integer> fieldTypes;
    private String startTime;
    private String endTime;
    private int sortType;
    private double minPrice;
    private double maxPrice;
    private int minQuantity;
    private int maxQuantity;
    private int isMember;
    private double latitude;
    private double longitude;
    /**
     * Each id is sent as an indexed equipmentIds[i] parameter. The list must be non-null for the
     * same reason.
     */
    private ArrayList<String> equipmentIds;
    private String languageId;
    private String customerPackageId;
    private String packageId;

    public FieldListPresenterImpl(FieldListContracts.FieldListView view) {
        this.view = view;
    }

    @Override
    public void loadFields(Context context, String cityCode, String districtCode, String storeId,
                           int sortType, String fieldName, ArrayList<Integer> fieldTypes,
                           String startTime, String endTime, double minPrice, double maxPrice,
                           int minQuantity, int maxQuantity, int isMember, double latitude, double longitude,
                           ArrayList<String> equipmentIds, String languageId, String customerPackageId, String packageId) {
        this.context = context;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.storeId = storeId;
        this.sortType = sortType;
        this.fieldName = fieldName;
        this.fieldTypes = fieldTypes;
        this.startTime = startTime;
        this.endTime = endTime;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.minQuantity = minQuantity;
        this.maxQuantity = maxQuantity;
        this.isMember = isMember;
        this.latitude = latitude;
        this.longitude = longitude;
        // Lists are stored by reference. Changes the caller makes to them before a later page load
        // show up in that request.
        this.equipmentIds = equipmentIds;
        this.languageId = languageId;
        this.customerPackageId = customerPackageId;
        this.packageId = packageId;
        // A new filter set always restarts paging at page 1.
        pageNum = 1;
        loadPage();
    }

    private void loadPage() {
        String url = ApiEndpoints.fieldListUrl;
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
                // sb collects a labelled summary of the sent filters. It is used only for the log
                // line at the end.
                StringBuffer sb = new StringBuffer();
                Map<String, String> params = new HashMap<>();
                params.put("pageNum", String.valueOf(pageNum));
                sb.append(";页码：");
                sb.append(pageNum);
                params.put("pageSize", String.valueOf(10));
                // TextUtils.isEmpty treats null and empty strings alike, so both are left out of
                // the request.
                if (!TextUtils.isEmpty(cityCode)) {
                    params.put("cityCode", cityCode);
                }
                if (!TextUtils.isEmpty(districtCode)) {
                    sb.append(";区域code：");
                    sb.append(districtCode);
                    params.put("districtCode", districtCode);
                }
                // cityCode is logged even when it was not sent. A null value appears as the text
                // null.
                sb.append(";cityCode：");
                sb.append(cityCode);
                // Location is left out only when both coordinates are exactly 0.0. One non-zero
                // value sends both.
                if (latitude != 0.0 || longitude != 0.0) {
                    params.put("latitude", String.valueOf(latitude));
                    params.put("longitude", String.valueOf(longitude));
                    sb.append(";纬度：");
                    sb.append(latitude);
                    sb.append(";经度：");
                    sb.append(longitude);
                }
                if (fieldTypes.size() > 0) {
                    sb.append(";场地类型：");
                    List<Map<String, Integer>> mapList = new ArrayList<>();
                    // Example: fieldTypes [3, 5, 6] gives fieldType 7 with rentType 20, fieldType
                    // 5 with rentType 30, and fieldType 7 with rentType 10. rentType is chosen
                    // from the original value, not the remapped one.
                    for (int i = 0; i < fieldTypes.size(); i ++) {
                        Map<String, Integer> paramsMap = new HashMap<>();
                        int tempType = fieldTypes.get(i);
                        // Types 3 and 6 are requested as type 7
                        if (tempType == 6
                                || tempType == 3) {
                            tempType = 7;
                        }
                        paramsMap.put("fieldType", tempType);
                        // Rent type is 20 for original type 3, 30 for type 5, and 10 for every
                        // other type, including 6.
                        paramsMap.put("rentType", fieldTypes.get(i) == 3 ?
                                20 : (fieldTypes.get(i) == 5 ?
                                30 : 10));
                        mapList.add(paramsMap);
                    }
                    // The list is sent in its toString form, a bracketed list of {key=value} maps.
                    // The entry order inside each map is set by HashMap.
                    params.put("types", String.valueOf(mapList));
                    sb.append(mapList);
                }
                if (!TextUtils.isEmpty(startTime)) {
                    params.put("startTime", startTime);
                    sb.append(";开始时间：");
                    sb.append(startTime);
                }
                if (!TextUtils.isEmpty(endTime)) {
                    params.put("endTime", endTime);
                    sb.append(";结束时间：");
                    sb.append(endTime);
                }
                // -1 means no sort. Any other value, including 0, is sent.
                if (sortType != -1) {
                    params.put("sortType", String.valueOf(sortType));
                    sb.append(";排序类型：");
                    sb.append(sortType);
                }
                // Prices are sent only when strictly between 0 and 1000. For example, 0 and 1000
                // are both left out, while 999.5 is sent as 999.5.
                if (Double.compare(minPrice, 0d) > 0
                        && minPrice < 1000) {
                    params.put("minPrice", String.valueOf(minPrice));
                    sb.append(";最低价格：");
                    sb.append(minPrice);
                }
                if (Double.compare(maxPrice, 0d) > 0
                        && maxPrice < 1000) {
                    params.put("maxPrice", String.valueOf(maxPrice));
                    sb.append(";最高价格：");
                    sb.append(maxPrice);
                }
                // Any quantity below 0 is left out, and 0 is sent.
                if (minQuantity > -1) {
                    params.put("minQuantity", String.valueOf(minQuantity));
                    sb.append(";最小容纳人数：");
                    sb.append(minQuantity);
                }
                if (maxQuantity > -1) {
                    params.put("maxQuantity", String.valueOf(maxQuantity));
                    sb.append(";最大容纳人数：");
                    sb.append(maxQuantity);
                }
                // Only -1 leaves isMember out. Other values, such as 0, are sent.
                if (isMember != -1) {
                    params.put("isMember", String.valueOf(isMember));
                    sb.append(";会员：");
                    sb.append(isMember);
                }
                if (!TextUtils.isEmpty(languageId)) {
                    // LanguageManager converts the language code to an id, which is sent as the
                    // first supportedLangIds entry. The log keeps the raw code.
                    params.put("supportedLangIds[0]", LanguageManager.getInstance().getIdByCode(languageId));
                    sb.append(";语言：");
                    sb.append(languageId);
                }
                if (equipmentIds.size() > 0) {
                    sb.append(";设施：");
                    for (int i = 0; i < equipmentIds.size(); i ++) {
                        // Indexed keys keep each id separate in the flat map. For example, ids
                        // ["12", "40"] give equipmentIds[0]=12 and equipmentIds[1]=40.
                        params.put("equipmentIds[" + i + "]", equipmentIds.get(i));
                        sb.append(equipmentIds.get(i));
                        sb.append(" ");
                    }
                }
                if (!TextUtils.isEmpty(storeId)) {
                    params.put("storeId", storeId);
                    sb.append(";门店ID：");
                    sb.append(storeId);
                }
                if (!TextUtils.isEmpty(fieldName)) {
                    params.put("fieldName", fieldName);
                    sb.append(";场地名：");
                    sb.append(fieldName);
                }
                if (!TextUtils.isEmpty(customerPackageId)) {
                    params.put("customerPackageId", customerPackageId);
                    sb.append(";我的会员套餐ID：");
                    sb.append(customerPackageId);
                }
                if (!TextUtils.isEmpty(packageId)) {
                    params.put("packageId", packageId);
                    sb.append(";会员套餐ID：");
                    sb.append(packageId);
                }
                // Logs the summary at verbose level on each request.
                Log.v("alanWu", sb.toString());
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldListBean>> response) {
                ResponseBean<FieldListBean> resp = response.body();
                FieldListBean bean = resp.info;
                // Success needs status to equal "true" exactly and info to be non-null. Otherwise
                // the server message goes to showMessage.
                if (resp.status.equals("true") && bean != null) {
                    view.showFields(bean);
                } else {
                    // Undo loadNextPage's increment so the failed page is requested again next
                    // time. pageNum 1 stays 1.
                    if (pageNum > 1) pageNum--;
                    view.showMessage(resp.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldListBean>> response, String errorMsg) {
                // Same rollback, but a failed request reports through showFieldListFailure instead
                // of showMessage.
                if (pageNum > 1) pageNum--;
                view.showFieldListFailure(errorMsg);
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
        // Incremented before loadPage, and a failed response or request brings it back. Two
        // failures in a row therefore still request the same page.
        pageNum += 1;
        loadPage();
    }

    /**
     * Loads the equipment options without parameters. Both server rejection and request errors
     * reach the view through showEquipmentError.
     */
    @Override
    public void loadEquipments(Context context) {
        // Uses its own context argument and touches no paging or filter field, so it can be called
        // before loadFields.
        String url = ApiEndpoints.equipmentListUrl;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<ArrayList<EquipmentBean>>>() {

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
                // No filters are sent; a new empty map is built each time.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<EquipmentBean>>> response) {
                ResponseBean<ArrayList<EquipmentBean>> resp = response.body();
                ArrayList<EquipmentBean> bean = resp.info;
                // An empty but non-null list counts as success.
                if (resp.status.equals("true") && bean != null) {
                    view.showEquipments(bean);
                } else {
                    view.showEquipmentError(resp.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<EquipmentBean>>> response, String errorMsg) {
                view.showEquipmentError(errorMsg);
            }
        });
    }
}
