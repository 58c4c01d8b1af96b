/*
 * Lets the user pick a drink type and style at a merchant store, then redeem it by showing a QR
 * code that is verified remotely. Types for the store come from the presenter into showDrinkTypes,
 * which also loads the styles of the first type. Choosing a style opens VerifyDialog with the QR
 * content and starts two timers: one calls presenter.verifyDrinkQr every 5 s, the other closes the
 * dialog after 300 s. showQrResult reacts to the returned code with success, a store switch prompt
 * or an error dialog. Timers are cancelled on pause, on destroy and on each terminal result, and
 * restarted on resume while the dialog is still showing.
 */
package com.briteren.curatoshare.fragment.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.vip.DrinkTypeActivity;
import com.briteren.curatoshare.adapter.vip.DrinkStyleAdapter;
import com.briteren.curatoshare.adapter.vip.DrinkTypeAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.vip.DrinkStyleResultBean;
import com.briteren.curatoshare.bean.vip.DrinkTypeBean;
import com.briteren.curatoshare.bean.vip.VipDrinkQRVerifyResultBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DrinkStyleContract;
import unnamed.DrinkStylePresenter;
import unnamed.ToastUtil;
import unnamed.DialogBuilder;
import unnamed.VerifyDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import org.greenrobot.eventbus.EventBus;

public class DrinkTypeFragment extends BaseFragment<DrinkStyleContract.Presenter> implements DrinkStyleContract.View2 {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView typeRecycler, styleRecycler;
    private View emptyView;

    private DrinkTypeActivity drinkTypeActivity;
    private DrinkTypeAdapter typeAdapter;
    private DrinkStyleAdapter styleAdapter;

    // 已选：商家id、饮品款式id、token
    private String storeId, styleId, token;
    // 时间戳、二维码内容
    private String timestamp, qrContent;

    // 验证对话框
    private VerifyDialog verifyDialog;
    // 结果对话框
    private DialogBuilder resultDialog;
    // 轮询定时器、超时定时器
    private Timer pollTimer, timeoutTimer;

    @Override
    public void initView(View containerView) {
        resultDialog = new DialogBuilder(activity);
        // Casts the host to DrinkTypeActivity, which supplies the store id, the store name and the
        // coupon id, so this fragment must be hosted there.
        drinkTypeActivity = ((DrinkTypeActivity) getActivity());
        setBackTitle(drinkTypeActivity.getMerchantStoreName());
        getToolBar().applyDefaultStyle();
        refreshLayout = containerView.findViewById(R.id.space_list_container);
        // Pull-to-refresh stays off throughout; load more starts disabled and is switched on only
        // by showDrinkStyles when more pages exist.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        typeRecycler = containerView.findViewById(R.id.type_list_view);
        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        itemDecoration.setFirstRowOffset(0, getResources().getDimensionPixelSize(R.dimen.space_list_top_margin_alt));
        typeRecycler.addItemDecoration(itemDecoration);
        typeRecycler.setLayoutManager(new LinearLayoutManager(activity));
        styleRecycler = containerView.findViewById(R.id.goods_list_view);
        styleRecycler.setLayoutManager(new LinearLayoutManager(activity));
        emptyView = containerView.findViewById(R.id.rl_empty_view);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // No page number is passed here; the presenter's loadNextPage decides which page to fetch.
        if (this.presenter != null) this.presenter.loadNextPage();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_drink_types;
    }

    @Override
    public void initComponents(Context context) {
        setBaseNetBtnListener(this::onNetRetryClick);
        loadTypes();
    }

    private void onNetRetryClick(View view) {
        hideNetError();
        loadTypes();
    }

    private void loadTypes() {
        showLoadingDialog();
        // Always loads for the host activity's store, including on retry; after a store switch,
        // handleVerifyResult calls the presenter directly with the other store's id.
        presenter.loadDrinkTypes(getActivity(), drinkTypeActivity.getMerchantStoreId());
    }

