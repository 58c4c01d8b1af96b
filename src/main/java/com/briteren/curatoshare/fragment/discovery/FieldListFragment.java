/*
 * Shows a paged list of fields in a RecyclerView and reloads it from a FieldListContracts
 * presenter whenever the host changes a search filter. Filter state lives in the fields below;
 * most public setters update part of it and call loadList, which sends the whole state to the
 * presenter, while applyFilterWithLocation first waits for the fine-location permission. The
 * presenter answers through showFields, showMessage or showFieldListFailure, which close the
 * loading dialog and, while the fragment is still added, fill the list or show an error.
 * onLazyLoad adds a second path, driven by a comma-separated "type" argument, that sends a
 * type-only query.
 */
package com.briteren.curatoshare.fragment.discovery;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;

import unnamed.FieldAdapter;
import unnamed.FieldListContracts;
import unnamed.FieldListPresenterImpl;
import unnamed.PolicyManager;
import unnamed.ToastUtil;

public class FieldListFragment extends BaseRecyclerViewFragment<FieldListContracts.FieldListPresenter> implements FieldListContracts.FieldListView {

    private String keyword;
    private String sortOrder;
    private String fieldId;
    /**
     * Stays null unless the arguments set needRefreshRecommend, and every use checks for null, so
     * setFieldMode is only reported to the host in that case.
     */
    private FieldListActivity listActivity;
    private Bundle arguments;
    private FieldAdapter fieldAdapter;
    private ArrayList<Integer> typeIds = new ArrayList<>();
    private String priceFrom;
    private String priceTo;
    private double latitude;
    private double longitude;
    private String category;
    private int rentType = 0;
    /**
     * The -1 starting values match what requestList passes for these filters, so an untouched
     * field sends the same value as the type-only query.
     */
    private double minArea = -1;
    private double maxArea = -1;
    private int bedroomCount = -1;
    private int toiletCount = -1;
    private int floorCount = -1;
    private ArrayList<String> tags = new ArrayList<>();
    private String tagFilter;
    private String customerPackageId;
    private String packageId;

    @Override
    public void initView(View v) {
        super.initView(v);
        fieldAdapter = new FieldAdapter();
        fieldAdapter.setContext(getContext());
        adapter.register(FieldListItemBean.class, fieldAdapter);

        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setFirstRowOffset(0, getResources().getDimensionPixelSize(2131165782));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // The listener's first argument goes into the "id" extra and its second into the
        // "rentType" extra; the third argument is not used by onPermissionDialogResult.
        fieldAdapter.setOnItemClickListener((v1, rentType, pos) -> this.onPermissionDialogResult(v1, rentType, pos));
    }

