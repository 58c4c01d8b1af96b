/*
 * Shows the invoice title fragment in the shared fragment layout and passes the launch extras
 * through as its arguments. It also asks the base class to hide the keyboard when the screen is
 * touched.
 */
package com.briteren.curatoshare.activity.invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.invoice.InvoiceTitleFragment;

public class InvoiceTitleActivity extends BaseActivity {
    private Bundle arguments;
    private InvoiceTitleFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void initView(View view) {
        fragment = new InvoiceTitleFragment();
        // Kept in a field as well, but in this class it is only read here to hand to the fragment.
        arguments = getIntent().getExtras();
        fragment.setArguments(arguments);
        addFragment(fragment);
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
