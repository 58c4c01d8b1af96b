/*
 * Shows one page of send history, chosen by the "position" argument (0 or 1 from
 * SendHistoryFragment). Each row can be shared as a link, or sent again as a WeChat mini-program
 * share, after share content is fetched for its coupon id. The first load runs from onLazyLoad.
 * Reloads on onResume or when the page becomes visible are held back until pendingLoad drops to
 * false on the first presenter response of any kind. Each accepted result updates this tab's count
 * on SendHistoryActivity, a first page also fetches the other tab's count, and on position 0 the
 * page size is reported to the listener.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.benefit.SendHistoryActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.mine.benefit.SendCouponShareBean;
import com.briteren.curatoshare.bean.mine.benefit.SendHistoryBean;
import com.briteren.curatoshare.bean.mine.benefit.SendHistoryListBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.CurationShareApi;
import unnamed.SendHistoryAdapter;
import unnamed.SendHistoryContract;
import unnamed.SendHistoryPresenter;
import unnamed.ShareDialog;
import unnamed.ToastUtil;
import unnamed.UrlRouter;

public class SendHistoryListFragment extends BaseRecyclerViewFragment<SendHistoryContract.Presenter> implements SendHistoryContract.View2 {
    private SendHistoryAdapter historyAdapter;
    private ShareDialog wechatShare;
    private Bundle args;
    private int position = 0;
    /**
     * The total from the last accepted result; it is compared with later pages to detect a change.
     */
    private int lastTotal = 0;
    /**
     * While true, onResume and setUserVisibleHint do not load, which leaves the first load to
     * onLazyLoad.
     */
    private boolean pendingLoad = true;
    private OnCheckAmountListener amountListener;
    private SendHistoryActivity historyActivity;

    @Override
    public void initComponents(Context context) {
        wechatShare = new ShareDialog(activity);
        // Cast without a check, so the host must be SendHistoryActivity or a ClassCastException is
        // thrown.
        historyActivity = (SendHistoryActivity) getActivity();
        args = getArguments();
        if (args != null) {
            position = args.getInt("position", 0);
        }
        setBaseRvNetBtnListener(this::onRetryClick);
        showEmptyPage(R.drawable.img_invite_share, R.string.watermark_null_coupon_sender);
        // The adapter receives the same position, so rows can differ between the two tabs.
        historyAdapter = new SendHistoryAdapter(position);
        historyAdapter.setOnSendHistoryClickListener(this::shareByLink);
        historyAdapter.setOnPresentAgainListener(this::shareMiniProgram);
        adapter.register(SendHistoryBean.class, historyAdapter);
        // Opaque ARGB colour behind the list.
        refreshLayout.setBackgroundColor(0xFFF6F7FD);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.itemLeftMargin), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);
    }

    private void onRetryClick(View v) {
        loadData();
    }

    /**
     * Fetches share content for the coupon, then opens its link together with the title, body and
     * image through UrlRouter.
     */
    private void shareByLink(String couponId) {
        showLoadingDialog();
        CurationShareApi.getInstance().fetchCouponShare(getActivity(), couponId,new CurationShareApi.CouponShareCallback() {
            @Override
            public void onLoaded(SendCouponShareBean result) {
                dismissLoadingDialog();
                UrlRouter.getInstance().openShareUrl(activity, result.link, result.title, result.body, result.img);
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
                ToastUtil.showToast(activity, msg);
            }
        });
    }

    /**
     * Uses the same share fetch as shareByLink, but shares the mini-program link to a WeChat
     * friend instead of opening a URL.
     */
    private void shareMiniProgram(String couponId) {
        showLoadingDialog();
        CurationShareApi.getInstance().fetchCouponShare(getActivity(), couponId, new CurationShareApi.CouponShareCallback() {
            @Override
            public void onLoaded(SendCouponShareBean result) {
                dismissLoadingDialog();
                wechatShare.setupShareWithId("",
                        result.title,
                        result.body,
                        result.miniProgramLink,
                        result.img);
                wechatShare.shareToWechatFriend();
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
                ToastUtil.showToast(activity, msg);
            }
        });
    }


    @Override
    public int getHeaderMode() {
        // No header of its own; the title bar belongs to SendHistoryFragment.
        return MODE_NONE;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The first load comes from the base class's lazy-load hook rather than from
        // initComponents.
        loadData();
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    private void loadData() {
        showLoadingDialog();
        presenter.loadSendHistory(getActivity(), position);
    }

    @Override
    public void setPresenter(SendHistoryContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new SendHistoryPresenter(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if this page is the visible one and a first response has already arrived.
        if (getUserVisibleHint() && !pendingLoad) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads whenever the user switches to this page, once pendingLoad is false.
        if (isVisibleToUser && !pendingLoad) {
            loadData();
        }
    }

    @Override
    public void showSendHistory(SendHistoryListBean result) {
        // Cleared before the attachment check, so even a response that arrives after detaching
        // unlocks the later reloads.
        pendingLoad = false;
        hideNetErrorView();
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // the total changed while paging, so reload from the start
        if (result.pageNum != 1 && lastTotal != result.total) {
            refreshLayout.finishLoadMore(500);
            loadData();
            return;
        }
        // The host activity receives this tab's total, even for pages after the first.
        historyActivity.updateTabCount(position, result.total);
        setPagedData(result.result, result.pageNum, result.pages);
        // Only a first page fetches the other tab's count, which saves a request on each
        // load-more.
        if(result.pageNum == 1) {
            loadStatusCount();
        }
        lastTotal = result.total;
        // Reports the size of this page's list only, not the running total, and only for position
        // 0.
        if (amountListener != null && position == 0) {
            amountListener.onCheck(result.result.size());
        }
    }

    @Override
    public void showMessage(String msg) {
        pendingLoad = false;
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showError(String msg) {
        pendingLoad = false;
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }

    // loads the count of the other tab's status
    private void loadStatusCount() {
        NetworkClient.get(getActivity(), ApiEndpoints.couponTransferCountStatusUrl, new JsonCallback<ResponseBean<Integer>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Position 0 asks for status 20 and position 1 for status 10; the count is written
                // to the other tab's label.
                if (position == 0) {
                    params.put("status", "20");
                } else {
                    params.put("status", "10");
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Integer>> response) {
                ResponseBean<Integer> result = response.body();
                Integer resultData = result.info;
                // The count is applied only when the response status is the string "true".
                if (result.status.equals("true")) {
                    historyActivity.updateTabCount(position == 0 ? 1 : 0, resultData.intValue());
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Integer>> response, String msg) {

            }
        });
    }

    /**
     * SendHistoryFragment sets this listener on both pages, but only the page at position 0 ever
     * calls it.
     */
    public void setOnCheckAmountListener(OnCheckAmountListener checkAmountListener) {
        this.amountListener = checkAmountListener;
    }

    public interface OnCheckAmountListener {
        void onCheck(int amount);
    }
}
