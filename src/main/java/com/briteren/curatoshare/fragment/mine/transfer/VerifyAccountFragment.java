/*
 * Shows the user's phone account, masked and prefixed with its country code, and offers two paths:
 * send an SMS code to it, or go to account setup or management. initView reads the stored phone,
 * then initComponents builds the displayed string and wires both buttons. EventBus messages either
 * close the screen or reload user info from the server. savedAccount and fullAccount are the
 * shared state and are replaced whenever refreshUserInfo succeeds.
 */
package com.briteren.curatoshare.fragment.mine.transfer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.SendSMSActivity;
import com.briteren.curatoshare.activity.login.SetAccountActivity;
import com.briteren.curatoshare.activity.login.UserAccountActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.UserInfoBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ButtonTwo;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BasePresenter;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.UserPrefs;

public class VerifyAccountFragment extends BaseFragment {

    private TextView labelText, accountText;
    private ButtonOne sendSmsButton;
    private ButtonTwo accountButton;

    /**
     * Always "CN" in this class; it is passed to the SMS screen as "iso".
     */
    private String countryIso = "CN";
    private String savedAccount,fullAccount;


    @Override
    public void initComponents(Context context) {

        setBackTitleRes(R.string.title_activity_authentication);
        // fullAccount is "+", the stored phone code and the masked phone; the same string is shown
        // on screen and passed to the SMS screen.
        fullAccount = "+" + UserPrefs.getInstance().getPhoneCode()
                + CommonUtils.maskPhone(savedAccount);
        accountText.setText(fullAccount);

        initListeners();

    }

    @Override
    public void initView(View rootView) {
        // Read here because initComponents builds fullAccount from savedAccount.
        savedAccount = UserPrefs.getInstance().getPhone();
        labelText = rootView.findViewById(R.id.labelText);
        accountText = rootView.findViewById(R.id.accountText);
        sendSmsButton = rootView.findViewById(R.id.sendSmsButton);
        accountButton = rootView.findViewById(R.id.accountButton);
        // Loads the medium font from assets on each view creation and applies it to the label and
        // the account text.
        Typeface medium = Typeface.createFromAsset(getResources().getAssets(), "fonts/"
                + "source_han_sans_cn_medium.otf");
        labelText.setTypeface(medium);
        accountText.setTypeface(medium);

    }

    private void initListeners() {

        sendSmsButton.setOnCpassClickListener(v -> onSendSmsClick(v));


        accountButton.setOnCpassClickListener(v -> onAccountClick(v));


    }

    /**
     * SendSMSActivity gets the displayed account string, mode 13 and the country code.
     */
    private void onSendSmsClick(View v) {
        Bundle extras = new Bundle();
        extras.putString("account", fullAccount);
        extras.putInt("mode", 13);
        extras.putString("iso", countryIso);
        openActivityWithExtras(SendSMSActivity.class, extras);

    }

    /**
     * TextUtils.isEmpty covers both null and empty: with no stored phone this opens
     * SetAccountActivity with mode 0, otherwise UserAccountActivity with type 1.
     */
    private void onAccountClick(View v) {
        if (TextUtils.isEmpty(savedAccount)) {
            Bundle extras = new Bundle();
            extras.clear();
            extras.putInt("mode", 0);
            openActivityWithExtras(SetAccountActivity.class, extras);
        } else {
            Bundle extras2 = new Bundle();
            extras2.clear();
            extras2.putInt("type", 1);
            openActivityWithExtras(UserAccountActivity.class, extras2);
        }
    }

    /**
     * Saves the fresh user info to UserPrefs and replaces savedAccount, so later account taps
     * follow the new phone; a failure leaves the old display as it was.
     */
    private void refreshUserInfo() {

        CurationShareApi.getInstance().fetchUserInfo(activity, new CurationShareApi.UserInfoCallback() {
            @Override
            public void onLoaded(UserInfoBean extra) {
                UserPrefs.getInstance().saveUserInfo(extra);
                savedAccount = extra.telephone;
                //填充数据
                fullAccount = "+" + extra.phoneCode
                        + CommonUtils.maskPhone(extra.telephone);
                accountText.setText(fullAccount);
            }

            @Override
            public void onError(String message) {

            }
        });

    }


    /**
     * Finishes on "withdraw_success" or "authentication_success", the latter posted by
     * TransferConfirmFragment.finishAuthentication. "update_userinfo_success" triggers
     * refreshUserInfo, and any other string is ignored.
     */
    @Subscribe
    public void getBackResult(String message) {
        if (message.equals("withdraw_success") || message.equals("authentication_success")) {
            activity.finish();
        } else if (message.equals("update_userinfo_success")) {
            refreshUserInfo();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_verify_account;
    }
}
