/*
 * Hosts the set-password fragment with the launch extras. It copies the mode, register type,
 * account, code, country iso and skip flag from those extras into fields that the getters read.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.login.SetPasswordFragment;

public class SetPasswordActivity extends BaseActivity {

    private int mode = -1;
    private int registerType = -1;
    private String account, setPasswordCode;
    private Bundle arguments;
    private SetPasswordFragment fragment;
    private String iso = "";
    private boolean showSkip = true;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initView(View view) {
        fragment = new SetPasswordFragment();
        arguments = getIntent().getExtras();
        fragment.setArguments(arguments);
        addFragment(fragment);
    }

    @Override
    public void initComponents(Context context) {
        // Reads the Bundle kept by initView. If initView has not run or there are no extras, mode
        // and registerType stay -1, account and setPasswordCode stay null, iso stays "" and
        // showSkip stays true.
        if (arguments != null) {
            this.mode = arguments.getInt("mode", -1);
            this.registerType = arguments.getInt("registerType", -1);
            this.account = arguments.getString("account", "");
            this.setPasswordCode = arguments.getString("setPasswordCode", "");
            this.iso = arguments.getString("iso", "");
            // When "showSkip" is absent, the skip option is allowed.
            this.showSkip = arguments.getBoolean("showSkip", true);
        }
    }

    /** The SMS screen's mode the code came from (1 to 4, 12). */
    public int getRegisterType() {
        return registerType;
    }

    /** This screen's mode: 0 register, 1 reset, 2 set a first password, 3 reset while signed in. */
    public int getMode() {
        return mode;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns the "setPasswordCode" extra, not a code generated by this class.
     */
    public String getCode() {
        return setPasswordCode;
    }

    public String getCountryIso() {
        return iso;
    }

    public boolean isSkippable() {
        return showSkip;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
