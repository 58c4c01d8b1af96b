/*
 * Shows the invoice detail fragment with the launch extras as its arguments, and posts
 * "invoice_issue_success" on the event bus when the user backs out.
 */
package com.briteren.curatoshare.activity.invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.invoice.InvoiceDetailFragment;

import unnamed.EventBusHelper;

public class InvoiceDetailActivity extends BaseActivity {

    private InvoiceDetailFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initComponents(Context context) {
    }

    @Override
    public void initView(View view) {
        Bundle extras = getIntent().getExtras();
        fragment = new InvoiceDetailFragment();
        fragment.setArguments(extras);

        addFragment(fragment);
    }

    /**
     * The event is posted after the default back handling on every back press, so subscribers
     * receive it whether or not anything was issued on this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBusHelper.getInstance().post("invoice_issue_success");
        finish();
    }
}
