/*
 * Wraps the coupon-sending fragment with two buttons from this activity's own layout. One button
 * clears the fragment's selection; the other confirms the send and also shows a count label.
 * showCount is public so the label can be refreshed from outside. initView must run before
 * initComponents, because the click handlers use the buttons and the fragment that initView
 * assigns.
 */
package com.briteren.curatoshare.activity.mine.benefit;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.mine.benefit.SendCouponFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ButtonTwo;

/**
 * 发券页
 */

public class SendCouponActivity extends BaseActivity {

    private ButtonTwo resetButton;
    private ButtonOne countButton;
    private SendCouponFragment fragment;

    @Override
    public void initView(View mRootView) {
        resetButton = (ButtonTwo) mRootView.findViewById(R.id.confirm_show);
        countButton = (ButtonOne) mRootView.findViewById(R.id.count_show);
        // The label starts at zero, so it reads correctly before any count is reported.
        countButton.setText(String.format(getString(R.string.send_count), 0));
        fragment = new SendCouponFragment();
        addFragment(fragment);
    }

    @Override
    public void initComponents(Context mContext) {
        // Both handlers only forward to the fragment, so the selection state and the send logic
        // stay inside it.
        resetButton.setOnCpassClickListener(this::onResetClick);
        countButton.setOnCpassClickListener(this::onSendClick);
    }

    private void onResetClick(View v) {
        fragment.resetSelection();
    }


    private void onSendClick(View v) {
        fragment.confirmSend();
    }

    /**
     * Fills the send_count format with the given number; for example, 3 replaces its placeholder
     * with 3. This relies on initView having set countButton.
     */
    public void showCount(int count) {
        countButton.setText(String.format(getString(R.string.send_count), count));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_know_coupon_send_coupon;
    }
}
