package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.member.PlansRecordBean;

/**
 * Contract for the plans record screen: a paged list, paging callbacks and package order removal.
 */
public interface PlansRecordContract {
    interface View2 extends ResultCallback<Presenter> {
        void showRemoveSuccess();
        void showListFailure(String msg);

        void showPlansRecord(PlansRecordBean data);

        void showMessage(String msg);
        void showRemoveError(String msg);
    }

    interface Presenter extends BasePresenter, PopupCallback {
        void loadFirstPage(Context context);
        void removePackageOrder(Context context, String packageOrderId);
    }

}
