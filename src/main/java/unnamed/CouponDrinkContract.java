/*
 * Pairs a paged drink coupon view with its presenter. loadDrinkCoupons takes an integer status
 * filter, and PopupCallback adds the reload and next-page calls that reuse it.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.CouponDrinkListBean;

public interface CouponDrinkContract {

    interface View2 extends BaseView<Presenter> {
        void showDrinkCoupons(CouponDrinkListBean couponCoffeeListBean);

        void showMessage(String msg);

        void showError(String error);
    }

    interface Presenter extends BasePresenter, PopupCallback {
        void loadDrinkCoupons(Context context, int status);
    }
}
