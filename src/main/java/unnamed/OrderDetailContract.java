package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.action.FieldOrderDetailBean;
import com.briteren.curatoshare.bean.action.PayInfoBean;

/**
 * Contract between the order detail presenter and its view. Orders are addressed by orderCode,
 * except refundOrder, which takes an id.
 */
public interface OrderDetailContract {
    interface OrderDetailPresenter extends BasePresenter {
        void loadOrderDetail(Context mContext, String orderCode);
        void cancelOrder(Context mContext, String orderCode);
        void loadPayInfo(Context mContext, String orderCode, int type, int payWay);
        void confirmPayment(Context mContext, String orderCode);
        void refundOrder(Context mContext, String id);
    }

    interface OrderDetailView extends BaseView<OrderDetailContract.OrderDetailPresenter> {
        void onQuery(String msg);
        void onCancel(int code);
        void isScreenshotPath(String path);
        void showError(String msg);
        void showCancelResult(String data);
        void showOrderDetail(FieldOrderDetailBean data);
        void showOrderStatus(String orderStatus);
        void showPayInfo(PayInfoBean payInfo);
    }
}
