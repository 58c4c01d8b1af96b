/*
 * Shows a paged list of spaces near a located city, optionally filtered by a keyword passed in the
 * fragment arguments. On setup it prepares the list, shows a loading dialog and asks
 * CityLocationManager for a location. The location callback stores latitude, longitude and
 * regionId, then calls searchSpaces, which hands them with the current keyword to
 * presenter.loadSpaces. The presenter answers through showSpaces, showMessage or
 * showSpaceListFailure. Picking a city replaces regionId and reloads with an empty keyword, and
 * the retry button repeats the location step.
 */
package com.briteren.curatoshare.fragment.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CitySelectorActivity;
import com.briteren.curatoshare.activity.detail.SpaceActivity;
import com.briteren.curatoshare.activity.discovery.SearchActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.discovery.SpaceListBean;
import com.briteren.curatoshare.bean.discovery.SpaceListItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import unnamed.ClickGuard;
import unnamed.CityLocationManager;
import unnamed.SpaceListAdapter;
import unnamed.SpaceListContracts;
import unnamed.SpaceListPresenterImpl;
import unnamed.ToastUtil;

/**
 * <p/>
 * 空间列表
 */
public class SpaceListFragment extends BaseRecyclerViewFragment<SpaceListContracts.SpaceListPresenter> implements SpaceListContracts.SpaceListView {

    /**
     * Rows of type SpaceListItemBean are drawn by this adapter once it is registered in
     * initComponents.
     */
    SpaceListAdapter spaceAdapter = new SpaceListAdapter();

    //纬度
    private double latitude = 0;
    //经度
    private double longitude = 0;
    //当前城市
    private String cityName = "广州市";

    //当前搜索关键字
    private String keyword;

    //城市id
    private int regionId = -1;

    private final int firstType = 0;
    private final int secondType = 1;

    @Override
    public void initComponents(Context context) {
        // The retry button runs onNetRetryClick, which locates again before reloading rather than
        // reusing the last coordinates.
        setBaseRvNetBtnListener(this::onNetRetryClick);

        showEmptyPage(R.layout.discovery_base_empty_view, R.string.text_empty);

        // The keyword defaults to "" when the key is absent, and stays null when there are no
        // arguments at all.
        if (getArguments() != null) {
            keyword = getArguments().getString("fieldKeyword", "");
        }

        // TextUtils.isEmpty treats null and "" alike, so both keep the header and apply the top
        // inset. Only a non-empty keyword hides headerView.
        if (TextUtils.isEmpty(keyword)) {
            applyTopInset();
        } else {
            headerView.setVisibility(View.GONE);
        }
        setBackIconWithRight(2131821907, this::onCitySelectClick,
                R.drawable.search, this::onSearchClick);

        // Registering before any data arrives lets the SpaceListItemBean rows from setPagedData be
        // drawn by spaceAdapter.
        adapter.register(SpaceListItemBean.class, spaceAdapter);
        recyclerView.setClipChildren(false);

        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        int space = getResources().getDimensionPixelSize(R.dimen.space_1);
        decoration.setSpacing(0, space, space);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        spaceAdapter.setOnItemClickListener(this::openSpace);

        // This dialog is dismissed in showSpaces, showMessage or showSpaceListFailure.
        showLoadingDialog();
        // Until this callback fires, latitude and longitude stay 0 and regionId stays -1, so the
        // first load always waits for a location.
        CityLocationManager.getInstance().locate(this::updateLocation);
    }

    private void onNetRetryClick(View view) {
        // The error view is hidden before the dialog is shown so the two never overlap. The flow
        // then matches the first load, through onLocationReceived into searchSpaces with the
        // stored keyword.
        hideNetErrorView();
        showLoadingDialog();
        CityLocationManager.getInstance().locate(this::onLocationReceived);
    }

    private void onLocationReceived(@NonNull CPASSLocation location) {
        this.latitude = location.latitude;
        this.longitude = location.longitude;
        this.regionId = location.regionId;
        setTitleText(location.cityAliasName);
        searchSpaces(keyword);
    }

    private void onCitySelectClick(View view) {
        // ClickGuard drops rapid repeat taps, so the picker is not opened twice.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        // The triangle stays turned while the picker is open. onActivityResult turns it back for
        // request code 0 whatever the result code is.
        getToolBar().rotateTriangle(180);
        Bundle bundle = new Bundle();
        // The current regionId is passed to the picker, and it is -1 if no location has arrived
        // yet.
        bundle.putInt("id", regionId);
        openActivityForResult(CitySelectorActivity.class, bundle, 0);
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.top_maintain);
    }

    private void onSearchClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 33);
        intent.putExtras(bundle);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.top_maintain);
    }

    /**
     * Only the id is forwarded to SpaceActivity. The type argument from the adapter is not used.
     */
    private void openSpace(String id, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        openActivityWithExtras(SpaceActivity.class, bundle);
    }

    private void updateLocation(CPASSLocation location) {
        this.latitude = location.latitude;
        this.longitude = location.longitude;
        this.regionId = location.regionId;
        setTitleText(location.cityAliasName);
        searchSpaces(keyword);
    }

    private void resetKeyword() {
        searchSpaces("");
    }

    /**
     * Storing content as the keyword means later reloads from retry or location reuse it. For
     * example, after searchSpaces("gym") a retry loads with "gym" again.
     */
    public void searchSpaces(String content) {
        keyword = content;
        presenter.loadSpaces(getActivity(), regionId, latitude, longitude, keyword);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * 0 城市选择
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the city selector started in onCitySelectClick.
        if (requestCode == 0) {
            getToolBar().rotateTriangle(0);
            if (resultCode == Activity.RESULT_OK) {
                if (null != data && data.getExtras() != null) {
                    // Bundle.getInt returns 0 if the picker omits "id".
                    regionId = data.getExtras().getInt("id");
                    cityName = data.getExtras().getString("name");
                    setTitleText(cityName);
                    // A new city clears the keyword. Latitude and longitude keep their values from
                    // the last location fix.
                    resetKeyword();
                }
            }
        }

    }

    @Override
    public void setPresenter(SpaceListContracts.SpaceListPresenter presenter) {
        // Given null, it builds a SpaceListPresenterImpl bound to this view, and that is the
        // presenter searchSpaces calls.
        if (presenter == null) {
            this.presenter = new SpaceListPresenterImpl(this);
        }
    }

    @Override
    public void showSpaces(SpaceListBean spaceList) {
        // The dialog is dismissed before the isAdded check, so it still closes when the fragment
        // has been detached while loading.
        dismissLoadingDialog();
        if (!isAdded()) return;
        setPagedData(spaceList.result, spaceList.pageNum, spaceList.pages);
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showSpaceListFailure(String errorMsg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Both the refresh and the load-more indicators end after 500 ms, whichever of the two
        // started the request.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // With no rows shown, the full-page error with its retry button appears. With rows already
        // present they are kept and only a toast is shown.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, errorMsg);
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_NAV;
    }

}
