/*
 * Shows the equipment list of the hosting FacilitiesActivity in a four-column grid. initView binds
 * the RecyclerView and its GridLayoutManager. initComponents then builds a FieldEquipmentAdapter
 * from the activity's getFrom value and equipment list.
 */
package com.briteren.curatoshare.fragment.common;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.FacilitiesActivity;
import com.briteren.curatoshare.adapter.detail.FieldEquipmentAdapter;
import com.briteren.curatoshare.base.BaseFragment;

import unnamed.BasePresenter;

public class FacilitiesFragment extends BaseFragment {

    private FacilitiesActivity facilitiesActivity;
    private FieldEquipmentAdapter equipmentAdapter;
    private RecyclerView equipmentList;

    @Override
    public int getContentLayoutRes() {
        return R.layout.title_fragment_facilities;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initView(View root) {
        // The fragment must be hosted by FacilitiesActivity, because any other activity makes this
        // cast throw.
        facilitiesActivity = (FacilitiesActivity) this.getActivity();

        this.setBackTitleRightListener(R.string.se_finish, -1, null);
        this.getToolBar().applyDefaultStyle();

        // 设置列表信息
        equipmentList = (RecyclerView) root.findViewById(R.id.rv_facilities_container);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        equipmentList.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void initComponents(Context context) {
        // When the activity has no equipment list, no adapter is set and the grid stays empty.
        if(facilitiesActivity.getEquipments() != null){
            equipmentAdapter = new FieldEquipmentAdapter(facilitiesActivity.getFrom(), activity, facilitiesActivity.getEquipments());
            equipmentList.setAdapter(equipmentAdapter);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }
}
