/*
 * Shows one exhibition order: it loads the order through the presenter, fills the screen from the
 * result and opens the map, detail, refund, payment and web pages from the values it stored.
 * onResume calls reloadOrder, the presenter answers through showActivityOrder, and bindOrder
 * copies the bean into fields and views and chooses what to show from orderStatus. Status 10
 * starts a payment countdown that reloads the order when it ends. Status 30 starts a 5 s poll:
 * refreshTask calls pollOrderStatus, and the verify callbacks either reload the order or post
 * refreshTask again. onPause and onDestroy stop the timer and the poll, a scroll listener fades
 * the toolbar over the banner, and String events from the event bus close the page after a failed
 * or cancelled login.
 */
package com.briteren.curatoshare.fragment.detail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.ExhibitionRefundProcessActivity;
import com.briteren.curatoshare.activity.action.PayItActivity;
import com.briteren.curatoshare.activity.common.CpassMapActivity;
import com.briteren.curatoshare.activity.common.WebViewActivity;
import com.briteren.curatoshare.activity.detail.ExhibitionOrderDetailActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.detail.ActivityOrderBean;
import com.briteren.curatoshare.bean.mine.ActivitiesOrderListItemBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ActivityOrderContract;
import unnamed.ActivityOrderPresenterImpl;
import unnamed.DateUtils;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.UnicornHelper;
import unnamed.StatusBarUtil;
import unnamed.ToastUtil;
import unnamed.QrCodes;
import unnamed.OptionListPopup;

/**
 * Serves both as the click listener for its own views and as the view the presenter reports to;
 * the presenter field comes from BaseFragment.
 */
public class ExhibitionOrderFragment extends BaseFragment<ActivityOrderContract.ActivityOrderPresenter> implements View.OnClickListener, ActivityOrderContract.ActivityOrderView {

    private SpringScrollView scrollView;
    private View headerView2;
    private View h5Entry;
    private ImageView coverImage;
    private TextView statusText;
    private CircleImageView sponsorLogo;
    private View nameLayout;
    private TextView exhibitionNameText;
    private TextView dateTimeText;
    private View reservationLayout;
    private ImageView qrCodeImage;
    private TextView reservationCodeText;
    private TextView sponsorText;
    private View addressLayout;
    private TextView regionText;
    private TextView addressText;
    private TextView amountText;
    private Button detailButton;
    private TextView orderNumText;
    private TextView createTimeText;
    private TextView contactText;
    private TextView phoneText;
    private ImageButton moreMenuButton;
    private Button refundButton;
    private View payLayout;
    private Button customerServiceButton;
    private ButtonOne payButton;

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so
     * refreshTask runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Posted with a 5 s delay from bindOrder (status 30), showVerifyStatus and showVerifyError. onDestroy
     * removes it so it cannot fire after the fragment is gone.
     */
    Runnable refreshTask = () -> pollOrderStatus();

    /**
     * Read from the "id" argument; it is sent with every presenter call and to the payment screen.
     */
    private String orderId;
    /**
     * Put in front of reservationCode to form the text encoded in the QR bitmap.
     */
    private String qrPrefix;
    private String reservationCode;
    /**
     * Built from the same resource array as customerServiceDialog, so an index chosen in that
     * dialog selects the matching entry here.
     */
    private String[] customerServicePhones;
    /**
     * These start as "" so the map and detail screens get empty strings, not null, if opened
     * before the first bindOrder; h5Url and the share fields have no default and stay null until
     * then.
     */
    private String exhibitionName = "";
    private String orderStatusName = "";
    private String ticketName = "";
    private String regionName = "";
    private String address = "";
    private String fullAddress = "";
    private String dateTimeRange = "";
    private String h5Url;
    private String shareTitle;
    private String sharePoster;
    private String shareDescription;
    private String approveReason;
    private String refundTime;
    private String orderNum;

