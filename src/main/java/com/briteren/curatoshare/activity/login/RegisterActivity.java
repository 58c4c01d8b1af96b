/*
 * Hosts the registration fragment with the launch extras. It also keeps the "mode" and
 * "accountMode" extras for the getters, using -1 when they are absent, and finishing plays the
 * hold and close transition.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.login.RegisterFragment;

public class RegisterActivity extends BaseActivity {

    private int mode = -1;
    private int accountMode = -1;

    private Bundle arguments;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initView(View view) {
        arguments = getIntent().getExtras();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(arguments);
        addFragment(fragment);
    }

    @Override
    public void initComponents(Context context) {
        // Uses the Bundle stored by initView, so the modes are read only if initView ran first;
        // otherwise both stay -1.
        if (arguments != null) {
            this.mode = arguments.getInt("mode", -1);
            this.accountMode = arguments.getInt("accountMode", -1);
        }
    }

    public int getMode() {
        return mode;
    }

    public int getAccountMode() {
        return accountMode;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_anim_hold, R.anim.activity_anim_close_enter);
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
