/*
 * Hosts a SpaceFragment and works out the space id it shows, exposing it through getSpaceId. The
 * id comes from the "id" extra. For a view link, the URI's "id" query parameter replaces it.
 */
package com.briteren.curatoshare.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.detail.SpaceFragment;

public class SpaceActivity extends BaseActivity {

    private String spaceId;
    private Bundle extras;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        addFragment(new SpaceFragment());
    }

    @Override
    public void initComponents(Context context) {

        extras = getIntent().getExtras();
        if (extras != null) {
            spaceId = extras.getString("id");
        }

        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                // Overwrites any extra unconditionally, so a link without an id query gives a null
                // id even if an extra was set.
                spaceId = data.getQueryParameter("id");
            }
        }

    }

    public String getSpaceId() {
        return spaceId;
    }
}