    private void onPermissionDialogResult(String page, int oldOrderType, int rentType) {
        Bundle b = new Bundle();
        b.putString("id", page);
        b.putInt("rentType", oldOrderType);
        openActivityWithExtras(FieldActivity.class, b);
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void showEquipments(ArrayList<EquipmentBean> arrayList) {

    }

    @Override
    public void showEquipmentError(String msg) {

    }

    @Override
    public void initComponents(Context context) {
        // The retry button on the network error view (shown by showFieldListFailure when the list
        // is empty) hides that view and repeats the full loadList query.
        setBaseRvNetBtnListener(v ->
                this.onNetRetryClick(v));

        showEmptyPage(2131624013, 2131821155);
        // The cast below throws ClassCastException if needRefreshRecommend is true and the host
        // activity is not a FieldListActivity.
        arguments = getArguments();
        if (arguments != null) {
            customerPackageId = arguments.getString("customerPackageId", "");
            packageId = arguments.getString("packageId", "");
            if (arguments.getBoolean("needRefreshRecommend", false)) {
                listActivity = (FieldListActivity) getActivity();
            }
        }
    }

    private void onNetRetryClick(View v) {
        hideNetErrorView();
        loadList();
    }


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        arguments = getArguments();
        if (arguments != null) {
            // A missing or empty "type" skips the whole block, leaving the list to be filled only
            // by the public setters.
            String type = arguments.getString("type", "");
            if (!TextUtils.isEmpty(type)) {
                setRefreshEnabled(false);
                refreshLayout.setEnabled(false);
                // fieldAdapter is created in initView, which must run before this method or
                // this line throws a NullPointerException.
                fieldAdapter.setShowAction(true);
                typeIds.clear();
                // For example "2,5" gives typeIds [2, 5] and "7" gives [7]; any part that is not
                // an integer makes parseInt throw NumberFormatException.
                if (type.contains(",")) {
                    String[] types = type.split(",");
                    for (int i = 0; i < types.length; i++) {
                        typeIds.add(Integer.parseInt(types[i]));
                    }
                } else {
                    typeIds.add(Integer.parseInt(type));
                }
                fieldId = arguments.getString("id");
                // Bundle.getDouble returns 0.0 when "lat" or "lon" is absent, and that value is
                // sent as the location.
                latitude = arguments.getDouble("lat");
                longitude = arguments.getDouble("lon");
                requestList("", fieldId, typeIds, latitude, longitude);
                showEmptyPage(2131624013, 2131821156);
            }
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void setPresenter(FieldListContracts.FieldListPresenter presenter) {
        // When called with null it builds a FieldListPresenterImpl with this fragment as its view.
        if (presenter == null) {
            this.presenter = new FieldListPresenterImpl(this);
        }
    }

    public void setSearchParams(String keyword, double latitude, double longitude, String sortOrder, int rentType, String category, ArrayList<Integer> typeIds,
                                String priceFrom, String priceTo, double minArea, double maxArea, int bedroomCount, int toiletCount, int floorCount, ArrayList<String> tags, String tagFilter) {
        this.keyword = keyword;
        this.latitude = latitude;
        this.longitude = longitude;
        this.sortOrder = sortOrder;
        this.rentType = rentType;
        this.category = category;
        // The caller's list objects are stored by reference, so later changes the caller makes to
        // typeIds or tags show up in the next request.
        this.typeIds = typeIds;
        this.priceFrom = priceFrom;
        this.priceTo = priceTo;
        this.minArea = minArea;
        this.maxArea = maxArea;
        this.bedroomCount = bedroomCount;
        this.toiletCount = toiletCount;
        this.floorCount = floorCount;
        this.tags = tags;
        this.tagFilter = tagFilter;
        loadList();
    }

    public void setTypeIds(ArrayList<Integer> typeIds) {
        // A -1 anywhere empties the list, so [3, -1, 5] is sent as []; the caller's own list is
        // cleared, since it is the same object that gets stored.
        if (typeIds.size() > 0) {
            for (int i = 0; i < typeIds.size(); i++) {
                if (typeIds.get(i) == -1) {
                    typeIds.clear();
                    break;
                }
            }
        }
        this.typeIds = typeIds;
        loadList();
    }

    public void setTypeIdsAndCategory(ArrayList<Integer> typeIds, String category) {
        this.category = category;
        if (typeIds.size() > 0) {
            for (int i = 0; i < typeIds.size(); i++) {
                if (typeIds.get(i) == -1) {
                    typeIds.clear();
                    break;
                }
            }
        }
        this.typeIds = typeIds;
        loadList();
    }

    public void setPriceRange(String priceFrom, String priceTo) {
        this.priceFrom = priceFrom;
        this.priceTo = priceTo;
        loadList();
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
        loadList();
    }

    public void setSortOrderResetCategory(String sortOrder) {
        this.category = "";
        this.sortOrder = sortOrder;
        loadList();
    }

    public void setKeywordAndLocation(String sortOrder, String keyword, double latitude, double longitude) {
        this.sortOrder = sortOrder;
        this.keyword = keyword;
        this.latitude = latitude;
        this.longitude = longitude;
        loadList();
    }

    /**
     * Unlike the other setters this does not load at once: it stores the filters and asks for
     * ACCESS_FINE_LOCATION with request code 566, and onPermissionGranted runs loadList for that
     * code. Latitude and longitude are not changed here, so the last stored values are sent.
     */
    public void applyFilterWithLocation(int rentType, double minArea, double maxArea, int bedroomCount,
                                        int toiletCount, int floorCount, ArrayList<String> tags, String tagFilter) {
        this.rentType = rentType;
        this.minArea = minArea;
        this.maxArea = maxArea;
        this.bedroomCount = bedroomCount;
        this.toiletCount = toiletCount;
        this.floorCount = floorCount;
        this.tags = tags;
        this.tagFilter = tagFilter;

        // When the policy is reset a toast is shown and no request is made, but the filters stored
        // above are kept and used by the next load.
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, 2131821906);
            return;
        }

        requestPermission("android.permission.ACCESS_FINE_LOCATION", 566);
    }

    public void setCategory(String category) {
        this.category = category;
        loadList();
    }

    /**
     * Sends only the keyword, field id, type ids and location; sort, rent type, category, price
     * and size filters are replaced by "" or -1, while tags, tagFilter and both package ids still
     * come from the fields.
     */
    private void requestList(String keyword, String fieldId, ArrayList<Integer> typeIds, double latitude, double longitude) {
        showLoadingDialog();
        presenter.loadFields(getActivity(), keyword, "", fieldId, -1, "", typeIds, "", "", -1.0,-1.0, -1, -1, -1, latitude, longitude, tags, tagFilter, customerPackageId, packageId);
    }

    /**
     * Shared by every setter and by the retry button, it always sends the complete current filter
     * state, so the setters only need to change their own fields.
     */
    private void loadList() {
        showLoadingDialog();
        presenter.loadFields(getActivity(), keyword, sortOrder, fieldId, rentType, category, typeIds, priceFrom, priceTo, minArea, maxArea, bedroomCount, toiletCount, floorCount, latitude, longitude, tags, tagFilter, customerPackageId, packageId);
    }

    @Override
    public void showFields(FieldListBean fieldListBean) {
        // The dialog is dismissed before the isAdded check, so it closes even when the fragment
        // has been detached and the result is dropped.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }

        if (listActivity != null) {
            // Only the first page decides the mode: an empty or null first-page result reports
            // true, while any later page reports false.
            if (fieldListBean.pageNum == 1) {
                listActivity.setFieldMode(fieldListBean.result == null || fieldListBean.result.size() <= 0);
            } else {
                listActivity.setFieldMode(false);
            }
        }
        setPagedData(fieldListBean.result, fieldListBean.pageNum, fieldListBean.pages);
    }

    @Override
    public void showMessage(String error) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        if (listActivity != null) {
            listActivity.setFieldMode(adapter.getItemCount() <= 0);
        }
        ToastUtil.showToast(activity, error);
    }

    @Override
    public void showFieldListFailure(String error) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Both the pull-to-refresh and load-more indicators are stopped after 500 ms, since the
        // failure may come from either kind of request.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // With nothing listed the full network error view is shown; if earlier pages are visible
        // they are kept and only a toast appears.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, error);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Grants for other request codes are ignored here; 566 is the code used by
        // applyFilterWithLocation.
        if (requestCode == 566) {
            loadList();
        }
    }

    public void clearAdapterSelection() {
        // Relies on fieldAdapter set in initView; calling this earlier throws
        // NullPointerException.
        fieldAdapter.resumeBooking();
    }
}
