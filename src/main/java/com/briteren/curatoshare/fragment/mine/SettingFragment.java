/*
 * Builds the settings screen with address, identity, password, language, notification, permission,
 * logout-account and clear-cache items plus a logout button, with visibility set by login state
 * and identity count. On start it shows the cache size and asks the presenter whether the user has
 * a password. The answer, kept in hasPassword, decides whether the password item opens the reset
 * screen or the set-password screen, and whether logout runs at once or first asks the user to set
 * a password. Results from the set-password screens return through onActivityResult, and EventBus
 * string events about login or logout close the activity.
 */
package com.briteren.curatoshare.fragment.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.IdentitySelectActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.login.ResetPasswordActivity;
import com.briteren.curatoshare.activity.login.SetPasswordActivity;
import com.briteren.curatoshare.activity.mine.LogoutAccountActivity;
import com.briteren.curatoshare.activity.mine.LogoutResultActivity;
import com.briteren.curatoshare.activity.mine.LogoutSuccessActivity;
import com.briteren.curatoshare.activity.mine.PermissionSettingActivity;
import com.briteren.curatoshare.activity.mine.SetLanguageActivity;
import com.briteren.curatoshare.activity.shop.AddressListActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.revoke.RevokeInfoBean;
import com.briteren.curatoshare.widget.view.ButtonOne;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CacheManager;
import unnamed.ClickGuard;
import unnamed.CurationShareApi;
import unnamed.DialogBuilder;
import unnamed.LanguageDialog;
import unnamed.LanguageManager;
import unnamed.PasswordSetContract;
import unnamed.PasswordSetPresenter;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 设置中心
 */

public class SettingFragment extends BaseFragment<PasswordSetContract.Presenter> implements View.OnClickListener, PasswordSetContract.View2 {

    private View addressItem;
    private View identityItem;
    private View resetPasswordItem;
    private TextView passwordText;
    private View languageItem;
    private TextView languageText;
    private TextView cacheSizeText;
    private View notificationItem;
    private View permissionItem;
    private View clearCacheItem;
    private View logoutItem;
    private ButtonOne logoutButton;

    /**
     * Defaults to true, so logout and the password item behave as for an account with a password
     * until showPasswordState reports otherwise, and also when that load fails.
     */
    private boolean hasPassword = true;
    private DialogBuilder confirmDialog;
    private LanguageDialog languageDialog;
    /**
     * The two request codes let onActivityResult tell the logout flow's set-password screen apart
     * from the password item's.
     */
    private final int setPasswordRequest = 11;
    private final int resetPasswordRequest = 12;

