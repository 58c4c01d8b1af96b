/*
 * Fetches the package list, one package's detail and its coupons, feeding the caches and state
 * kept by BasePackagePresenter. loadPackage sets currentPackageId first, then takes the detail
 * from packageCache or the network, and in both cases goes on to loadPackageExtras and loadCoupons
 * for that package. Coupon results are cached for any package but shown only while it is still
 * current, so switching packages quickly does not show another package's coupons.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.member.PackageListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class PackagePresenter extends BasePackagePresenter {
    public PackagePresenter(PackageContract.View2 v, boolean singlePackageMode) {
        super(v, singlePackageMode);
    }

    @Override
    public void loadPackageList(final Context context, final int type) {
        NetworkClient.get(context, ApiEndpoints.memberPackageListUrl, new JsonCallback<ResponseBean<PackageListBean>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pageNum", "1");
                // Page 1 with a page size of 10000 fetches the list in one request.
                params.put("pageSize", "10000");
                params.put("type", String.valueOf(type));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PackageListBean>> response) {
                ResponseBean<PackageListBean> bean = response.body();
                // The list is cleared before the status check, so a failed load leaves packages
                // empty while showPackagesError is shown.
                packages.clear();
                PackageListBean data = bean.info;
                if (bean.status.equals("true") && null != data && null != data.result && data.result.size() > 0) {
                    packages.addAll(data.result);
                    view.showPackages(packages);
                } else {
                    handleError(response, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PackageListBean>> response, String msg) {
                view.showPackagesError(msg);
            }
        });
    }

    /**
     * 根据id加载套餐详情
     * 1、获取详情
     * 2、获取优惠券
     *
     * @param id      套餐id
     */
    @Override
    public void loadPackage(final Context context, final String id) {
        // Set before the cache check and request so the staleness checks in onPackageLoaded,
        // loadPackageExtras and loadCoupons compare against this id.
        currentPackageId = id;

        // A cached detail is shown at once, and activities, fields and coupons are still
        // requested, each going through its own cache.
        if (packageCache.containsKey(id)) {
            view.showPackage(packageCache.get(id));
            loadPackageExtras(context, id);
            loadCoupons(context, id, false);
            return;
        }
        NetworkClient.get(context, ApiEndpoints.memberPackageDetailUrl, new JsonCallback<ResponseBean<PackageBean>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("packageId", id);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PackageBean>> response) {
                ResponseBean<PackageBean> bean = response.body();
                PackageBean data = bean.info;

                if (bean.status.equals("true") && null != data) {
                    onPackageLoaded(data, id);
                } else {
                    handleError(response, bean.msg);
                }

                // as for a held plan: the extras follow only a plan that came
                if (data != null) {
                    // Uses the id in the response rather than the requested id; loadPackageExtras
                    // goes on only if that id equals currentPackageId.
                    loadPackageExtras(context, data.id);
                    loadCoupons(context, data.id, false);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PackageBean>> response, String msg) {
                // Detail failures reach showPackageError, carrying either the server message or
                // the transport message.
                view.showPackageError(msg);
            }
        });
    }

    /**
     * isReload does not affect the request; it is passed on to the view as resetCoupon.
     */
    public void loadCoupons(final Context context, final String packageId, final boolean isReload) {
        // A cache hit is shown without the currentPackageId check, as loadPackage calls this right
        // after setting that id.
        if (couponCache.containsKey(packageId)) {
            view.showCoupons(couponCache.get(packageId), isReload);
            return;
        }
        NetworkClient.get(context, ApiEndpoints.memberPackageCouponUrl, new JsonCallback<ResponseBean<CouponItemBean>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("packageId", packageId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<CouponItemBean>> response) {
                ResponseBean<CouponItemBean> bean = response.body();
                CouponItemBean data = bean.info;
                if (bean.status.equals("true") && null != data) {
                    // A response for a package that is no longer current is cached but not shown.
                    if (packageId.equals(currentPackageId)) {
                        view.showCoupons(data.result, isReload);
                    }
                    couponCache.put(packageId, data.result);
                } else {
                    handleError(response, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<CouponItemBean>> response, String msg) {
                // Errors are shown whatever package is current.
                view.showCouponsError(msg);
            }
        });
    }
}
