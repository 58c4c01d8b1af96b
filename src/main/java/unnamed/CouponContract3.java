/*
 * Declares the contract between a coupon-list view and a presenter that loads coupons and reports
 * the result back to the view.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.CouponItemBean;

public interface CouponContract3 {
    interface View2 extends BaseView<Presenter> {
        void showCoupons(CouponItemBean data);

        void showMessage(String msg);

        void showError(String error);
    }

    interface Presenter extends BasePresenter, PopupCallback {
        /**
         * When the boolean is true, CouponPresenter adds filterFor=couponTransfer to the request.
         */
        void loadCoupons(Context context, int type, int couponType, boolean filterFor);
    }
}
