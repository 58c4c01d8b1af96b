/*
 * Declares the presenter for four independent requests (two task lists, a rule reward claim and a
 * pending order lookup) and the view. The view's callbacks are split per request, with success,
 * server-message and error variants kept apart.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.TaskBean;

import java.util.ArrayList;

public interface TaskContract {

    interface Presenter extends BasePresenter {
        void loadTasks(Context context);

        void submitRule(Context context, String ruleId);

        void loadNewbieTasks(Context context);

        void loadPendingOrderId(Context context);
    }

    interface View extends ResultCallback<Presenter> {

        void showReward(Integer reward);

        void showTasks(ArrayList<TaskBean> taskBeans);

        void showNewbieTasks(ArrayList<TaskBean> taskBeans);

        void showTasksMessage(String msg);

        void showNewbieTasksMessage(String msg);

        void showRuleError(String msg);

        void onPendingOrderFound(String orderId);

        void showLoadError(String msg);

        /**
         * Called by loadPendingOrderId when no id comes back or the request fails.
         */
        void onNoPendingOrder();
    }
}
