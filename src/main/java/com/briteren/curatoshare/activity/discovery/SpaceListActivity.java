/*
 * Hosts a SpaceListFragment and passes it only the search keyword from the launching intent. A new
 * Bundle carries that single key as the fragment's arguments, and touches outside input hide the
 * keyboard.
 */
package com.briteren.curatoshare.activity.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.discovery.SpaceListFragment;

public class SpaceListActivity extends BaseActivity{

    private String fieldKeyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        SpaceListFragment spaceListFragment = new SpaceListFragment();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fieldKeyword = extras.getString("fieldKeyword", "");
        }
        // Built even without extras, so the fragment always gets arguments. The keyword is then
        // null, or "" when the extras lack the key.
        Bundle bundle = new Bundle();
        bundle.putString("fieldKeyword", fieldKeyword);
        spaceListFragment.setArguments(bundle);
        addFragment(spaceListFragment);
    }

    @Override
    public void initComponents(Context context) {
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
