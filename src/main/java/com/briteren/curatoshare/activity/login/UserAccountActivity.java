/*
 * Hosts the user account fragment, which gets no arguments, and exposes the "type" launch extra
 * through getType.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.login.UserAccountFragment;

public class UserAccountActivity extends BaseActivity {
    private Bundle arguments;
    private int type = 0;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initView(View view) {
        addFragment(new UserAccountFragment());
    }

    @Override
    public void initComponents(Context context) {
        this.arguments = getIntent().getExtras();
        if (arguments != null) {
            // getInt without a default returns 0 when the key is missing, which matches the
            // field's initial value, so callers see 0 in both cases.
            this.type = arguments.getInt("type");
        }
    }

    public int getType() {
        return type;
    }

}
