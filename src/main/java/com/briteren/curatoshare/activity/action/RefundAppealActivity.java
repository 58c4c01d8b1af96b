/*
 * Refund appeal screen: it reads the id, name, book_date and curato_share_orderNum extras into
 * fields, then adds RefundAppealFragment to the shared container. Getters expose those values, and
 * the keyboard hides on taps outside inputs.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.RefundAppealFragment;

/**
 * @DESC: 退款申诉
 */
public class RefundAppealActivity extends BaseActivity {

    private String id;
    private String name;
    private String bookDate;
    private String orderNum;

    public String getId() {
        return id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public void initView(View view) {
        // No reference to this fragment is kept once it has been added.
        RefundAppealFragment cancelOrderFragment = new RefundAppealFragment();
        Bundle bundle = getIntent().getExtras();
        // Each value falls back to "" when its key is missing, and stays null when there are no
        // extras; the order number is read from "curato_share_orderNum".
        if (bundle != null) {
            id = bundle.getString("id", "");
            name = bundle.getString("name", "");
            bookDate = bundle.getString("book_date", "");
            orderNum = bundle.getString("curato_share_orderNum", "");
        }
        addFragment(cancelOrderFragment);
    }

    @Override
    public void initComponents(Context mContext) {

    }

    public String getName() {
        return name;
    }

    public String getBookDate() {
        return bookDate;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
