/*
 * Hosts a field-selection fragment on the shared fragment layout. It keeps the "id" string list
 * and the "type" int from the launch extras in fields, and the getters below expose them.
 */
package com.briteren.curatoshare.activity.functions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.functions.GDGFieldSelectionFragment;

import java.util.ArrayList;

public class GDGFieldListActivity extends BaseActivity {

    private ArrayList<String> ids;
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void initView(View view) {
        Bundle bundle = getIntent().getExtras();
        GDGFieldSelectionFragment fragment = new GDGFieldSelectionFragment();

        // Without extras, ids stays null and type stays 0. With extras but no "id" key,
        // getStringArrayList gives null.
        if (bundle != null ) {
            ids = bundle.getStringArrayList("id");
            type = bundle.getInt("type");
        }

        // The fragment gets no arguments, so the launch values are reachable only through getIds
        // and getType.
        addFragment(fragment);
    }

    public ArrayList<String> getIds () {
        return ids;
    }


    public int getType() {
        return type;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
