/*
 * Declares the view and presenter pair for package screens. The presenter loads a package list by
 * type, one package by id and the pay-success info of an order, and exposes the loaded packages
 * and the id of the package being shown. The view has a show method for each kind of result and a
 * matching error method that takes the server or transport message.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.bean.member.MemberActivitiesBean;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.member.PackageEquityBean;
import com.briteren.curatoshare.bean.member.PaySuccessBean;

import java.util.List;

public interface PackageContract {

    interface View2 extends ResultCallback<Presenter> {
        void showPackage(PackageBean data);
        void showPaySuccess(PaySuccessBean data);
        void showPackages(List<PackageBean> packages);
        /**
         * In PackagePresenter, resetCoupon carries the isReload flag given to loadCoupons.
         */
        void showCoupons(List<CouponItemBean.CouponListItem> coupons, boolean resetCoupon);
        void showActivities(List<MemberActivitiesBean> activities);
        void showEquities(List<PackageEquityBean> equities);
        void showFields(List<FieldListItemBean> dataList);

        void showEquitiesError(String msg);
        void showCouponsError(String msg);
        void showActivitiesError(String msg);
        void showPaySuccessError(String msg);
        void showFieldsError(String msg);

        void showPackagesError(String msg);
        void showPackageError(String msg);
    }

    interface Presenter extends BasePresenter {
        void loadPackageList(Context context, int type);
        void loadPackage(Context context, String id);
        void loadPaySuccess(Context context, final int orderId);

        List<PackageBean> getPackages();
        /**
         * The id of the package most recently asked for, which may still be loading.
         */
        String getCurrentPackageId();
    }

}
