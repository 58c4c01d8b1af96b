/*
 * Shows one page of field coupons, filtered by the "position" argument. Index 0 requests type -1,
 * and indices 1 to 4 request the type with the same number. The first load runs in onLazyLoad.
 * After that, the parent calls reloadIfNeeded on resume, and setUserVisibleHint calls it when the
 * page becomes visible. Tapping a coupon shows a start-date toast for status 4; otherwise it opens
 * the field list for types 1 and 2 or the coupon detail for types 3 and 4.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;

import java.util.ArrayList;

import unnamed.CouponContract3;
import unnamed.CouponListAdapter3;
import unnamed.CouponPresenter;
import unnamed.DateUtils;
import unnamed.ToastUtil;

/**
 * 优惠券列表
 */
public class BenefitCouponFieldListFragment extends BaseRecyclerViewFragment<CouponContract3.Presenter> implements CouponContract3.View2 {

    private CouponListAdapter3 couponAdapter;
    private int position = 0;
    /**
     * Stays true until the presenter's first response, so reloadIfNeeded never starts a request
     * before the initial load has answered. Any response, including an error, sets it false.
     */
    private boolean needLoad = true;
    private Bundle arguments;

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }


    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position", 0);
        }

        setBaseRvNetBtnListener(this::onRetryClick);
        showEmptyPage(2131624003, R.string.no_details);

        couponAdapter = new CouponListAdapter3(0, "");
        couponAdapter.setOnItemClickListener(new CouponListAdapter3.CouponListListener() {
            @Override
            public void onCouponClick(CouponItemBean.CouponListItem item) {
                // The toast date is formatted in the coupon's own time zone.
                if (item.useStatus == 4) {
                    ToastUtil.showToast(getActivity(), getString(R.string.coupon_space_toast, DateUtils.formatTimestamp(item.startDate, "yyyy/MM/dd", item.timeZone)));
                } else {
                    if (item.type == 1 || item.type == 2) {
                        Bundle bundle = new Bundle();
                        ArrayList<String> idList = new ArrayList<>();
                        // The id is sent as a one-element string list under "id".
                        idList.add(String.valueOf(item.id));
                        bundle.putStringArrayList("id", idList);
                        openActivityWithExtras(GDGFieldListActivity.class, bundle);
                    } else if (item.type == 3 || item.type == 4) {
                        // Types 3 and 4 open the coupon detail using the platform coupon customer
                        // id. Any other type with a status other than 4 does nothing.
                        navigator.openCouponDetail(item.type, item.platformCouponCustomerId);
                    }
                }
            }

            // The selection callbacks are left empty, so selecting coupons has no effect in this
            // list.
            @Override
            public void onCouponSelected(CouponItemBean.CouponListItem area, boolean checked) {

            }

            @Override
            public void onSendTypeClick(int couponSubType, int couponType) {
                // The send-type tap passes its two values to openCouponDetail in the order
                // received.
                navigator.openCouponDetail(couponSubType, couponType);
            }

            @Override
            public void onSelectionChanged(int selectedSize) {

            }
        });

        adapter.register(CouponItemBean.CouponListItem.class, couponAdapter);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.size_11), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);
    }

    private void onRetryClick(View view) {
        loadDataByPosition();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadDataByPosition();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible uses the same reload rule as the parent's refresh.
        if (isVisibleToUser){
            reloadIfNeeded();
        }
    }

    public void reloadIfNeeded() {
        if (!needLoad) {
            loadDataByPosition();
        }
    }

    public void loadDataByPosition() {
        showLoadingDialog();
        // Page index maps to the type filter: 0 asks for -1, and 1 to 4 ask for the same number.
        // Any other index shows the loading dialog but sends no request.
        switch (position) {
            case 0: {
                // Every request asks for page 0 and passes false as the last argument.
                presenter.loadCoupons(getActivity(), 0, -1, false);
                break;
            }
            case 1: {
                presenter.loadCoupons(getActivity(), 0, 1, false);
                break;
            }
            case 2: {
                presenter.loadCoupons(getActivity(), 0, 2, false);
                break;
            }
            case 3: {
                presenter.loadCoupons(getActivity(), 0, 3, false);
                break;
            }
            case 4: {
                presenter.loadCoupons(getActivity(), 0, 4, false);
                break;
            }
        }
    }


    @Override
    public void setPresenter(CouponContract3.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new CouponPresenter(this);

        }
    }


    @Override
    public void showCoupons(CouponItemBean listBean) {
        // Cleared before the isAdded check, so even a detached page counts as loaded for later
        // reloads.
        needLoad = false;
        hideNetErrorView();
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        setPagedData(listBean.result, listBean.pageNum, listBean.pages);


    }

    @Override
    public void showMessage(String message) {
        needLoad = false;
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void showError(String message) {
        needLoad = false;
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);

        // With an empty list, the error view with its retry button replaces it; otherwise a toast
        // keeps the shown rows.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, message);
        }
    }


}
