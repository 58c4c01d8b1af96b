/*
 * Hosts a FieldSelectionFragment for choosing fields, set up from the launching intent. initView
 * reads the search and package options from the extras and copies them into a fresh Bundle that
 * becomes the fragment's arguments. setFieldMode forwards a flag to that fragment and so works
 * only after initView. Back posts "search_finish" through EventBusHelper before finishing.
 */
package com.briteren.curatoshare.activity.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.common.FieldRequestDataBean;
import com.briteren.curatoshare.fragment.discovery.FieldSelectionFragment;

import unnamed.EventBusHelper;

public class FieldListActivity extends BaseActivity {
    private Bundle extras;
    /**
     * Read as -1 when extras exist without the key, but left at 0 when there are no extras.
     */
    private int fieldType;
    private String fieldKeyword, searchLabel;
    private FieldSelectionFragment fieldSelectionFragment;
    private int from = 0;
    private int mode = 0;
    private FieldRequestDataBean requestData;
    private String multiFieldType;
    private String packageId, customerPackageId,memberPackageName;


    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void initView(View view) {
        // The extras are read here, not in initComponents, so they are ready before the fragment's
        // arguments are built below.
        extras = getIntent().getExtras();
        if (extras != null) {
            fieldType = extras.getInt("fieldType", -1);
            fieldKeyword = extras.getString("fieldKeyword", "");
            searchLabel = extras.getString("searchLabel", "");
            mode = extras.getInt("mode", 0);
            from = extras.getInt("from", 0);
            requestData = (FieldRequestDataBean) extras.getSerializable("data");
            multiFieldType = extras.getString("multiFieldType", "");
            customerPackageId = extras.getString("customerPackageId", "");
            packageId = extras.getString("packageId", "");
            memberPackageName = extras.getString("memberPackageName", "");

        }

        fieldSelectionFragment = new FieldSelectionFragment();
        // A new Bundle is built instead of reusing the incoming one, so only the listed keys reach
        // the fragment. Without extras the strings go in as null and fieldType as 0.
        extras = new Bundle();
        extras.clear();
        extras.putInt("fieldType", fieldType);
        extras.putString("fieldKeyword", fieldKeyword);
        extras.putString("searchLabel", searchLabel);
        extras.putInt("from", from);
        extras.putInt("mode", mode);
        extras.putString("multiFieldType", multiFieldType);
        extras.putString("customerPackageId", customerPackageId);
        extras.putString("packageId", packageId);
        extras.putString("memberPackageName", memberPackageName);

        fieldSelectionFragment.setArguments(extras);
        addFragment(fieldSelectionFragment);
    }

    @Override
    public void onBackPressed() {
        // Posted before finish so that subscribers to this event are notified before the activity
        // closes.
        EventBusHelper.getInstance().post("search_finish");
        finish();
    }

    /**
     * Throws NullPointerException if called before initView has created the fragment.
     */
    public void setFieldMode(boolean recommend) {
        fieldSelectionFragment.setRecommendVisible(recommend);
    }
}
