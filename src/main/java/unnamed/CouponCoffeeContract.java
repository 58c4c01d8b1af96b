/*
 * Pairs a paged coffee coupon view with its presenter. loadCoffeeCoupons takes a refresh flag and
 * a status filter, and PopupCallback supplies the reload and next-page calls.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.CouponCoffeeListBean;

public interface CouponCoffeeContract {

    interface View2 extends BaseView<Presenter> {
        void showCoupons(CouponCoffeeListBean couponCoffeeListBean);

        void showMessage(String msg);

        void showError(String error);
    }

    interface Presenter extends BasePresenter, PopupCallback {
        void loadCoffeeCoupons(Context context, boolean isRefresh, String status);
    }
}
