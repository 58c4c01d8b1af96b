/*
 * Hosts a SearchMainFragment and holds the origin code and keyword from the launching intent,
 * exposed through getFrom and getFieldKeyword. Closing uses the in_from_left and out_to_right
 * transition.
 */
package com.briteren.curatoshare.activity.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.SearchMainFragment;

public class SearchActivity extends BaseActivity {

    /**
     * Defaults to 30 when there are no extras or the key is missing.
     */
    private int from = 30;
    private String fieldKeyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initComponents(Context context) {
    }

    @Override
    public void initView(View view) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getInt("from", 30);
            fieldKeyword = extras.getString("fieldKeyword", "");
            // Cleared only after both values are stored in fields, which hold them from here on.
            extras.clear();
        }
        addFragment(new SearchMainFragment());
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    public int getFrom() {
        return from;
    }

    public String getFieldKeyword() {
        return fieldKeyword;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied in finish so that every close path, back included, gets the slide.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
