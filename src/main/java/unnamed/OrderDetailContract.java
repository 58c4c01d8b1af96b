/*
 * Declares the calls an order-detail presenter makes: load the detail, the remaining payment time
 * and the payment info, and two kinds of cancellation. It also declares the view callbacks that
 * receive each result or error. The view is typed by BaseView on this presenter, which ties the
 * two halves of the pair together.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.action.FieldOrderDetailBean;
import com.briteren.curatoshare.bean.action.PayInfoBean;

/**
 * Contract between the order detail presenter and its view. Orders are addressed by orderCode,
 * except cancelExhibitionOrder, which takes an id.
 */
public interface OrderDetailContract {
    interface OrderDetailPresenter extends BasePresenter {
        void loadOrderDetail(Context mContext, String orderCode);
        void loadSurplusPayTime(Context mContext, String orderCode);
        void loadPayInfo(Context mContext, String orderCode, int type, int payWay);
        void cancelOrder(Context mContext, String orderCode);
        void cancelExhibitionOrder(Context mContext, String id);
    }

    interface OrderDetailView extends BaseView<OrderDetailContract.OrderDetailPresenter> {
        void showMessage(String msg);
        void showSurplusPayTime(int remainingSeconds);
        void showSurplusPayTimeError(String msg);
        void showError(String msg);
        void showCancelResult(String data);
        void showOrderDetail(FieldOrderDetailBean data);
        void showOrderStatus(String orderStatus);
        void showPayInfo(PayInfoBean payInfo);
    }
}
