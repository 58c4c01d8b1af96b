/*
 * Declares the push message pairing. It covers a paged message list, where noPull true restarts
 * from page 1, and a separate booking detail lookup by order id with its own success and failure
 * callbacks.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.bean.push.PushMessageBean;

public interface PushMessageContract {
    interface Presenter extends BasePresenter, PopupCallback {
        void loadPushMessages(Context context, boolean noPull, int type);

        void loadBookingDetail(Context context, String orderId);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showPushMessages(PushMessageBean response);

        void showMessage(String msg);

        void showError(String msg);

        void showDetailFailure(String msg);

        void showBookingDetail(BookingFieldDetailBean detailBean);
    }
}
