/*
 * Lets the user pick which enterprise identity to act as, in several flows chosen by the integer
 * "from" argument. initComponents maps that value to a toolbar button and to a step. The step
 * decides whether the bottom confirm bar shows and what it says. Depending on the flow, the
 * identity list is shown straight from IdentityManager's cached data or reloaded first. A switch
 * then goes through IdentityManager.switchEnterprise, either at once on a tap (step one) or on
 * confirm. Each outcome posts a String event such as login_success, identity_success or login_fail
 * on the event bus and finishes the activity; closing from some flows also logs the user out.
 */
package com.briteren.curatoshare.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.login.IdentityAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BasePresenter;
import unnamed.EventBusHelper;
import unnamed.IdentityManager;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

public class IdentitySelectFragment extends BaseFragment {

    private TextView titleView;
    private RecyclerView recyclerView;
    private View bottomView;
    private ButtonOne confirmButton;
    private IdentityAdapter identityAdapter;

    /**
     * Flow code read from the "from" argument; it stays 200 when there are no arguments or no such
     * key.
     */
    private int fromType = 200;
    private Bundle arguments;

    /**
     * These are final with constant initializers, so they are constant expressions and can serve
     * as case labels in setStep.
     */
    private final int stepOne = 1;      //切换身份
    private final int stepTwo = 2;      //首次登录
    private final int stepThree = 3;
    private final int stepFour = 4;
    /**
     * Set only by setStep. It stays 0 for a "from" value outside the handled ones, and then
     * confirming posts no event.
     */
    private int currentStep = 0;

    @Override
    public void initView(View fmView) {
        titleView = fmView.findViewById(R.id.id_identity_titleTxt);
        recyclerView = fmView.findViewById(R.id.id_identity_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        bottomView = fmView.findViewById(R.id.id_identity_bottom);
        confirmButton = fmView.findViewById(R.id.id_identity_confirmBtn);
    }

    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        if (arguments != null) {
            fromType = arguments.getInt("from", 200);
        }
        getToolBar().setTitle(R.string.login_identity_text);

        //fromType状态变化,标题栏按钮方式处理
        if (fromType == 200 || fromType == 210 ||
                fromType == 240 || fromType == 250 ||
                fromType == 260 || fromType == 270 ||
                fromType == 280) {
            // The close icon runs closeScreen. For 200, 250 and 260 this also logs
            // the user out; the other values here just finish.
            getToolBar().setLeftIcon(R.drawable.icon_login_close, v -> onCloseClick(v));
        } else if (fromType == 230 || fromType == 220) {
            // Only 220 and 230 get a plain back arrow; a value outside both groups gets no left
            // icon set here.
            getToolBar().setIconBack(v -> onBackClick(v));
        }
        getToolBar().showExtraView();

        //业务思路状态步骤分化
        if (fromType == 200) {  //首次登录（单个多个公司）
            // First login shows IdentityManager's cached list at once, without reloading it.
            setStep(stepTwo);
            showIdentities();
        } else if (fromType == 240 || fromType == 250
                || fromType == 260) {
            // The load is asynchronous, so setStep runs before the list exists. The list is built
            // on both success and failure, so a failed load shows whatever identities are cached.
            reloadIdentities();
            setStep(stepThree);
        } else if (fromType == 210 || fromType == 270
                || fromType == 220 || fromType == 280) {
            setStep(stepFour);
            reloadIdentities();
        } else if (fromType == 230) {
            setStep(stepOne);
            reloadIdentities();
        }

        confirmButton.setOnCpassClickListener(v -> onConfirmClick(v));
    }

    private void onCloseClick(View v) {
        closeScreen();
    }

    private void onBackClick(View v) {
        activity.finish();
    }

    private void onConfirmClick(View v) {
        showLoadingDialog();
        // getCurrentId reads the selection held by identityAdapter, so showIdentities must already
        // have built the adapter. In the shown code the confirm button is enabled only from
        // onIdentityClick.
        IdentityManager.getInstance().switchEnterprise(getActivity(), identityAdapter.getCurrentId(), new IdentityManager.SwitchCallback() {
            @Override
            public void onSelected(String identity) {
                dismissLoadingDialog();
                // Callbacks can arrive after the fragment is detached. The loading dialog is
                // dismissed first either way, and this check then stops toasts and finishing.
                if (!isAdded())
                    return;
                // Step one does not come through here because its bottom bar is hidden; that step
                // switches in onIdentityClick instead.
                if (currentStep == stepTwo) {
                    ToastUtil.showToast(activity, R.string.login_login_success);
                    finishWithEvent("login_success");
                }
                if (currentStep == stepThree || currentStep == stepFour) {
                    ToastUtil.showToast(activity, R.string.login_identity_safe);
                    finishWithEvent("identity_success");
                }
            }

            @Override
            public void onSwitchFailed(String message) {
                dismissLoadingDialog();
                if (!isAdded())
                    return;
                ToastUtil.showToast(activity, message);
            }
        });
    }