    @Override
    public void setPresenter(DrinkStyleContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new DrinkStylePresenter(this);
        }
    }

    /**
     * Called for the first type once types arrive, and again for each type tapped in the type
     * list.
     */
    private void loadStyles(String cwsId, String typeId) {
        showLoadingDialog();
        presenter.loadDrinkStyles(getActivity(), true, cwsId, typeId);
    }

    @Override
    public void showDrinkTypes(ArrayList<DrinkTypeBean> typeBeanList) {
        dismissLoadingDialog();
        if (!isAdded()) return;

        // A null list shows the empty view and keeps any previous type adapter; an empty list
        // installs an empty adapter and then shows the empty view.
        if (typeBeanList == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // A fresh DrinkTypeAdapter replaces the old one on every call, including after a store
        // switch.
        typeAdapter = new DrinkTypeAdapter(activity, typeBeanList);
        typeAdapter.setOnDrinkTypeClickListener(this::selectType);
        typeRecycler.setAdapter(typeAdapter);
        if (typeBeanList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // 加载第一个类型的列表
            loadStyles(typeBeanList.get(0).merchantStoreId, typeBeanList.get(0).id);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void selectType(String merchantStoreId, String drinkTypeId) {
        loadStyles(merchantStoreId, drinkTypeId);
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showDrinkStyles(DrinkStyleResultBean styleResultBean) {
        dismissLoadingDialog();
        if (!isAdded()) return;

        // A null or empty first page changes nothing. An empty later page ends load more.
        if (styleResultBean.result != null && styleResultBean.result.size() > 0) {
            // Page 1 scrolls to the top and replaces the rows, reusing the adapter after the first
            // load; later pages are appended only when an adapter already exists.
            if (styleResultBean.pageNum == 1) {
                // 第一页数据
                styleRecycler.scrollToPosition(0);
                if (styleAdapter == null) {
                    styleAdapter = new DrinkStyleAdapter(activity, styleResultBean.result);
                    styleAdapter.setOnDrinkStyleClickListener(this::onStyleSelected);
                    styleRecycler.setAdapter(styleAdapter);
                } else {
                    styleAdapter.setItems(styleResultBean.result);
                }
            } else if (styleAdapter != null) {
                styleAdapter.appendItems(styleResultBean.result);
            }

            if (styleResultBean.pageNum == 1) {
                refreshLayout.finishRefresh(500);
            } else {
                refreshLayout.finishLoadMore(500);
            }

            // Example: pageNum 2 of pages 3 enables load more, while pageNum 3 of 3 disables it
            // and marks that there is no more data.
            if (styleResultBean.pageNum < styleResultBean.pages) {
                // 可加载更多
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
            } else {
                // 不支持加载更多
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setNoMoreData(true);
            }
        } else if (styleResultBean.pageNum != 1) {
            // This finish runs without the 500 ms delay used for non-empty pages.
            refreshLayout.finishLoadMore();
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setNoMoreData(true);
        }
    }

    /**
     * The token from the tapped style is handed to the VerifyDialog when it is built.
     */
    private void onStyleSelected(String cwsId, String drinkStyleId, String token) {
        this.storeId = cwsId;
        this.styleId = drinkStyleId;
        this.token = token;
        showVerifyDialog();
    }

    @SuppressLint("StringFormatMatches")
    private void showVerifyDialog() {
        // A fresh timestamp is taken each time the dialog opens, and it goes into both the QR
        // content and every poll, so a reopened dialog verifies the new code rather than the old
        // one.
        timestamp = String.valueOf(System.currentTimeMillis());
        // The format arguments are coupon id, store id, style id, timestamp and "0"; the success
        // branch rebuilds the string with the same timestamp and "1".
        qrContent = String.format(activity.getString(R.string.drink_qr_content),
                drinkTypeActivity.getCouponId(), storeId, styleId, timestamp, "0");
        verifyDialog = new VerifyDialog(activity, token);
        verifyDialog.setIcon(R.mipmap.icon_verify_qr);
        verifyDialog.setDismissOnTouchOutside(false);
        verifyDialog.showQrCode(false, qrContent);
        verifyDialog.show();
        // Until success replaces this listener, pressing the dialog button closes the dialog and
        // stops both timers.
        verifyDialog.setOnVerifyClickListener(this::onVerifyClick);
        // 开始轮询验证结果
        startPolling();
        // 开始5分钟计时
        startTimeout();
    }

    private void onVerifyClick() {
        // 关闭验证对话框
        verifyDialog.dismiss();
        // Tag 0 cancels both the poll timer and the timeout timer.
        cancelTimer(0);
    }

    @Override
    public void showStylesError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        refreshLayout.finishLoadMore();
        ToastUtil.showToast(activity, msg);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void showQrResult(VipDrinkQRVerifyResultBean verifyResultBean) {
        if (!isAdded()) return;
        // Code 1000 does nothing, so polling and the timeout carry on; any code not listed below
        // is ignored in the same way.
        switch (verifyResultBean.code) {
            // Success keeps the same dialog open, swaps its icon and text, and shows the QR code
            // built with the same timestamp; the dialog button now leads back to the coupon
            // detail.
            case "200": {
                // 关闭轮询、取消定时
                cancelTimer(0);
                // 验证成功：更新并展示验证结果
                verifyDialog.setButtonText(activity.getString(R.string.i_know));
                verifyDialog.setIcon(R.mipmap.icon_verify_success);
                verifyDialog.setMessage(activity.getString(R.string.verify_success));
                String qrContent = String.format(activity.getString(R.string.drink_qr_content),
                        drinkTypeActivity.getCouponId(), storeId, styleId, timestamp, "1");
                verifyDialog.showQrCode(true, qrContent);
                verifyDialog.setOnVerifyClickListener(this::exitToCouponDetail);
                break;
            }
            case "1000":
                break;
            // Code 1001 names another store in the response, and the choice dialog built below
            // either switches to that store or reopens verification.
            case "1001":
                // 关闭轮询、取消定时
                cancelTimer(0);
                verifyDialog.dismiss();
                resultDialog.setIconRes(R.mipmap.icon_dialog_tip);
                // 提示专享空间已切换
                resultDialog = new DialogBuilder(activity);
                resultDialog.setIconRes(R.mipmap.icon_dialog_tip)
                        .setTitle(activity.getString(R.string.info))
                        .setMessage(activity.getString(R.string.switched_cw_to) + verifyResultBean.adminMerchantStoreName)
                        .setCancelText(activity.getString(R.string.cancel))
                        .setConfirmText(activity.getString(R.string.ok))
                        .setOnChoiceListener(choice -> handleVerifyResult(verifyResultBean, choice))
                        .show();
                verifyDialog.setButtonText(activity.getString(R.string.i_know));
                verifyDialog.setMessage(activity.getString(R.string.info));
                break;
            // Codes 1002 to 1005 share one path: the response's msg and errorLog fill a dialog
            // that has only a confirm button.
            case "1002":
            case "1003":
            case "1004":
            case "1005":
                // 关闭轮询、取消定时
                cancelTimer(0);
                verifyDialog.dismiss();
                resultDialog.setIconRes(R.mipmap.icon_dialog_tip);
                resultDialog.setTitle(verifyResultBean.msg)
                        .setMessage(verifyResultBean.errorLog)
                        .hideCancelButton()
                        .setConfirmText(activity.getString(R.string.i_know))
                        .setOnChoiceListener(this::handleRetryChoice)
                        .show();
                break;
        }
    }

    /**
     * Posts a plain String event on the default EventBus, so only subscribers to String that
     * compare its text will react; the host activity is then finished.
     */
    private void exitToCouponDetail() {
        // 发送回到优惠券详情的通知
        EventBus.getDefault().post("back_to_coupon_detail");
        activity.finish();
        verifyDialog.dismiss();
    }

    private void handleVerifyResult(VipDrinkQRVerifyResultBean verifyResultBean, int choice) {
        // Choice 1 switches to the store named in the result; any other value reopens verification
        // with a new timestamp and restarts both timers.
        if (choice == 1) {
            // Both branches post to the main looper, so dialog and view changes run on the UI
            // thread whichever thread delivered the choice.
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(() -> {
                // 加载指定商家的类型
                presenter.loadDrinkTypes(getActivity(), verifyResultBean.adminMerchantStoreId);
                // 设置标题为对应的商家名字
                setBackTitle(verifyResultBean.adminMerchantStoreName);
                // 关闭对话框
                resultDialog.dismiss();
            });
        } else {
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(() -> {
                resultDialog.dismiss();
                // 重新开始轮询和倒计时，并展开验证对话框
                showVerifyDialog();
            });
        }
    }

    private void handleRetryChoice(int choice) {
        // Only choice 1 acts here; any other value does nothing in this method.
        if (choice == 1) {
            // 发送回到优惠券详情的通知
            EventBus.getDefault().post("back_to_coupon_detail");
            activity.finish();
            resultDialog.dismiss();
            cancelTimer(0);
        }
    }

    @Override
    public void showError(String msg) {
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showLoadError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // If styles are already listed, only a toast appears; otherwise the full network error
        // view is shown, and its retry reloads the types.
        if (styleAdapter != null && styleAdapter.getItemCount() > 0) {
            ToastUtil.showToast(activity, msg);
        } else {
            showNetError();
        }
    }

    /**
     * The task runs on the Timer thread, first after 1 s and then every 5 s. cancelTimer only reaches
     * the Timer referenced last, so an earlier one must be cancelled before this replaces it.
     */
    private void startPolling() {
        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // 轮询调用接口，验证二维码
                presenter.verifyDrinkQr(getActivity(), drinkTypeActivity.getCouponId(), timestamp);
            }
        }, 1000, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时，取消定时
        cancelTimer(0);
        // 退出时，关闭对话框
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        // Each dialog is set to null only if it was showing; a dialog that is already closed keeps
        // its reference.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
            resultDialog = null;
        }
    }

    /**
     * Tag 1 cancels polling, tag 2 cancels the timeout, and any other value cancels both. A
     * cancelled Timer cannot be scheduled again, which is why startPolling and startTimeout each
     * build a new Timer.
     */
    private void cancelTimer(int tag) {
        if (tag == 1) {
            if (pollTimer != null) pollTimer.cancel();
        } else if (tag == 2) {
            if (timeoutTimer != null) timeoutTimer.cancel();
        } else {
            cancelTimer(1);
            cancelTimer(2);
        }
    }

    private void startTimeout() {
        // Fires once after 300000 ms; with polls at 1 s, 6 s, 11 s and so on, about 60 polls run
        // before it.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 在主线程关闭验证对话框
                Handler handler = new Handler(activity.getMainLooper());
                // Dismissal is posted to the main looper because this task runs on the Timer
                // thread; cancelTimer is called directly here, and Timer allows cancel from inside
                // one of its own tasks.
                handler.post(this::dismissVerifyDialog);
                // 关闭定时
                cancelTimer(0);
            }

            private void dismissVerifyDialog() {
                verifyDialog.dismiss();
            }
        }, 300000L);
    }

    @Override
    public void onResume() {
        // Timers stopped by onPause are recreated only if the verify dialog is still showing. The
        // 300 s timeout then starts over from zero, while the timestamp and QR code stay the same.
        super.onResume();
        // 检查验证二维码对话框是否显示，是则启动定时(轮询和倒计时)
        if (verifyDialog != null && verifyDialog.isShowing()) {
            // 启动轮询：发送轮询验证
            startPolling();
            // 启动倒计时
            startTimeout();
        }
    }

    @Override
    public void onPause() {
        // Polling and the timeout stop whenever the fragment pauses, and onResume brings them
        // back.
        super.onPause();
        // 取消界面上所有定时器
        cancelTimer(0);
    }
}
