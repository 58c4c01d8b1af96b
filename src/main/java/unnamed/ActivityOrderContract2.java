/*
 * Declares the view and presenter pair for an activity order screen: the presenter loads orders by
 * a status filter, loads an unread count and cancels an order, and the view gets each result or an
 * error message.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.ActivitiesOrderListBean;
import com.briteren.curatoshare.bean.mine.ActivityOrderUnreadBean;

public interface ActivityOrderContract2 {
    interface View2 extends ResultCallback<Presenter> {
        void showOrders(ActivitiesOrderListBean data);
        void showUnreadCount(ActivityOrderUnreadBean data);
        void showCancelSuccess();
        void showError(String msg);

        void showMessage(String msg);
        void showCancelError(String msg);
    }

    interface Presenter extends BasePresenter, PopupCallback {

        void loadOrders(Context context, String statusFilter);
        void loadUnreadCount();
        void cancelOrder(Context context, final String orderId);
    }
}