    @Override
    public void initView(View rootView) {
        setBackTitleRes(R.string.mine_set_center_title);

        // Both dialogs are created once here and reused on every click.
        confirmDialog = new DialogBuilder(activity);
        languageDialog = new LanguageDialog(activity);

        addressItem = rootView.findViewById(R.id.set_address);
        identityItem = rootView.findViewById(R.id.set_identity);
        resetPasswordItem = rootView.findViewById(R.id.set_password);
        notificationItem = rootView.findViewById(R.id.set_notification);
        permissionItem = rootView.findViewById(R.id.set_permission);
        logoutItem = rootView.findViewById(R.id.set_logout);
        passwordText = (TextView) rootView.findViewById(R.id.set_password_state);
        languageItem = rootView.findViewById(R.id.set_language);
        languageText = (TextView) rootView.findViewById(R.id.set_language_state);
        clearCacheItem = rootView.findViewById(R.id.set_clear_cache);
        cacheSizeText = (TextView) rootView.findViewById(R.id.set_cache_size);
        logoutButton = (ButtonOne) rootView.findViewById(R.id.btn_set_logout_submit);

        // The logout item is hidden here. The address item, password item and logout button get
        // their login-based visibility in initComponents.
        if (!UserPrefs.getInstance().isLoggedIn()) {
            logoutItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void initComponents(Context context) {
        refreshCacheSize();

        addressItem.setVisibility(UserPrefs.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        // The identity item is shown only when more than one identity is stored; for example, a
        // count of 2 shows it and a count of 1 hides it.
        identityItem.setVisibility(UserPrefs.getInstance().getIdentityCount() > 1 ? View.VISIBLE : View.GONE);
        resetPasswordItem.setVisibility(UserPrefs.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);

        addressItem.setOnClickListener(this);
        identityItem.setOnClickListener(this);
        resetPasswordItem.setOnClickListener(this);
        languageItem.setOnClickListener(this);
        notificationItem.setOnClickListener(this);
        permissionItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);

        logoutButton.setOnCpassClickListener(view -> onLogoutClick(view));
        logoutButton.setVisibility(UserPrefs.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        languageText.setText(LanguageManager.getInstance().isChinese() ? R.string.set_language_chinese : R.string.set_language_english);

        showLoadingDialog();
        // The reply arrives in showPasswordState or showPasswordStateError.
        presenter.loadPasswordState(getActivity());
    }

    private void onLogoutClick(View view) {
        // Without a password, logout is held back and the user is sent to set one, with a skip
        // option. onActivityResult then logs out whatever that screen returns.
        if (hasPassword) {
            showLoadingDialog();
            presenter.logout(getActivity());
        } else {
            // first to set password
            ToastUtil.showToast(activity, R.string.mine_set_first_password);
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 2);
            bundle.putBoolean("showSkip", true);
            openActivityForResult(SetPasswordActivity.class, bundle, setPasswordRequest);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_mine_setting;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.set_address:
                openActivity(AddressListActivity.class);
                break;
            case R.id.set_identity:
                Bundle bundle = new Bundle();
                bundle.putInt("from", 220);
                openActivityWithExtras(IdentitySelectActivity.class, bundle);
                break;
            case R.id.set_password:
                // Uses the same hasPassword switch as logout, but the set-password screen has no
                // skip option, and its result is checked for RESULT_OK.
                if (hasPassword) {
                    openActivity(ResetPasswordActivity.class);
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("mode", 2);
                    bundle1.putBoolean("showSkip", false);
                    openActivityForResult(SetPasswordActivity.class, bundle1, resetPasswordRequest);
                }
                break;
            case R.id.set_language:
                openActivity(SetLanguageActivity.class);
                break;
            case R.id.set_notification:
                Bundle bundleNotification = new Bundle();
                bundleNotification.putInt("type", PermissionSettingActivity.notificationType);
                openActivityWithExtras(PermissionSettingActivity.class, bundleNotification);
                break;
            case R.id.set_permission:
                Bundle bundlePermission = new Bundle();
                bundlePermission.putInt("type", PermissionSettingActivity.permissionType);
                openActivityWithExtras(PermissionSettingActivity.class, bundlePermission);
                break;
            case R.id.set_logout:
                // Asks the server for the account's logout-application state before choosing a
                // screen; onError only shows the message.
                CurationShareApi.getInstance().fetchRevokeInfo(activity, new CurationShareApi.RevokeInfoCallback() {
                    @Override
                    public void onLoaded(RevokeInfoBean result) {
                        // appliedStatus 10 with customer status 0 opens LogoutSuccessActivity, and
                        // appliedStatus 10 with status 20 opens LogoutResultActivity with the
                        // reject reason. appliedStatus 0 opens LogoutAccountActivity, and any
                        // other combination opens nothing.
                        if (result.appliedStatus == 10) {
                            if (result.customerRevoke.status == 0) {
                                openActivity(LogoutSuccessActivity.class);
                            } else if (result.customerRevoke.status == 20) {
                                Bundle bundleRevoked = new Bundle();
                                bundleRevoked.putString("reason", result.customerRevoke.rejectReason);
                                openActivityWithExtras(LogoutResultActivity.class, bundleRevoked);
                            }
                        } else if (result.appliedStatus == 0) {
                            openActivity(LogoutAccountActivity.class);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtil.showToast(activity, message);
                    }
                });
                break;
            case R.id.set_clear_cache:
                // The dialog passes a button type to onClearCacheDialogResult.
                confirmDialog.setTitleRes(R.string.mine_clear_cache_title)
                        .setMessageRes(R.string.mine_clear_cache_message)
                        .setCancelTextRes(R.string.cancel_action)
                        .setOnButtonClickListener(type -> onClearCacheDialogResult(type))
                        .show();
                break;
        }
    }

    @Override
    public void setPresenter(final PasswordSetContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new PasswordSetPresenter(this);
        }
    }

    private void onClearCacheDialogResult(int type) {
        // Only type 1 clears the cache and refreshes the shown size, but the dialog is dismissed
        // for every type.
        if (type == 1) {
            CacheManager.clearCache(activity);
            ToastUtil.showToast(activity, R.string.mine_clear_cache_success);
            refreshCacheSize();
        }
        confirmDialog.dismiss();
    }

    private void refreshCacheSize() {
        // If reading the size fails, the old text stays in place and a failure toast is shown
        // instead of the exception spreading to the caller.
        try {
            String cacheSize = CacheManager.getCacheSize(activity);
            cacheSizeText.setText(cacheSize);
        } catch (Exception e) {
            ToastUtil.showToast(activity, R.string.mine_clear_cache_failure);
        }
    }

    @Override
    public void showPasswordState(boolean hasPassword) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Kept so that later clicks on logout and the password item follow the server's answer.
        this.hasPassword = hasPassword;
        updatePasswordText(hasPassword);
    }

    private void updatePasswordText(boolean hasPassword) {
        if (hasPassword) {
            passwordText.setText(R.string.set_password_reset_text);
        } else {
            passwordText.setText(R.string.set_password_text);
        }
    }

    @Override
    public void showPasswordStateError(String message) {
        // On failure hasPassword keeps its default of true.
        dismissLoadingDialog();
    }

    @Override
    public void onLoggedOut() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, R.string.set_logout_success);
        // Local login state is cleared before the activity finishes and the login screen is
        // started.
        UserPrefs.getInstance().logout();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        LoginActivity.startLogin(activity);
        // Sets the transition animation for the switch to the login screen.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void showLogoutError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, message);
        // Hides the logout button if the local login state is already gone.
        if (!UserPrefs.getInstance().isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Logout runs whatever resultCode comes back, so leaving the set-password screen by
            // skipping it still logs out.
            case setPasswordRequest:
                showLoadingDialog();
                presenter.logout(getActivity());
                break;
            case resetPasswordRequest:
                // Only RESULT_OK counts as a newly set password; the item then switches to its
                // reset text without asking the presenter again.
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtil.showToast(activity, R.string.set_password_success);
                    hasPassword = true;
                    updatePasswordText(hasPassword);
                }
                break;
        }
    }

    @Subscribe
    public void backToResult(String type) {
        // Any of these four strings closes the settings activity, and other strings are ignored.
        // type must not be null, because equals is called on it.
        if (type.equals("login_success") || type.equals("login_fail")
                || type.equals("login_cancel") || type.equals("logout_handler")) {
            activity.finish();
        }
    }

}
