/*
 * Shows the user's invalid field coupons as a paged list with its own full header and back title.
 * A coupon with use status 4 only shows its start date. Any other coupon opens the field list for
 * types 1 and 2, or coupon detail for types 3 and 4. The presenter delivers results to
 * showCoupons, showMessage or showError, which update the list or the error view.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;

import java.util.ArrayList;

import unnamed.CouponContract3;
import unnamed.CouponListAdapter3;
import unnamed.CouponPresenter;
import unnamed.DateUtils;
import unnamed.ToastUtil;

public class InvalidCouponFieldFragment extends BaseRecyclerViewFragment<CouponContract3.Presenter>
        implements CouponContract3.View2 {

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(CouponContract3.Presenter presenter) {
        // A null argument makes the fragment create a CouponPresenter bound to this view.
        if (presenter == null) {
            this.presenter = new CouponPresenter(this);
        }
    }

    private CouponListAdapter3 fieldAdapter;

    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(this::onRetryClick);
        setBackTitleRes(2131820707);
        showEmptyPage(2131624003, 2131820711);

        fieldAdapter = new CouponListAdapter3(0, "");

        fieldAdapter.setOnItemClickListener(new CouponListAdapter3.CouponListListener() {
            @Override
            public void onCouponClick(CouponItemBean.CouponListItem item) {
                // The start date is formatted in the coupon's own time zone. Every other status
                // leads to navigation by coupon type.
                if (item.useStatus == 4) {
                    ToastUtil.showToast(getActivity(), getString(2131821839,
                            DateUtils.formatTimestamp(item.startDate, "yyyy/MM/dd", item.timeZone)));
                } else {
                    // Types 1 and 2 open the field list and types 3 and 4 open coupon detail. Any
                    // other type does nothing.
                    if (item.type == 1
                            || item.type == 2) {
                        Bundle bundle = new Bundle();
                        // The field list reads a string list under "id", so the single numeric id
                        // is converted to a string and wrapped in a list.
                        ArrayList<String> ids = new ArrayList<>();
                        ids.add(String.valueOf(item.id));
                        bundle.putStringArrayList("id", ids);
                        openActivityWithExtras(GDGFieldListActivity.class, bundle);
                    } else if (item.type == 3
                            || item.type == 4) {
                        navigator.openCouponDetail(item.type, item.platformCouponCustomerId);
                    }
                }
            }

            // The selection callbacks are no-ops in this list.
            @Override
            public void onSelectionChanged(int select) {
            }

            @Override
            public void onCouponSelected(CouponItemBean.CouponListItem coupon, boolean isGymb) {
            }

            // Passes the type and send type straight to coupon detail.
            @Override
            public void onSendTypeClick(int type, int sendType) {
                navigator.openCouponDetail(type, sendType);
            }
        });

        adapter.register(CouponItemBean.CouponListItem.class, fieldAdapter);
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
     * Shows the dialog and asks for page 1. The other two arguments are fixed for this list.
     */
    private void loadData() {
        showLoadingDialog();

        presenter.loadCoupons(getActivity(), 1, -1, false);
    }

    @Override
    public void showCoupons(CouponItemBean data) {
        hideNetErrorView();
        dismissLoadingDialog();

        // The dialog closes even when the fragment is detached. Only the list update is skipped.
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

        // Stops any running refresh or load-more indicator.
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

        // An empty list falls back to the error view with retry. A non-empty one keeps its rows
        // and shows a toast.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, message);
        }
    }
}
