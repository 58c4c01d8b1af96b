/*
 * Refund progress screen that reads the id, name and book_date extras before adding a new
 * RefundProcessFragment; only id has a getter.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.RefundProcessFragment;

/**
 * @DESC: 提交退款进度
 */
public class RefundProcessActivity extends BaseActivity {

    private String id;
    private String name;
    private String bookDate;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getIntent().getExtras();
        // Each value falls back to "" when its key is missing, and stays null when there are no
        // extras.
        if (bundle != null) {
            id = bundle.getString("id", "");
            name = bundle.getString("name", "");
            bookDate = bundle.getString("book_date", "");
        }
        addFragment(new RefundProcessFragment());
    }

    @Override
    public void initComponents(Context mContext) {

    }

    public String getId() {
        return id;
    }
}
