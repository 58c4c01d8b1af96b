/*
 * Nests the order presenter and view in an otherwise empty class; coupon and cancel failures
 * arrive with a server code and message, other failures as plain text on showMessage.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.coffee.OrderBean;

public class OrderContract {

    public interface OrderPresenter extends BasePresenter {

        void getOrder(Context context, String outsideTradeNo);

        void useCoupon(Context context, String outsideTradeNo, String
                coffeeCouponCustomerMergeId);

        void getOrderCouponIds(Context context, String outsideTradeNo);

        void cancelCoupon(Context context, String outsideTradeNo, String
                coffeeCouponCustomerMergeId);

    }

    public interface OrderView extends BaseView<OrderPresenter> {

        void showOrder(OrderBean order);

        void showPaidOrder(OrderBean order);

        void showCouponError(String code, String msg);

        void showCancelError(String code, String msg);

        void showMessage(String msg);

        /**
         * Receives the first available coupon id, or -1 when the server reports that none exists.
         */
        void showCouponId(int id);

        void onCouponCancelled();

    }

}
