/*
 * Declares the coupon screen's presenter and view pair. The presenter fetches the coupons for an
 * order, and the view gets a usable list, an unusable list or an error message.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.CouponItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public interface CouponContract {
    interface CouponPresenter extends BasePresenter,PopupCallback {
        /**
         * The scene, amount, time and date arguments all become request parameters. Negative
         * amount, hours or unit price are left out of the request.
         */
        void loadCoupons(Context context, final String fieldId, final int orderScene, final String
                budgetAmount, double hours, double couponBegin, final ArrayList<String> dates,
                String useDate, String useStartDate, String useEndDate);
    }

    interface CouponView extends ResultCallback<CouponPresenter> {
        void showUsableCoupons(List<CouponItemBean.CouponListItem> couponPolicyBeanList);
        void showUnusableCoupons(List<CouponItemBean.CouponListItem> couponPolicyBeanList);
        void showError(String msg);
    }
}
