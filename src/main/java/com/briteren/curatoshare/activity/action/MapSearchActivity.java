/*
 * Map search screen: it passes the "data" request bean and the "from" code from the launch extras
 * to MapSearchFragment through getters. On Back it returns the fragment's keyword to the caller as
 * the result.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.common.FieldRequestDataBean;
import com.briteren.curatoshare.fragment.action.MapSearchFragment;

/**
 * @DESC: 地图搜索
 */
public class MapSearchActivity extends BaseActivity {

    private MapSearchFragment mapSearchFragment;

    private FieldRequestDataBean requestData;
    /**
     * 10 applies both when there are no extras and when the "from" key is missing.
     */
    private int from = 10;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {
        mapSearchFragment = new MapSearchFragment();
        // Null when the extra is absent; the cast requires that "data" holds a
        // FieldRequestDataBean.
        requestData = (FieldRequestDataBean) getIntent().getSerializableExtra("data");
        addFragment(mapSearchFragment);
    }

    @Override
    public void initComponents(Context mContext) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getInt("from", 10);
        }
    }

    public FieldRequestDataBean getRequestData() {
        return requestData;
    }

    public int getFrom() {
        return from;
    }

    /**
     * Back always returns RESULT_OK, with "fieldKeyword" set to the fragment's
     * getFieldKeyword result, and then finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("fieldKeyword", mapSearchFragment.getFieldKeyword());
        setResult(RESULT_OK, intent);
        finish();
    }
}
