/*
 * Shared presenter logic for package screens: it loads a package's activities, a short field list
 * near the user and the pay-success info of an order, and keeps per-package caches keyed by
 * package id. Subclasses set currentPackageId, then call onPackageLoaded and loadPackageExtras,
 * which compare their id with it so that responses for a package no longer shown are dropped. In
 * single-package mode a loaded package replaces the whole packages list and is shown as a list;
 * otherwise it is shown on its own. Results reach the view through its show methods and failures
 * through the matching error methods.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.bean.member.MemberActivitiesBean;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.member.PaySuccessBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePackagePresenter implements PackageContract.Presenter {
    /**
     * Fixed at construction; onPackageLoaded reads it to choose between showPackages and
     * showPackage.
     */
    private boolean singlePackageMode;
    protected PackageContract.View2 view;

    /**
     * Must be non-null before loadPackageExtras or onPackageLoaded runs, since both call equals on
     * it.
     */
    protected String currentPackageId;
    protected List<PackageBean> packages = new ArrayList<>();
    /**
     * Maps from package id to loaded data; a hit lets a load skip the request and show the stored
     * value at once.
     */
    protected HashMap<String, PackageBean> packageCache = new HashMap<>();
    protected HashMap<String, ArrayList<CouponItemBean.CouponListItem>> couponCache = new HashMap<>();
    protected HashMap<String, ArrayList<MemberActivitiesBean>> activityCache = new HashMap<>();

    public BasePackagePresenter(PackageContract.View2 view, boolean singlePackageMode) {
        this.view = view;
        this.singlePackageMode = singlePackageMode;
    }

    /**
     * 加载活动列表
     */
    public void loadActivities(Context context, final String packageId) {

        // Only successful responses are stored, so after a failure the next call for the same id
        // requests again.
        if (activityCache.containsKey(packageId)) {
            view.showActivities(activityCache.get(packageId));
            return;
        }

        NetworkClient.get(context, ApiEndpoints.memberActivityListUrl, new JsonCallback<ResponseBean<ArrayList<MemberActivitiesBean>>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("packageId", packageId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<MemberActivitiesBean>>> response) {
                ResponseBean<ArrayList<MemberActivitiesBean>> bean = response.body();
                ArrayList<MemberActivitiesBean> data = bean.info;
                if (bean.status.equals("true") && null != data) {
                    view.showActivities(data);
                    activityCache.put(packageId, data);
                } else {
                    handleError(response, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<MemberActivitiesBean>>> response, String msg) {
                view.showActivitiesError(msg);
            }
        });
    }

    public void loadFields(final Context context, final String packageId) {
        // The field request waits for the location callback, so it is sent only after locate
        // reports a location.
        CityLocationManager.getInstance().locate(location -> loadFieldList(context, packageId, location));
    }

    private void loadFieldList(final Context context, final String packageId, final CPASSLocation location) {
        NetworkClient.get(context, ApiEndpoints.fieldListUrl, new JsonCallback<ResponseBean<FieldListBean>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Asks for the first page of at most four fields.
                params.put("pageNum", "1");
                params.put("pageSize", "4");
                params.put("packageId", packageId);
                params.put("cityCode", location.regionCode);
                // Coordinates are sent only when at least one is nonzero; a location of exactly
                // 0,0 sends just cityCode.
                if (location.latitude != 0 || location.longitude != 0) {
                    params.put("latitude", String.valueOf(location.latitude));
                    params.put("longitude", String.valueOf(location.longitude));
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldListBean>> response) {
                ResponseBean<FieldListBean> bean = response.body();
                FieldListBean data = bean.info;
                // An empty result list counts as a failure and reaches showFieldsError with the
                // server message.
                if (bean.status.equals("true") && null != data && null != data.result && data.result.size() > 0) {
                    view.showFields(data.result);
                } else {
                    handleError(response, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldListBean>> response, String msg) {
                view.showFieldsError(msg);
            }
        });
    }

    @Override
    public void loadPaySuccess(Context context, final int orderId) {
        NetworkClient.get(context, ApiEndpoints.paySuccessInfoUrl, new JsonCallback<ResponseBean<PaySuccessBean>>() {

            @Override
            public Map<String, String> getParams() {
                // Anonymous HashMap subclass filled in its initializer; orderId is sent as a
                // decimal string, e.g. 42 becomes "42".
                return new HashMap<String, String>() {{
                    put("memberOrderId", String.valueOf(orderId));
                }};
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PaySuccessBean>> response) {
                ResponseBean<PaySuccessBean> bean = response.body();
                PaySuccessBean data = bean.info;
                if (bean.status.equals("true") && null != data) {
                    view.showPaySuccess(data);
                } else {
                    // A non-"true" status or null info goes through handleError, so server and
                    // transport failures both reach showPaySuccessError.
                    handleError(response, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PaySuccessBean>> response, String msg) {
                view.showPaySuccessError(msg);
            }
        });
    }

    @Override
    public List<PackageBean> getPackages() {
        // Returns the field itself, so callers see later clears and additions made by the
        // presenter.
        return packages;
    }

    @Override
    public String getCurrentPackageId() {
        return currentPackageId;
    }

    void loadPackageExtras(final Context context, final String packageId) {
        // Drops the call when the user has moved on to another package.
        if (!currentPackageId.equals(packageId)) {
            return;
        }
        loadActivities(context, packageId);
        loadFields(context, packageId);
    }

    void onPackageLoaded(PackageBean data, final String packageId) {
        // Cached before the mode and staleness checks, so a later load of the same id hits the
        // cache even if this result was not shown.
        packageCache.put(packageId, data);

        if (singlePackageMode) {
            // The list is replaced by this one package, e.g. three entries become one.
            packages.clear();
            packages.add(data);
            view.showPackages(packages);
        } else {
            // In multi-package mode a detail that arrives after another package was chosen is
            // cached but not shown.
            if (!currentPackageId.equals(packageId)) {
                return;
            }
            view.showPackage(data);
        }
    }
}
