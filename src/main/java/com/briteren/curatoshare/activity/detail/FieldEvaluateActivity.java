/*
 * Hosts a FieldEvaluateFragment and holds the field id, field name, type and list position read
 * from the launching intent's extras, exposing them through getters. The values are only set in
 * initComponents, so the getters return the defaults until it has run.
 */
package com.briteren.curatoshare.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.detail.FieldEvaluateFragment;

public class FieldEvaluateActivity extends BaseActivity {

    private String fieldId, fieldName;
    private Bundle extras;

    /**
     * Type stays 1 and position stays 0 when extras are absent or lack these keys.
     */
    private int type = 1;
    private int position = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        addFragment(new FieldEvaluateFragment());
    }

    @Override
    public void initComponents(Context context) {
        extras = getIntent().getExtras();
        if (extras != null) {
            // No default is given here, so a missing id or name leaves the field null.
            fieldId = extras.getString("id");
            fieldName = extras.getString("fieldName");
            type = extras.getInt("type", 1);
            position = extras.getInt("position", 0);
        }
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

}
