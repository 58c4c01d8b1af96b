/*
 * Presents a held (customer) package. It lists packages of a type, loads one package and then its
 * coupons, equities and extras, using caches inherited from BasePackagePresenter. loadPackage
 * records currentPackageId first. On a packageCache hit it shows the cached package and goes
 * straight to extras and coupons; otherwise it fetches the detail, hands it to onPackageLoaded and
 * then starts the follow-up loads. couponCache saves refetching coupons. A coupon reply is shown
 * only if its id still equals currentPackageId, but it is cached either way. loadEquities writes
 * remaining values into the equities of the package found in packageCache under the id it was
 * given.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.bean.member.FreeFieldEquityBean;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.member.PackageEquityBean;
import com.briteren.curatoshare.bean.member.PackageEquityListBean;
import com.briteren.curatoshare.bean.member.PackageListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class PackageDetailPresenter extends BasePackagePresenter {

    public PackageDetailPresenter(PackageContract.View2 view) {
        super(view, false);
    }

    @Override
    public void loadPackageList(final Context context, final int type) {
        // Lists packages of the given type with no paging parameters; the results replace the
        // contents of the shared packages list.
        NetworkClient.get(context, ApiEndpoints.customerPackageListUrl, new JsonCallback<ResponseBean<PackageListBean>>() {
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

                params.put("type", String.valueOf(type));

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PackageListBean>> response) {
                ResponseBean<PackageListBean> bean = response.body();
                // packages is cleared before the status check, so after a failed or empty reply
                // the list is empty instead of holding the previous type's entries.
                packages.clear();
                PackageListBean packageList = bean.info;
                String status = bean.status;
                // An empty result list counts as a failure and reaches showPackagesError with the server
                // message.
                if (status.equals("true") && packageList != null && packageList.result != null && packageList.result.size() > 0) {
                    // The same packages list object is passed to showPackages each time, refilled
                    // in place.
                    packages.addAll(packageList.result);
                    view.showPackages(packages);
                } else {
                    handleError(response, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PackageListBean>> response, String error) {
                view.showPackagesError(error);
            }
        });
    }

    @Override
    public void loadPackage(final Context context, final String customerPackageId) {
        String url = ApiEndpoints.customerPackageDetailUrl;
        // Recorded before either branch so that coupon replies arriving later for an earlier
        // package can be recognised and kept off the screen.
        currentPackageId = customerPackageId;
        // Cache hit: the package is shown at once and extras and coupons are requested, but
        // equities are not reloaded on this path.
        if (packageCache.containsKey(customerPackageId)) {
            view.showPackage(packageCache.get(customerPackageId));
            loadPackageExtras(context, customerPackageId);
            // Coupons are keyed by the package's id field, not by customerPackageId.
            loadCoupons(context, packageCache.get(customerPackageId).id, false);
        } else {
            NetworkClient.get(context, url, new JsonCallback<ResponseBean<PackageBean>>() {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("customerPackageId", customerPackageId);

                    return params;
                }

                @Override
                public void handleSuccess(Response<ResponseBean<PackageBean>> response) {
                    ResponseBean<PackageBean> bean = response.body();
                    PackageBean aPackage = bean.info;
                    String status = bean.status;
                    if (status.equals("true") && aPackage != null) {
                        onPackageLoaded(aPackage, customerPackageId);
                    } else {
                        handleError(response, bean.msg);
                    }
                    // The follow-up loads depend only on a non-null info, not on status, and they
                    // start after onPackageLoaded has run.
                    if (aPackage != null) {
                        loadPackageExtras(context, customerPackageId);
                        loadCoupons(context, aPackage.id, false);
                        // Equities are requested with aPackage.id, and loadEquities uses that same
                        // id to find the package in packageCache.
                        loadEquities(context, aPackage.id);
                    }
                }

                @Override
                public void handleError(Response<ResponseBean<PackageBean>> response, String error) {
                    view.showPackageError(error);
                }
            });
        }
    }

    /**
     * folded is passed unchanged to showCoupons; both calls in loadPackage pass false.
     */
    public void loadCoupons(final Context context, final String customerPackageId, final boolean folded) {
        if (couponCache.containsKey(customerPackageId)) {
            // A cached list is shown at once, without comparing its id against currentPackageId.
            view.showCoupons(couponCache.get(customerPackageId), folded);
        } else {
            NetworkClient.get(context, ApiEndpoints.customerPackageCouponUrl, new JsonCallback<ResponseBean<CouponItemBean>>() {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("customerPackageId", customerPackageId);

                    return params;
                }

                @Override
                public void handleSuccess(Response<ResponseBean<CouponItemBean>> response) {
                    ResponseBean<CouponItemBean> bean = response.body();
                    CouponItemBean info = bean.info;
                    String status = bean.status;
                    if (status.equals("true") && info != null) {
                        // Example: load package A, then B before A's coupons return.
                        // currentPackageId is then B, so A's list is cached but not shown.
                        if (customerPackageId.equals(currentPackageId)) {
                            view.showCoupons(info.result, folded);
                        }
                        couponCache.put(customerPackageId, info.result);
                    } else {
                        // On refusal nothing is cached, so the next call for this id sends a new
                        // request.
                        handleError(response, bean.msg);
                    }
                }

                @Override
                public void handleError(Response<ResponseBean<CouponItemBean>> response, String error) {
                    view.showCouponsError(error);
                }
            });
        }
    }

    public void loadEquities(final Context context, final String customerPackageId) {
        // No cache is consulted; each call sends a request.
        NetworkClient.get(context, ApiEndpoints.equityModStatUrl, new JsonCallback<ResponseBean<PackageEquityListBean>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("customerPackageId", customerPackageId);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PackageEquityListBean>> response) {
                // If the package is not cached under this id, the reply is dropped without any
                // success or error callback.
                PackageBean currentPackage = packageCache.get(customerPackageId);
                if (currentPackage == null) {
                    return;
                }
                ResponseBean<PackageEquityListBean> bean = response.body();
                PackageEquityListBean info = bean.info;
                String status = bean.status;
                if (status.equals("true") && info != null && info.packageEquities != null) {
                    // Each cached equity takes equityValue from the first reply entry with the
                    // same equityType and stores it as its new equityLeftValue. For example, a
                    // cached equity of type 2 and a reply entry of type 2 with equityValue 5 give
                    // equityLeftValue 5. Unmatched equities keep their old value.
                    for (PackageEquityBean equity : currentPackage.packageEquities) {
                        for (PackageEquityBean equityNew : info.packageEquities) {
                            if (equity.equityType == equityNew.equityType) {
                                equity.equityLeftValue = equityNew.equityValue;
                                break;
                            }
                        }
                    }

                    // Free-field equities are matched by equityId instead of by type, and only
                    // when the reply includes that list.
                    if (info.freeFieldEquity != null) {
                        for (FreeFieldEquityBean equity : currentPackage.freeFieldEquity) {
                            for (FreeFieldEquityBean equityNew : info.freeFieldEquity) {
                                if (equity.equityId == equityNew.equityId) {
                                    equity.equityLeftValue = equityNew.equityValue;
                                    break;
                                }
                            }
                        }
                    }
                    // The view receives the reply's list, while the merged values live in the
                    // cached package's own equity objects.
                    view.showEquities(info.packageEquities);
                } else {
                    handleError(response, bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PackageEquityListBean>> response, String error) {
                view.showEquitiesError(error);
            }
        });
    }

    /** Held plans are loaded by their own id (currentPackageId); their activities and venues are the plan's. */
    @Override
    void loadPackageExtras(final Context context, final String customerPackageId) {
        PackageBean held = packageCache.get(customerPackageId);
        // Runs only for the current package and only when it is in packageCache; otherwise neither
        // load starts and no callback fires.
        if (currentPackageId.equals(customerPackageId) && held != null) {
            loadActivities(context, held.packageId);
            loadFields(context, held.packageId);
        }
    }
}
