/*
 * Shows a prompt to switch to the enterprise or personal identity, then switches through
 * IdentityManager and continues to a pending push message or link. The arguments "to", "id",
 * "JPushBean" and "cpassLink" set the target, and the login screen is opened first when no user is
 * logged in. A successful switch is posted on the event bus as "identity_success". backToResult
 * receives it because isEventBusEnabled returns true, and it also finishes the screen on login
 * cancel or failure. After login success it routes onward when the user's current identity already
 * matches the target.
 */
package com.briteren.curatoshare.fragment.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.IdentitySelectActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.JPushBean;
import com.briteren.curatoshare.widget.view.ButtonOne;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BasePresenter;
import unnamed.EventBusHelper;
import unnamed.IdentityManager;
import unnamed.PushRouter;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserPrefs;

public class IdentityMsgFragment extends BaseFragment {

    private TextView tipView;
    private ButtonOne confirmButton;

    /**
     * Stays 1 only when the fragment has no arguments bundle at all.
     */
    private int targetType = 1;         // 1代表跳转到企业身份，0代表跳转到个人身份
    private String userId;
    private JPushBean pushBean;
    private String cpassLink;

    private Bundle arguments;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_identity_msg;
    }

    @Override
    public void initView(View contentView) {
        tipView = (TextView) contentView.findViewById(R.id.tip_text);
        confirmButton = (ButtonOne) contentView.findViewById(R.id.bt_confirm);
    }

    @Override
    public void initComponents(Context context) {
        setBackIconOnly();
        getToolBar().refresh();

        arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 for a missing key, so a bundle without "to" targets the personal
            // identity.
            targetType = arguments.getInt("to");
            if (targetType == 0) {
                // The personal target always switches with the fixed id "personal"; any "id"
                // argument is ignored.
                userId = "personal";
            } else {
                userId = arguments.getString("id");
            }
            pushBean = (JPushBean) arguments.getSerializable("JPushBean");
            cpassLink = arguments.getString("cpassLink");
        }

        if (targetType == 1) {
            tipView.setText(String.format(getString(R.string.tipText), getString(R.string.company_identify_cpass)));
        } else {
            tipView.setText(String.format(getString(R.string.tipText), getString(R.string.personal_identify)));
        }

        confirmButton.setOnCpassClickListener(this::onConfirmClick);

        // Login is checked after the views are set up; its outcome comes back as a
        // "login_success", "login_cancel" or "login_fail" event handled in backToResult.
        if (!UserPrefs.getInstance().isLoggedIn()) {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.activity_translate_up, R.anim.activity_translate_down_noalpha);
        }
    }

    private void onConfirmClick(View v) {
        // An enterprise target with no id cannot be switched directly, so the user is sent to
        // IdentitySelectActivity and no switch request is made.
        if (targetType == 1 && TextUtils.isEmpty(userId)) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 280);
            openActivityWithExtras(IdentitySelectActivity.class, bundle);
            activity.overridePendingTransition(R.anim.activity_translate_up, R.anim
                    .activity_translate_down_noalpha);
            return;
        }
        showLoadingDialog();
        IdentityManager.getInstance().switchEnterprise(getActivity(), userId,
                new IdentityManager.SwitchCallback() {
                    @Override
                    public void onSelected(String msg) {
                        // The dialog is dismissed before the isAdded check so it is closed even if
                        // the fragment has since been detached.
                        dismissLoadingDialog();
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtil.showToast(activity, R.string.custom_identity_switch_success);
                        // Posting before finishing lets other subscribers, including this
                        // fragment's backToResult, react to the successful switch.
                        postEventAndFinish("identity_success");
                    }

                    @Override
                    public void onSwitchFailed(String msg) {
                        dismissLoadingDialog();
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtil.showToast(activity, msg);
                    }
                });
    }

    @Subscribe
    public void backToResult(String event) {
        // A push message is routed first; the link is opened only when there is no push bean.
        if (event.equals("identity_success")) {
            if (pushBean != null) {
                PushRouter.route(getActivity(), pushBean);
            }else if (!TextUtils.isEmpty(cpassLink)) {
                UrlRouter.getInstance().openUrlNoShare(activity, cpassLink);
            }
            activity.finish();
        }
        //登录取消的处理
        if (event.equals("login_cancel") || event.equals("login_fail")) {
            activity.finish();
        }

        //登录成功的处理
        else if (event.equals("login_success")) {
            // Because && binds tighter than ||, this reads as a personal target with a personal
            // user, or an enterprise target with a non-personal user. In any other case the screen
            // stays open for the user to confirm the switch.
            if (targetType == 0 && UserPrefs.getInstance().isPersonal() || targetType == 1 &&
                    !UserPrefs.getInstance().isPersonal()) {
                if (pushBean != null) {
                    PushRouter.route(getActivity(), pushBean);
                } else if (!TextUtils.isEmpty(cpassLink)) {
                    UrlRouter.getInstance().openUrlNoShare(activity, cpassLink);
                }
                activity.finish();
            }

        }

    }

    private void postEventAndFinish(String event) {
        EventBusHelper.getInstance().post(event);
        activity.finish();
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }
}
