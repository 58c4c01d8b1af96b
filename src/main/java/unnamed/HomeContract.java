/*
 * Pairs the home screen's view callbacks with the requests its model can start. Once an answer
 * arrives in HomeModelImpl, each HomeModel load method ends in HomeView calls. Good data usually
 * goes to a show method, and anything else goes to an Empty method, an Error method or the shared
 * showLoadError. HomeModel also offers isTouchLocked, which reads state kept by the version check
 * rather than starting a request.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 发现模块契约
 */
public interface HomeContract {
    interface HomeView extends ResultCallback<HomeModel> {

        /**
         * Gets the transport error text from the banner, VIP banner, field, handpick, experience
         * and space layout loads; server refusals and empty answers from those go to their own
         * Empty methods instead.
         */
        void showLoadError(String msg);

        void showServerTimeError(String msg);

        void showBanners(ArrayList<BannerBean> banners);

        /**
         * HomeModelImpl fills this only from page 1, with a page size of three.
         */
        void showExperiences(ExperienceBean experiences);

        void showSpaceLayouts(List<SpaceLayoutItemBean> spaceLayouts);

        void showMemberPop(MemberPopBean memberPopBean);

        /**
         * Reached for no popup, for a refused answer and for a transport error alike, so the
         * member popup has no error callback; showCouponPopEmpty and showRegistCouponsEmpty work
         * the same way.
         */
        void showMemberPopEmpty();

        void showCouponPop(CouponPopBean couponPopBean);

        void showCouponPopEmpty();

        void showRegistCoupons(ArrayList<RegistCouponItemBean> coupons);

        void showRegistCouponsEmpty();

        void showAppVersion(AppVersionBean appVersionBean);

        void showBannersEmpty();

        void showFieldsEmpty();

        /**
         * Gets the server's msg on a refusal or the transport error text; either way the version
         * check is over and isTouchLocked returns false again.
         */
        void showAppVersionError(String msg);

        void showVipBannersEmpty();

        void showHandpicksEmpty();

        void showSpaceLayoutsEmpty();

        /**
         * Receives the Long returned by loadServerTime's request.
         */
        void showServerTime(long time);

        void showExperiencesEmpty();

        void showFields(List<FieldListItemBean> fields);

        void showVipBanners(ArrayList<VipBanner> body);

        void showHandpicks(List<DiscoveryHandpickListItemBean> body);
    }

    interface HomeModel extends BasePresenter {
        void loadServerTime(Context context);

        void loadExperiences(Context context, double longitude, double latitude);

        void loadSpaceLayout(Context context, String cityCode);

        void loadMemberPopup(Context context);

        void loadCouponPopup(Context context);

        void loadRegistCoupons(Context context);

        void loadAppVersion(Context context, String versionName);

        /**
         * True while the version check is out: until its answer (maybe a forced update) the main
         * screen takes no touches.
         */
        boolean isTouchLocked();

        void loadBanners(Context context, String cityCode);

        void loadVipBanners(Context context, String cityCode);

        void loadFields(Context context, String cityCode, double longitude, double latitude);

        void loadHandpickList(Context context, String cityCode);
    }
}
