/*
 * Shows the password reset fragment, with no arguments, in the shared fragment layout, and lets
 * the base class hide the keyboard on touch.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.login.ResetPasswordFragment;

public class ResetPasswordActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initView(View view) {
        addFragment(new ResetPasswordFragment());
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
