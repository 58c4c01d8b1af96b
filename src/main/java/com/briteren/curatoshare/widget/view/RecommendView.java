/*
 * Shows a horizontal list of recommended fields from the server, with a button that opens the full
 * list and item clicks that open a field's detail screen. refresh reuses the current list when the
 * region and login state match those saved at the last successful load, and fetches again
 * otherwise. The response decides visibility: the view is shown when a non-empty list arrives, and
 * hidden on an empty list, a non-"true" status or an error.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.adapter.discovery.RecommendFieldAdapter;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.CityLocationManager;
import unnamed.PolicyManager;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * Recommend field module entry.
 *
 */
public class RecommendView extends LinearLayout {

    private Button moreButton;

    private RecyclerView recyclerView;

    private List<FieldListItemBean> fieldList;

    private RecommendFieldAdapter adapter;

    // Cache to dedupe loading recommend fields
    private int cachedRegionId;

    /**
     * Login state saved together with the region at the last successful load; both must still
     * match for refresh to skip the network.
     */
    private boolean cachedUserFlag;

    public RecommendView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(2131493139, this);
        initViews();
    }

    public RecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(2131493139, this);
        initViews();
    }

    public RecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(2131493139, this);
        initViews();
    }

    /**
     * Initializes views and adapters.
     */
    private void initViews() {
        moreButton = findViewById(R.id.moreButton);
        moreButton.setOnClickListener(this::onMoreClick);

        // Prepare RecyclerView
        recyclerView = findViewById(R.id.fieldListView);
        // Add item decoration
        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        itemDecoration.setFirstColumnOffset(
                getResources().getDimensionPixelSize(2131165735), 0);
        recyclerView.addItemDecoration(itemDecoration);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Initialize adapter
        fieldList = new ArrayList<>();
        // The adapter starts with this empty list; later lists reach it through updateData.
        adapter = new RecommendFieldAdapter(getContext(), fieldList);

        // Click events in the List
        adapter.setOnItemClickListener(this::openField);

        recyclerView.setAdapter(adapter);
    }

    private void onMoreClick(View v) {
        Intent fieldListIntent = new Intent(getContext(), FieldListActivity.class);
        getContext().startActivity(fieldListIntent);
    }

    private void openField(String fieldId, int rentType) {
        // While the policy reset flag is set, a toast is shown and the detail screen is not
        // opened.
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, 2131821906);
            return;
        }
        Intent intent = new Intent(getContext(), FieldActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", fieldId);
        // Field id and rent type are passed to the detail screen as extras under the keys "id" and
        // "rentType".
        bundle.putInt("rentType", rentType);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }


    /**
     * Hide "more" button.
     */
    public void hideMoreButton() {
        moreButton.setVisibility(GONE);
    }

    /**
     * Uses the cache check, so no request is made when the region and login state are unchanged.
     */
    public void reload() {
        refresh(false);
    }

    /**
     * Refresh recommend field list.
     *
     * @param forceRefresh force refresh if true
     */
    public void refresh(boolean forceRefresh) {
        // The fetch is skipped only when it is not forced, the list is non-empty, and the region
        // and login state both match the saved values. An empty list always triggers a fetch.
        if (!forceRefresh && fieldList != null && fieldList.size() > 0) {
            if (cachedRegionId == CityLocationManager.getInstance().getRegionId()
                    && cachedUserFlag == UserPrefs.getInstance().isLoggedIn()) {
                adapter.updateData(fieldList);
                return;
            }
        }
        getData();
    }

    /**
     * Fetch recommend field list.
     */
    private void getData() {
        String url = ApiEndpoints.homeFieldListUrl;

        NetworkClient.execute(getContext(), url, new JsonCallback<ResponseBean<List<FieldListItemBean>>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // regionId is always sent. Coordinates are sent only when at least one is
                // non-zero, so 0,0 counts as having no location.
                params.put("regionId", String.valueOf(CityLocationManager.getInstance().getRegionId()));
                double latitude = CityLocationManager.getInstance().getLatitude();
                double longitude = CityLocationManager.getInstance().getLongitude();

                if (latitude != 0.0 || longitude != 0.0) {
                    params.put("longitude", String.valueOf(longitude));
                    params.put("latitude", String.valueOf(latitude));
                }

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<FieldListItemBean>>> response) {
                ResponseBean<List<FieldListItemBean>> result = response.body();
                List<FieldListItemBean> list = result.info;

                // Status is compared as the string "true". The cache keys change only on success,
                // so a failed load keeps the earlier keys and list.
                if (result.status.equals("true") && list != null && list.size() > 0) {
                    setVisibility(VISIBLE);
                    cachedRegionId = CityLocationManager.getInstance().getRegionId();
                    cachedUserFlag = UserPrefs.getInstance().isLoggedIn();

                    fieldList = list;
                    adapter.updateData(fieldList);
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<List<FieldListItemBean>>> response, String message) {
                // Only visibility changes here; fieldList and the saved region and login state
                // stay as they were.
                setVisibility(GONE);
            }
        });
    }
}
