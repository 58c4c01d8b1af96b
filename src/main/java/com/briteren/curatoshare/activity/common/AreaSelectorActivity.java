/*
 * Hosts AreaSelectorFragment and exposes the search keyword and member flag from the launch extras
 * through getters. On back, if the fragment reports a change, it returns RESULT_OK with a
 * "changeCity" extra so the caller can refresh; otherwise no result is set. Every close slides the
 * screen down with a custom exit animation.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.AreaSelectorFragment;

/**
 * 选择区域activity
 */

public class AreaSelectorActivity extends BaseActivity {

    private String fieldKeyword;
    private boolean isMember = false;
    private Bundle arguments;
    private AreaSelectorFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initView(View rootView) {
        fragment = new AreaSelectorFragment();
        addFragment(fragment);
    }

    @Override
    public void initComponents(Context context) {
        arguments = getIntent().getExtras();
        if (arguments != null) {
            // Missing keys fall back to an empty keyword and false; without any extras the keyword
            // stays null.
            fieldKeyword = arguments.getString("fieldKeyword", "");
            isMember = arguments.getBoolean("isMember", false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the slide-down replaces the default exit animation on
        // every close path, back included.
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_close_down2bottom);
    }

    public String getFieldKeyword() {
        return fieldKeyword;
    }

    public boolean isMember() {
        return isMember;
    }

    @Override
    public void onBackPressed() {
        // The extra is only written when isChanged is true, so it always carries true.
        if (fragment.isChanged()) {
            Intent i = new Intent();
            i.putExtra("changeCity", fragment.isChanged());
            setResult(RESULT_OK, i);
        }
        super.onBackPressed();
    }
}
