/*
 * Hosts the invoice title list fragment with the launch extras as arguments. Back navigation posts
 * an "invoice_issue_success" event and then closes the screen.
 */
package com.briteren.curatoshare.activity.invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.invoice.InvoiceTitleLIstManagerFragment;

import unnamed.EventBusHelper;

public class InvoiceTitleListActivity extends BaseActivity {

    private InvoiceTitleLIstManagerFragment fragment;
    public static String CHOOSE_MODE = "choose_mode";
    public static String LIST_MODE = "list_mode";


    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void initView(View view) {
        fragment = new InvoiceTitleLIstManagerFragment();

        Bundle extras = getIntent().getExtras();
        fragment.setArguments(extras);
        addFragment(fragment);
    }

    /**
     * There is no super call, so back always posts the event and finishes the activity directly,
     * skipping the default back handling, including any fragment back stack.
     */
    @Override
    public void onBackPressed() {
        EventBusHelper.getInstance().post("invoice_issue_success");
        finish();
    }
}
