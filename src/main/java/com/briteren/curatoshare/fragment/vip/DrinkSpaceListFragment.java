/*
 * Shows a paged list of spaces near the user's location, optionally narrowed by a space id passed
 * in the fragment arguments. On start it asks CityLocationManager for a location, then stores the
 * coordinates and region, sets the title to the city name and asks the presenter for the list. The
 * presenter answers through showSpaceList, showMessage or showError. The toolbar's right action
 * opens a city picker, whose result replaces the region and reloads the list. Tapping an item
 * opens SpaceActivity with that item's id.
 */
package com.briteren.curatoshare.fragment.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CitySelectorActivity;
import com.briteren.curatoshare.activity.detail.SpaceActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.discovery.SpaceListBean;
import com.briteren.curatoshare.bean.discovery.SpaceListItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import unnamed.SpaceListAdapter;
import unnamed.SpaceListContract;
import unnamed.SpaceListPresenter;
import unnamed.ClickGuard;
import unnamed.CityLocationManager;
import unnamed.ToastUtil;

public class DrinkSpaceListFragment extends BaseRecyclerViewFragment<SpaceListContract.Presenter>
        implements SpaceListContract.View2 {

    /**
     * Registered with the base adapter for SpaceListItemBean rows in initComponents, so each such
     * item is bound by this adapter.
     */
    SpaceListAdapter spaceItemAdapter = new SpaceListAdapter();

    private String spaceId;
    private Bundle arguments;
    private String regionCode;

    private final int pageSize = 10;

    /**
     * Zero coordinates and regionId -1 stand until the first location callback arrives; a list
     * load requested before then sends these values with a null regionCode.
     */
    private double latitude = 0, longitude = 0;
    private int regionId = -1;

    @Override
    public void initView(View containerView) {
        super.initView(containerView);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initComponents(Context context) {
        // The retry button on the network error view reruns location rather than only the list
        // request, so the region and title are refreshed too.
        setBaseRvNetBtnListener(this::onNetRetryClick);
        showEmptyPage(R.mipmap.icon_space_empty, R.string.tip_no_search_space);
        // spaceId stays null when there are no arguments or no "id" key, and it is passed
        // unchanged to every list request.
        arguments = getArguments();
        if (arguments != null) {
            spaceId = arguments.getString("id");
        }

        setBackIconWithRight(R.string.select_on_map, this::onCitySelectClick, -1, null);
        adapter.register(SpaceListItemBean.class, this.spaceItemAdapter);

        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        itemDecoration.setFirstRowOffset(0, getResources().getDimensionPixelSize(R.dimen.space_list_top_margin));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        spaceItemAdapter.setOnItemClickListener((cwid, position) -> openSpace(cwid, position));
        showLoadingDialog();
        // The loading dialog shown just above is dismissed in showSpaceList, showMessage or
        // showError once the presenter answers.
        CityLocationManager.getInstance().locateAndSave(this::applyLocation);
    }

    private void onNetRetryClick(View view) {
        hideNetErrorView();
        showLoadingDialog();
        CityLocationManager.getInstance().locateAndSave(this::applyLocation2);
    }

    /**
     * Does the same steps as applyLocation; it serves as the location callback on the retry path.
     */
    private void applyLocation2(CPASSLocation cpassLocation) {
        latitude = cpassLocation.latitude;
        longitude = cpassLocation.longitude;
        regionId = cpassLocation.regionId;
        regionCode = cpassLocation.regionCode;
        setTitleText(cpassLocation.cityAliasName);
        loadSpaceList();
    }

    private void onCitySelectClick(View view) {
        // 防止快速点击
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        // The toolbar triangle is turned 180 degrees while the picker is open and set back to 0 in
        // onActivityResult.
        getToolBar().rotateTriangle(180);
        // 打开城市选择界面
        Bundle bundle = new Bundle();
        // Passes the current regionId, which is still -1 if no location has arrived yet.
        bundle.putInt("id", regionId);
        bundle.putBoolean("needSaveChange", false);
        // Request code 10 must match the check in onActivityResult.
        openActivityForResult(CitySelectorActivity.class, bundle, 10);
        activity.overridePendingTransition(R.anim.act_slide_top_up, R.anim.boomin);
    }

    private void openSpace(String cwid, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id", cwid);
        openActivityWithExtras(SpaceActivity.class, bundle);
    }

    private void applyLocation(CPASSLocation cpassLocation) {
        latitude = cpassLocation.latitude;
        longitude = cpassLocation.longitude;
        regionId = cpassLocation.regionId;
        regionCode = cpassLocation.regionCode;
        setTitleText(cpassLocation.cityAliasName);
        loadSpaceList();
    }

    public void loadSpaceList() {
        presenter.loadSpaceList(getActivity(), regionCode, spaceId, latitude, longitude);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            getToolBar().rotateTriangle(0);
            // On cancel, only the arrow resets and the current region is kept.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                // The picker returns id, code and name extras; latitude and longitude keep the
                // values from the last location fix.
                regionId = data.getExtras().getInt("id");
                regionCode = data.getExtras().getString("code");
                setTitleText(data.getExtras().getString("name"));
                loadSpaceList();
            }
        }
    }

    @Override
    public void setPresenter(SpaceListContract.Presenter presenter) {
        // A new SpaceListPresenter bound to this view is built only when null is passed.
        if (presenter == null) {
            this.presenter = new SpaceListPresenter(this);
        }
    }

    @Override
    public void showSpaceList(SpaceListBean listBean) {
        // The loading dialog is dismissed before the isAdded check, so it closes even if the
        // fragment was detached in the meantime.
        dismissLoadingDialog();
        if (!isAdded()) return;
        // setPagedData receives the page items together with the page number and page count from
        // the response.
        setPagedData(listBean.result, listBean.pageNum, listBean.pages);
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Both the refresh and load-more states are closed, each after 500 ms, since either kind
        // of request may be the one that failed.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // With no rows yet, the full error view is shown and its retry reruns location; with rows
        // already shown, the list stays and only a toast appears.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }
}
