/*
 * Order evaluation screen: it hosts OrderEvaluateFragment and keeps the order id and the isModify
 * flag from the launch extras. It exposes its Window through a getter, hides the keyboard on taps
 * outside inputs, and passes Back to the fragment.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.OrderEvaluateFragment;

/**
 * @DESC: 订单评价
 */
public class OrderEvaluateActivity extends BaseActivity {

    private OrderEvaluateFragment orderEvaluateFragment;

    private Bundle arguments;

    private String id;
    private boolean isModify = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        orderEvaluateFragment = new OrderEvaluateFragment();
        addFragment(orderEvaluateFragment);
    }

    @Override
    public void initComponents(Context mContext) {
        arguments = getIntent().getExtras();
        if (arguments != null) {
            // id falls back to "" when the key is missing and stays null when there are no extras.
            id = arguments.getString("id", "");
            // The current value, false, is used as the default, so only an explicit true extra
            // turns modify mode on.
            isModify = arguments.getBoolean("isModify", isModify);
        }
    }

    public String getId() {
        return id;
    }

    public boolean isModify() {
        return isModify;
    }

    /**
     * Public accessor that returns this activity's Window.
     */
    public Window getActivityWindow() {
        return getWindow();
    }

    /**
     * super is never called. Back only calls the fragment's onBackPressed.
     */
    @Override
    public void onBackPressed() {
        orderEvaluateFragment.onBackPressed();
    }
}
