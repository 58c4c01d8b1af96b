/*
 * Starts the home screen's requests through NetworkClient, one anonymous JsonCallback per load
 * method, and turns each answer into HomeView calls. Each callback builds its own parameter map in
 * getParams and keeps the JsonCallback defaults for cache key and headers. In all loads but
 * loadServerTime, a reply counts as data only when its status equals "true" and its info is
 * non-null, and five of the six list loads also need a non-empty list. Besides the view, the only
 * field the callbacks touch is versionChecking, so the loads can be started in any order and none
 * depends on another's result.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.AppVersionBean;
import com.briteren.curatoshare.bean.common.CouponPopBean;
import com.briteren.curatoshare.bean.common.MemberPopBean;
import com.briteren.curatoshare.bean.common.RegistCouponItemBean;
import com.briteren.curatoshare.bean.discovery.BannerBean;
import com.briteren.curatoshare.bean.discovery.DiscoveryHandpickListItemBean;
import com.briteren.curatoshare.bean.discovery.ExperienceBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.bean.discovery.SpaceLayoutItemBean;
import com.briteren.curatoshare.bean.vip.VipBanner;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现模块MODEL实现
 */
public class HomeModelImpl implements HomeContract.HomeModel {
    /**
     * Set once by the constructor; each callback reports through it, on success and on failure.
     */
    private HomeContract.HomeView view;
    /**
     * Starts false, goes true when loadAppVersion starts and false when that request's
     * handleSuccess or handleError runs. With two version checks out at once, the first answer to
     * arrive clears it.
     */
    private boolean versionChecking;

    public HomeModelImpl(HomeContract.HomeView view) {
        super();
        this.view = view;
    }

    @Override
    public void loadServerTime(Context context) {
        NetworkClient.execute(context, ApiEndpoints.currentTimeMillisUrl, new JsonCallback<ResponseBean<Long>>() {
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
                // No parameters of its own: the request carries an empty map.
                Map<String, String> map = new HashMap<>();
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Long>> response) {
                ResponseBean<Long> bean = response.body();
                Long info = bean.info;
                // A server-side failure and a transport error both end in showServerTimeError.
                if (bean.status.equals("true")) {
                    view.showServerTime(info);
                } else {
                    view.showServerTimeError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Long>> response, String msg) {
                view.showServerTimeError(msg);
            }
        });
    }

    @Override
    public boolean isTouchLocked() {
        // False before any version check and again after its answer, good or bad, so touches are
        // held only while a check is out.
        return versionChecking;
    }

    @Override
    public void loadAppVersion(Context context, final String versionName) {
        // Raised before the request is handed to NetworkClient, so the callbacks that lower it can
        // only come after it.
        versionChecking = true;
        NetworkClient.execute(context, ApiEndpoints.versionUrl, new JsonCallback<ResponseBean<AppVersionBean>>() {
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
                // versionName is passed through as given, next to a fixed clientType of "android";
                // a null versionName still puts the key, with a null value.
                map.put("versionName", versionName);
                map.put("clientType", "android");
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<AppVersionBean>> response) {
                // Cleared before the status check, so a refused answer unlocks the screen just as
                // a good one does.
                versionChecking = false;
                ResponseBean<AppVersionBean> bean = response.body();
                AppVersionBean info = bean.info;
                // A good answer needs status "true" and a non-null info; a refusal sends the
                // server's msg to showAppVersionError, the same method a transport error reaches.
                if (bean.status.equals("true") && info != null) {
                    view.showAppVersion(info);
                } else {
                    view.showAppVersionError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<AppVersionBean>> response, String msg) {
                // Lowered on transport failure as well, so a failed check does not leave
                // isTouchLocked returning true.
                versionChecking = false;
                view.showAppVersionError(msg);
            }
        });
    }

    @Override
    public void loadBanners(Context context, final String regionId) {
        // The callback builds a fresh parameter map each time getParams is called, reading the
        // regionId captured here.
        NetworkClient.execute(context, ApiEndpoints.homeBannerListUrl, new JsonCallback<ResponseBean<ArrayList<BannerBean>>>() {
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
                map.put("regionId", regionId);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<BannerBean>>> response) {
                ResponseBean<ArrayList<BannerBean>> bean = response.body();
                ArrayList<BannerBean> info = bean.info;
                // Banners count as loaded only when the list is non-empty. A null or empty list,
                // or a status other than "true", calls showBannersEmpty.
                if (bean.status.equals("true") && info != null && info.size() > 0) {
                    view.showBanners(info);
                } else {
                    view.showBannersEmpty();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<BannerBean>>> response, String msg) {
                // A failed request goes to the shared showLoadError, not showBannersEmpty, so a
                // failed load and an empty one reach different view methods.
                view.showLoadError(msg);
            }
        });
    }

