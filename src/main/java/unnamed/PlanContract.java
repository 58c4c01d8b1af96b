package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.benefit.MinePlanListBean;

/**
 * Contract for the paged plan list, filtered by type.
 */
public interface PlanContract {
    interface Presenter extends BasePresenter, PopupCallback {
        void loadPlans(Context context, int type);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showPlans(MinePlanListBean planListBean);

        void showMessage(String msg);

        void showError(String msg);
    }
}
