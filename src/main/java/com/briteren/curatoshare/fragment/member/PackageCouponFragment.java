/*
 * Lists the coupons of one package in a vertical list, in browse mode or select mode. The mode
 * comes from the "type" argument and the package from "id", both read in onAttach before
 * setPresenter uses them to build a CouponListPresenter. initComponents asks the presenter for
 * coupons, and showCoupons passes each page's result and paging numbers to the base class. A
 * coupon's child click in browse mode posts an event and closes the screen. In select mode it
 * routes by the coupon's use status and type.
 */
package com.briteren.curatoshare.fragment.member;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;

import java.util.Objects;

import unnamed.ClickableListAdapter;
import unnamed.CouponContract2;
import unnamed.CouponListAdapter;
import unnamed.CouponListPresenter;
import unnamed.DateUtils;
import unnamed.EventBusHelper;
import unnamed.ToastUtil;

public class PackageCouponFragment extends BaseRecyclerViewFragment<CouponContract2.Presenter> implements CouponContract2.View2 {
    private boolean selectMode;
    private String packageId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireNonNull throws if the fragment was created without arguments. The mode defaults
        // to false when "type" is absent.
        selectMode = Objects.requireNonNull(getArguments()).getBoolean("type", false);
        packageId = getArguments().getString("id");
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        setBackTitleRes(R.string.member_coupons);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter also receives selectMode, so the list items can render differently in each
        // mode.
        adapter.register(CouponItemBean.CouponListItem.class, new CouponListAdapter(new ClickableListAdapter.ItemClickListener<CouponItemBean.CouponListItem>() {
            @Override
            public void onItemClick(int position, CouponItemBean.CouponListItem data) {

            }

            @Override
            public void onItemChildClick(int position, CouponItemBean.CouponListItem data, View childView) {
                if (!selectMode) {
                    EventBusHelper.getInstance().post("back_to_member_package_detail");
                    Objects.requireNonNull(getActivity()).finish();
                } else {
                    // useStatus 0 opens the field list for types 1 and 2 and the drink space for
                    // any other type. useStatus 4 shows a toast with the start date in the
                    // coupon's time zone. Other statuses do nothing.
                    if (data.useStatus == 0) {
                        if (data.type == 1 || data.type == 2) {
                            navigator.openFieldList(String.valueOf(data.couponCustomerId));
                        } else {
                            navigator.openDrinkSpace(String.valueOf(data.couponCustomerId));
                        }
                    } else if (data.useStatus == 4) {
                        ToastUtil.showToast(getActivity(), getString(R.string.effective_on, DateUtils.formatTimestamp(data.startDate, "yyyy/MM/dd", data.timeZone)));
                    }
                }
            }
        }, selectMode));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off; paging relies on the base class's handling of
        // setPagedData.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void initComponents(Context context) {
        presenter.loadCoupons(getActivity());
    }

    @Override
    public void setPresenter(CouponContract2.Presenter presenter) {
        // The presenter is built with packageId and selectMode, so onAttach must have run first.
        if (presenter == null) {
            this.presenter = new CouponListPresenter(this, packageId, selectMode);
        }
    }


    @Override
    public void showCoupons(CouponItemBean data) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // pageNum and pages let the base class decide whether more pages can load.
        setPagedData(data.result, data.pageNum, data.pages);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }
}
