/*
 * Shows the invoice fragment inside the shared fragment layout and passes the launch extras to it
 * unchanged as its arguments.
 */
package com.briteren.curatoshare.activity.invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.invoice.InvoiceFragment;

public class InvoiceActivity extends BaseActivity {

    private InvoiceFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initView(View view) {
        fragment = new InvoiceFragment();
        Bundle extras = getIntent().getExtras();
        // The extras Bundle is passed as-is, so a launch with no extras leaves the fragment with
        // null arguments, and the caller must set every key the fragment needs.
        fragment.setArguments(extras);
        addFragment(fragment);
    }

    @Override
    public void initComponents(Context context) {

    }
}
