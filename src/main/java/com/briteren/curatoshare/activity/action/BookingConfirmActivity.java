/*
 * Hosts BookingConfirmFragment and passes the launch extras to it as arguments.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.BookingConfirmFragment;

/**
 * @DESC: 预定待确认
 */
public class BookingConfirmActivity extends BaseActivity {

    private BookingConfirmFragment bookingConfirmFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {
        bookingConfirmFragment = new BookingConfirmFragment();
        addFragment(bookingConfirmFragment);
    }

    @Override
    public void initComponents(Context mContext) {
        // The fragment is created in initView, so this needs initView to have run already, or
        // bookingConfirmFragment is still null.
        if (getIntent().getExtras() != null) {
            bookingConfirmFragment.setArguments(getIntent().getExtras());
        }
    }
}
