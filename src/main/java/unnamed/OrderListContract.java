package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.OrderListBean;

/**
 * Declares the view and presenter for an order list that is paged and filtered by status, plus
 * removal of a single order. List and removal outcomes have separate callbacks.
 */
public interface OrderListContract {
    interface View2 extends BaseView<Presenter> {
        void showOrders(OrderListBean data);

        void showMessage(String msg);

        void showRemoveError(String msg);

        void showOrderError(String error);

        void showRemoveSuccess();
    }

    interface Presenter extends BasePresenter, PopupCallback {
        /**
         * A null or empty status leaves the filter out in OrderListPresenter.
         */
        void loadOrders(Context context, String status);

        /**
         * removeOrder reports success through showRemoveSuccess. Its failures come back through
         * showRemoveError.
         */
        void removeOrder(Context context, String id);
    }
}
