/*
 * Declares the visit detail exchange: VisitDetailModel loads one visit and cancels it by id, and
 * VisitDetailView receives the detail, the cancellation notice, cancel refusals and error text.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.detail.VisitDetailBean;

/**
 * 到访模块契约
 */
public interface VisitDetailContract {
    interface VisitDetailView extends ResultCallback<VisitDetailModel> {
        void showDetail(VisitDetailBean detailBean);

        void showError(String msg);

        void showCancelMessage(String msg);

        void onVisitCancelled();
    }

    interface VisitDetailModel extends BasePresenter {
        void loadDetail(Context context, String id);

        void cancelVisit(Context context, String id);
    }
}
