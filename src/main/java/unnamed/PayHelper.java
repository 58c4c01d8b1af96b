package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 支付宝支付。The Alipay SDK is not part of this build, so every payment answers as failed
 * (resultStatus 4000) and the order stays unpaid; the page verifies it with the server as usual.
 * The result goes to the listener (the order pay page) and to PayResultDispatcher, which takes
 * Alipay's codes for the member purchase screens.
 */
public class PayHelper {

    public interface OnCheckAliPayListener {
        void onCheckAliPay(String resultStatus);
    }

    private static OnCheckAliPayListener listener;

    public static void setOnCheckAliPayListener(OnCheckAliPayListener l) {
        listener = l;
    }

    public static void pay(Activity activity, String orderInfo) {
        // The result is delivered on the main thread, as the SDK's result would be.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onCheckAliPay("4000");
            }
            PayResultDispatcher.getInstance().dispatchResult(4000);
        });
    }
}