    @Override
    public void loadFields(Context context, final String regionId, final double longitude, final double latitude) {
        NetworkClient.execute(context, ApiEndpoints.homeFieldListUrl, new JsonCallback<ResponseBean<List<FieldListItemBean>>>() {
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
                map.put("regionId", regionId);
                // Coordinates go out only as a pair and only when at least one is non-zero: (0.0,
                // 0.0) sends just regionId, while (121.5, 0.0) sends both, the zero latitude
                // included.
                if (latitude != 0.0 || longitude != 0.0) {
                    map.put("longitude", String.valueOf(longitude));
                    map.put("latitude", String.valueOf(latitude));
                }
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<FieldListItemBean>>> response) {
                ResponseBean<List<FieldListItemBean>> bean = response.body();
                List<FieldListItemBean> info = bean.info;
                // Needs status "true" and a non-null list with at least one item; an empty list
                // goes to showFieldsEmpty, not showFields.
                if (bean.status.equals("true") && info != null && info.size() > 0) {
                    view.showFields(info);
                } else {
                    view.showFieldsEmpty();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<List<FieldListItemBean>>> response, String msg) {
                // Transport errors share showLoadError with the other section loads.
                view.showLoadError(msg);
            }
        });
    }

    @Override
    public void loadVipBanners(Context context, final String cityCode) {
        // Goes through NetworkClient.get, not execute as the banner and field loads do, and sends
        // its code under "cityCode" rather than "regionId".
        NetworkClient.get(context, ApiEndpoints.smallBannerUrl, new JsonCallback<ResponseBean<ArrayList<VipBanner>>>() {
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
                map.put("cityCode", cityCode);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<VipBanner>>> response) {
                ResponseBean<ArrayList<VipBanner>> bean = response.body();
                ArrayList<VipBanner> info = bean.info;
                // Same test as for banners: status "true" and a non-empty list, otherwise
                // showVipBannersEmpty.
                if (bean.status.equals("true") && info != null && info.size() > 0) {
                    view.showVipBanners(info);
                } else {
                    view.showVipBannersEmpty();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<VipBanner>>> response, String msg) {
                view.showLoadError(msg);
            }
        });
    }

    @Override
    public void loadHandpickList(Context context, final String cityCode) {
        NetworkClient.execute(context, ApiEndpoints.homePlatformSelectListUrl, new JsonCallback<ResponseBean<List<DiscoveryHandpickListItemBean>>>() {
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
                // The cityCode argument is sent under the key "regionId", as loadBanners,
                // loadFields and loadSpaceLayout also do.
                map.put("regionId", cityCode);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<DiscoveryHandpickListItemBean>>> response) {
                ResponseBean<List<DiscoveryHandpickListItemBean>> bean = response.body();
                List<DiscoveryHandpickListItemBean> info = bean.info;
                if (bean.status.equals("true") && info != null && info.size() > 0) {
                    view.showHandpicks(info);
                } else {
                    view.showHandpicksEmpty();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<List<DiscoveryHandpickListItemBean>>> response, String msg) {
                view.showLoadError(msg);
            }
        });
    }

    @Override
    public void loadExperiences(Context context, final double longitude, final double latitude) {
        // Asks only for the first page, using the same endpoint as ExperienceListModelImpl;
        // nothing here keeps a page number, so this class has no next-page load.
        NetworkClient.execute(context, ApiEndpoints.homeExhibitionListUrl, new JsonCallback<ResponseBean<ExperienceBean>>() {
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
                map.put("pageNum", "1");
                // Fixed page 1 with three items, against the page size of 10 used by
                // ExperienceListModelImpl.
                map.put("pageSize", "3");
                // Same coordinate rule as loadFields: both values are sent together or neither is.
                if (latitude != 0.0 || longitude != 0.0) {
                    map.put("longitude", String.valueOf(longitude));
                    map.put("latitude", String.valueOf(latitude));
                }
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ExperienceBean>> response) {
                ResponseBean<ExperienceBean> bean = response.body();
                ExperienceBean info = bean.info;
                // No size check here: a non-null ExperienceBean with status "true" goes to
                // showExperiences whatever it contains.
                if (bean.status.equals("true") && info != null) {
                    view.showExperiences(info);
                } else {
                    view.showExperiencesEmpty();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ExperienceBean>> response, String msg) {
                // A failed request reports through showLoadError rather than showExperiencesEmpty.
                view.showLoadError(msg);
            }
        });
    }

