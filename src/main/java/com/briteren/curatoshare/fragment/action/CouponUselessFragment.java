/*
 * Lists the coupons that cannot be applied to the current booking, loading them once when the
 * fragment first becomes visible, with no pull-to-refresh or further paging. The booking details
 * are read from the hosting CouponActivity and handed to the presenter, which replies through
 * showUnusableCoupons. That callback fills the shared recycler adapter and sets up coupon taps:
 * some open a screen, and a coupon that is not yet valid shows its start date in a toast.
 */
package com.briteren.curatoshare.fragment.action;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.activity.action.CouponActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.List;

import unnamed.CouponContract;
import unnamed.CouponListAdapter3;
import unnamed.CouponPresenterImpl;
import unnamed.DateUtils;
import unnamed.IntentNavigator;
import unnamed.ToastUtil;

public class CouponUselessFragment extends BaseRecyclerViewFragment<CouponContract.CouponPresenter> implements CouponContract.CouponView {

    private CouponListAdapter3 couponAdapter;
    private IntentNavigator couponActionHandler;

    public CouponUselessFragment() {
        // Created once here, so the instance registered in initView is the same one that gets
        // its click listener in showUnusableCoupons.
        couponAdapter = new CouponListAdapter3(2, "");
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void initComponents(Context context) {
        // The empty page is set up here, before any request has been made.
        showEmptyState();
    }

    @Override
    public void initView(View view) {
        // Created before the base setup so the click listener attached later in
        // showUnusableCoupons has a navigator to call.
        couponActionHandler = new IntentNavigator(activity);

        super.initView(view);
        // Rows whose data is a CouponListItem are drawn by couponAdapter inside the shared
        // adapter.
        adapter.register(CouponItemBean.CouponListItem.class, couponAdapter);
        UIUtils.SpaceItemDecoration spaceItemDecoration = new UIUtils.SpaceItemDecoration();
        spaceItemDecoration.setFirstRowOffset(0, getResources().getDimensionPixelSize(2131165749));
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);
        // Refresh stays off because the list is loaded only once, from onLazyLoad.
        refreshLayout.setEnabled(false);
        refreshLayout.setFocusable(false);
    }

    private void showEmptyState() {
        showEmptyPage(2131624003, 2131821653);
    }

    @Override
    public void onLazyLoad() {
        requestCoupons();
        // Load-more is closed straight after the request is sent, so scrolling to the end never
        // asks for another page.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void requestCoupons() {
        // This works only when the host is a CouponActivity; any other host fails this cast. The
        // getOrderAmount() result is passed as a string.
        presenter.loadCoupons(getActivity(), ((CouponActivity) activity).getId(), ((CouponActivity) activity).getRentType(), ((CouponActivity) activity).getOrderAmount() + "", ((CouponActivity) activity).getScheduledTime(), ((CouponActivity) activity).getUnitPrice(), ((CouponActivity) activity).getBookDates(),
                ((CouponActivity) activity).getBookDate(), ((CouponActivity) activity).getStartTime(), ((CouponActivity) activity).getEndTime());
        setRefreshEnabled(false);
    }

    @Override
    public void setPresenter(CouponContract.CouponPresenter presenter) {
        // Builds a CouponPresenterImpl bound to this view when the argument is null.
        if (presenter == null) {
            this.presenter = new CouponPresenterImpl(this);
        }
    }

    @Override
    public void showUnusableCoupons(List<CouponItemBean.CouponListItem> list) {
        // The response can arrive after the fragment is detached, so it returns before touching
        // views or resources.
        if (!isAdded()) {
            return;
        }
        // The whole list goes to the base class in one call, with both paging arguments set to 1.
        setPagedData(list, 1, 1);
        // The listener is set again on every response, and each new one replaces the last.
        couponAdapter.setOnItemClickListener(new CouponListAdapter3.CouponListListener() {
            @Override
            public void onSendTypeClick(int position, int lastSelected) {
                couponActionHandler.openCouponDetail(position, lastSelected);
            }

            @Override
            public void onSelectionChanged(int selected) {

            }

            @Override
            public void onCouponClick(CouponItemBean.CouponListItem coupon) {
                // useStatus 0 opens a screen keyed by couponCustomerId: types 1 and 2 open the
                // field list, and any other type, for example 3, opens the drink space. Status 4
                // shows a toast. Every other status does nothing.
                if (coupon.useStatus == 0) {
                    if (coupon.type == 1 || coupon.type == 2) {
                        couponActionHandler.openFieldList(String.valueOf(coupon.couponCustomerId));
                    } else {
                        couponActionHandler.openDrinkSpace(String.valueOf(coupon.couponCustomerId));
                    }
                } else if (coupon.useStatus == 4) {
                    // Coupon not yet valid: tell the user when it starts
                    ToastUtil.showToast(getActivity(), getString(2131821839,
                            DateUtils.formatTimestamp(coupon.startDate, "yyyy/MM/dd", coupon.timeZone)));
                }
            }

            @Override
            public void onCouponSelected(CouponItemBean.CouponListItem coupon, boolean selected) {
            }
        });
    }

    /**
     * Left empty because this fragment only shows the unusable list.
     */
    @Override
    public void showUsableCoupons(List<CouponItemBean.CouponListItem> list) {

    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
