/*
 * Shows whether WeChat and QQ are bound to the account and lets the user bind or unbind each one.
 * A click on a bound item opens a confirmation dialog whose button 1 asks the presenter to unbind;
 * a click on an unbound item starts a third-party auth whose result goes to bindWechat or bindQq.
 * Each success callback writes the new flag to UserPrefs and redraws both status labels, while the
 * error callbacks only show a toast. The loading dialog shown before each request is dismissed in
 * every callback, before the isAdded check.
 */
package com.briteren.curatoshare.fragment.login;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.SocialActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.login.TencentLoginBean;

import unnamed.ClickGuard;
import unnamed.DialogBuilder;
import unnamed.OauthBindContract;
import unnamed.ThirdPartyBindPresenter;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.WechatLoginManager;

/**
 * 类描述:第三方登录
 *
 */

public class SocialFragment extends BaseFragment<OauthBindContract.Presenter> implements View.OnClickListener,
        OauthBindContract.View2 {

    private View wechatButton, qqButton;
    private TextView wechatStatus, qqStatus;
    private SocialActivity socialActivity;
    /**
     * One dialog serves both unbind confirmations; each use resets its message and click listener.
     */
    private DialogBuilder dialog;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_social;
    }

    @Override
    public void initView(View rootView) {
        socialActivity = (SocialActivity) getActivity();
        dialog = new DialogBuilder(activity);
        setBackTitleRes(R.string.title_about);

        wechatButton = rootView.findViewById(R.id.wechat_button);
        wechatStatus = rootView.findViewById(R.id.wechat_status);
        qqButton = rootView.findViewById(R.id.qq_button);
        qqStatus = rootView.findViewById(R.id.qq_status);
    }

    @Override
    public void initComponents(Context context) {
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        // Draws both labels from the stored flags as soon as the listeners are in place.
        refreshLoginStatus();
    }

    /**
     * Reads UserPrefs on every call, so each bind or unbind callback must call this after
     * updating the session flag.
     */
    private void refreshLoginStatus() {
        // Bound items use colorPrimary and already_bind, unbound ones text2 and not_bind.
        wechatStatus.setTextColor(UserPrefs.getInstance().isBindWechat() ? getResources().getColor(R.color
                .colorPrimary) : getResources().getColor(R.color.text2));
        wechatStatus.setText(UserPrefs.getInstance().isBindWechat() ? R.string.already_bind : R.string.not_bind);
        qqStatus.setTextColor(UserPrefs.getInstance().isBindQq() ? getResources().getColor(R.color.colorPrimary)
                : getResources().getColor(R.color.text2));
        qqStatus.setText(UserPrefs.getInstance().isBindQq() ? R.string.already_bind : R.string.not_bind);
    }

    /**
     * Takes a TencentLoginBean from outside this fragment and starts a bind request under a
     * loading dialog.
     */
    public void onTencentLogin(TencentLoginBean result) {
        showLoadingDialog();
        // Fields are passed in the order the presenter's bindQq declares.
        presenter.bindQq(getActivity(), result.ret, result.pay_token, result.pf, result.expires_in,
                result.openid, result.pfkey, result.msg, result.access_token);
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps that arrive too quickly on the same view.
        if (ClickGuard.isRapidClickOnView(v)) return;
        switch (v.getId()) {
            case R.id.wechat_button:
                if (UserPrefs.getInstance().isBindWechat()) {
                    dialog.setMessage(R.string.wechat_unbind_dialog).setPositiveButton(R.string.continue_one)
                            .setNegativeButton(R.string.think_again).setOnButtonClickListener(this::onWechatDialogClick)
                            .show();
                } else {
                    // The listener is set before auth starts so the code WeChat returns reaches
                    // onWechatLoginCallback.
                    WechatLoginManager.getInstance().setOnWechatListener(this::onWechatLoginCallback);
                    WechatLoginManager.getInstance().sendWechatAuth();
                }
                break;
            case R.id.qq_button:
                if (UserPrefs.getInstance().isBindQq()) {
                    dialog.setMessage(R.string.qq_unbind_dialog).setPositiveButton(R.string.continue_one)
                            .setNegativeButton(R.string.think_again).setOnButtonClickListener(this::onQqDialogClick).show();
                } else {
                    // QQ auth uses SocialActivity's listener instead of a callback in this
                    // fragment.
                    WechatLoginManager.getInstance().login(activity, socialActivity.getLoginListener());
                }
                break;
        }
    }

    private void onWechatDialogClick(int btnId) {
        // Only button 1 unbinds; the dialog is dismissed whatever was pressed.
        if (btnId == 1) {
            showLoadingDialog();
            presenter.unbindWechat(getActivity());
        }
        dialog.dismiss();
    }

    private void onWechatLoginCallback(String code) {
        showLoadingDialog();
        // Sends the WeChat auth code to the presenter for binding.
        presenter.bindWechat(getActivity(), code);
    }

    private void onQqDialogClick(int btnId) {
        if (btnId == 1) {
            showLoadingDialog();
            presenter.unbindQq(getActivity());
        }
        dialog.dismiss();
    }


    @Override
    public void setPresenter(OauthBindContract.Presenter presenter) {
        // A null argument creates a ThirdPartyBindPresenter bound to this view; a non-null one is
        // not stored.
        if (null == presenter) this.presenter = new ThirdPartyBindPresenter(this);
    }

    @Override
    public void onWechatBound() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // 1 marks the account as bound; the unbind callbacks write 0.
        UserPrefs.getInstance().setBindWechat(1);
        refreshLoginStatus();
        ToastUtil.showToast(activity, R.string.bind_success);
    }

    @Override
    public void onWechatBindError(String value) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // A failure leaves the stored flag and the labels unchanged.
        ToastUtil.showToast(activity, value);
    }

    @Override
    public void onQqBound() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        UserPrefs.getInstance().setBindQq(1);
        refreshLoginStatus();
        ToastUtil.showToast(activity, R.string.bind_success);
    }

    @Override
    public void onQqBindError(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, errorMessage);
    }

    @Override
    public void onWechatUnbound() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        UserPrefs.getInstance().setBindWechat(0);
        refreshLoginStatus();
        ToastUtil.showToast(activity, R.string.unbind_success);
    }

    @Override
    public void onWechatUnbindError(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, errorMessage);
    }

    @Override
    public void onQqUnbound() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        UserPrefs.getInstance().setBindQq(0);
        refreshLoginStatus();
        ToastUtil.showToast(activity, R.string.unbind_success);
    }

    @Override
    public void onQqUnbindError(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, errorMessage);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

}
