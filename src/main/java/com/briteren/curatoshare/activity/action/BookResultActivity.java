/*
 * Result screen that wraps BookResultFragment and keeps id, from, fieldType and rentType from the
 * launch extras. A Back press is mapped by the from code to an event name, which the fragment
 * posts before finishing.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.BookResultFragment;

/**
 * @DESC: 预定结果
 */
public class BookResultActivity extends BaseActivity {

    private Bundle arguments;
    private BookResultFragment bookResultFragment;

    private String id;
    private int from;
    private int fieldType = -1;
    private int rentType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {
        bookResultFragment = new BookResultFragment();
        // The fragment gets the whole extras bundle, which may be null.
        bookResultFragment.setArguments(getIntent().getExtras());
        addFragment(bookResultFragment);
    }

    @Override
    public void initComponents(Context mContext) {
        arguments = getIntent().getExtras();
        if (arguments != null) {
            id = arguments.getString("id", "");
            // from falls back to 8 when the key is missing, but stays 0 when there are no extras
            // at all, which Back treats as "success"; fieldType and rentType fall back to -1.
            from = arguments.getInt("from", 8);
            fieldType = arguments.getInt("fieldType", -1);
            rentType = arguments.getInt("rentType", -1);
        }
    }

    public String getId() {
        return id;
    }

    public int getFrom() {
        return from;
    }

    public int getFieldType() {
        return fieldType;
    }

    public int getRentType() {
        return rentType;
    }

    @Override
    public void onBackPressed() {
        // Mapping: 8 or 10 give "pay_success", 9 gives "appointment_success", 50 gives
        // "resule_h5", 60 gives "withdraw_success", and 20 or any other code gives "success";
        // super is not called, so closing is left to the fragment.
        if (from == 8 || from == 10) {
            bookResultFragment.postEventAndFinish("pay_success");
        } else if (from == 9) {
            bookResultFragment.postEventAndFinish("appointment_success");
        } else if (from == 20) {
            bookResultFragment.postEventAndFinish("success");
        } else if (from == 50) {
            bookResultFragment.postEventAndFinish("resule_h5");
        } else if (from == 60) {
            bookResultFragment.postEventAndFinish("withdraw_success");
        } else {
            bookResultFragment.postEventAndFinish("success");
        }

    }
}
