/*
 * Lists the drink spaces for the host DrinkSpaceActivity's coupon, near the device location and
 * filtered by the search text, with paged loading. The location is fetched on each initial load or
 * retry and kept in fields, so every search edit requests the list again with those coordinates.
 * showDrinkSpaces replaces the items on page 1, appends later pages, and keeps load-more on only
 * while pages remain. Tapping a space opens DrinkTypeActivity for it, and a posted
 * back_to_coupon_detail string closes the screen.
 */
package com.briteren.curatoshare.fragment.vip;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.vip.DrinkSpaceActivity;
import com.briteren.curatoshare.activity.vip.DrinkTypeActivity;
import com.briteren.curatoshare.adapter.vip.DrinkSpaceAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.vip.DrinkSpaceResultBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CityLocationManager;
import unnamed.DrinkSpaceContract;
import unnamed.DrinkSpacePresenter;
import unnamed.ToastUtil;

//查看饮品空间的界面
public class DrinkSpaceFragment extends BaseFragment<DrinkSpaceContract.Presenter> implements TextWatcher, DrinkSpaceContract.View2 {

    //定义可见的布局控件
    private EditText etSearch;
    private RecyclerView recyclerView;
    private View layoutEmpty;
    private SmartRefreshLayout refreshLayout;

    private DrinkSpaceAdapter adapter;
    /**
     * Host activity cast in initView, so the host must be a DrinkSpaceActivity; it supplies the
     * coupon id for requests and item clicks.
     */
    private DrinkSpaceActivity spaceActivity;
    /**
     * Last coordinates from locateAndLoadSpaces, reused by every search request.
     */
    private double latitude;
    private double longitude;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_drink_space;
    }

    @Override
    public void initView(View view) {
        spaceActivity = (DrinkSpaceActivity) getActivity();
        setBackTitleRes(R.string.coupon_drink_space_list_title);
        showBlurView();
        etSearch = view.findViewById(R.id.etSearch);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        layoutEmpty = view.findViewById(R.id.layoutEmpty);

        // Pull-to-refresh stays off. Load-more starts off, and showDrinkSpaces turns it on once a
        // page shows that more pages exist.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (presenter != null)
                    presenter.loadNextPage();
            }
        });
    }

    @Override
    public void initComponents(Context context) {
        setBaseNetBtnListener(this::onSpaceRetryClick);
        etSearch.addTextChangedListener(this);
        locateAndLoadSpaces();
    }

    private void onSpaceRetryClick(View view) {
        hideNetError();
        locateAndLoadSpaces();
    }

    private void locateAndLoadSpaces() {
        showLoadingDialog();
        CityLocationManager.getInstance().locateAndSave(new CityLocationManager.CPASSLocationCallback() {
            @Override
            public void onGetCPASSLocation(CPASSLocation location) {
                // Coordinates are stored before the request so later search edits can reuse them
                // without locating again.
                latitude = location.latitude;
                longitude = location.longitude;
                requestDrinkSpaces();
            }
        });
    }

    @Override
    public void setPresenter(DrinkSpaceContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new DrinkSpacePresenter(this);
        }
    }

    @Override
    public void showDrinkSpaces(DrinkSpaceResultBean data) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        if (data.result != null && data.result.size() > 0) {
            layoutEmpty.setVisibility(View.GONE);
            // Page 1 resets the list to the top, creating the adapter on the first result and
            // replacing its items afterwards; later pages are appended only when an adapter
            // exists.
            if (data.pageNum == 1) {
                recyclerView.scrollToPosition(0);
                if (adapter == null) {
                    adapter = new DrinkSpaceAdapter(activity, data.result);
                    adapter.setOnDrinkSpaceClickListener(new DrinkSpaceAdapter.OnDrinkSpaceClickListener() {
                        @Override
                        public void onItemClicked(String merchantStoreId, String merchantStoreName) {
                            //跳转到下一页面
                            Bundle bundle = new Bundle();
                            bundle.putString("couponId", spaceActivity.getCouponId());
                            bundle.putString("merchantStoreId", merchantStoreId);
                            bundle.putString("merchantStoreName", merchantStoreName);
                            openActivityWithExtras(DrinkTypeActivity.class, bundle);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.setItems(data.result);
                }
            } else if (adapter != null) {
                adapter.appendItems(data.result);
            }
            if (data.pageNum == 1) {
                refreshLayout.finishRefresh(500);
            } else {
                refreshLayout.finishLoadMore(500);
            }
            // For example, page 1 of 3 enables load-more, while page 3 of 3 turns it off and marks
            // that no more data remains.
            if (data.pageNum < data.pages) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setNoMoreData(true);
            }
        } else {
            // An empty page 1 shows the empty view; an empty later page only ends loading and
            // turns off load-more.
            layoutEmpty.setVisibility(data.pageNum == 1 ? View.VISIBLE : View.GONE);
            if (data.pageNum != 1) {
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void showMessage(String notice) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, notice);
    }

    @Override
    public void showError(String notice) {
        dismissLoadingDialog();
        if (!isAdded()) return;

        // With nothing on screen, the whole network error view appears; with items shown, the
        // load-more spinner stops and the message appears as a toast.
        if (adapter == null || adapter.getItemCount() <= 0) {
            showNetError();
        } else {
            refreshLayout.finishLoadMore();
            ToastUtil.showToast(activity, notice);
        }
    }

    private void requestDrinkSpaces() {
        // Sends the stored coordinates, the trimmed search text and the host's coupon id.
        presenter.loadDrinkSpaces(getActivity(), true, latitude, longitude, etSearch.getText().toString().trim(), spaceActivity.getCouponId());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit of the search text issues a new request.
        requestDrinkSpaces();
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
    public boolean isEventBusEnabled() {
        // Returns true so that posted strings reach backHandler.
        return true;
    }

    @Subscribe
    public void backHandler(String back) {
        // Only this exact string closes the host activity; other strings are ignored.
        if (back.equals("back_to_coupon_detail")) {
            activity.finish();
        }
    }
}
