/*
 * Sends four independent server requests and routes each reply to its own view callback; the
 * presenter keeps no state beyond the view. The two task list loads accept only a "true" status
 * with a non-empty list. The rule submission reports a credited amount, and the pending order
 * lookup ends in either found or not found.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.shop.TaskBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskPresenter implements TaskContract.Presenter {

    private TaskContract.View view;

    public TaskPresenter(TaskContract.View view) {
        this.view = view;
    }

    @Override
    public void loadTasks(final Context context) {
        // Fetches the task list with no parameters. Transport errors share showLoadError with
        // loadNewbieTasks, so that callback alone does not say which list failed.
        NetworkClient.get(context, ApiEndpoints.creditAchievementsUrl, new JsonCallback<ResponseBean<ArrayList<TaskBean>>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<TaskBean>>> response) {
                ResponseBean<ArrayList<TaskBean>> baseResponse = response.body();
                ArrayList<TaskBean> taskBeans = baseResponse.info;
                // An empty list is treated as a failure and goes to showTasksMessage with the server
                // message.
                if (baseResponse.status.equals("true") && taskBeans != null && taskBeans.size() > 0) {
                    view.showTasks(taskBeans);
                } else {
                    view.showTasksMessage(baseResponse.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<TaskBean>>> response, String msg) {
                view.showLoadError(msg);
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }

    @Override
    public void loadNewbieTasks(final Context context) {
        // Same shape as loadTasks, but against a different endpoint with its own success and
        // message callbacks.
        NetworkClient.get(context, ApiEndpoints.dailyTasksUrl, new JsonCallback<ResponseBean<ArrayList<TaskBean>>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<TaskBean>>> response) {
                ResponseBean<ArrayList<TaskBean>> baseResponse = response.body();
                ArrayList<TaskBean> taskBeans = baseResponse.info;
                // Same rule as loadTasks, but failures go to showNewbieTasksMessage instead.
                if (baseResponse.status.equals("true") && taskBeans != null && taskBeans.size() > 0) {
                    view.showNewbieTasks(taskBeans);
                } else {
                    view.showNewbieTasksMessage(baseResponse.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<TaskBean>>> response, String msg) {
                view.showLoadError(msg);
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }

    @Override
    public void submitRule(Context context, final String ruleId) {
        // Sends ruleId through NetworkClient.execute; the server's Integer info is the amount
        // shown by showReward.
        NetworkClient.execute(context, ApiEndpoints.receiveCreditUrl, new JsonCallback<ResponseBean<Integer>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<Integer>> response) {
                ResponseBean<Integer> baseResponse = response.body();
                Integer amount = baseResponse.info;
                // A "true" status with null info counts as a failure; server failures and
                // transport errors both end in showRuleError.
                if (baseResponse.status.equals("true") && amount != null) {
                    view.showReward(amount);
                } else {
                    view.showRuleError(baseResponse.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Integer>> response, String msg) {
                view.showRuleError(msg);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ruleId", ruleId);
                return params;
            }
        });
    }

    @Override
    public void loadPendingOrderId(final Context context) {
        // Looks up the id with no parameters; the result is a single string, not a list.
        NetworkClient.get(context, ApiEndpoints.lastNotStationOrderIdUrl, new JsonCallback<ResponseBean<String>>() {

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {
                ResponseBean<String> baseResponse = response.body();
                String lastNotOrderId = baseResponse.info;
                // TextUtils.isEmpty treats both null and "" as no id, so only a non-empty string
                // reaches onPendingOrderFound.
                if (baseResponse.status.equals("true") && !TextUtils.isEmpty(lastNotOrderId)) {
                    view.onPendingOrderFound(lastNotOrderId);
                } else {
                    // Every outcome except a non-empty id, transport errors included, ends here,
                    // so the view always gets either onPendingOrderFound or onNoPendingOrder.
                    view.onNoPendingOrder();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String msg) {
                view.onNoPendingOrder();
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }
}
