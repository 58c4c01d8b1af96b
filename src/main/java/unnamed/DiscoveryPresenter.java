/*
 * Fetches discovery data for a BookContract.View2 screen: an advertisement, a four-item field list
 * for a package, and a list of nearby fields. Each public method builds a JsonCallback whose
 * getParams supplies the query map and hands it to NetworkClient; the decoded ResponseBean then
 * goes to one view method. A reply counts as success only when its status string equals "true" and
 * its info payload is non-null (and non-empty, for lists). Every handleError here ends in
 * view.showMessage. loadPackageFields first resolves a location through CityLocationManager and
 * issues its request only from that callback.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.BookResultAdBean;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryPresenter implements BookContract.Presenter {
    /**
     * The presenter's only state, set once in the constructor; every callback reports its result
     * through this view.
     */
    private BookContract.View2 view;

    public DiscoveryPresenter(BookContract.View2 view) {
        this.view = view;
    }

    /**
     * Requests from selectAdvertisingUrl, filtered by type and rule. A found ad goes to
     * showBookAd. Any other answer passes the server msg to showAdError.
     */
    @Override
    public void loadBookAd( final Context context, final String type, final String rule) {
        NetworkClient.get(context,
            ApiEndpoints.selectAdvertisingUrl,
            new JsonCallback<ResponseBean<BookResultAdBean>>(){

                // These cache-key and header overrides return the JsonCallback defaults unchanged.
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
                    // The ad query is filtered only by putType and putRule, taken as they are from
                    // loadBookAd's type and rule.
                    Map<String, String> params = new HashMap<>();
                    // 请求参数
                    params.put("putType", type);
                    params.put("putRule", rule);
                    return params;
                }

                @Override
                public void handleSuccess(Response<ResponseBean<BookResultAdBean>> response) {
                    ResponseBean<BookResultAdBean> responseBean = response.body();
                    BookResultAdBean bookResultAdBean = responseBean.info;
                    if (responseBean.status.equals("true") && bookResultAdBean != null) {
                        view.showBookAd(bookResultAdBean);
                    } else {
                        view.showAdError(responseBean.msg);
                    }
                }
                // A failed request goes to showMessage rather than showAdError, so the view shows
                // it as a general message and not as an ad failure.
                @Override
                public void handleError(Response<ResponseBean<BookResultAdBean>> response, String msg) {
                    view.showMessage(msg);
                }
            });
    }

    @Override
    public void loadPackageFields(  final Context context,   final String packageId) {
        // Nothing is fetched until locate calls back, and the request then uses whatever location
        // that callback delivers.
        CityLocationManager.getInstance().locate( location -> {
            loadFieldsByLocation(context, packageId, location);
        });
    }

    /**
     * Requests page 1 of the package's fields, four per page, scoped by the location's regionCode.
     */
    private void   loadFieldsByLocation( final Context context,  final String packageId,  final CPASSLocation location) {
        NetworkClient.get(context,
            ApiEndpoints.fieldListUrl,
            new JsonCallback<ResponseBean<FieldListBean>>(){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // 请求参数
                    params.put("pageNum", "1");//first page
                    params.put("pageSize", "4");//4 items
                    params.put("packageId", packageId);
                    params.put("cityCode", location.regionCode);
                    // 经纬度
                    if (location.latitude != 0.0 || location.longitude != 0.0) {
                        // Reached only when the coordinates are not both 0.0, which is treated as
                        // unknown. For example, latitude 0.0 with longitude 113.3 sends both
                        // values, while 0.0 and 0.0 sends neither and leaves only cityCode.
                        params.put("latitude", String.valueOf(location.latitude));
                        params.put("longitude", String.valueOf(location.longitude));
                    }
                    return params;
                }

                @Override
                public void handleSuccess(Response<ResponseBean<FieldListBean>> response) {
                    ResponseBean<FieldListBean> responseBean = response.body();
                    FieldListBean fieldListBean = responseBean.info;
                    // Success needs status "true", a non-null info and a non-empty result list, so
                    // an empty list is reported the same way as a refused reply.
                    if(responseBean.status.equals("true") && fieldListBean != null &&
                        fieldListBean.result!=null&&
                        fieldListBean.result.size() > 0 ) {

                        view.showFieldList(fieldListBean.result);
                    } else {
                        // Calls this callback's own handleError, so refused replies and empty
                        // lists reach the view through showMessage with the server msg.
                        handleError(response, responseBean.msg);
                    }
                }

                @Override
                public void handleError(Response<ResponseBean<FieldListBean>> response, String msg) {

                    view.showMessage(msg);
                }
            });
    }

    /**
     * Parameters arrive as longitude then latitude, the reverse of
     * HomeListPresenter.loadNearbyFields, so callers must match this order. This request goes
     * through NetworkClient.execute rather than get, and it sends regionId instead of cityCode.
     */
    @Override
    public void loadNearbyFields( final Context context,   final String regionId,
                                 final  double longitude,final  double latitude) {


        NetworkClient.execute(context,
                ApiEndpoints.homeFieldListUrl,
                new JsonCallback<ResponseBean<List<FieldListItemBean>>>(){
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
                        // 请求参数
                        params.put("regionId", regionId);

                        // 经纬度
                        if (latitude != 0.0 || longitude != 0.0) {
                            // Uses the same rule as loadFieldsByLocation: both coordinates are
                            // left out only when both are exactly 0.0.
                            params.put("longitude", String.valueOf(longitude));
                            params.put("latitude", String.valueOf(latitude));

                        }
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<List<FieldListItemBean>>> response) {
                        ResponseBean<List<FieldListItemBean>> responseBean = response.body();
                        List<FieldListItemBean> fieldListBean = responseBean.info;
                        // The payload here is a bare list rather than a FieldListBean, so the size
                        // check runs on info itself.
                        if(responseBean.status.equals("true") && fieldListBean != null &&
                                fieldListBean.size() > 0 ) {

                            view.showNearbyFields(fieldListBean);
                        } else {
                            view.showMessage(responseBean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<List<FieldListItemBean>>> response, String msg) {

                        view.showMessage(msg);
                    }
                });
    }
}
