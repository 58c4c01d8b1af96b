/*
 * Shows one login credential of the user, the phone number for type 1 or the email for type 2,
 * chosen by UserAccountActivity.getType(). The action button opens SendSMSActivity with mode 6 for
 * a phone change or 8 for an email change, and the screen closes when a login or profile-update
 * flag arrives on the event bus.
 */
package com.briteren.curatoshare.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.SendSMSActivity;
import com.briteren.curatoshare.activity.login.UserAccountActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BasePresenter;
import unnamed.CommonUtils;
import unnamed.UserPrefs;

/**
 * 类描述:用户账户安全
 *
 */

public class UserAccountFragment extends BaseFragment {

    private ImageView iconView;
    private TextView titleView, valueView, descriptionView, extraView, actionTextView;
    private ButtonOne actionButton;
    /**
     * Type 1 or 2 from the activity, read again on click to choose the SMS mode.
     */
    private int accountType;
    private UserAccountActivity userAccountActivity;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_user_account;
    }

    @Override
    public void initView(View rootView) {
        userAccountActivity = (UserAccountActivity) getActivity();
        iconView = rootView.findViewById(R.id.userinfo_icon);
        titleView = rootView.findViewById(R.id.userinfo_key);
        valueView = rootView.findViewById(R.id.userinfo_value);
        descriptionView = rootView.findViewById(R.id.userinfo_description);
        extraView = rootView.findViewById(R.id.userinfo_extra);
        actionTextView = rootView.findViewById(R.id.userinfo_action);
        actionButton = rootView.findViewById(2131299063);
    }

    @Override
    public void initComponents(Context context) {
        accountType = userAccountActivity.getType();
        // Any other type leaves the views as laid out.
        switch (accountType) {
            case 1:
                setBackTitleRes(R.string.title_login_account);
                iconView.setImageResource(R.drawable.icon_phone);
                titleView.setText(getString(R.string.phone_number));
                // The stored phone number is formatted with a space as separator.
                valueView.setText(CommonUtils.formatPhoneNumber(UserPrefs.getInstance().getPhone(), " "));
                // Both types use one format string, filled with the service name for the phone and
                // with another string resource for the email.
                descriptionView.setText(String.format(getString(2131821529), getResources().getString
                        (R.string.service_name)));
                actionTextView.setText(getString(R.string.set_phone));
                break;
            case 2:
                setBackTitleRes(R.string.title_private);
                iconView.setImageResource(R.drawable.icon_email);
                titleView.setText(getString(2131821547));
                valueView.setText(UserPrefs.getInstance().getEmail());
                descriptionView.setText(String.format(getString(2131821529), getResources().getString
                        (2131821533)));
                actionTextView.setText(getString(R.string.set_email));
                break;
        }
        actionButton.setOnCpassClickListener(this::onActionClick);
    }

    private void onActionClick(View view) {
        // For a type other than 1 or 2 the bundle is sent without a "mode" entry.
        Bundle b = new Bundle();
        switch (accountType) {
            case 1://安全验证修改手机号码
                b.putInt("mode", 6);
                break;
            case 2://安全验证修改绑定邮箱
                b.putInt("mode", 8);
                break;
        }
        openActivityWithExtras(SendSMSActivity.class, b);
    }

    @Subscribe
    public void backToResult(String flag) {
        // Closes on login_success, login_fail or update_userinfo_success; any other flag is
        // ignored.
        if (flag.equals("login_success") || flag.equals("login_fail") || flag
                .equals("update_userinfo_success")) {
            activity.finish();
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    /**
     * No presenter is used, so the argument is ignored.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
