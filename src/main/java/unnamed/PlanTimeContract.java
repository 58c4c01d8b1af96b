/*
 * Declares the plan time list pairing: the presenter loads by context and an int type, and the
 * view receives a MinePlanTimeListBean, a message or an error text.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.mine.benefit.MinePlanTimeListBean;

public interface PlanTimeContract {
    interface Presenter extends BasePresenter, PopupCallback {
        void loadPlanTimes(Context context, int type);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showPlanTimes(MinePlanTimeListBean mineFieldTimeListBean);

        void showMessage(String msg);

        void showError(String msg);
    }
}
