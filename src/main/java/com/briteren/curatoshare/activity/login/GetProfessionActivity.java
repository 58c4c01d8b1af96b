/*
 * Hosts the profession fragment, which is built from the launch extras in initComponents, and
 * routes back presses to that fragment.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.login.ProfessionFragment;

public class GetProfessionActivity extends BaseActivity {
    private ProfessionFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initComponents(Context context) {
        Bundle extras = getIntent().getExtras();
        fragment = new ProfessionFragment();
        fragment.setArguments(extras);
        addFragment(fragment);
    }


    /**
     * Back never closes the screen by itself. The fragment's finishWithEvent is given
     * "login_success", so leaving this step still counts as a completed login for whatever reacts
     * to that event.
     */
    @Override
    public void onBackPressed() {
        fragment.finishWithEvent("login_success");
    }
}
