/*
 * Lists coupons that can be sent, lets the user select several, and after a confirmation dialog
 * requests share content for the selected ids and shares it to a WeChat friend. The host must be
 * SendCouponActivity. The fragment reports the selection count to it through showCount, and the
 * activity's side can call resetSelection and confirmSend. The list reloads on every onResume
 * through the presenter. A result for page 1 clears the selection and resets the counter.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.activity.mine.benefit.SendCouponActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.bean.mine.benefit.SendCouponShareBean;

import java.util.ArrayList;

import unnamed.CouponContract3;
import unnamed.CouponListAdapter3;
import unnamed.CouponPresenter;
import unnamed.CurationShareApi;
import unnamed.DateUtils;
import unnamed.DialogBuilder;
import unnamed.ShareDialog;
import unnamed.ToastUtil;

public class SendCouponFragment extends BaseRecyclerViewFragment<CouponContract3.Presenter> implements CouponContract3.View2 {
    private CouponListAdapter3 couponAdapter;
    /**
     * Set in initComponents by casting getActivity(), so hosting this fragment in any other
     * activity throws ClassCastException.
     */
    private SendCouponActivity couponActivity;
    private DialogBuilder confirmDialog;
    private ShareDialog wechatShare;

    @Override
    public void initComponents(Context context) {
        confirmDialog = new DialogBuilder(activity);
        wechatShare = new ShareDialog(activity);
        couponActivity = (SendCouponActivity) getActivity();

        setBackTitleRes(R.string.title_send_coupon_record);
        setBaseRvNetBtnListener(this::onRetryClick);
        showEmptyPage(R.drawable.img_invite_share, R.string.watermark_null_coupon);
        couponAdapter = new CouponListAdapter3(3, "");
        couponAdapter.setOnItemClickListener(new CouponListAdapter3.CouponListListener() {
            @Override
            public void onCouponClick(CouponItemBean.CouponListItem item) {
                // useStatus is checked before type, so a coupon that has not started only shows
                // the start-date toast, whatever its type. Types 1 and 2 open the field list, type
                // 3 opens coupon detail, and other types do nothing.
                if (item.useStatus == 4) {
                    //未开始
                    ToastUtil.showToast(getActivity(),
                            getString(R.string.warning_time_not_start, DateUtils.formatTimestamp(item.startDate, "yyyy/MM/dd", item.timeZone)));
                } else if (item.type == 1 || item.type == 2) {
                    // The field list receives the coupon id as a one-element string list under
                    // "id", for example id 42 becomes ["42"].
                    ArrayList<String> str = new ArrayList<>();
                    str.add(String.valueOf(item.id));
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("id", str);
                    openActivityWithExtras(GDGFieldListActivity.class, bundle);
                } else if (item.type == 3) {
                    navigator.openCouponDetail(item.type, item.platformCouponCustomerId);
                }
            }

            @Override
            public void onSelectionChanged(int selection) {
                // Keeps the activity's selection counter in step with the adapter.
                couponActivity.showCount(selection);
            }

            @Override
            public void onCouponSelected(CouponItemBean.CouponListItem item, boolean selected) {
            }

            @Override
            public void onSendTypeClick(int type, int platformCouponCustomerId) {
                navigator.openCouponDetail(type, platformCouponCustomerId);
            }
        });
        adapter.register(CouponItemBean.CouponListItem.class, couponAdapter);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.itemLeftMargin), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading happens here rather than in initComponents, so the list refreshes each time the
        // screen comes back into view.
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
        presenter.loadCoupons(getActivity(), 0, -1, true);
    }

    /**
     * Zeroes the host's counter and clears the adapter's selection together, so the two cannot
     * disagree.
     */
    public void resetSelection() {
        couponActivity.showCount(0);
        couponAdapter.clearSelection();
    }

    public void confirmSend() {
        // With no coupon selected, a warning toast is shown and no dialog opens. With 3 selected,
        // the dialog content is formatted with 3.
        int count = couponAdapter.getSelectedCount();
        if (count <= 0) {
            ToastUtil.showToast(activity, R.string.warning_send_coupon_at_least_1);
            return;
        }
        confirmDialog.setContent(String.format(getString(R.string.content_send_coupon_confirm), count))
                .setTitle(R.string.title_send_coupon_confirm)
                .setPositiveText(R.string.ok)
                .setNegativeText(R.string.cancel)
                .setOnButtonClickListener(this::onSendConfirmResult)
                .show();
    }

    /**
     * Any button value other than 1 only closes the dialog. Value 1 requests share content for
     * every selected id.
     */
    private void onSendConfirmResult(int num) {
        if (num != 1) {
            confirmDialog.dismiss();
            return;
        }
        showLoadingDialog();
        CurationShareApi.getInstance().requestCouponShares(getActivity(), couponAdapter.getSelectedIds(), new CurationShareApi.CouponShareCallback() {
            @Override
            public void onLoaded(SendCouponShareBean result) {
                dismissLoadingDialog();
                // The share uses the mini-program link from the response, with an empty first
                // argument, and is then sent to a WeChat friend.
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
        // The dialog closes as soon as the request is issued and does not wait for the response;
        // the loading dialog covers the wait.
        confirmDialog.dismiss();
    }

    @Override
    public void setPresenter(CouponContract3.Presenter presenter) {
        // A CouponPresenter is created only when the argument is null; a non-null presenter is
        // ignored.
        if (presenter == null) {
            this.presenter = new CouponPresenter(this);
        }
    }

    @Override
    public void showCoupons(CouponItemBean result) {
        hideNetErrorView();
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        setPagedData(result.result, result.pageNum, result.pages);
        // A first page replaces the list, so the selection and counter are cleared so that no
        // selection survives a fresh load.
        if (result.pageNum == 1) {
            couponAdapter.clearSelection();
            couponActivity.showCount(0);
        }
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Both indicators are stopped, because the request may have come from a refresh or from a
        // load-more.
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
        // With an empty list, the retry page is shown; otherwise only a toast appears and the
        // loaded coupons remain.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }
}
