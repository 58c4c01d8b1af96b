/*
 * Hosts OtherSelectorFragment and exposes a type code, a search keyword and a member flag from the
 * launch extras through getters. Every close slides the screen down.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.OtherSelectorFragment;

public class OtherSelectorActivity extends BaseActivity {
    private int type = 0;
    private String fieldKeyword;
    private boolean isMember = false;
    private Bundle arguments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initView(View rootView) {
        addFragment(new OtherSelectorFragment());
    }

    @Override
    public void initComponents(Context context) {
        arguments = getIntent().getExtras();
        if (arguments != null) {
            // Missing keys give type 0, an empty keyword and false; without any extras the keyword
            // stays null.
            type = arguments.getInt("type", 0);
            fieldKeyword = arguments.getString("fieldKeyword", "");
            isMember = arguments.getBoolean("isMember", false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_close_down2bottom);
    }

    public int getType() {
        return type;
    }

    public String getFieldKeyword() {
        return fieldKeyword;
    }

    public boolean isMember() {
        return isMember;
    }
}
