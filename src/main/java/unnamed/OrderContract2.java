/*
 * The view and presenter pair for an order screen, covering loading the order, submitting a
 * contact theme, cancelling the order, and showing or hiding its Wi-Fi details. Each presenter
 * method maps to its own result callbacks on the view.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.WifiInfoBean;
import com.briteren.curatoshare.bean.detail.OrderBean;

public interface OrderContract2 {

    interface View2 extends ResultCallback<Presenter> {

        void showWifiInfo(WifiInfoBean wifiInfoBean);

        void showOrder(OrderBean order);

        /**
         * OrderPresenter passes cancelled 1 only for a "true" status, and 0 for every failure.
         */
        void onOrderCancelResult(String msg, int cancelled);

        void showMessage(String msg);

        void onThemeSubmitFailed(String msg);

        void showOrderLoadError(String e);

        void onThemeSubmitted();

        void hideWifiInfo();
    }

    interface Presenter extends BasePresenter {

        void loadOrder(Context context, String orderId);

        /**
         * The theme argument is sent to the server under the key "theme", and the order id under
         * the key "orderId".
         */
        void submitContactTheme(Context context, String id, String theme);

        void cancelOrder(Context context, String id);

        void loadWifiInfo(Context context, String id);

    }
}
