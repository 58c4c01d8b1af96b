/*
 * Hosts FieldTypeSelectorFragment and exposes the keyword, member and global-data flags, an origin
 * string and a list of ground types from the launch extras through getters. Every close slides the
 * screen down.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.discovery.GroundTypeListItemBean;
import com.briteren.curatoshare.fragment.common.FieldTypeSelectorFragment;

import java.util.ArrayList;

public class FieldTypeSelectorActivity extends BaseActivity {
    private String fieldKeyword;
    private boolean isMember = false;
    private boolean isGlobalData = true;
    private Bundle arguments;
    private String from;
    private ArrayList<GroundTypeListItemBean> groundTypes;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initView(View rootView) {
        addFragment(new FieldTypeSelectorFragment());
    }

    @Override
    public void initComponents(Context context) {
        arguments = getIntent().getExtras();
        if (arguments != null) {
            fieldKeyword = arguments.getString("fieldKeyword", "");
            isMember = arguments.getBoolean("isMember", false);
            isGlobalData = arguments.getBoolean("isGlobalData", true);
            // "datas" must hold a parcelable list of GroundTypeListItemBean; a missing key gives
            // null.
            groundTypes = arguments.getParcelableArrayList("datas");
            // Unlike the int origin codes of the other selectors, "from" is a string here and is
            // null when missing, since no default is given.
            from = arguments.getString("from");
        }
    }

    public String getFieldKeyword() {
        return fieldKeyword;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isGlobalData() {
        return isGlobalData;
    }

    public String getFrom() {
        return from;
    }

    public ArrayList<GroundTypeListItemBean> getGroundTypes() {
        return groundTypes;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_close_down2bottom);
    }
}
