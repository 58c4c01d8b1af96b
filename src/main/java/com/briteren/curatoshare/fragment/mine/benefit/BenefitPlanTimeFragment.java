/*
 * Shows the user's time-based plan benefits as a paged list inside another screen's header. Rows
 * react through their child views. Status 20 shows a toast with the start date, and status 40
 * opens the field list filtered to that plan's field types. initComponents registers the adapter
 * and starts the first load. The presenter answers through showPlanTimes, showMessage or
 * showError.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.member.CouponFreeItemBean;
import com.briteren.curatoshare.bean.mine.benefit.MinePlanTimeListBean;

import unnamed.ClickableListAdapter;
import unnamed.CouponFreeAdapter;
import unnamed.DateUtils;
import unnamed.PlanTimeContract;
import unnamed.PlanTimePresenter;
import unnamed.ToastUtil;

public class BenefitPlanTimeFragment extends BaseRecyclerViewFragment<PlanTimeContract.Presenter>
        implements PlanTimeContract.View2 {

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void setPresenter(PlanTimeContract.Presenter presenter) {
        // A null argument makes the fragment create a PlanTimePresenter bound to this view, which
        // loadData then uses.
        if (presenter == null) {
            this.presenter = new PlanTimePresenter(this);
        }
    }

    private CouponFreeAdapter planTimeAdapter;

    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(this::onRetryClick);
        showEmptyPage(2131624003, 2131820711);

        planTimeAdapter = new CouponFreeAdapter(new ClickableListAdapter.ItemClickListener<CouponFreeItemBean>() {
            @Override
            public void onItemClick(int position, CouponFreeItemBean item) {
            }

            @Override
            public void onItemChildClick(int position, CouponFreeItemBean item, View childView) {
                // A tap on an item with any other status does nothing.
                switch (item.getStatus()) {
                    case 20:

                        // The start date is formatted as year/month/day in the item's own time
                        // zone and inserted into a string resource.
                        ToastUtil.showToast(getActivity(),
                                getString(2131821839, DateUtils.formatTimestamp(
                                        item.getStartTime(), "yyyy/MM/dd",
                                        item.getTimeZone())));
                        break;

                    case 40:

                        // These extras tell the field list which package and customer package it
                        // is for and which field types to offer.
                        Bundle bundle = new Bundle();
                        bundle.putInt("mode", 1);
                        bundle.putString("memberPackageName", item.getPackageName());

                        // Builds a comma-separated type list. Example: types [1, 7] give "1,3,"
                        // when the rent type is 20 and "1,6," otherwise. The substring below then
                        // drops the trailing comma, giving "1,3".
                        StringBuilder typeList = new StringBuilder();
                        for (int type : item.getFieldTypeList()) {
                            if (type == 7) {
                                // field type 7 maps to 3 or 6 depending on the rent type
                                if (item.getRentType() == 20) {
                                    type = 3;
                                } else {
                                    type = 6;
                                }
                            }
                            typeList.append(type).append(",");
                        }
                        bundle.putString("multiFieldType", typeList.substring(0, typeList.length() - 1));

                        bundle.putString("customerPackageId", item.getCustomerPackageId());

                        openActivityWithExtras(FieldListActivity.class, bundle);
                        break;
                }
            }
        });

        // The shared adapter hands CouponFreeItemBean rows to planTimeAdapter.
        adapter.register(CouponFreeItemBean.class, planTimeAdapter);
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
     * Both initComponents and the retry button start a load here, with the loading dialog shown
     * first.
     */
    private void loadData() {
        showLoadingDialog();

        presenter.loadPlanTimes(getActivity(), 1);
    }

    @Override
    public void showPlanTimes(MinePlanTimeListBean data) {
        hideNetErrorView();
        dismissLoadingDialog();

        // The dialog is dismissed before this check, so it closes even when the fragment is no
        // longer attached.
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

        // Stops any refresh or load-more indicator before the message toast.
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

        // An empty list is replaced by the retry-able error view. A filled list keeps its rows and
        // only shows a toast.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, message);
        }
    }
}
