package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.member.PlansRecordBean;

/**
 * Contract for the plans record screen: a paged list, popup callbacks and package order removal.
 */
public interface PlansRecordContract {
    interface View2 extends ResultCallback<Presenter> {
        void showActionSuccess();
        void showListFailure(String msg);

        void showPlansRecord(PlansRecordBean data);

        void onQuery(String msg);
        void isScreenshotPath(String msg);
    }

    interface Presenter extends BasePresenter, PopupCallback {
        void loadFirstPage(Context context);
        void submitPackageOrder(Context context, String packageOrderId);
    }

}
