package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.CouponItemBean;

public interface CouponDetailContract {

    interface View2 extends BaseView<Presenter> {
        void showCouponDetail(CouponItemBean details);

        void showUseError(String msg);

        void showMessage(String msg);

        void showNetworkError(String error);

        /**
         * Signals a successful useCoupon. Failed loads reach showMessage from the server or
         * showNetworkError from transport.
         */
        void onCouponUsed();
    }

    interface Presenter extends BasePresenter {
        void useCoupon(Context context, String id);

        void loadCouponDetail(Context context, int status, String id);
    }
}
