/*
 * Hosts the account setup fragment, which gets no arguments, and holds the "mode" and "code"
 * extras for the getters. In modes 4 and 5 the stored token is cleared when the user backs out.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.login.SetAccountFragment;

import unnamed.UserPrefs;

public class SetAccountActivity extends BaseActivity {

    private Bundle arguments;
    private int mode = -1;
    private String code = "";

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initView(View view) {
        addFragment(new SetAccountFragment());
    }

    @Override
    public void initComponents(Context context) {
        this.arguments = getIntent().getExtras();
        if (arguments != null) {
            this.mode = arguments.getInt("mode", -1);
            this.code = arguments.getString("code", "");
        }
    }

    public int getMode() {
        return mode;
    }

    public String getCode() {
        return code;
    }

    @Override
    public void onBackPressed() {
        // The token is cleared before the default back handling, so it is already empty by the
        // time the screen closes.
        clearToken();
        super.onBackPressed();
    }

    /**
     * This method is public, so it can also be called outside the back path. Any other mode,
     * including the -1 default, leaves the token as it is.
     */
    public void clearToken() {
        if (mode == 4 || mode == 5) {
            UserPrefs.getInstance().setToken("");
        }
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
