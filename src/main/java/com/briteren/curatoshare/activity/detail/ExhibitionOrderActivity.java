/*
 * Hosts an ExhibitionOrderFragment in the shared base layout and passes the launching intent's
 * extras on to it as arguments. initView creates the fragment and initComponents fills in its
 * arguments, so initComponents must run after initView or the field is still null. Back closes the
 * activity directly, and touches outside input hide the keyboard.
 */
package com.briteren.curatoshare.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.detail.ExhibitionOrderFragment;

public class ExhibitionOrderActivity extends BaseActivity {
    private ExhibitionOrderFragment exhibitionOrderFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        exhibitionOrderFragment = new ExhibitionOrderFragment();
        addFragment(exhibitionOrderFragment);
    }

    @Override
    public void initComponents(Context context) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            exhibitionOrderFragment.setArguments(extras);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
