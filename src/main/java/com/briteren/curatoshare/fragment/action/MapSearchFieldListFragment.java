/*
 * Shows the spaces found by a map search in a list, with a header describing the first result's
 * store. Making the page visible (setUserVisibleHint or onLazyLoad) starts a location lookup.
 * Success and failure both call refreshList, which asks the presenter for fields either with map
 * filters and a radius or by area keyword, depending on the searchType set in configure. The
 * presenter answers through showFieldList or showError. showFieldList stores the results, rebuilds
 * the header and adapter, and then attaches the click handlers that open field or store details.
 * configure must run before the first load, because refreshList uses searchFragment without a null
 * check.
 */
package com.briteren.curatoshare.fragment.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.detail.SpaceActivity;
import com.briteren.curatoshare.adapter.common.MapSearchFieldListAdpater;
import com.briteren.curatoshare.base.LazyLoadFragment;
import com.briteren.curatoshare.bean.common.SearchNearbyStoreListBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.widget.view.MapSearchGuideView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityLocationManager;
import unnamed.CommonUtils;
import unnamed.SearchFilter;
import unnamed.SearchStorePresenterImpl;
import unnamed.StoreSearchContract.StoreSearchPresenter;
import unnamed.StoreSearchContract.StoreSearchView;
import unnamed.StringUtil;
import unnamed.ToastUtil;

/**
 * 搜索对应的空间展示页面
 */
