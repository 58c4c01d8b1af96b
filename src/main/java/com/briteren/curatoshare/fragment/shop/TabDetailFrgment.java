/*
 * Paged list of credit history entries grouped under month headers. When the page first becomes
 * visible, onLazyLoad asks CreditDetailPresenter for data. showCreditDetails marks the first entry
 * of each month and hands the page to setPagedData. lastMonth carries over between pages, so a
 * month that spans a page boundary gets only one header.
 */
package com.briteren.curatoshare.fragment.shop;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.shop.CreditBean;
import com.briteren.curatoshare.bean.shop.CreditDetailBean;

import java.util.ArrayList;

import unnamed.CreditAdapter;
import unnamed.CreditDetailContract;
import unnamed.CreditDetailPresenter;
import unnamed.DateUtils;
import unnamed.ToastUtil;

public class TabDetailFrgment extends BaseRecyclerViewFragment<CreditDetailContract.Presenter> implements CreditDetailContract.View2 {
    /**
     * Month of the last entry seen, as "yyyy/MM". It starts null, so the very first entry always
     * gets a header.
     */
    private String lastMonth;
    private CreditAdapter creditAdapter = new CreditAdapter();

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The adapter maps each CreditBean in the list to creditAdapter for drawing.
        adapter.register(CreditBean.class, creditAdapter);

        // The x_112 top padding keeps the first row clear of the header area. With clipping off,
        // rows can still scroll through that band.
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.x_112), 0, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initComponents(Context context) {
        // Pull-to-refresh is off; only load-more paging is used.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        showLoadingDialog();
        presenter.loadCreditDetails(getActivity(), true);
    }

    @Override
    public void setPresenter(CreditDetailContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new CreditDetailPresenter(this);
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void showCreditDetails(CreditDetailBean data) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Headers are marked before setPagedData so each row already knows whether to draw its
        // month title.
        ArrayList<CreditBean> creditList = markMonthHeaders(data.result);
        setPagedData(creditList, data.pageNum, data.pages);
    }

    // Flags the first item of each month so a month header is shown above it
    private ArrayList<CreditBean> markMonthHeaders(ArrayList<CreditBean> result) {
        for (int i = 0; i < result.size(); i++) {
            // Months are taken in the Asia/Shanghai zone. For example, two entries from the same
            // month give a header on the first and none on the second, and a next-page entry from
            // that month also gets none.
            String month = DateUtils.formatTimestamp(result.get(i).receiveTime,
                    "yyyy/MM", "Asia/Shanghai");
            if (!month.equals(lastMonth)) {
                lastMonth = month;
                result.get(i).showTopView = true;
            } else {
                result.get(i).showTopView = false;
            }
        }
        return result;
    }

    @Override
    public void showMessage(String error) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, error);
    }

    @Override
    public void showError(String error) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Ends the load-more spinner after 500 ms so paging can be retried after a failure.
        refreshLayout.finishLoadMore(500);
        ToastUtil.showToast(activity, error);
    }
}
