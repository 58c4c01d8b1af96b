/*
 * Refund submission screen: it reads the id, name and book_date extras into fields, then adds
 * RefundFragment to the shared container. Getters expose those values and the Window, and the
 * keyboard hides on taps outside inputs.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.RefundFragment;

/**
 * @DESC: 提交退款
 */
public class RefundActivity extends BaseActivity {

    private RefundFragment refundFragment;

    private String id;
    private String name;
    private String bookDate;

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
        refundFragment = new RefundFragment();
        Bundle bundle = getIntent().getExtras();
        // Each value falls back to "" when its key is missing, and stays null when there are no
        // extras; the date is read from the "book_date" key.
        if (bundle != null) {
            id = bundle.getString("id", "");
            name = bundle.getString("name", "");
            bookDate = bundle.getString("book_date", "");
        }
        addFragment(refundFragment);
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

    public String getId() {
        return id;
    }

    /**
     * Public accessor that returns this activity's Window.
     */
    public Window getActivityWindow() {
        return getWindow();
    }

}
