/*
 * Hosts FacilitiesFragment, which reads an equipment list and an origin code from this activity's
 * getters; both are filled from the launch extras, and every close slides the screen down.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.fragment.common.FacilitiesFragment;

import java.util.ArrayList;

public class FacilitiesActivity extends BaseActivity {

    private int from = 0;
    private ArrayList<EquipmentBean> equipments;
    private Bundle arguments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initView(View rootView) {
        addFragment(new FacilitiesFragment());
    }

    @Override
    public void initComponents(Context context) {
        arguments = getIntent().getExtras();
        if (arguments != null) {
            // The "data" extra must be a serialized ArrayList of EquipmentBean for the cast to
            // hold; a missing key gives null.
            equipments = (ArrayList<EquipmentBean>) arguments.getSerializable("data");
            // A missing key gives 0, the same as the field's default.
            from = arguments.getInt("from");
        }
    }

    public ArrayList<EquipmentBean> getEquipments() {
        return equipments;
    }

    public int getFrom() {
        return from;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_close_down2bottom);
    }
}
