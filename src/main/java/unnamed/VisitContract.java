package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.VisitBean;
import com.briteren.curatoshare.bean.mine.VisitListBean;

/**
 * 参观
 */
public interface VisitContract {
    /**
     * Besides the visit requests, the presenter also reloads page 1 or loads the next page
     * through PopupCallback.
     */
    interface VisitPresenter extends BasePresenter, PopupCallback {
        void loadVisitList(Context context, int page);
        void removeVisit(Context context, String reservationId);
        void submitVisit(Context context, String visitDate, String visitType, String contact, String mobile, String storeId, String note, String countryCode);
        void cancelVisit(Context context, String visitId);
    }

    interface VisitView extends ResultCallback<VisitPresenter> {
        void showVisitList(VisitListBean vlb);
        void onVisitSubmitted(VisitBean visitBean);
        /**
         * A successful cancel has its own callback with no message. This keeps it separate from the
         * error paths such as showCancelMessage and showFailure.
         */
        void onVisitCancelled();
        void showSubmitMessage(String msg);
        void showListMessage(String msg);
        void showRemoveMessage(String msg);
        void showCancelMessage(String msg);
        void showFailure(String message);
        void onVisitRemoved();
    }
}
