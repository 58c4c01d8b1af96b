/*
 * Shows a paged list of plan-time items that the presenter loads with the argument 2, and renders
 * each one through a CouponFreeAdapter registered on the base class's shared adapter.
 * initComponents sets up the retry button, title, empty page, item binder and RecyclerView, then
 * starts the first load. The presenter answers through showPlanTimes, showMessage or showError.
 * Each of these dismisses the loading dialog and stops early when the fragment is no longer
 * attached. Tapping a child view of an item either warns that it has not started or opens
 * FieldListActivity, depending on the item's status.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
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

public class InvalidPlanTimeFragment extends BaseRecyclerViewFragment<PlanTimeContract.Presenter> implements PlanTimeContract.View2 {
    private CouponFreeAdapter itemBinder;

    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(this::onRetryClick);
        setBackTitleRes(R.string.title_plan_time_invalid_record);
        showEmptyPage(R.drawable.img_not_coupon, R.string.watermark_null_plan_time);
        // Whole-row clicks are ignored; only child-view clicks act, and statuses other than 20 and
        // 40 do nothing.
        itemBinder = new CouponFreeAdapter(new ClickableListAdapter.ItemClickListener<CouponFreeItemBean>() {
            @Override
            public void onItemClick(int position, CouponFreeItemBean item) {

            }

            @Override
            public void onItemChildClick(int position, CouponFreeItemBean item, View view) {
                int status = item.getStatus();
                // Status 20 shows a toast with the start date, formatted as yyyy/MM/dd in the
                // item's own time zone.
                if (status == 20) {
                    //未开始
                    ToastUtil.showToast(getActivity(),
                            getString(R.string.warning_time_not_start, DateUtils.formatTimestamp(item.getStartTime(), "yyyy/MM/dd", item.getTimeZone())));
                } else if (status == 40) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", 1);
                    bundle.putString("memberPackageName", item.getPackageName());
                    // Builds a comma-separated list with a trailing comma, remapping type 7 by
                    // rent type. For example, [1, 7, 5] with rent type 20 gives "1,3,5,", and with
                    // any other rent type gives "1,6,5,".
                    StringBuilder fieldTypes = new StringBuilder();
                    for (Integer i : item.getFieldTypeList()) {
                        int temp = i;
                        // type 7 is mapped by rent type
                        if (temp == 7) {
                            if (item.getRentType() == 20) {
                                temp = 3;
                            } else {
                                temp = 6;
                            }
                        }
                        fieldTypes.append(temp + ",");
                    }
                    // Cuts off the last character, the trailing comma, so "1,3,5," is passed as
                    // "1,3,5".
                    bundle.putString("multiFieldType", fieldTypes.substring(0, fieldTypes.length() - 1));
                    bundle.putString("customerPackageId", item.getCustomerPackageId());
                    openActivityWithExtras(FieldListActivity.class, bundle);
                }
            }
        });
        // Binds CouponFreeItemBean items to itemBinder, so the shared adapter can render the beans
        // handed to setPagedData.
        adapter.register(CouponFreeItemBean.class, itemBinder);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.itemLeftMargin), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);
        // This is the only automatic load; afterwards data is reloaded only by the retry button.
        loadData();
    }

    private void onRetryClick(View v) {
        loadData();
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    private void loadData() {
        showLoadingDialog();
        presenter.loadPlanTimes(getActivity(), 2);
    }

    /**
     * A PlanTimePresenter is created only when the argument is null; a non-null argument is not
     * stored here.
     */
    @Override
    public void setPresenter(PlanTimeContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new PlanTimePresenter(this);
        }
    }

    @Override
    public void showPlanTimes(MinePlanTimeListBean bean) {
        hideNetErrorView();
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Passes the items with the page number and page count to the base class's paging logic.
        setPagedData(bean.result, bean.pageNum, bean.pages);
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Stops both the pull-to-refresh and load-more indicators, because either one may have
        // started the request.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // The network-error page appears only when nothing is listed; otherwise a toast is shown
        // and the loaded items stay on screen.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }
}
