package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.OrderListBean;

public interface OrderListContract {
    interface View2 extends BaseView<Presenter> {
        void showOrders(OrderListBean data);

        void onQuery(String info);

        void isScreenshotPath(String error);

        void showOrderError(String error);

        void showConfirmSuccess();
    }

    interface Presenter extends BasePresenter, PopupCallback {
        void loadOrders(Context context, String status);

        /**
         * confirmOrder reports success through showConfirmSuccess. Its failures come back through
         * isScreenshotPath.
         */
        void confirmOrder(Context context, String id);
    }
}
