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
         * The int is 1 when the cancel request succeeded and 0 otherwise. In both cases s holds
         * the message.
         */
        void checkAndRequest(String s, int code);

        void onQuery(String s);

        void isScreenshotPath(String s);

        void showVerifyError(String s);

        /**
         * Receives the verifyStatus of the first verify record only.
         */
        void onCancel(int verifyStatus);

    }

}
