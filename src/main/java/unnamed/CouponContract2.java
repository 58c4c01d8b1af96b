package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.CouponItemBean;

/**
 * Contract for a coupon screen; the presenter also takes the paging callbacks.
 */
public interface CouponContract2 {
    interface View2 extends ResultCallback<Presenter> {
        void showCoupons(CouponItemBean data);
        void showError(String msg);
    }

    interface Presenter extends BasePresenter, PopupCallback {
        void loadCoupons(Context context);
    }
}
