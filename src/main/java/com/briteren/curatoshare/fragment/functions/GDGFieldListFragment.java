/*
 * Shows a paged list of fields inside GDGFieldSelectionFragment, which feeds it a query through
 * setRentType and then setQuery. Each setQuery stores the region code, coordinates and id list and
 * calls loadFields, which shows a loading dialog and asks the presenter to search with the stored
 * values. The presenter answers through showFields, showMessage or showFieldListFailure; each one
 * dismisses the dialog first and then stops if the fragment is no longer added. The retry button
 * and a permission grant for request 566 repeat the last stored query.
 */
package com.briteren.curatoshare.fragment.functions;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;

import unnamed.FieldAdapter;
import unnamed.FieldListPresenter;
import unnamed.FieldSearchContracts;
import unnamed.ToastUtil;

public class GDGFieldListFragment extends BaseRecyclerViewFragment<FieldSearchContracts.FieldSearchPresenter>
        implements FieldSearchContracts.FieldSearchView {

    private FieldAdapter fieldAdapter;
    private String regionCode;
    private double latitude;
    private double longitude;
    /**
     * Replaced by the list reference given to setQuery and forwarded unchanged to the presenter.
     */
    private ArrayList<String> couponIds = new ArrayList<>();
    /**
     * Stays 0 until setRentType runs; loadFields reads it at call time, so it must be set before
     * setQuery.
     */
    private int rentType;
    /**
     * Parent fragment, used in showFields to show the result title.
     */
    private GDGFieldSelectionFragment fieldSelectionFragment;

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The cast needs this fragment to be hosted in GDGFieldSelectionFragment's child fragment
        // manager; any other parent throws ClassCastException.
        fieldSelectionFragment = (GDGFieldSelectionFragment) getParentFragment();
        fieldAdapter = new FieldAdapter();
        fieldAdapter.setContext(getContext());
        // Rows of type FieldListItemBean are drawn by fieldAdapter inside the shared base adapter.
        // setCurrentCity relies on fieldAdapter, so it must not run before this method.
        adapter.register(FieldListItemBean.class, fieldAdapter);

        UIUtils.SpaceItemDecoration spaceItemDecoration = new UIUtils.SpaceItemDecoration();
        // The spacing is the margin_list_inspace dimension, converted to pixels.
        spaceItemDecoration.setFirstRowOffset(0, getResources().getDimensionPixelSize(R.dimen.margin_list_inspace));
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // A click opens the field's detail screen.
        fieldAdapter.setOnItemClickListener(this::onPermissionDialogResult);
    }

    /**
     * Puts the two click values into extras named "id" and "rentType" and opens FieldActivity;
     * position is not used.
     */
    private void onPermissionDialogResult(String fieldCode, int fieldId, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id", fieldCode);
        bundle.putInt("rentType", fieldId);
        openActivityWithExtras(FieldActivity.class, bundle);
    }

    @Override
    public void initComponents(Context context) {
        // Retry hides the error view and reloads with the stored query fields.
        setBaseRvNetBtnListener(this::onNetRetryClick);
        // The empty page is set up once, before any data arrives, with the no_data image and
        // search_result_empty text.
        showEmptyPage(R.drawable.no_data, R.string.search_result_empty);
    }

    private void onNetRetryClick(View view) {
        hideNetErrorView();
        loadFields();
    }

    /**
     * Nothing loads here; loading starts only when the parent calls setQuery.
     */
    @Override
    public void onLazyLoad() {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void setPresenter(FieldSearchContracts.FieldSearchPresenter presenter) {
        if (presenter == null) this.presenter = new FieldListPresenter(this);
    }

    public void setQuery(String cityId, double lat, double lng, ArrayList<String> categoryIds) {
        Log.v("info", "获取场地列表");
        this.regionCode = cityId;
        this.latitude = lat;
        this.longitude = lng;
        this.couponIds = categoryIds;

        // Each call starts a fresh search, even when the values have not changed.
        loadFields();
    }

    public void setCurrentCity(String cityName) {
        fieldAdapter.setCurrentCity(cityName);
    }

    public void setRentType(int rentType) {
        this.rentType = rentType;
    }

    private void loadFields() {
        showLoadingDialog();
        // Before setQuery has run, regionCode is null and both coordinates are 0.
        presenter.searchFields(getActivity(), regionCode, latitude, longitude, couponIds, rentType);
    }

    @Override
    public void showFields(FieldListBean bean) {
        dismissLoadingDialog();
        // The dialog is dismissed before this check so it does not stay up after the fragment is
        // detached.
        if (!isAdded()) return;
        Log.i("dick","resultttt:"+bean.fieldPage.result.size());
        // The parent, cast in initView, shows this title in its city bar.
        fieldSelectionFragment.showCity(bean.title);
        // The page number and page count go to the base class, which handles paging of the rows.
        setPagedData(bean.fieldPage.result, bean.fieldPage.pageNum, bean.fieldPage.pages);
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showFieldListFailure(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;

        // Ends both the pull-to-refresh and the load-more state, with 500 as the delay argument.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);

        // With no rows shown, the full error view with its retry button appears; otherwise the
        // rows stay and only a toast reports msg.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 566 triggers a reload; other codes are ignored.
        if (requestCode == 566) loadFields();
    }
}
