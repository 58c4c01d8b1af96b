/*
 * Shows a paged list of the user's visits for the position given in the arguments, loading only
 * after a login is confirmed. Item callbacks open detail or map screens, or use one shared dialog
 * to confirm before asking the presenter to remove or cancel a visit. Each confirmed action shows
 * a loading dialog that its callback dismisses, then reloads the same position. Event bus strings
 * reload after login or refresh requests and close the screen when login is cancelled or fails.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CpassMapActivity;
import com.briteren.curatoshare.activity.detail.VisitDetailActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.mine.VisitBean;
import com.briteren.curatoshare.bean.mine.VisitListBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.EventBusHelper;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.VisitContract;
import unnamed.VisitListAdapter;
import unnamed.VisitPresenterImpl;

public class VisitListFragment extends BaseRecyclerViewFragment<VisitContract.VisitPresenter> implements VisitContract.VisitView {

    /**
     * Item binder for VisitBean rows; its listener is set in initComponents.
     */
    private VisitListAdapter visitItemBinder = new VisitListAdapter();
    /**
     * Read from the arguments, defaulting to 0, and sent with every list load.
     */
    private int position;
    /**
     * One dialog serves both delete and cancel; each use resets its title, content, buttons and
     * listener before showing.
     */
    private DialogBuilder actionDialog;
    private Bundle arguments;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initComponents(Context context) {
        actionDialog = new DialogBuilder(activity);
        arguments = getArguments();
        if (null != arguments) {
            position = arguments.getInt("position", 0);
        }
        // The network-error retry button reloads behind a loading dialog.
        setBaseRvNetBtnListener(this::onRetryClick);
        toolBar.setIconBack(this::onBackClick);
        initEmptyView();
        adapter.register(VisitBean.class, visitItemBinder);
        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        // Sets a tiny spacing offset on the first row only.
        itemDecoration.setFirstRowOffset(0, getResources().getDimensionPixelSize(R.dimen.spacing_tiny));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        visitItemBinder.setOnItemClickListener(new VisitListAdapter.VisitListListener() {
            @Override
            public void onDetail(String id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                openActivityWithExtras(VisitDetailActivity.class, bundle);
            }

            @Override
            public void onDelete(String id) {
                actionDialog.setTitle(R.string.delete_visit_tip).setContent(R.string.relevant_visit_tip)
                        .setLeftButton(R.string.cancel_one).setRightButton(R.string.determine)
                        .setOnButtonClickListener(result -> onDeleteConfirmed(id, result)).show();
            }

            private void onDeleteConfirmed(String id, int result) {
                // Only result 1 goes ahead with the removal; any other result just closes the
                // dialog.
                if (result == 1) {
                    showLoadingDialog();
                    presenter.removeVisit(getActivity(), id);
                }
                actionDialog.dismiss();
            }

            @Override
            public void onCancel(String id) {
                actionDialog.setTitle(R.string.cancel_visit_tip).setContent(R.string.after_cancel_visit_tip)
                        .setLeftButton(R.string.give_up).setRightButton(R.string.confirm)
                        .setOnButtonClickListener(result -> onCancelConfirmed(id, result)).show();
            }

            private void onCancelConfirmed(String id, int result) {
                if (result == 1) {
                    showLoadingDialog();
                    presenter.cancelVisit(getActivity(), id);
                }
                actionDialog.dismiss();
            }

            @Override
            public void onVisitAction(VisitBean bean) {
                Bundle bundle = new Bundle();
                bundle.clear();
                bundle.putDouble("lat", bean.latitude);
                bundle.putDouble("lon", bean.longitude);
                bundle.putString("areaName", bean.storeName);
                bundle.putString("address", bean.address);
                // "district" joins country, province, city and district through CommonUtils, while
                // "copyAddress" joins city, district and street address with no separator.
                bundle.putString("district", CommonUtils.joinParts(bean.countryName, bean.provinceName, bean.cityName, bean.districtName));
                bundle.putString("copyAddress", bean.cityName + bean.districtName + bean.address);
                openActivityWithExtras(CpassMapActivity.class, bundle);
            }
        });
    }

    private void onRetryClick(View view) {
        showLoadingDialog();
        reloadList();
    }

    private void onBackClick(View view) {
        EventBusHelper.getInstance().post("appointment_success");
        activity.finish();
    }

    @Override
    public void onLazyLoad() {
        // Without a login, the login screen opens, and backToResult then reloads on success or
        // finishes on cancel or failure.
        if (UserPrefs.getInstance().isLoggedIn()) {
            reloadList();
        } else {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.anim_go_bottom, R.anim.anim_stay);
        }
    }

    @Override
    public void setPresenter(VisitContract.VisitPresenter presenter) {
        if (presenter == null) {
            this.presenter = new VisitPresenterImpl(this);
        }
    }

    @Override
    public void onVisitSubmitted(VisitBean bean) {
    }

    @Override
    public void showVisitList(VisitListBean bean) {
        if (!isAdded()) {
            return;
        }
        // Passes the items to setPagedData along with the page number and the page count.
        setPagedData(bean.result, bean.pageNum, bean.pages);
    }

    @Override
    public void showListMessage(String msg) {
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
        // Replaces the list with an empty single page, so a message reply leaves no old rows
        // behind.
        setPagedData(new ArrayList<>(), 1, 1);
    }

    @Override
    public void onVisitRemoved() {
        // After a successful removal, the list for the same position is reloaded to show the new
        // state.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, R.string.cancel_visit_success_tip);
        presenter.loadVisitList(getActivity(), position);
    }

    @Override
    public void showRemoveMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void onVisitCancelled() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Unlike removal, a successful cancel reloads with no toast.
        presenter.loadVisitList(getActivity(), position);
    }

    @Override
    public void showCancelMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showFailure(String msg) {
        if (!isAdded()) {
            return;
        }
        // Stops both the refresh and the load-more animations after 500 ms, whichever one was
        // running.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // With nothing listed, the network error view shows; otherwise the existing items stay and
        // the message appears as a toast.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }

    private void initEmptyView() {
        showEmptyPage(R.drawable.visit_empty_icon, R.string.user_visit_empty_tip);
    }

    @Subscribe
    public void backToResult(String paramString) {
        // Login success and "need_refresh" both reload the list; login cancel or failure closes
        // the screen.
        if (paramString.equals("login_success") || paramString.equals("need_refresh")) {
            reloadList();
        } else if (paramString.equals("login_cancel") || paramString.equals("login_fail")) {
            activity.finish();
        }
    }

    private void reloadList() {
        // The error view is hidden before each load, so a retry or an event starts from the list
        // state.
        hideNetErrorView();
        presenter.loadVisitList(getActivity(), position);
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void showSubmitMessage(String msg) {
    }
}
