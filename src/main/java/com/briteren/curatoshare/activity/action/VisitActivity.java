/*
 * Hosts VisitFragment in the common layout and keeps the visit id and the venue time zone from the
 * launch extras, which the fragment reads back through the getters. Both stay null when the intent
 * has no extras, and become empty strings when there are extras but a key is missing.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.VisitFragment;

public class VisitActivity extends BaseActivity {
    String visitId;
    String fieldTimeZone; // 场地时区

    @Override
    public void initView(View rootView) {
        addFragment(new VisitFragment());
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public void initComponents(Context context) {
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            visitId=bundle.getString("id","");
            fieldTimeZone=bundle.getString("fieldTimeZone","");
        }
    }

    public String getVisitId() {
        return visitId;
    }

    public String getFieldTimeZone() { return fieldTimeZone; }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }
}