    /**
     * Copied from the order in bindOrder and 0 until it has run; payAmount is also the price sent
     * to the payment screen.
     */
    private double latitude;
    private double longitude;
    private double payAmount;
    private double ticketPrice;
    private double refundAmount;

    private int ticketQuantity;
    /**
     * Raw codes from the server; bindOrder branches on orderStatus values 10, 30, 40, 50 and 60.
     */
    private int payStatus;
    private int payType;
    private int orderStatus;

    /**
     * Holds the last String received by backToResult.
     */
    public String loginResult;

    private boolean isFree;

    /**
     * bindOrder runs on every reload, so this flag stops a second timer from starting while one is
     * running; onPause, onDestroy, goToPay and onFinish set it back to false.
     */
    private boolean isCountingDown = false;//画一个标志，判断是否已经开始计时
    private int seconds;
    private int minutes;
    private CountDownTimer countDownTimer;

    private OptionListPopup moreMenuDialog;
    private OptionListPopup customerServiceDialog;

    /**
     * Replaced with a new Bundle before each use in onClick and openOrderDetail.
     */
    private Bundle extras;


    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_exhibition_order;
    }

    @Override
    public void initView(View view) {
        // All views are bound here. initComponents and bindOrder dereference these fields, so they
        // are null until this has run.
        qrPrefix = getString(R.string.app_qr_code_prefix);
        scrollView = (SpringScrollView) view.findViewById(R.id.scrollView);
        headerView2 = view.findViewById(R.id.headerView2);
        h5Entry = view.findViewById(R.id.h5Entry);
        coverImage = (ImageView) view.findViewById(R.id.coverImage);
        statusText = (TextView) view.findViewById(R.id.statusText);
        sponsorLogo = (CircleImageView) view.findViewById(R.id.sponsorLogo);
        nameLayout = view.findViewById(R.id.viewLine1);
        exhibitionNameText = (TextView) view.findViewById(R.id.exhibitionNameText);
        dateTimeText = (TextView) view.findViewById(R.id.dateTimeText);
        reservationLayout = view.findViewById(R.id.viewLine2);
        qrCodeImage = (ImageView) view.findViewById(R.id.qrCodeImage);
        reservationCodeText = (TextView) view.findViewById(R.id.reservationCodeText);
        sponsorText = (TextView) view.findViewById(R.id.sponsorText);
        addressLayout = view.findViewById(R.id.viewLine3);
        regionText = (TextView) view.findViewById(R.id.regionText);
        addressText = (TextView) view.findViewById(R.id.addressText);
        amountText = (TextView) view.findViewById(R.id.amountText);
        detailButton = (Button) view.findViewById(R.id.detailButton);
        orderNumText = (TextView) view.findViewById(R.id.orderNumText);
        createTimeText = (TextView) view.findViewById(R.id.createTimeText);
        contactText = (TextView) view.findViewById(R.id.contactText);
        phoneText = (TextView) view.findViewById(R.id.phoneText);
        moreMenuButton = (ImageButton) view.findViewById(R.id.moreMenuButton);
        refundButton = (Button) view.findViewById(R.id.refundButton);
        payLayout = view.findViewById(R.id.vipBottomLayout);
        customerServiceButton = (Button) view.findViewById(R.id.customerServiceButton);
        payButton = (ButtonOne) view.findViewById(R.id.payButton);
        // The font is read from the assets on each initView and applied only to regionText.
        Typeface lishu_typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        regionText.setTypeface(lishu_typeface);
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initComponents(Context context) {
        // getArguments() is used without a check, so the fragment must be created with an
        // arguments bundle; a missing "id" leaves orderId null for all later calls.
        orderId = getArguments().getString("id");
        // Retry handler for the network error view. It restores the transparent toolbar look, then
        // reloads the order through reloadOrder.
        setBaseNetBtnListener(view -> {
            showNetError();
            StatusBarUtil.setStatusBarStyle(activity, 0);
            getToolBar().setIconLeftRes(R.drawable.ic_toolbar_back_white);
            getToolBar().setTitleColor(R.color.cpass_white);
            getToolBar().setTitle("");
            reloadOrder();
        });
        scrollView.setTargetView(headerView2, getResources().getDimensionPixelSize(R.dimen.detail_banner_height));
        setupToolbar();

        // These four views share mClickListener, which opens the H5 page; the views below are told
        // apart by id in onClick.
        h5Entry.setOnClickListener(mClickListener);
        sponsorLogo.setOnClickListener(mClickListener);
        exhibitionNameText.setOnClickListener(mClickListener);
        nameLayout.setOnClickListener(mClickListener);
        addressLayout.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        moreMenuButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        // The pay button has its own listener, so it does not pass through the ClickGuard check in
        // onClick.
        payButton.setOnCpassClickListener(view->goToPay());
        // onMoreMenuItemClick acts on indexes 0 and 1 of this list; any other entry only closes
        // the popup.
        String[] moreMenuOptions = getResources().getStringArray(R.array.array_more_option_refundable);
        ArrayList<String> moreMenuDataList = new ArrayList<>(Arrays.asList(moreMenuOptions));
        moreMenuDialog = new OptionListPopup(activity, moreMenuDataList);

        customerServicePhones = getResources().getStringArray(R.array.array_customer_service_phone);
        ArrayList<String> customerServiceDataList = new ArrayList<>(Arrays.asList(customerServicePhones));
        customerServiceDialog = new OptionListPopup(activity, customerServiceDataList);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps on the same view are dropped before any screen is opened.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.viewLine3:
                // A new Bundle is made for each tap, so the map screen gets only these six keys,
                // taken from the last bindOrder.
                extras = new Bundle();
                extras.clear();
                extras.putDouble("lat", latitude);//纬度
                extras.putDouble("lon", longitude);//经度
                extras.putString("areaName", exhibitionName);//场馆名称
                extras.putString("district", regionName);//区域
                extras.putString("address", address);//地址
                extras.putString("copyAddress", fullAddress);//复制地址

                openActivityWithExtras(CpassMapActivity.class, extras);
                break;
            case R.id.detailButton:
                openOrderDetail();
                break;
            case R.id.moreMenuButton:
                // The listener is set again before each show, so the popup always routes to
                // onMoreMenuItemClick.
                moreMenuDialog.setOnOptionClickListener(index -> onMoreMenuItemClick(index)).show();
                break;
            case R.id.refundButton:
                goToRefundProgress();
                break;
            case R.id.customerServiceButton:
                showCustomerServiceMenu();
                break;
            default:
                break;
        }
    }

    private void onMoreMenuItemClick(int index) {
        moreMenuDialog.dismiss();
        switch (index){
            case 0:
                UnicornHelper.openConsult(getContext(),"活动订单详情");
                break;
            case 1:
                // 366 is the value of REQUEST_PERMISSION_CALL_PHONE, so onPermissionGranted knows
                // this request and calls the hotline.
                requestPermission(Manifest.permission.CALL_PHONE,366);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(ActivityOrderContract.ActivityOrderPresenter presenter) {
        // Builds an ActivityOrderPresenterImpl bound to this view when it is given null.
        if(presenter == null){
            this.presenter = new ActivityOrderPresenterImpl(this);
        }
    }

    /**
     * Scroll state: lastAlpha runs from 0 to 255, scrollRatio is the share of scrollRange covered,
     * and isTitleDark is 0 for the light toolbar and 1 for the dark one.
     */
    private int lastAlpha = 0;
    private int logCount = 0;
    private float scrollRatio = 0;
    private int scrollRange = 0;
    private int isTitleDark = 0;

    private void setupToolbar() {
        showHeaderOnly();
        getToolBar().setTitleWithColor("", R.color.cpass_white);
        getToolBar().setButtonRight(R.drawable.ic_toolbar_share_dark);
        getToolBar().setLeftIcon(R.drawable.ic_toolbar_back_white, view -> activity.finish());
        getToolBar().applyTransparentStyle();
        StatusBarUtil.setStatusBarStyle(activity, 0);
        // The fade distance is the banner height less the toolbar and status bar heights; for
        // example 600 − 150 − 72 gives 378 px.
        scrollRange = getResources().getDimensionPixelSize(R.dimen.detail_banner_height) - getResources().getDimensionPixelSize(R.dimen.common_toolbar_height) -
                CommonUtils.getStatusBarHeight(activity);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY <= scrollRange) {
                    //滑动距离小于等于Banner的高度时，为alpha为0-255的变化过程
                    scrollRatio = (float) scrollY / scrollRange;
                    lastAlpha = (int) (scrollRatio * 255);
                    headerView.setBackgroundColor(Color.argb((int) (lastAlpha), 255, 255, 255));
                    if (scrollY <= scrollRange) {
                        hideBlurView();
                    } else {
                        //滑动到banner下面设置普通色值，显示模糊图片
                        showBlurView();
                    }
                    // The toolbar style switches at half the fade distance, 189 px in the example;
                    // isTitleDark makes the restyle run only when that line is crossed, not on
                    // every scroll event.
                    if (scrollY <= (scrollRange / 2)) {
                        //滑动距离小于等于Banner的1/2高度时
                        if (isTitleDark == 1) {
                            isTitleDark = 0;
                            StatusBarUtil.setStatusBarStyle(activity, 0);
                            getToolBar().setIconLeftRes(R.drawable.ic_toolbar_back_white);
                            getToolBar().setButtonRight(R.drawable.ic_toolbar_share_dark);
                            getToolBar().setTitleColor(R.color.cpass_white);
                            getToolBar().applyTransparentStyle();
                        }
                    } else {
                        //滑动距离大于Banner的1/2高度时
                        if (isTitleDark == 0) {
                            isTitleDark = 1;
                            StatusBarUtil.setStatusBarStyle(activity, 1);
                            getToolBar().setIconLeftRes(R.drawable.ic_toolbar_back_dark);
                            getToolBar().setButtonRight(R.drawable.ic_toolbar_share_white);
                            getToolBar().setTitleColor(R.color.cpass_main_title);
                            getToolBar().applyOpaqueStyle();
                        }
                    }
                } else {
                    //滑动到banner下面设置普通色值，显示模糊图片
                    showBlurView();
                    if (isTitleDark == 0) {
                        isTitleDark = 1;
                        StatusBarUtil.setStatusBarStyle(activity, 1);
                        getToolBar().setIconLeftRes(R.drawable.ic_toolbar_back_dark);
                        getToolBar().setButtonRight(R.drawable.ic_toolbar_share_white);
                        getToolBar().setTitleColor(R.color.cpass_main_title);
                        getToolBar().applyOpaqueStyle();
                    }
                    // Once past the range, lastAlpha is set to 255, so this block runs only once
                    // until a scroll back inside the range lowers lastAlpha again.
                    if (lastAlpha < 255) {
                        logCount++;
                        Log.e("执行次数","="+logCount);
                        lastAlpha = 255;
                        headerView.setBackgroundColor(Color.argb((int) (0), 255, 255, 255));
                    }
                }
            }
        });

    }

    /**
     * Shows the loading dialog and reloads the order. Called on resume, from the retry button,
     * when the countdown ends, and after a result with code 1.
     */
    private void reloadOrder() {
        // The dialog is closed in showActivityOrder, showMessage, showCancelResult and showError.
        showLoadingDialog();
        presenter.loadActivityOrder(getActivity(), orderId);
    }

    private void goToPay() {
        // The timer is stopped before leaving for payment; when the page resumes, reloadOrder runs
        // and a fresh countdown can start because the flag is false.
        isCountingDown = false;
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", orderId);
        // The payment screen gets the order id, scenario code 30 and the last bound payAmount,
        // which is 0 if no order has been bound yet.
        bundle.putInt("scenario", 30);
        bundle.putDouble("price", payAmount);
        openActivityWithExtras(PayItActivity.class,bundle);
    }

    private void openOrderDetail() {
        extras = new Bundle();
        // Builds a snapshot of the fields from the last bindOrder; the detail screen sees none of
        // the changes made after that.
        ActivityOrderBean bean = new ActivityOrderBean();
        bean.activityDate = dateTimeRange;
        bean.activityName = exhibitionName;
        bean.payAmount = payAmount;
        bean.ticketName = ticketName;
        bean.orderStatusName = orderStatusName;
        bean.ticketQuantity = ticketQuantity;
        bean.payStatus = payStatus;
        bean.payType = payType;
        bean.price = ticketPrice;
        bean.isFree = isFree;
        extras.putSerializable("data", bean);
        openActivityWithExtras(ExhibitionOrderDetailActivity.class, extras);
    }

    private void showCustomerServiceMenu() {
        customerServiceDialog.setOnOptionClickListener(index -> {
            customerServiceDialog.dismiss();
            showLoadingDialog();
            // The entry at the chosen index of customerServicePhones is passed with orderId to
            // presenter.cancelActivityOrder; its reply comes back through showCancelResult.
            presenter.cancelActivityOrder(getContext(),orderId,customerServicePhones[index]);
        }).show();
    }

    private void goToRefundProgress() {
        // Every value comes from the last bindOrder; refundTime is already formatted as text
        // there.
        Bundle bundle = new Bundle();
        bundle.putString("name", exhibitionName);
        bundle.putString("book_date", dateTimeRange);
        bundle.putDouble("price", refundAmount);
        bundle.putString("approveReason", approveReason);
        bundle.putString("refundTime", refundTime);
        openActivityWithExtras(ExhibitionRefundProcessActivity.class,bundle);
    }

    @Override
    public void showActivityOrder(ActivityOrderBean bean) {
        // The dialog is closed before the isAdded check, so it also goes away when the fragment is
        // no longer attached.
        dismissLoadingDialog();
        // A reply can arrive after the fragment is detached; returning here keeps views and
        // resources from being touched then.
        if (!isAdded()){
            return;
        }
        bindOrder(bean);
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()){
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showCancelResult(String msg,int code) {
        dismissLoadingDialog();
        if (!isAdded()){
            return;
        }
        ToastUtil.showToast(activity, msg);
        // Only code 1 reloads the order after the message is shown.
        if (code == 1)
            reloadOrder();
    }

    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()){
            return;
        }
        // With no order to show, the toolbar is switched to the dark, default style with the fixed
        // order-detail title.
        hideNetError();
        StatusBarUtil.setStatusBarStyle(activity, 1);
        getToolBar().setIconLeftRes(R.drawable.ic_toolbar_back_dark);
        getToolBar().setTitleColor(R.color.cpass_main_title);
        getToolBar().applyDefaultStyle();
        getToolBar().setTitle(R.string.cpass_activity_order_detail);
    }

    @Override
    public void showVerifyStatus(int verifyStatus) {
        // Status 1 reloads the whole order; any other value asks again in 5 s, and the loop goes
        // on until status 1 or until onPause or onDestroy removes refreshTask.
        if (!isAdded()){
            return;
        }
        // 未及时获取到最新订单状态，5秒再重新加载
        if (verifyStatus == 1) {
            reloadOrder();
        } else {
            handler.postDelayed(refreshTask, 5000);
        }
    }

    @Override
    public void showVerifyError(String msg) {
        if (!isAdded()){
            return;
        }
        // A failed status check is retried on the same 5 s delay.
        handler.postDelayed(refreshTask, 5000);
    }

    private void pollOrderStatus() {
        // showVerifyStatus and showVerifyError are the view callbacks that then reload the order
        // or post refreshTask again.
        presenter.loadVerifyStatus(getActivity(),orderId);
    }

    @SuppressLint({"StringFormatInvalid", "SetTextI18n"})
    private void bindOrder(ActivityOrderBean activityOrderBean) {
        // The bean and its modelVo must not be null, since the nested model is read straight away.
        ActivitiesOrderListItemBean activitiesOrderListItemBean = activityOrderBean.modelVo.model;

        //标题logo
        CommonUtils.loadImage(activitiesOrderListItemBean.sponsorLogo, sponsorLogo,CommonUtils.getScreenWidth() / 10);
        //h5信息
        isFree = activitiesOrderListItemBean.isFree;
        ticketPrice = activitiesOrderListItemBean.ticketPrice;
        h5Url = activitiesOrderListItemBean.exhibitionH5Url;
        shareTitle = activitiesOrderListItemBean.sharingTitle;
        shareDescription = activitiesOrderListItemBean.sharingDescription;
        sharePoster = activitiesOrderListItemBean.sharingPoster;
        //获取二维码码号
        reservationCode = activitiesOrderListItemBean.reservationCode;
        //获取支付状态
        payStatus = activitiesOrderListItemBean.payStatus;
        //获取订单的状态
        orderStatus = activitiesOrderListItemBean.orderStatus;
        // bindOrder runs on every reload, so the status text, refund button and pay bar are reset
        // first and each status branch turns on only what it needs.
        statusText.setText("");
        getToolBar().applyDefaultStyle();
        orderStatusName = activitiesOrderListItemBean.orderStatusName;
        getToolBar().setTitleOnly(orderStatusName);
        refundButton.setVisibility(View.GONE);
        payLayout.setVisibility(View.GONE);

        //绘制按钮和文案
        switch (orderStatus) {
            // Status 10: the pay bar is shown and payEndDateSecond seconds remain; for example 90
            // gives a 90000 ms timer that ticks every 1000 ms.
            case 10:
                long countDownTime = activitiesOrderListItemBean.payEndDateSecond;
                // If no time is left, the order is shown as cancelled and the pay button is turned
                // off without starting a timer.
                if (countDownTime > 0) {
                    if (!isCountingDown) {//判断倒计时标志如果为false，则说明没有开始计时
                        Log.v("info", "开始倒计时");
                        isCountingDown = true;//开始计时，然后给true标志
                        countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The formatted time is split on ':', with the first part read as
                                // minutes and the second as seconds, so the text must contain a
                                // colon.
                                minutes = Integer.valueOf(CommonUtils.formatTime(millisUntilFinished, false).split(":")[0]);
                                seconds = Integer.valueOf(CommonUtils.formatTime(millisUntilFinished, false).split(":")[1]);
                                statusText.setText(String.format(getString(R.string.cpass_order_expire), CommonUtils.formatTime(millisUntilFinished, false)));
                            }

                            @Override
                            public void onFinish() {
                                Log.v("info", "倒计时结束");
                                countDownTimer.cancel();
                                isCountingDown = false;
                                statusText.setText(getString(R.string.cpass_order_status_cancel));
                                payButton.setEnabled(false);
                                reloadOrder();
                            }
                        };
                        countDownTimer.start();
                    }
                } else {
                    statusText.setText(getString(R.string.cpass_order_status_cancel));
                    payButton.setEnabled(false);
                }
                payLayout.setVisibility(View.VISIBLE);
                break;
            // Status 50 only shows the refund button, which opens the refund progress screen.
            case 50:
                refundButton.setVisibility(View.VISIBLE);
                break;
            // Status 60 clears the text and stops any running countdown.
            case 60:
                statusText.setText("");
                //停止倒计时
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                break;
            // Statuses 20, 30 and 40 add no buttons; 30 and 40 are handled by the QR section
            // below.
            case 20:
            case 30:
            case 40:
            default:
                break;
        }
        payType = activitiesOrderListItemBean.payType;//付款方式

        //绘制活动内容名称
        CommonUtils.loadImageResized(activitiesOrderListItemBean.coverImageUrl,coverImage,2131623938,CommonUtils.getScreenWidth()/2);
        exhibitionName = activitiesOrderListItemBean.exhibitionName;
        exhibitionNameText.setText(exhibitionName);

        //票种名+张数
        ticketQuantity = activitiesOrderListItemBean.ticketQuantity;
        ticketName = activitiesOrderListItemBean.ticketName;

        //活动内容日期
        String startDate = DateUtils.formatTimestamp(activitiesOrderListItemBean.exhibitionStartTime,"yyyy/MM/dd","Asia/Shanghai");
        String endDate = DateUtils.formatTimestamp(activitiesOrderListItemBean.exhibitionEndTime,"yyyy/MM/dd","Asia/Shanghai");
        String startTime = DateUtils.formatTimestamp(activitiesOrderListItemBean.exhibitionStartTime,"HH:mm","Asia/Shanghai");
        String endTime = DateUtils.formatTimestamp(activitiesOrderListItemBean.exhibitionEndTime,"HH:mm","Asia/Shanghai");

        StringBuilder sb = new StringBuilder();
        // Same day: "date " and then the times; different days: "start - end", a line break and
        // then the times. For example, one day from 10:00 to 18:00 gives the date followed by
        // "10:00-18:00".
        if (startDate.equals(endDate)) {
            sb.append(startDate);
            sb.append(" ");
        } else {
            sb.append(startDate);
            sb.append(" - ");
            sb.append(endDate);
            sb.append("\n");
        }

        // Only when the start and end fall on the same day and the same minute is a single time
        // shown.
        if (startDate.equals(endDate) && startTime.equals(endTime)) {
            sb.append(startTime);
        } else {
            sb.append(startTime);
            sb.append("-");
            sb.append(endTime);
        }

        dateTimeRange = sb.toString();
        dateTimeText.setText(dateTimeRange);

        //二维码
        if (orderStatus == 30 || orderStatus == 40) {
            reservationLayout.setVisibility(View.VISIBLE);
            reservationCodeText.setText(activitiesOrderListItemBean.reservationCode);
            if (orderStatus == 30) {
                updateReservationCode(true);
                // The pending task is removed before posting, so repeated binds of status 30 leave
                // a single refreshTask waiting.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 5000);
            } else {
                updateReservationCode(false);
            }
        } else {
            reservationLayout.setVisibility(View.GONE);
        }

        //城市 + 主办方
        sponsorText.setText(String.format(getString(R.string.cpass_area), activitiesOrderListItemBean.cityName,activitiesOrderListItemBean.sponsorName));
        // City, district and address are joined without separators; the map screen gets this as
        // "copyAddress".
        fullAddress = new StringBuilder().append(activitiesOrderListItemBean.cityName).append(activitiesOrderListItemBean.districtName).append(activitiesOrderListItemBean.address).toString();
        // regionName is shown here and also sent to the map screen as "district".
        regionName = CommonUtils.joinParts(activitiesOrderListItemBean.countryName,activitiesOrderListItemBean.provinceName,activitiesOrderListItemBean.cityName,activitiesOrderListItemBean.districtName);
        address = activitiesOrderListItemBean.address;
        regionText.setText(regionName);
        addressText.setText(address);
        latitude = activitiesOrderListItemBean.latitude;
        longitude = activitiesOrderListItemBean.longitude;

        payAmount = activitiesOrderListItemBean.payAmount;
        // The amount is formatted with at most two decimals before it goes into the price string.
        amountText.setText(String.format(getString(R.string.cpass_exhibition_price), CommonUtils.formatUpToTwoDecimals(payAmount)));

        //订单号码
        orderNum = activitiesOrderListItemBean.orderNum;
        orderNumText.setText(orderNum);

        //下单时间
        createTimeText.setText(DateUtils.formatTimestamp(activitiesOrderListItemBean.created,"yyyy/MM/dd HH:mm:ss","Asia/Shanghai"));

        //联系人
        contactText.setText(activitiesOrderListItemBean.formContact);

        //电话
        phoneText.setText(activitiesOrderListItemBean.formPhone);

        approveReason = activitiesOrderListItemBean.approveReason;
        // Formatted with the same pattern as the creation time, for the refund progress screen.
        refundTime = DateUtils.formatTimestamp(activitiesOrderListItemBean.refundTime,"yyyy/MM/dd HH:mm:ss","Asia/Shanghai");
        refundAmount = activitiesOrderListItemBean.refundAmount;
    }

    /**
     * A valid code uses QrCodes.encode and plain text; an invalid one uses brand-on-white colours
     * and struck-through gray text. Both are 800×800 bitmaps made again on each bind.
     */
    private void updateReservationCode(boolean isValid) {
        Bitmap bitmap;
        if (isValid) {
            bitmap = QrCodes.encode(qrPrefix + reservationCode, 800, 800);
            reservationCodeText.setTextColor(getResources().getColor(R.color.cpass_button_disable));
            // The strike-through flag is cleared with AND-NOT because the same TextView may have
            // been struck through by an earlier bind.
            reservationCodeText.setPaintFlags(reservationCodeText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        } else {
            bitmap = QrCodes.encodeBitmap(qrPrefix + reservationCode,
                    800, 800,
                    getResources().getColor(R.color.cpass_main_brandcolor), getResources().getColor(R.color.cpass_white));
            reservationCodeText.setTextColor(getResources().getColor(R.color.cpass_light_gray));
            reservationCodeText.setPaintFlags(reservationCodeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        qrCodeImage.setImageBitmap(bitmap);
    }


    /**
     * Uses the share fields and h5Url from the last bindOrder; before the first bind they are
     * null.
     */
    private View.OnClickListener mClickListener = view -> {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", h5Url);
        bundle.putBoolean("canShare", true);
        bundle.putString("shareTitle", shareTitle);
        bundle.putString("shareSubTitle", shareDescription);
        bundle.putString("shareImage", sharePoster);
        openActivityWithExtras(WebViewActivity.class,bundle);
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is reset with the timer so no later callback on this instance sees a countdown
        // as running.
        isCountingDown = false;
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        // Removing refreshTask stops the 5 s poll from calling the presenter after the fragment is
        // destroyed.
        handler.removeCallbacks(refreshTask);//停止刷新,防止内存溢出
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so the order is always fetched again
        // after returning from payment, refund or another screen.
        reloadOrder();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here and resetting the flag lets the next onResume → bindOrder start a new
        // timer from the server's remaining seconds.
        isCountingDown = false;
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Must match the literal 366 passed to requestPermission in onMoreMenuItemClick.
     */
    private static final int REQUEST_PERMISSION_CALL_PHONE  = 366;

    @Override
    public void onPermissionGranted(int permission_id, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the call-phone request is handled; any other id does nothing.
        switch (permission_id){
            case REQUEST_PERMISSION_CALL_PHONE:
                CommonUtils.callHotline(activity);
                break;
            default :
                break;
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        // Turns on event bus delivery, which backToResult needs.
        return true;
    }

    /**
     * Gets every String posted on the bus; only "login_cancel" and "login_fail" close the
     * activity, and other values are just stored.
     */
    @Subscribe
    public void backToResult(String info) {
        loginResult = info;
        if (loginResult.equals("login_cancel")||loginResult.equals("login_fail")){
            activity.finish();
        }
    }
}
