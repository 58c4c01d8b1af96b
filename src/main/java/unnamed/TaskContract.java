package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.TaskBean;

import java.util.ArrayList;

public interface TaskContract {

    /**
     * Has no popup callbacks, and none of its loads send page parameters.
     */
    interface Presenter extends BasePresenter {
        void loadTasks(Context context);

        void submitRule(Context context, String ruleId);

        void loadNewbieTasks(Context context);

        void loadStatus(Context context);
    }

    interface View extends ResultCallback<Presenter> {

        void showReward(Integer reward);

        void showTasks(ArrayList<TaskBean> taskBeans);

        void showNewbieTasks(ArrayList<TaskBean> taskBeans);

        void onQuery(String error);

        void isScreenshotPath(String code);

        void showRuleError(String msg);

        void showStatus(String status);

        void showLoadError(String msg);

        /**
         * Called by loadStatus when no id comes back or the request fails.
         */
        void registerScreenshotObserver();
    }
}
