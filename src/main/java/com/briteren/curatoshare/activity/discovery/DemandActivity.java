/*
 * Hosts a DemandFragment and closes with the in_from_left and out_to_right transition. finish is
 * overridden to apply that transition, so every path that finishes the activity gets the slide,
 * back included. Touches outside input hide the keyboard.
 */
package com.briteren.curatoshare.activity.discovery;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.discovery.DemandFragment;

public class DemandActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        addFragment(new DemandFragment());
    }

    @Override
    public void initComponents(Context context) {
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish already applies the transition, and the call after it sets the same pair again.
        this.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
