package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.WifiInfoBean;
import com.briteren.curatoshare.bean.detail.OrderBean;

/**
 * Contract for the order detail screen. It covers loading the order and its wifi info, submitting
 * a comment, and a status request.
 */
public interface OrderContract2 {

    interface View2 extends ResultCallback<Presenter> {

        void showWifiInfo(WifiInfoBean wifiInfoBean);

        void showOrder(OrderBean order);

        /**
         * OrderPresenter passes instructionId 1 only for a "true" status, and 0 for every failure.
         */
        void checkAndRequest(String text, int instructionId);

        void onQuery(String e);

        void isScreenshotPath(String e);

        void showOrderLoadError(String e);

        void registerScreenshotObserver();

        void unregisterScreenshotObserver();
    }

    interface Presenter extends BasePresenter {

        void loadOrder(Context CC, String orderId);

        void submitOrderComment(Context CC, String id, String comment);

        void checkOrderStatus(Context CC, String id);

        void loadWifiInfo(Context CC, String id);

    }
}
