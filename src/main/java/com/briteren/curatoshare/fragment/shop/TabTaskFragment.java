/*
 * Lists point-center tasks and lets the user act on them, fetched through a presenter when the
 * fragment is resumed and visible and the user is logged in. Two requests run together, one for
 * regular tasks and one for newbie tasks, and their callbacks fill one shared adapter that is
 * created on demand. A task with showStatus 1 routes by its id to another screen. A task with
 * showStatus 2 has its id and title stored and is submitted. showReward then announces the score,
 * marks the task finished and asks the hosting PointCenterActivity to refresh its points.
 */
package com.briteren.curatoshare.fragment.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.activity.mine.UserInfoActivity;
import com.briteren.curatoshare.activity.shop.PointCenterActivity;
import com.briteren.curatoshare.adapter.shop.TaskAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.shop.TaskBean;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.PolicyManager;
import unnamed.ShareDialog;
import unnamed.TaskContract;
import unnamed.TaskPresenter;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * <pre>
 *     @description： 积分中心任务
 * </pre>
 **/
public class TabTaskFragment extends BaseFragment<TaskContract.Presenter> implements TaskContract.View {

    private RecyclerView recyclerView;
    private TaskAdapter adapter;

    /**
     * Host activity, cast in initView; showReward uses it to refresh the point total after a
     * claim.
     */
    private PointCenterActivity pointCenterActivity;
    private ShareDialog shareDialog;

    /**
     * Set on a showStatus 2 click and read back in showReward, so they always describe the latest
     * tap; a second tap before the reply overwrites them.
     */
    private int selectedTaskId;
    private String selectedTaskTitle;

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void initView(View rootView) {
        // The cast throws ClassCastException if any other activity hosts this fragment.
        pointCenterActivity = (PointCenterActivity) getActivity();

        shareDialog = new ShareDialog(activity);

        recyclerView = (RecyclerView) rootView.findViewById(2131298828);
    }

    @Override
    public int getContentLayoutRes() {
        return 2131493058;
    }

    @Override
    public void initComponents(Context context) {
        setBaseNetBtnListener(view -> onRetryClick(view));

        setBackTitleRes(2131822096);
        getToolBar().showBackButton();

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void onRetryClick(View view) {
        hideNetError();
        loadData();
    }

    @Override
    public void setPresenter(TaskContract.Presenter presenter) {
        if (this.presenter == null) this.presenter = new TaskPresenter(this);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void showTasks(ArrayList<TaskBean> tasks) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Either list reply may arrive first, so both callbacks create the adapter on demand
        // before filling their part.
        initAdapter();
        adapter.setTasks(tasks);
    }

    @Override
    public void showTasksMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showNewbieTasks(ArrayList<TaskBean> tasks) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        initAdapter();
        adapter.setFinishedTasks(tasks);
    }

    @Override
    public void showNewbieTasksMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showReward(Integer score) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.buildIconToast(2131624201,
                getResources().getDimensionPixelSize(2131165782),
                String.format(getString(2131822095), selectedTaskTitle, score));
        // The claimed task came from a click on this adapter, so it already exists when the reply
        // arrives.
        adapter.markFinished(selectedTaskId);
        pointCenterActivity.refreshPoints();
    }

    @Override
    public void showRuleError(String error) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, error);
    }

    /**
     * orderId is not read; the order manager opens with position 2 as its only extra.
     */
    @Override
    public void onPendingOrderFound(String orderId) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", 2);
        openActivityWithExtras(OrderManagerActivity.class, bundle);
    }

    @Override
    public void onNoPendingOrder() {
        Bundle bundle = new Bundle();
        bundle.putString("multiFieldType", "1,2,4");
        openActivityWithExtras(FieldListActivity.class, bundle);
    }

    private void openFieldList() {
        openActivity(FieldListActivity.class);
    }

    private void shareApp() {
        // When the policy reset flag is set, sharing stops with a toast on the application context
        // and the dialog is never set up.
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, 2131821906);
            return;
        }
        shareDialog.setupShareWithId("10", getString(2131821559),
                getString(2131821558), "http://a.app.qq.com/o/simple.jsp?pkgname=com.briteren.curatoshare", "");
        shareDialog.showDialog();
    }

    @Override
    public void showLoadError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // With an empty list the failure shows the full network-error page and its retry button;
        // with tasks on screen only a toast appears.
        if (adapter == null || adapter.getItemCount() <= 0) {
            showNetError();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }

    private void initAdapter() {
        // Keeps a single adapter and click listener for the fragment's lifetime.
        if (adapter != null) return;
        adapter = new TaskAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(pair -> onTaskClick(pair));
    }

    private void onTaskClick(TaskBean pair) {
        // Routes to the screen for the task id, ignores rapid repeat taps, and does nothing for
        // ids without a case.
        if (pair.showStatus == 1) {
            if (ClickGuard.isRapidClick()) return;
            switch (pair.id) {
                case 2:
                    openActivity(UserInfoActivity.class);
                    break;
                case 3:
                case 5:
                case 7:
                case 8:
                case 9:
                case 14:
                    openFieldList();
                    break;
                case 4:
                case 10:
                    shareApp();
                    break;
                case 11:
                    // The presenter answers asynchronously through onPendingOrderFound or
                    // onNoPendingOrder.
                    presenter.loadPendingOrderId(getActivity());
                    break;
                case 13:
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 3);
                    openActivityWithExtras(OrderManagerActivity.class, bundle);
                    break;
                default:
                    break;
            }
        } else if (pair.showStatus == 2) {
            // The id and title are saved before the request because showReward reads them when the
            // presenter replies; status values other than 1 and 2 are ignored.
            selectedTaskId = pair.id;
            selectedTaskTitle = pair.title;
            loadTaskDetail(String.valueOf(pair.id));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser) {
            if (adapter == null || adapter.getItemCount() <= 0) {
                loadData();
            }
        }
    }

    private void loadData() {
        if (!UserPrefs.getInstance().isLoggedIn()) return;
        if (adapter == null || adapter.getItemCount() <= 0) {
            showLoadingDialog();
        }
        // Both requests go out back to back with no order between their replies, and the first
        // callback to return closes the loading dialog.
        presenter.loadTasks(getActivity());
        presenter.loadNewbieTasks(getActivity());
    }

    private void loadTaskDetail(String shopId) {
        // The dialog is always shown here, because the claim result must arrive before showReward
        // can toast and mark the task.
        showLoadingDialog();
        presenter.submitRule(getActivity(), shopId);
    }
}
