/*
 * Paged list of the user's exchange records. initComponents sets the empty page, registers the row
 * adapter and its listener, which opens goods links and copies express numbers. onLazyLoad
 * requests the records once the page is shown, and showRecords passes each page to setPagedData.
 */
package com.briteren.curatoshare.fragment.shop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.shop.ExchangeRecordBean;
import com.briteren.curatoshare.bean.shop.ExchangeRecordItemBean;

import unnamed.ExchangeRecordAdapter;
import unnamed.ExchangeRecordContract;
import unnamed.ExchangeRecordPresenter;
import unnamed.ToastUtil;
import unnamed.UrlRouter;

public class TabRecordFragment extends BaseRecyclerViewFragment<ExchangeRecordContract.Presenter> implements ExchangeRecordContract.View {
    private ExchangeRecordAdapter recordAdapter = new ExchangeRecordAdapter();

    @Override
    public void initComponents(Context context) {
        // Sets the icon and text shown when the list has no records.
        showEmptyPage(R.mipmap.point_record_empty_icon, R.string.empty_order_description);
        // Pull-to-refresh is off; more pages come only through load-more.
        refreshLayout.setEnableRefresh(false);
        adapter.register(ExchangeRecordItemBean.class, recordAdapter);

        recyclerView.setClipToPadding(false);
        // The x_148 top padding keeps the first row below the header area, and rows may scroll
        // into it because clipping is off.
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.x_148), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recordAdapter.setOnExchangeRecordListener(new ExchangeRecordAdapter.OnExchangeRecordListener() {
            @Override
            public void onLinkSelected(String goodsUrl) {
                // A tapped goods link opens without share options.
                UrlRouter.getInstance().openUrlNoShare(getActivity(), goodsUrl);
            }

            @Override
            public void onExpressSelected(View view, String clipboard) {
                try {
                    // The express number is used as both the clip label and the text. The toast
                    // and haptic feedback happen only when the clipboard service is available, and
                    // any exception is just printed.
                    ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(clipboard, clipboard);
                    if (cm != null) {
                        cm.setPrimaryClip(clipData);
                        ToastUtil.showToast(activity, R.string.copy_succeed);
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        showLoadingDialog();
        presenter.loadRecords(getActivity());
    }

    @Override
    public void setPresenter(ExchangeRecordContract.Presenter presenter) {
        // Checks the field, not the argument, so a presenter is created only once and bound to
        // this fragment as its view.
        if (this.presenter == null) {
            this.presenter = new ExchangeRecordPresenter(this);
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
    public void showRecords(ExchangeRecordBean data) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // The records page goes straight to setPagedData with its page number and page count,
        // which drive load-more.
        setPagedData(data.result, data.pageNum, data.pages);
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
        // Ends the load-more spinner after 500 ms so the next page can be requested again.
        refreshLayout.finishLoadMore(500);
        ToastUtil.showToast(activity, error);
    }
}