public class MapSearchFieldListFragment extends LazyLoadFragment<StoreSearchPresenter> implements View.OnClickListener,
        StoreSearchView {
    /**
     * Replaced by the result's list on each showFieldList call rather than appended to.
     */
    private List<FieldListItemBean> fieldList = new ArrayList<FieldListItemBean>();
    private RecyclerView recyclerView;
    private MapSearchFieldListAdpater adapter;
    protected boolean isVisibleToUser;
    protected View rootView;
    public int radius;
    /**
     * A positive value selects map search with filters and a radius. Zero or less selects area
     * search and also forces total to -1.
     */
    private int searchType;
    private String keyword;
    private String category;
    private MapSearchFragment searchFragment;
    /**
     * Both stay 0 until a location succeeds; after a failed location the request still goes out
     * with the previous or zero coordinates.
     */
    private double longitude, latitude;
    private MapSearchGuideView guideView;
    /**
     * The first item of the latest non-empty result; an empty result leaves the previous item in
     * place.
     */
    private FieldListItemBean selectedItem;
    private LinearLayout storeLayout;
    private TextView storeNameView, distanceView, countView;
    private CircleImageView logoView;
    private LinearLayout footerLayout = null;
    /**
     * -1 puts the header in its waiting state; otherwise it holds the result count shown in
     * countView.
     */
    private int total;
    private View placeholderView = null;
    private boolean isFirstLoad = true;//第一次加载


    @Override
    public void showMessage(String msg) {

    }

    /**
     * Binds the list and header views. It has to run before any load result arrives, because
     * updateHeader and showFieldList use these views without null checks.
     */
    @Override
    public void initView(View mView) {
        rootView = mView;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.isNestedScrollingEnabled();

        storeLayout = (LinearLayout) rootView.findViewById(R.id.store_layout);
        storeNameView = (TextView) rootView.findViewById(R.id.store_name_text);
        distanceView = (TextView) rootView.findViewById(R.id.distance_text);
        countView = (TextView) rootView.findViewById(R.id.count_text);
        logoView = (CircleImageView) rootView.findViewById(R.id.store_logo_view);
    }

    /**
     * Picks between two header states. A negative total shows the searching placeholder and hides
     * the distance. Otherwise, when a first item exists, the header shows that item's store and
     * the count, for example 12 formatted into space_num. With a total of zero or more and no
     * item, the header keeps whatever it showed before.
     */
    private void updateHeader() {
        if (total < 0) {
            storeNameView.setText(getString(R.string.searching));
            CommonUtils.loadImageResource(R.drawable.search_loading_logo, logoView);
            countView.setText(getString(R.string.please_wait));
            distanceView.setVisibility(View.GONE);
        } else if (selectedItem != null) {
            // The tag holds the store id that setListeners checks and onClick sends to
            // SpaceActivity.
            storeLayout.setTag(selectedItem.storeId);
            storeNameView.setText(selectedItem.storeName);
            distanceView.setText(CommonUtils.formatDistance(selectedItem.distance));
            distanceView.setVisibility(View.VISIBLE);
            CommonUtils.loadImageNoCache(selectedItem.spaceLogo, logoView, R.drawable.default_image_logo);
            countView.setText(String.format(activity.getString(R.string.space_num), total));
        }
    }

    /**
     * The adapter is rebuilt on every result, so its item listener must be attached again each
     * time. The store header becomes clickable only once updateHeader has tagged it with a
     * non-blank id.
     */
    private void setListeners() {
        if (adapter != null) {
            adapter.setOnMyItemClickListener((holder, itemBean1, position) -> openFieldDetail(holder, itemBean1, position));
        }
        if (!StringUtil.isBlankString((String) storeLayout.getTag())) {
            storeLayout.setOnClickListener(this);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_map_search_field_list;
    }

    /**
     * FieldActivity receives the field id under "id" and the rent type under "rentType".
     */
    private void openFieldDetail(View holder, FieldListItemBean itemBean, int position) {
        Bundle bd = new Bundle();
        bd.putString("id", itemBean.fieldId);
        bd.putInt("rentType", itemBean.rentType);
        openActivityWithExtras(FieldActivity.class, bd);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.store_layout) {
            Bundle bd = new Bundle();
            bd.putString("id", (String) storeLayout.getTag());
            openActivityWithExtras(SpaceActivity.class, bd);
        }
    }

    @Override
    public void initComponents(Context activity) {

    }

    /**
     * Each call repeats the location lookup and the request, so every time the page becomes
     * visible the list reloads.
     */
    @Override
    public void onLazyLoad() {
        locateCurrent();
    }

    /**
     * Stores the search mode and its inputs; these are read when refreshList runs, not at this
     * point.
     */
    public void configure(int type, int radius, String query, String category, MapSearchFragment searchFragment,
                          MapSearchGuideView mapSearchGuideView) {
        this.searchType = type;
        this.radius = radius;
        keyword = query;
        this.category = category;
        this.searchFragment = searchFragment;
        guideView = mapSearchGuideView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    /**
     * Ignores the argument and creates a SearchStorePresenterImpl bound to this view, only if none
     * exists yet.
     */
    @Override
    public void setPresenter(StoreSearchPresenter storePresenter) {
        if (presenter == null) {
            presenter = new SearchStorePresenterImpl(this);
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    /**
     * 定位当前位置并刷新列表
     */
    public void locateCurrent() {
        CityLocationManager.getInstance().locateLatLng(new CityLocationManager.CityLocateCallback() {
            @Override
            public void onLocated(double latitude, double longitude) {
                //定位到当前区域，刷新数据
                MapSearchFieldListFragment.this.longitude = longitude;
                MapSearchFieldListFragment.this.latitude = latitude;
                refreshList();
            }

            @Override
            public void onLocateFailed() {
                // A failed location still loads the list, falling back to the stored coordinates.
                refreshList();
                //定位失败 提示定位失败信息
                ToastUtil.showToast(activity, activity.getString(R.string.location_failure));
            }
        });
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        if (searchType > 0) {
            searchByMap(radius);
        } else {
            requestByArea(keyword);
        }
        // The list is made visible before results arrive, so the header may still show old or
        // placeholder content.
        searchFragment.setListVisible(true);
        // The loading dialog appears only when a guide view exists and its guide is disabled.
        if (guideView == null || guideView.isGuideEnabled()) {
            return;
        }
        showLoadingDialog();
    }

    @Override
    public void showFieldList(FieldListBean result) {
        // Dismisses before the isAdded check, so the dialog is closed even when the fragment has
        // been detached.
        dismissLoadingDialog();
        if (!isAdded())
            return;
        fieldList = result.result;
        if (searchType <= 0) {
            // An area search never shows a count: the header stays in the searching state.
            total = -1;
        } else {
            total = result.total;
        }
        if (fieldList.size() > 0) {
            selectedItem = fieldList.get(0);
        }
        updateHeader();
        adapter = new MapSearchFieldListAdpater(fieldList);
        recyclerView.setAdapter(adapter);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        setListeners();
    }

    @Override
    public void showError(String errMsg) {
        ToastUtil.showToast(activity, errMsg);
        dismissLoadingDialog();
    }


    private void requestFieldList(String searchQuery, String key, int radius, int storeId, String category, ArrayList<Integer> popSpaceTypeCheckedList, String date, String startTime, double lon1, double lon2, double lat1, double lat2, ArrayList<String> locationList, int area, int capacity, int filterMode, String extend) {
        // The radius reaches the presenter as a string; every other argument passes through in the
        // order received.
        presenter.loadFieldList(getActivity(), searchQuery, key, String.valueOf(radius), storeId, category, popSpaceTypeCheckedList, date, startTime, lon1, lon2, lat1, lat2, locationList, area, capacity, filterMode, 10000, extend);
    }

    /**
     * 通过地图搜索
     */
    private void searchByMap(int radius) {
        // Combines the keyword and category, the shared SearchFilter state and the current
        // coordinates, with -1 as the store id.
        requestFieldList(keyword, SearchFilter.getInstance().getSearchQuery(), radius, -1, category, SearchFilter.getInstance().getSelectedTypes(),
                SearchFilter.getInstance().getDateText(),
                SearchFilter.getInstance().getShortDateText(),
                SearchFilter.getInstance().getAreaMin(),
                SearchFilter.getInstance().getAreaMax(),
                latitude, longitude, SearchFilter.getInstance().getTags(),
                SearchFilter.getInstance().getCapacity(),
                SearchFilter.getInstance().getStartHour(),
                SearchFilter.getInstance().getEndHour(),
                SearchFilter.getInstance().getKeyword()
        );

    }

    /**
     * 通过区域信息获取搜索列表
     */

    private void requestByArea(String area) {
        //只限制区域进行呢搜索
        presenter.loadFieldList(getActivity(), area, "", "", -1, "", null, "", "", -1, -1, latitude, longitude, null, -1, -1, -1, 4, "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads every time, not only the first time.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            onLazyLoad();
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void showStores(SearchNearbyStoreListBean result) {

    }

    @Override
    public void showStoresAlt(SearchNearbyStoreListBean result) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
