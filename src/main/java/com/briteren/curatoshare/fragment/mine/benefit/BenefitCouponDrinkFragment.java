/*
 * Shows a paged list of drink coupons. initComponents sets up the empty page, the retry button and
 * a CouponDrinkAdapter registered for CouponDrinkItemBean on the base adapter, then calls
 * loadData. loadData shows the loading dialog and asks the presenter for page 0. The presenter
 * answers through showDrinkCoupons, showMessage or showError; each closes the dialog and returns
 * early once the fragment is no longer added. Tapping a coupon with useStatus 0 opens
 * DrinkSpaceActivity with its id, useStatus 4 only shows a toast with the start date, and any
 * other status does nothing.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.vip.DrinkActivity;
import com.briteren.curatoshare.activity.vip.DrinkSpaceActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.mine.CouponDrinkItemBean;
import com.briteren.curatoshare.bean.mine.CouponDrinkListBean;

import unnamed.CouponDrinkAdapter;
import unnamed.CouponDrinkContract;
import unnamed.CouponDrinkPresenter;
import unnamed.DateUtils;
import unnamed.ToastUtil;

/**
 * 礼包-酒水券列表
 */
public class BenefitCouponDrinkFragment extends BaseRecyclerViewFragment<CouponDrinkContract.Presenter> implements CouponDrinkContract.View2 {


    /**
     * Renders the CouponDrinkItemBean rows inside the shared list adapter; it is registered in
     * initComponents.
     */
    private CouponDrinkAdapter drinkAdapter;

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
        setBaseRvNetBtnListener(this::onRetryClick);
        // The empty page is set up before loadData runs, so it is already in place when the first
        // response arrives.
        showEmptyPage(2131624003, R.string.no_details);

        drinkAdapter = new CouponDrinkAdapter();
        drinkAdapter.setOnItemClickListener(new CouponDrinkAdapter.CouponClickListener() {
            @Override
            public void onCouponClick(CouponDrinkItemBean couponItem) {
                // Status 0 is usable and 4 is not yet usable. Any other status matches neither
                // branch, so the tap is ignored.
                if(couponItem.useStatus == 0){
                    //可使用
                    Bundle bundle = new Bundle();
                    bundle.putString("id", couponItem.id);
                    openActivityWithExtras(DrinkSpaceActivity.class, bundle);
                }else if(couponItem.useStatus == 4){
                    //不可使用
                    ToastUtil.showToast(getActivity(), getString(R.string.coupon_space_toast, DateUtils.formatMillis(couponItem.useStartTime, "yyyy/MM/dd")));
                }
            }

            @Override
            public void onCodeClick(String id) {
                // The code button passes only the id and opens DrinkActivity with type 1, whatever
                // the coupon's status.
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putInt("type", 1);
                openActivityWithExtras(DrinkActivity.class, bundle);
            }
        });

        // Registering the item class makes the shared adapter draw each CouponDrinkItemBean row
        // with drinkAdapter; it happens before the first data is set.
        adapter.register(CouponDrinkItemBean.class, drinkAdapter);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.size_11), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);

        // Loading starts during setup, and loadData dereferences presenter, so the presenter must
        // already be assigned by then.
        loadData();
    }


    @Override
    public void setPresenter(CouponDrinkContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new CouponDrinkPresenter(this);

        }
    }


    @Override
    public void showDrinkCoupons(CouponDrinkListBean listBean) {
        hideNetErrorView();
        dismissLoadingDialog();
        // The dialog and error view are handled before the isAdded check; only the list update and
        // toasts are skipped for a detached fragment.
        if (!isAdded()) {
            return;
        }
        // The result rows are passed together with the response's page number and total page
        // count.
        setPagedData(listBean.result, listBean.pageNum, listBean.pages);


    }

    @Override
    public void showMessage(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Both the refresh and the load-more indicators are finished, because the request that
        // ended may have come from either gesture.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void showError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);

        // With no rows yet, the full-page error view replaces the list, and its retry button
        // reloads. With rows already shown, only a toast appears, so the existing data stays
        // visible.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, message);
        }
    }


    private void onRetryClick(View view) {
        loadData();
    }

    private void loadData() {
        showLoadingDialog();
        // Always requests page 0, which is also what a retry reloads.
        presenter.loadDrinkCoupons(getActivity(), 0);
    }

}
