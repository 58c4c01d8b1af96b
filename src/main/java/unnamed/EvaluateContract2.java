/*
 * Declares the view and presenter for three things: a paged list of evaluations, an order-count
 * summary, and a call that submits an evaluation's anonymity setting. Each has its own success and
 * error callbacks.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.EvaluateListBean;
import com.briteren.curatoshare.bean.mine.OrderCountBean;

public interface EvaluateContract2 {
    interface View2 extends BaseView<Presenter> {
        void showEvaluations(EvaluateListBean data);

        void showLoadError(String error);

        void showOrderCount(OrderCountBean data);

        void showOrderCountError(String error);

        void onEvaluationSubmitted();

        void showMessage(String msg);

        void showSubmitError(String msg);
    }

    /**
     * Also a PopupCallback. EvaluatePresenter uses reloadFirstPage to reload page 1 and loadNextPage to
     * fetch the next page.
     */
    interface Presenter extends BasePresenter, PopupCallback {
        void loadEvaluations(Context context);

        void  loadOrderCount(Context context);

        /**
         * anon is sent as its decimal text under the anon parameter, and id is sent as given.
         */
        void submitEvaluation(Context context, String id, int anon);
    }
}
