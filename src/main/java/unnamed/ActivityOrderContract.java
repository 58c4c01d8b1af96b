/*
 * Defines the activity order screen's presenter and view: the presenter loads an order, cancels it
 * with a reason and asks for its verify status, and the view gets each result or failure through
 * its own callback.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.detail.ActivityOrderBean;

public interface ActivityOrderContract {

    interface ActivityOrderPresenter extends BasePresenter {

        void loadActivityOrder(Context context, String id);

        void cancelActivityOrder(Context context, String exhibitionOrderId, String
                cancelReason);

        void loadVerifyStatus(Context context, String exhibitionOrderId);

    }

    interface ActivityOrderView extends BaseView<ActivityOrderPresenter> {

        void showActivityOrder(ActivityOrderBean order);

        /**
         * The int is 1 when the cancel request succeeded and 0 otherwise. In both cases msg holds
         * the message.
         */
        void showCancelResult(String msg, int code);

        void showMessage(String msg);

        void showError(String msg);

        void showVerifyError(String msg);

        /**
         * Receives the verifyStatus value of the first verify entry the server returns.
         */
        void showVerifyStatus(int verifyStatus);

    }

}
