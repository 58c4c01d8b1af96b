/*
 * Shows the code selection fragment with a fixed layout id and plays the hold and close transition
 * whenever the screen finishes.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.login.CodeSelectFragment;

public class CodeSelectActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 2131492898;
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void initView(View view) {
        addFragment(new CodeSelectFragment());
    }

    /**
     * Overriding finish rather than onBackPressed makes the same transition run whether the screen
     * closes by a back press or by any direct finish call.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_anim_hold, R.anim.activity_anim_close_enter);
    }
}
