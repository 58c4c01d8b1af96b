/*
 * Hosts an InvoiceFragment and keeps the invoice id taken from the launching intent's "id" extra,
 * exposed through getInvoiceId.
 */
package com.briteren.curatoshare.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.detail.InvoiceFragment;

public class InvoiceActivity extends BaseActivity {

    private String invoiceId;
    private Bundle extras;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        addFragment(new InvoiceFragment());
    }

    @Override
    public void initComponents(Context context) {
        extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras, or no "id" key, the invoice id stays null.
            invoiceId = extras.getString("id");
        }
    }

    public String getInvoiceId() {
        return invoiceId;
    }
}
