/*
 * Hosts CpassMapFragment and keeps a venue's id, coordinates, area, district, address and map
 * title from the launch extras; the fragment reads them back through the getters.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.CpassMapFragment;

/**
 * cpass 地图显示界面
 */
public class CpassMapActivity extends BaseActivity {

    private String fieldId = "";
    private double lat;
    private double lon;
    private String areaName = "";
    private String address = "";
    private String district = "";
    private String title = "";
    private Bundle arguments = new Bundle();

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initView(View rootView) {
        addFragment(new CpassMapFragment());
    }

    @Override
    public void initComponents(Context context) {
        // Replaces the initial empty Bundle with the extras, which can be null; then every field
        // keeps its initializer.
        arguments = getIntent().getExtras();
        if (arguments != null) {
            fieldId = arguments.getString("fieldId", "");
            // A missing coordinate reads as 0.0, the same value as when there are no extras.
            lat = arguments.getDouble("lat");
            lon = arguments.getDouble("lon");
            areaName = arguments.getString("areaName", "");
            district = arguments.getString("district", "");
            address = arguments.getString("address", "");
            // The string-resource title is used only when extras exist without "title"; with no
            // extras the title stays an empty string.
            title = arguments.getString("title", getString(R.string.forgetPassword_verifyLocation));
        }
    }

    public String getFieldId() {
        return fieldId;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public String getMapTitle() {
        return title;
    }

    public String getDistrict() {
        return district;
    }
}
