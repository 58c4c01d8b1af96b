/*
 * Hosts a FieldFragment and works out which field it shows, exposing the field id and rent type
 * through public getters. Both values are first read from the intent extras. When the intent is a
 * view link, the link's query then overwrites them.
 */
package com.briteren.curatoshare.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.detail.FieldFragment;

import java.util.Objects;

public class FieldActivity extends BaseActivity {

    /**
     * Starts as "" but can become null when a view link has no id query parameter.
     */
    private String fieldId = "";
    private int rentType;
    private Bundle extras;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        addFragment(new FieldFragment());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Adds nothing to super, so it does not itself re-read fieldId or rentType from the new
        // intent.
        super.onNewIntent(intent);
    }

    @Override
    public void initComponents(Context context) {
        extras = getIntent().getExtras();
        if (extras != null) {
            fieldId = extras.getString("id", "");
            // Rent type becomes 10 when extras exist but lack the key, and stays at the int
            // default of 0 when there are no extras at all.
            rentType = extras.getInt("rentType", 10);
        }

        Intent intent = getIntent();
        // For a view link, both values come from the URI query. A missing id yields null, and
        // rentType is taken from the query only when present and an integer.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                fieldId = data.getQueryParameter("id");
                String rent = data.getQueryParameter("rentType");
                if (rent != null) {
                    try {
                        // For example, ?rentType=20 sets 20, while ?rentType=abc fails to parse
                        // and keeps the value read from the extras.
                        rentType = Integer.parseInt(rent);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
    }

    public String getFieldId() {
        return fieldId;
    }

    public int getRentType() {
        return rentType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
