/*
 * Shows the user's invalid drink coupons as a paged list with its own full header and back title.
 * Tapping a coupon's code opens the drink screen for that id. Tapping the coupon itself opens the
 * drink space screen when its use status is 0, or shows a start-date toast when it is 4. The
 * presenter delivers results to showDrinkCoupons, showMessage or showError.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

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

public class InvalidCouponDrinkFragment extends BaseRecyclerViewFragment<CouponDrinkContract.Presenter>
        implements CouponDrinkContract.View2 {

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(CouponDrinkContract.Presenter presenter) {
        // A null argument makes the fragment create a CouponDrinkPresenter bound to this view.
        if (presenter == null) {
            this.presenter = new CouponDrinkPresenter(this);
        }
    }

    private CouponDrinkAdapter drinkAdapter;

    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(this::onRetryClick);
        setBackTitleRes(2131820706);
        showEmptyPage(2131624003, 2131820711);

        drinkAdapter = new CouponDrinkAdapter();

        // This adapter gets its click listener through a setter after construction, not through
        // its constructor.
        drinkAdapter.setOnItemClickListener(new CouponDrinkAdapter.CouponClickListener() {
            @Override
            public void onCodeClick(String id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                // The type extra is always 1 from this list.
                bundle.putInt("type", 1);

                openActivityWithExtras(DrinkActivity.class, bundle);
            }

            @Override
            public void onCouponClick(CouponDrinkItemBean item) {
                // Any other use status does nothing when tapped.
                if (item.useStatus == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.id);
                    openActivityWithExtras(DrinkSpaceActivity.class, bundle);
                } else if (item.useStatus == 4) {
                    // useStartTime is formatted by formatMillis with no time-zone argument, unlike
                    // the field coupons, which pass the coupon's own zone.
                    ToastUtil.showToast(getActivity(), getString(2131821839,
                            DateUtils.formatMillis(item.useStartTime, "yyyy/MM/dd")));
                }
            }
        });

        adapter.register(CouponDrinkItemBean.class, drinkAdapter);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(2131165755), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);

        loadData();
    }

    private void onRetryClick(View v) {
        loadData();
    }

    /**
     * The loading dialog opens here and is closed by each of the three result callbacks.
     */
    private void loadData() {
        showLoadingDialog();

        presenter.loadDrinkCoupons(getActivity(), 1);
    }

    @Override
    public void showDrinkCoupons(CouponDrinkListBean data) {
        hideNetErrorView();
        dismissLoadingDialog();

        // Dismissing comes first, so a late result still closes the dialog, and the list is left
        // alone once the fragment is detached.
        if (!isAdded()) {
            return;
        }

        setPagedData(data.result, data.pageNum, data.pages);
    }

    @Override
    public void showMessage(String message) {
        dismissLoadingDialog();

        if (!isAdded()) {
            return;
        }

        // Ends any pull-to-refresh or load-more still in progress.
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

        // With nothing listed, the error view and its retry button take over. Otherwise the
        // existing coupons stay and a toast shows the message.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, message);
        }
    }
}
