/*
 * Shows a vertical list of districts for the current city with an "unlimited" entry first, and
 * reports taps to an optional listener. Each label is taken from the region's localeName JSON in
 * Chinese or English, depending on the app language, and falls back to the plain name. The entry
 * whose code equals SearchFilter's search query starts selected. The selected code and label are
 * read back from the adapter.
 */
package com.briteren.curatoshare.fragment.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.discovery.GroundAreaAdapter;
import com.briteren.curatoshare.bean.common.LocaleCityAliasNameBean;
import com.briteren.curatoshare.bean.common.RegionBean;
import com.briteren.curatoshare.bean.discovery.GroundTypeListItemBean;
import com.briteren.curatoshare.network.Convert;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityLocationManager;
import unnamed.LanguageManager;
import unnamed.SearchFilter;

/**
 * <p>区域</p>
 */
public class GroundAreaListView extends LinearLayout {

    private Context context;
    private RecyclerView recyclerView;
    private GroundAreaAdapter adapter;
    private OnAreaClickListener listener;

    public GroundAreaListView(Context context) {
        this(context, null);
    }

    public GroundAreaListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_ground_area_list, this, true);
        // The layout is inflated into this view before the recycler is looked up, and the list is
        // filled during construction from CityLocationManager's regions.
        initRecyclerView();
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        loadAreas();
    }

    /**
     * 加载区域列表
     */
    public void loadAreas() {
        setRegions(CityLocationManager.getInstance().getRegionList());
    }

    /**
     * Builds one item per region, then puts the unlimited entry with an empty code at position 0.
     * The start index v counts from 1 to allow for that entry: a query equal to the third region's
     * code gives v 3, no match leaves 0 (the unlimited entry), and with duplicate codes the last
     * one wins. A null list builds nothing and leaves the adapter unchanged.
     */
    public void setRegions(ArrayList<RegionBean> regionList) {

        String searchQuery = SearchFilter.getInstance().getSearchQuery();
        List<GroundTypeListItemBean> areas = new ArrayList<>();
        int v = 0;
        if (regionList != null) {
            for (int i = 0; i < regionList.size(); i++) {
                GroundTypeListItemBean areaItem = new GroundTypeListItemBean();
                areaItem.districtCode = regionList.get(i).code;

                if (TextUtils.isEmpty(regionList.get(i).localeName)) {
                    areaItem.label = regionList.get(i).name;
                } else {
                    try {
                        LocaleCityAliasNameBean bean = Convert.fromJson(regionList.get(i).localeName, LocaleCityAliasNameBean.class);
                        if (LanguageManager.getInstance().isChinese()) {
                            areaItem.label = bean.zh_CN;
                        } else {
                            areaItem.label = bean.en_US;
                        }
                    } catch (Exception e) {
                        areaItem.label = regionList.get(i).name;
                    }
                }
                areas.add(areaItem);

                if (!TextUtils.isEmpty(searchQuery) && searchQuery.equals(regionList.get(i).code)) {
                    v = i + 1;
                }
            }

            GroundTypeListItemBean areaItem0;
            areaItem0 = new GroundTypeListItemBean();
            areaItem0.districtCode = "";
            areaItem0.label = context.getString(R.string.ground_area_unlimited);
            areas.add(0, areaItem0);

            // The start index is used only when the adapter is first created; later calls replace
            // the items without passing v.
            if (adapter == null) {
                adapter = new GroundAreaAdapter(context, areas, recyclerView, v);
                adapter.setAreaClickListener(this::notifyAreaClick);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setAreas(areas);
            }
        }
    }

    /**
     * Taps are forwarded only while a listener is set.
     */
    private void notifyAreaClick() {
        if (listener != null) {
            listener.onAreaClick();
        }
    }

    public String getSelectCode() {
        return adapter.getDistrictCode();
    }

    public String getSelectLabel() {
        return adapter.getLabel();
    }

    public void setOnAreaClickLitener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    public interface OnAreaClickListener {
        void onAreaClick();
    }
}