    @Override
    public void loadSpaceLayout(Context context, final String cityCode) {
        NetworkClient.execute(context, ApiEndpoints.homeStoreStarListUrl, new JsonCallback<ResponseBean<List<SpaceLayoutItemBean>>>() {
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
                // cityCode is sent as "regionId", like the banner and handpick loads.
                map.put("regionId", cityCode);
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<SpaceLayoutItemBean>>> response) {
                ResponseBean<List<SpaceLayoutItemBean>> bean = response.body();
                List<SpaceLayoutItemBean> info = bean.info;
                // Same rule as the other checked list loads: status "true" and at least one item,
                // else showSpaceLayoutsEmpty.
                if (bean.status.equals("true") && info != null && info.size() > 0) {
                    view.showSpaceLayouts(info);
                } else {
                    view.showSpaceLayoutsEmpty();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<List<SpaceLayoutItemBean>>> response, String msg) {
                // Transport errors go to showLoadError; only a reply decides between
                // showSpaceLayouts and showSpaceLayoutsEmpty.
                view.showLoadError(msg);
            }
        });
    }

    @Override
    public void loadMemberPopup(Context context) {
        // Goes through NetworkClient.get with an empty parameter map.
        NetworkClient.get(context, ApiEndpoints.memberAlterUrl, new JsonCallback<ResponseBean<MemberPopBean>>() {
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
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<MemberPopBean>> response) {
                ResponseBean<MemberPopBean> bean = response.body();
                MemberPopBean info = bean.info;
                // A popup is shown only for status "true" with a non-null info; a refusal also
                // ends in showMemberPopEmpty, without the server's msg.
                if (bean.status.equals("true") && info != null) {
                    view.showMemberPop(info);
                } else {
                    view.showMemberPopEmpty();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<MemberPopBean>> response, String msg) {
                // A transport failure is handled like having no popup: the view gets
                // showMemberPopEmpty and the error text is dropped.
                view.showMemberPopEmpty();
            }
        });
    }

    @Override
    public void loadCouponPopup(Context context) {
        NetworkClient.get(context, ApiEndpoints.couponAlterUrl, new JsonCallback<ResponseBean<CouponPopBean>>() {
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
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<CouponPopBean>> response) {
                ResponseBean<CouponPopBean> bean = response.body();
                CouponPopBean info = bean.info;
                // Same rule as the member popup: status "true" and a non-null info, else
                // showCouponPopEmpty.
                if (bean.status.equals("true") && info != null) {
                    view.showCouponPop(info);
                } else {
                    view.showCouponPopEmpty();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<CouponPopBean>> response, String msg) {
                // As with the member popup, a failed request becomes the empty case and msg is not
                // passed on.
                view.showCouponPopEmpty();
            }
        });
    }

    @Override
    public void loadRegistCoupons(Context context) {
        // Uses NetworkClient.get with an empty parameter map, like the two popup loads.
        NetworkClient.get(context, ApiEndpoints.couponRegistSuccessUrl, new JsonCallback<ResponseBean<ArrayList<RegistCouponItemBean>>>() {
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
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<RegistCouponItemBean>>> response) {
                ResponseBean<ArrayList<RegistCouponItemBean>> bean = response.body();
                ArrayList<RegistCouponItemBean> info = bean.info;
                // Unlike the other list loads, no size check is made: an empty coupon list with
                // status "true" still goes to showRegistCoupons.
                if (bean.status.equals("true") && info != null) {
                    view.showRegistCoupons(info);
                } else {
                    view.showRegistCouponsEmpty();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<RegistCouponItemBean>>> response, String msg) {
                // Transport failures again end in the empty case, without the message.
                view.showRegistCouponsEmpty();
            }
        });
    }
}
