/*
 * Declares the VIP order pairing: a paged order list plus cancelling one order by id. The view has
 * separate error callbacks for the list and for the cancel.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.VipOrderListBean;

public interface VipOrderContract {
    interface Presenter extends BasePresenter, PopupCallback {
        void loadVipOrders(Context context);

        void cancelVipOrder(Context context, String orderId);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showVipOrders(VipOrderListBean vipOrderListBean);

        void onCancelSucceeded();

        void showMessage(String msg);

        void showListError(String error);

        void showCancelError(String msg);
    }
}
