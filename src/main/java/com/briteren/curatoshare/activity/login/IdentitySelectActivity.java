/*
 * Hosts the identity selection fragment with the launch extras and records the entry point from
 * the "from" extra. finish uses that value to decide whether to play the close transition. Back
 * presses go to the fragment instead of the default handling.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.login.IdentitySelectFragment;

public class IdentitySelectActivity extends BaseActivity {

    /**
     * The default of 200 is one of the animated entry points, so a launch with no extras or no
     * "from" key still plays the close transition.
     */
    private int from = 200;
    private Bundle arguments;
    private IdentitySelectFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initView(View view) {
        this.arguments = getIntent().getExtras();
        if (arguments != null) {
            this.from = arguments.getInt("from", 200);
        }
        fragment = new IdentitySelectFragment();
        fragment.setArguments(arguments);
        addFragment(fragment);
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void finish() {
        super.finish();
        // play the close animation only for these entry points
        if (from == 200
                || from == 210
                || from == 240
                || from == 250
                || from == 260
                || from == 270
                || from == 280) {
            overridePendingTransition(R.anim.activity_anim_hold, R.anim.activity_anim_close_enter);
        }
    }

    /**
     * There is no super call, so the fragment's closeScreen decides how the screen is left.
     */
    @Override
    public void onBackPressed() {
        fragment.closeScreen();
    }
}
