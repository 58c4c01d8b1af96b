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
        void loadVisitDetail(Context context, String visitId);
        void submitVisit(Context context, String fieldId, String date, String startTime, String endTime, String visitRealName, String visitTelephone, String remark);
        void cancelVisit(Context context, String visitId);
    }

    interface VisitView extends ResultCallback<VisitPresenter> {
        void showVisitList(VisitListBean vlb);
        void showVisitDetail(VisitBean visitBean);
        /**
         * An empty result has its own callback with no message. This keeps it separate from the
         * error paths such as onQuery and showFailure.
         */
        void onDataEmpty();
        void onQuery(String message);
        void isScreenshotPath(String message);
        void showWarning(String message);
        void showSuccess(String message);
        void showFailure(String message);
        void unregisterScreenshotObserver();
    }
}
