/*
 * Shows one page of drink coupons through the base recycler fragment's adapter, filled page by
 * page from a CouponCoffeeContract presenter. The "position" argument chooses the layout and the
 * filter: 1 keeps the header with its own title, any other value hides the header, toolbar, status
 * and nav bars. Position 0 requests status "1" and any other position requests "0". Tapping a
 * coupon opens DrinkActivity. Tapping "use" stores the coupon id, asks for the camera permission,
 * starts scanning, and hands the scanned result plus that id to IntentNavigator. needsRefresh lets
 * onResume and setUserVisibleHint reload the list on return, while skipping one reload right after
 * the first load or a scan.
 */
package com.briteren.curatoshare.fragment.mine;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.vip.DrinkActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.discovery.CouponCoffeeItemBean;
import com.briteren.curatoshare.bean.mine.CouponCoffeeListBean;
import com.briteren.curatoshare.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CouponCoffeeContract;
import unnamed.CouponCoffeePresenter;
import unnamed.CouponListAdapter2;
import unnamed.IntentNavigator;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 优惠券列表（饮品优惠券）
 */
public class CouponCoffeeListFragment extends BaseRecyclerViewFragment<CouponCoffeeContract.Presenter>
        implements CouponCoffeeContract.View2 {

    /**
     * Binds CouponCoffeeItemBean rows; initView registers it with the adapter, and initComponents
     * attaches the click listener.
     */
    private CouponListAdapter2 couponItemBinder;
    private IntentNavigator dataManager;
    /**
     * Read from the arguments in initView, defaulting to 0. It is used both for the header choice
     * and for the status filter.
     */
    private int position;
    private Bundle arguments;
    /**
     * While true, the next onResume or visibility change skips its reload. It starts true because
     * initComponents already loads the list. Each check clears it, so the skip lasts one time
     * only.
     */
    private boolean needsRefresh = true;
    /**
     * Set by the use click and read in onScanResult. It links a scan to the coupon that started
     * it.
     */
    private String pendingCouponId;

    public CouponCoffeeListFragment() {
        // Created in the constructor so it exists when initView registers it with the adapter.
        couponItemBinder = new CouponListAdapter2();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        dataManager = new IntentNavigator(activity);
        arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position", 0);
        }
        // Maps the bean class to its binder, so items of that class in the adapter render through
        // couponItemBinder.
        adapter.register(CouponCoffeeItemBean.class, couponItemBinder);
        UIUtils.SpaceItemDecoration decor = new UIUtils.SpaceItemDecoration();
        int space = getResources().getDimensionPixelSize(R.dimen.dp_15);
        decor.setSpacing(0, space, space);
        recyclerView.addItemDecoration(decor);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Lets item views draw outside the RecyclerView's bounds instead of being clipped.
        recyclerView.setClipChildren(false);
    }

    private void onRetryClick(View v) {
        loadCoupons();
    }

    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(this::onRetryClick);
        if (position == 1) {
            setBackTitleRes(R.string.coffee_coupon_title);
        } else {
            headerView.setVisibility(View.GONE);
            toolBar.setVisibility(View.GONE);
            getStatusBarView().setVisibility(View.GONE);
            getNavBarView().setVisibility(View.GONE);
        }
        showEmptyPage(R.mipmap.empty_coupon, R.string.coffee_coupon_empty);
        couponItemBinder.setOnItemClickListener(new CouponListAdapter2.CouponActionListener() {
            @Override
            public void onCouponClick(String couponId) {
                Bundle bundle = new Bundle();
                bundle.putString("id", couponId);
                // Type 2 is passed to DrinkActivity along with the coupon id.
                bundle.putInt("type", 2);
                openActivityWithExtras(DrinkActivity.class, bundle);
            }

            @Override
            public void onCouponUseClick(String couponId) {
                pendingCouponId = couponId;
                // Request code 998 must match the case in onPermissionGranted, which starts the
                // scanner.
                requestPermission(Manifest.permission.CAMERA, 998);
            }
        });
        loadCoupons();
    }

    private void loadCoupons() {
        // Maps position 0 to status "1" and any other position to "0".
        presenter.loadCoffeeCoupons(getActivity(), true, position == 0 ? "1" : "0");
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(CouponCoffeeContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new CouponCoffeePresenter(this);
        }
    }

    @Override
    public void showCoupons(CouponCoffeeListBean listBean) {
        // Any presenter response, success or error, also clears the skip flag, so the next resume
        // reloads.
        needsRefresh = false;
        hideNetErrorView();
        // The error page is hidden before the isAdded check, and the data is then passed to the
        // base class's paging helper.
        if (!isAdded()) return;
        setPagedData(listBean.result, listBean.pageNum, listBean.pages);
    }

    @Override
    public void showMessage(String errMsg) {
        needsRefresh = false;
        if (!isAdded()) return;
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        ToastUtil.showToast(activity, errMsg);
    }

    @Override
    public void showError(String errMsg) {
        needsRefresh = false;
        if (!isAdded()) return;
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // The full-page network error appears only when the list is empty. Otherwise a toast keeps
        // the loaded coupons visible.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, errMsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This method and setUserVisibleHint apply the same test. For example, after a scan,
        // needsRefresh is true, so this resume skips the reload and clears the flag, and the next
        // visible resume reloads.
        if (getUserVisibleHint() &&
                !needsRefresh &&
                UserPrefs.getInstance().isLoggedIn()) {
            loadCoupons();
        }
        needsRefresh = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser &&
                !needsRefresh &&
                UserPrefs.getInstance().isLoggedIn()) {
            loadCoupons();
        }
        needsRefresh = false;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Subscribe
    public void backToResult(String msg) {
        // A login only hides the empty page's button here; reloading is left to the resume and
        // visibility checks.
        if (msg.equals("login_success")) {
            hideEmptyButton();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] ps, @NonNull int[] grantResults) {
        super.onPermissionGranted(requestCode, ps, grantResults);
        switch (requestCode) {
            case 998:
                // UIUtils.startScanning receives this fragment; the result comes back through
                // onScanResult.
                UIUtils.startScanning(this);
                break;
        }
    }

    @Override
    public synchronized void onScanResult(String path) {
        // keeps the next onResume from reloading the list
        needsRefresh = true;
        // The scanned path and the stored coupon id go to IntentNavigator.handleOrderUri.
        dataManager.handleOrderUri(path, pendingCouponId, false);
    }
}