    private void reloadIdentities() {
        showLoadingDialog();
        IdentityManager.getInstance().loadIdentities(activity, new IdentityManager.LoadCallback() {
            @Override
            public void onLoaded(int code, ArrayList<IdentityBean> response) {
                dismissLoadingDialog();
                if (!isAdded())
                    return;
                showIdentities();
            }

            @Override
            public void onLoadFailed(String message) {
                dismissLoadingDialog();
                if (!isAdded())
                    return;
                showIdentities();
            }
        });
    }

    private void showIdentities() {
        // Builds a new adapter from IdentityManager's current list on each call, replacing the
        // previous adapter and its selection.
        identityAdapter = new IdentityAdapter(activity, IdentityManager.getInstance().getIdentityList());
        identityAdapter.setOnIdentityClickListener(id -> onIdentityClick(id));
        recyclerView.setAdapter(identityAdapter);
        // With no enterprise stored the status line is hidden. Otherwise the current status picks
        // the message: 0 gives apply, 20 gives delete, -1 gives reject, and any other value hides
        // it.
        if (TextUtils.isEmpty(UserPrefs.getInstance().getEnterprise())) { //无公司状态
            titleView.setVisibility(View.GONE);
        } else {
            if (IdentityManager.getInstance().getCurrentStatus() == 0) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.login_identity_apply);
            } else if (IdentityManager.getInstance().getCurrentStatus() == 20) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.login_identity_delete);
            } else if (IdentityManager.getInstance().getCurrentStatus() == -1) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.login_identity_reject);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    private void onIdentityClick(String id) {
        // Confirm follows whether the adapter reports a changed identity, being disabled
        // otherwise.
        confirmButton.setEnabled(identityAdapter.hasIdentityChanged());
        // In step one there is no confirm bar, so a tap switches right away and finishes with
        // identity_success when the switch succeeds.
        if (currentStep == stepOne) {
            showLoadingDialog();
            IdentityManager.getInstance().switchEnterprise(getActivity(), id, new IdentityManager.SwitchCallback() {
                @Override
                public void onSelected(String identity) {
                    dismissLoadingDialog();
                    if (!isAdded())
                        return;
                    finishWithEvent("identity_success");
                }

                @Override
                public void onSwitchFailed(String message) {
                    dismissLoadingDialog();
                    if (!isAdded())
                        return;
                    ToastUtil.showToast(activity, message);
                }
            });
        }
    }

    /**
     * 不同场景登录方式
     */
    private void setStep(int step) {
        // Stored before the views change; the confirm callback reads it later to choose which
        // event to post.
        this.currentStep = step;
        switch (step) {
            case stepOne:   //切换身份
                bottomView.setVisibility(View.GONE);
                break;
            case stepTwo:   //首次登录
            case stepThree:
                bottomView.setVisibility(View.VISIBLE);
                confirmButton.setText(getString(R.string.login_confirm_text));
                break;
            case stepFour:
                bottomView.setVisibility(View.VISIBLE);
                confirmButton.setText(getString(R.string.login_identity_bind));
                break;
        }
    }

    public void closeScreen() {
        // Flows 200, 250 and 260 ask IdentityManager to log out. logoutAndFinish runs on success
        // and on error alike, so a failed request still runs UserPrefs.logout and closes the
        // screen.
        if (fromType == 200 || fromType == 250
                || fromType == 260) {
            showLoadingDialog();
            IdentityManager.getInstance().logout(getActivity(), new IdentityManager.IdentityCallback() {
                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    logoutAndFinish();
                }

                @Override
                public void onError(String message) {
                    dismissLoadingDialog();
                    logoutAndFinish();
                }
            });
        } else {
            activity.finish();
        }
    }

    private void logoutAndFinish() {
        UserPrefs.getInstance().logout();
        // Only first login (200) shows the login error toast and posts login_fail; 250 and 260
        // just finish.
        if (fromType == 200) {
            ToastUtil.showToast(activity, R.string.login_login_error);
            finishWithEvent("login_fail");
        } else {
            activity.finish();
        }
    }

    /**
     * Posts whatever name it is given, including login_fail, and then finishes the activity.
     */
    private void finishWithEvent(String success) {
        EventBusHelper.getInstance().post(success);
        activity.finish();
    }

    @Subscribe
    public void backToResult(String s) {
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_identity_select;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void setPresenter(@Nullable BasePresenter presenter) {
    }
}
