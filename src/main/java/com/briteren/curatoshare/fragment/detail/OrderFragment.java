/*
 * Shows the detail screen for one booked order. The host OrderActivity supplies the order id, the
 * presenter loads the order and Wi-Fi data, and its View2 callbacks (showOrder, showWifiInfo,
 * showMessage, onThemeSubmitted and the others) fill the screen. populateOrder copies many order
 * values into fields, and later clicks reuse them to build bundles for the pay, refund, invoice,
 * map, rebooking and field screens. The numeric order status decides the toolbar title and right
 * button and which bottom buttons show; status 5 also runs a pay countdown that reloads the order
 * when it ends. onResume reloads the order, and scrolling fades the header from transparent to
 * white.
 */
package com.briteren.curatoshare.fragment.detail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookActivity;
import com.briteren.curatoshare.activity.action.OrderEvaluateActivity;
import com.briteren.curatoshare.activity.action.PayItActivity;
import com.briteren.curatoshare.activity.action.RefundActivity;
import com.briteren.curatoshare.activity.action.RefundAppealActivity;
import com.briteren.curatoshare.activity.action.RefundProcessActivity;
import com.briteren.curatoshare.activity.common.CpassMapActivity;
import com.briteren.curatoshare.activity.common.InputActivity;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.activity.invoice.InvoiceActivity;
import com.briteren.curatoshare.activity.invoice.InvoiceDetailActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.mine.MineEvaluateActivity;
import com.briteren.curatoshare.adapter.detail.OrderInviteAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.BookingOrderBean;
import com.briteren.curatoshare.bean.common.WifiInfoBean;
import com.briteren.curatoshare.bean.detail.OrderBean;
import com.briteren.curatoshare.bean.detail.OrderInviteBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHolder;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DateUtils;
import unnamed.DialogBuilder;
import unnamed.IntentNavigator;
import unnamed.LanguageManager;
import unnamed.OptionListPopup;
import unnamed.OrderContract2;
import unnamed.OrderPresenter;
import unnamed.PhoneInputDialog;
import unnamed.PolicyManager;
import unnamed.PopupMenu2;
import unnamed.ShareDialog;
import unnamed.StatusBarUtil;
import unnamed.StringUtil;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;
import unnamed.UnicornHelper;
import unnamed.UserPrefs;

/**
 * 订单详情页
 */
public class OrderFragment extends BaseFragment<OrderContract2.Presenter>
        implements View.OnClickListener, OrderContract2.View2 {

    //########## 页面容器驱动 ##########//

    // 主滚动区域控件
    private SpringScrollView scrollView;
    /**
     * Passed to scrollView.setTargetView together with the overview height, so the spring scroll
     * works against this header block.
     */
    private View scrollHeaderView;

    //########## 预约信息头部区域 ##########//

    private ImageView coverImage;
    /**
     * Cleared on every populateOrder and refilled once per second by the pay countdown timer; it
     * shows the finished text when the countdown ends or has no time left.
     */
    private TextView countdownText;
    private CircleImageView fieldIcon;
    private View fieldInfoArea; // 场地名称区域
    private TextView fieldNameText;
    private TextView themeText;
    private TextView bookDateText;
    private View checkInArea; // 入驻信息区域
    private TextView checkInText;
    private TextView spaceText;
    private View mapArea; // 地址区域（跳转地图）
    private TextView addressText;
    private TextView detailAddressText;
    private TextView trafficText;
    private TextView contactNameText;
    private ImageButton callButton;

    //########## 预约信息订单区域 ##########//

    private TextView amountText;
    private Button rebookButton;
    private TextView orderNumText;
    private Button copyOrderNumButton;
    private TextView createTimeText;
    /**
     * Shown only when the order's user time zone is not the default zone; tapping it opens a popup
     * with that zone's city name.
     */
    private ImageView timeZoneWarnIcon;
    private TextView ownerNameText;
    private TextView ownerPhoneText;
    /**
     * Made visible only in the status 10 branch of populateOrder; every other handled status hides
     * it.
     */
    private Button payButton;
    private ImageButton moreButton;

    //########## 预约信息使用区域 ##########//

    private View expandHeader; // 展开/折叠的头部区域
    private TextView expandLabel;
    private ImageView expandArrow;
    private View directionArea; // 使用方法区域
    private TextView directionText;

    // 使用须知区域（按语言切换显示）
    private View instructionArea;
    private Button instructionToggleButton;
    private TextView instructionHintText;
    private TextView instructionText;

    private View invoiceArea; // 发票说明区域
    private TextView invoiceText;

    //########## 预约信息便利设施区域 ##########//

    private View wifiArea; // wifi区域，无信息时隐藏
    private View wifiNameRow; // wifi名称行（wifi名称有数据才显示）
    private TextView wifiNameText;
    private View wifiPasswordRow; // wifi密码行（wifi密码有数据才显示）
    private TextView wifiPasswordText;
    private Button copyWifiPasswordButton;
    private TextView wifiRemarkText;

    //########## 预约信息介绍区域 ##########//

    private LinearLayout descriptionArea;
    private LinearLayout detailsArea; // 预约信息介绍区域（默认隐藏，点击展开）
    private View detailsHeader; // 展开/折叠的头部区域
    private TextView detailsLabel;
    private ImageView detailsArrow;
    private TextView extraNoteText;
    private TextView descriptionText;
    private TextView policyNameText;

    //########## 邀请信息区域 ##########//

    // 邀请信息区域，无邀请数据时隐藏
    private View bottomActionArea;

    // 已邀请/未邀请 RecyclerView
    private View joinedArea;
    private View notJoinedArea;
    private TextView joinedCountText;
    private TextView notJoinedCountText;
    private RecyclerView joinedRecyclerView;
    private RecyclerView notJoinedRecyclerView;
    private OrderInviteAdapter joinedAdapter;
    private OrderInviteAdapter notJoinedAdapter;
    private ArrayList<OrderInviteBean> joinedItems;
    private ArrayList<OrderInviteBean> notJoinedItems;

    //########## 订单状态动作区域 ##########//

    private Button cancelButton;
    private Button refundButton;
    private View invoiceButtonArea;
    private Button invoiceButton;
    private Button appealButton;
    private Button refundProgressButton;
    private View bottomBarArea;
    private Button bottomCancelButton;
    /**
     * Starts payment through goToPay; it is disabled when the pay countdown finishes or when the
     * order arrives with no countdown time left.
     */
    private ButtonOne submitButton;

    //########## 功能辅助类 ##########//

    private ShareDialog shareHelper;
    /**
     * Taken from each loaded order. Used to format the creation time and to name the city in the
     * time-zone popup, which is built on the first tap and reused, so it keeps the city from that
     * first tap.
     */
    private String userTimeZone;

    //########## 状态与缓存数据 ##########//

    private String orderNum;
    /**
     * Status code of the loaded order. Values 5, 10, 20, 25, 30, 40, 50, 60 and 70 each pick their
     * own toolbar and button setup in populateOrder; any other value leaves those views as they
     * were.
     */
    private int orderStatus;
    private double orderAmount;
    private double couponAmount;
    private double payAmount;
    private int quantity;
    private int useCoupon;
    private int useMemberFreeDiscount;
    private double useMemberFreeHour;
    private double useMemberFreeDay;
    private double discountAmount;
    private double benefitsAmount;
    private int identityType;
    private int payType;
    private int payStatus;
    private double useEnterpriseDiscount;
    /**
     * Passed as the price list when booking again; its first entry also supplies the unit price
     * cached in price.
     */
    private List<OrderBean.OrderPriceDetail> priceDetails;

    private String instructions;
    private String instructionImageUrl;
    /**
     * True while instructionText shows instructionImageUrl instead of the raw instructions. The
     * toggle button flips it, and refreshInstructionView resets it when the URL is empty. These
     * three fields are not reset on reload, so a shown URL survives a refresh.
     */
    private boolean instructionsUploaded;
    private int isWithPackage;
    private String packageName;
    private String packagePayAmount;

    /**
     * Written on each countdown tick from the first two colon-separated parts of
     * CommonUtils.formatTime.
     */
    private int countdownHours;
    private int countdownMinutes;
    private CountDownTimer payCountdownTimer;
    /**
     * Stops a second timer from starting when populateOrder runs again, as it does on every
     * resume. It is cleared on pause, destroy, cancel, pay and timer finish, so the next load
     * builds a new timer from the server's remaining seconds.
     */
    private boolean countdownRunning;

    /**
     * Reused bundle for the map and theme-input screens; each use creates a fresh Bundle before
     * filling it.
     */
    private Bundle navBundle;

    private String fieldId;
    private int fieldType;
    private int rentType;

    private String fieldName = "";
    private String theme = "";

    private String address = "";
    private String areaName = "";
    private String contactTel;
    private double latitude;
    private double longitude;
    private String shareLink = "";
    private String shareTitle = "";
    private String shareSubtitle = "";
    private String shareImageUrl = "";

    /**
     * Booking date lines without the time-zone suffix; bookDateDisplay holds the same text plus
     * the zone line when the field's zone is not the default.
     */
    private String bookDateRange = "";
    private String startDate = "";
    private String endDate = "";
    private String cancelInstruction = "";
    private String refundPolicyName = "";
    private String fieldTimeZone;
    private String bookDateDisplay = "";
    /**
     * Short date range plus duration text. populateOrder builds it for rentType 10 or 20, and
     * goToBook passes it on; other rent types keep the previous value.
     */
    private String dateAndTime = "";

    /**
     * Reset to zero on each populateOrder. days is filled for rentType 20 and hours for rentType
     * 10, and goToBook picks one of them as totalTime.
     */
    private int days = 0;
    private float hours = 0;
    private String wifiPassword;
    private double price;

    /**
     * Set just before InputActivity opens for the theme; onResume skips its reload while this is
     * true, and onActivityResult clears it for request code 5.
     */
    private boolean inputPending = false;

    //########## 弹窗与拨号 ##########//

    private IntentNavigator bookingNavigator;

    /**
     * Shared dialog for the cancel confirmation and the number-error prompt; each use sets its own
     * title, buttons and callback and dismisses it in the result handler.
     */
    private DialogBuilder dialogBuilder;
    private OptionListPopup popupMenu;
    private PhoneInputDialog callHelper;
    /**
     * Number returned by fetchOrderUrl. It is shown pre-filled in the PhoneInputDialog once the
     * CALL_PHONE request with code 539 is granted.
     */
    private String phoneNumber;
    private boolean pendingFlag = false;
    /**
     * Created lazily on the first tap of the time-zone icon and reused afterwards.
     */
    private PopupMenu2 contactPopup;
    /**
     * Invoice state from the last loaded order. 5 and 20 label the button for drawing up an
     * invoice, 10 labels it for download and sends clicks to goToInvoiceDetail, and other values
     * hide the button.
     */
    private int invoiceStatus;

    /**
     * Binds every view and helper used later. It must run before initComponents, which attaches
     * listeners to these fields and would fail on unbound views.
     */
    @Override
    public void initView(View rootView) {
        // Views and helpers are bound here. Listeners are attached later in initComponents, which
        // relies on these fields being set.
        bookingNavigator = new IntentNavigator(activity);
        // The host must be an OrderActivity, because every request and most bundles read the order
        // id through getOrderId.
        orderActivity = (OrderActivity) getActivity();
        shareHelper = new ShareDialog(activity);
        dialogBuilder = new DialogBuilder(activity);
        callHelper = new PhoneInputDialog(activity);

        //########## 主滚动区域控件 ##########//
        scrollView = rootView.findViewById(R.id.sv_order);
        scrollHeaderView = rootView.findViewById(R.id.stl_top);

        //########## 预约信息头部控件 ##########//
        coverImage = (ImageView) rootView.findViewById(R.id.bookingInformation_picture);
        countdownText = (TextView) rootView.findViewById(R.id.tv_countdown_time);
        fieldIcon = rootView.findViewById(R.id.field_img);
        fieldInfoArea = rootView.findViewById(R.id.layout1);
        fieldNameText = rootView.findViewById(R.id.tv_field_name);
        themeText = rootView.findViewById(R.id.theme);
        bookDateText = rootView.findViewById(R.id.field_date);
        checkInArea = rootView.findViewById(R.id.check_in_layout); // 入驻信息展示条件：订单状态≠待付款
        checkInText = rootView.findViewById(R.id.check_in_num);
        spaceText = rootView.findViewById(R.id.tv_space);
        mapArea = rootView.findViewById(R.id.layout2);
        addressText = rootView.findViewById(R.id.field_address);
        detailAddressText = rootView.findViewById(R.id.field_detailed_address);
        trafficText = rootView.findViewById(R.id.field_traffic);
        contactNameText = rootView.findViewById(R.id.tv_contact_name);
        callButton = rootView.findViewById(R.id.btn_call);

        //########## 预约信息订单控件 ##########//
        amountText = rootView.findViewById(R.id.tv_amount);
        rebookButton = rootView.findViewById(R.id.btn_book_again);
        orderNumText = rootView.findViewById(R.id.tv_order_num);
        copyOrderNumButton = rootView.findViewById(R.id.btn_copy_order_num);
        createTimeText = rootView.findViewById(R.id.tv_create_time);
        timeZoneWarnIcon = rootView.findViewById(R.id.iv_time_zone_warn);
        ownerNameText = rootView.findViewById(R.id.tv_owner);
        ownerPhoneText = rootView.findViewById(R.id.tv_owner_phone);
        payButton = rootView.findViewById(R.id.btn_PayImmediately);
        moreButton = rootView.findViewById(R.id.btn_more);

        //########## 预约信息使用控件 ##########//
        expandHeader = rootView.findViewById(R.id.rl_select_direction);
        expandLabel = rootView.findViewById(R.id.tv_select_direction);
        expandArrow = rootView.findViewById(R.id.iv_direction);
        directionArea = rootView.findViewById(R.id.use_direction_layout);
        directionText = rootView.findViewById(R.id.use_direction);
        instructionArea = rootView.findViewById(R.id.wifi_info_layout);
        instructionToggleButton = rootView.findViewById(R.id.btn_wifi_info);
        instructionHintText = rootView.findViewById(R.id.information_tv_hint);
        instructionText = rootView.findViewById(R.id.wifi_tv_account);
        invoiceArea = rootView.findViewById(R.id.invoice_info_layout);
        invoiceText = rootView.findViewById(R.id.tv_invoice_info);

        //########## 预约信息介绍控件 ##########//
        descriptionArea = rootView.findViewById(R.id.ll_description);
        detailsArea = rootView.findViewById(R.id.about_details);
        detailsHeader = rootView.findViewById(R.id.rl_select_information);
        detailsLabel = rootView.findViewById(R.id.tv_select_information);
        detailsArrow = rootView.findViewById(R.id.iv_information);
        extraNoteText = rootView.findViewById(R.id.tv_attention);
        descriptionText = rootView.findViewById(R.id.tv_about_details);
        policyNameText = rootView.findViewById(R.id.tv_policy_name);

        //########## 预约信息便利设施控件 ##########//
        wifiArea = rootView.findViewById(R.id.layout7);
        wifiNameRow = rootView.findViewById(R.id.rl_wifi_name);
        wifiNameText = rootView.findViewById(R.id.wifi_name);
        wifiPasswordRow = rootView.findViewById(R.id.rl_wifi_password);
        wifiPasswordText = rootView.findViewById(R.id.wifi_password);
        copyWifiPasswordButton = rootView.findViewById(R.id.btn_copy_wifi_password);
        wifiRemarkText = rootView.findViewById(R.id.tv_wifi_remark);

        //########## 邀请信息区域控件 ##########//
        bottomActionArea = rootView.findViewById(R.id.layout_invitation);
        joinedArea = rootView.findViewById(R.id.layout6);
        joinedRecyclerView = (RecyclerView) rootView.findViewById(R.id.participants);
        joinedCountText = rootView.findViewById(R.id.participants_number);
        notJoinedCountText = rootView.findViewById(R.id.invitation_number);

        // Both invitation lists use the same setup: a horizontal LinearLayoutManager and a spacing
        // decoration that offsets the first column by the five_eight_dp dimension. Each list gets
        // its own decoration and layout manager.
        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setFirstColumnOffset(getResources().getDimensionPixelSize(R.dimen.five_eight_dp), 0);
        joinedRecyclerView.addItemDecoration(decoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        joinedRecyclerView.setLayoutManager(layoutManager);
        notJoinedArea = rootView.findViewById(R.id.layout5);
        notJoinedRecyclerView = (RecyclerView) rootView.findViewById(R.id.invitation);
        UIUtils.SpaceItemDecoration decoration2 = new UIUtils.SpaceItemDecoration();
        decoration2.setFirstColumnOffset(getResources().getDimensionPixelSize(R.dimen.five_eight_dp), 0);
        notJoinedRecyclerView.addItemDecoration(decoration2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        notJoinedRecyclerView.setLayoutManager(layoutManager2);

        //########## 订单状态动作控件 ##########//
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        refundButton = rootView.findViewById(R.id.btn_refund);
        invoiceButtonArea = rootView.findViewById(R.id.layout3);
        invoiceButton = rootView.findViewById(R.id.btn_invoice);
        appealButton = rootView.findViewById(R.id.btn_appeal);
        refundProgressButton = rootView.findViewById(R.id.btn_refund_process);
        bottomBarArea = rootView.findViewById(R.id.layout4);
        bottomCancelButton = rootView.findViewById(R.id.btn_cancel_bottom);
        submitButton = rootView.findViewById(R.id.btn_submit);
        //字体样式
        Typeface typefaced = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        addressText.setTypeface(typefaced);
    }

    /**
     * 页面初始化
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initComponents(Context context) {
        // Wires the retry button of the base network-error view, toolbar fading, every click
        // listener and both invitation adapters. It then starts the Wi-Fi request. The order
        // itself is not loaded here; onResume does that.
        setBaseNetBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNetRetryClick(v);
            }
        });
        scrollView.setTargetView(scrollHeaderView, getResources().getDimensionPixelSize(R.dimen.order_info_overview_height));
        setupToolbar();
        fieldIcon.setOnClickListener(fieldClickListener);
        fieldNameText.setOnClickListener(fieldClickListener);
        fieldInfoArea.setOnClickListener(fieldClickListener);
        themeText.setOnClickListener(OrderFragment.this);
        mapArea.setOnClickListener(OrderFragment.this);
        callButton.setOnClickListener(OrderFragment.this);
        rebookButton.setOnClickListener(OrderFragment.this);
        payButton.setOnClickListener(OrderFragment.this);
        moreButton.setOnClickListener(OrderFragment.this);
        expandHeader.setOnClickListener(OrderFragment.this);
        detailsHeader.setOnClickListener(OrderFragment.this);
        copyWifiPasswordButton.setOnClickListener(OrderFragment.this);
        copyOrderNumButton.setOnClickListener(OrderFragment.this);
        // The adapters start on these empty lists. populateOrder later gives them the order's
        // invite lists through setInvites.
        joinedItems = new ArrayList<>();
        joinedAdapter = new OrderInviteAdapter(activity, joinedItems);
        joinedRecyclerView.setAdapter(joinedAdapter);
        notJoinedItems = new ArrayList<>();
        notJoinedAdapter = new OrderInviteAdapter(activity, notJoinedItems);
        notJoinedRecyclerView.setAdapter(notJoinedAdapter);
        cancelButton.setOnClickListener(OrderFragment.this);
        refundButton.setOnClickListener(OrderFragment.this);
        invoiceButton.setOnClickListener(OrderFragment.this);
        appealButton.setOnClickListener(OrderFragment.this);
        refundProgressButton.setOnClickListener(OrderFragment.this);
        timeZoneWarnIcon.setOnClickListener(OrderFragment.this);
        instructionToggleButton.setOnClickListener(OrderFragment.this);
        bottomCancelButton.setOnClickListener(OrderFragment.this);
        submitButton.setOnCpassClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSubmitClick(v);
            }
        });
        // 更多菜单弹窗
        String[] menuOptions = getResources().getStringArray(R.array.order_info_more);
        ArrayList<String> list = new ArrayList<>(Arrays.asList(menuOptions));
        popupMenu = new OptionListPopup(activity, list);

        // 获取WiFi信息
        presenter.loadWifiInfo(getActivity(), orderActivity.getOrderId());
    }

    /**
     * 网络重试事件
     */
    private void onNetRetryClick(View v) {
        // Reverses what showOrderLoadError did: hides the error view and restores the light status
        // bar, white back icon and empty white title. It then reloads the order.
        hideNetError();
        StatusBarUtil.setStatusBarStyle(activity, 0);
        getToolBar().setIconLeftRes(R.drawable.icon_back_white);
        getToolBar().setTitleColor(R.color.color_FFFFFF);
        getToolBar().setTitle("");
        loadOrderDetail();
    }

    /**
     * 立即支付
     */
    private void onSubmitClick(View buttonOne) {
        // The view argument is unused; any submit click goes straight to goToPay, which stops the
        // countdown first.
        goToPay();
    }

    /**
     * 标题栏与滚动渐变初始化
     */
    private void setupToolbar() {
        // Starts the toolbar transparent with white icons over the cover image, then a scroll
        // listener switches between this light style and an opaque gray style as the page scrolls.
        showHeaderOnly();
        getToolBar().setTitleWithColor("", R.color.color_FFFFFF);
        getToolBar().setButtonRight(R.drawable.ic_share_white);
        getToolBar().setLeftIcon(R.drawable.icon_back_white, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        getToolBar().setRightIcon(R.drawable.icon_white_share, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onToolbarShareClick(v);
            }
        });
        getToolBar().applyTransparentStyle();// 设置头布局为透明背景
        StatusBarUtil.setStatusBarStyle(activity, 0);
        // scrollView滑动监听器
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            // Last alpha applied to the header background; once past the threshold it is pinned to
            // 255, so the past-threshold block runs only on the first such scroll event.
            int alpha = 0;
            int i = 0;
            float scrollRange;
            // Scroll distance at which the header has fully faded: overview height minus toolbar
            // height minus status bar height. For example 300 - 56 - 24 = 220 pixels.
            int threshold = getResources().getDimensionPixelSize(R.dimen.order_info_overview_height) - getResources().getDimensionPixelSize(R.dimen.tool_bar_height) - CommonUtils.getStatusBarHeight(activity);
            // 0 means light style (white icons, transparent bar) and 1 means dark style (gray
            // icons, opaque bar). The toolbar is restyled only when this value changes, not on
            // every scroll event.
            int state = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY <= threshold) {
                    // 需要实现渐变动效（透明→白色），需要注意0和255的问题
                    scrollRange = (float) scrollY / threshold;
                    alpha = (int) (scrollRange * 255);
                    headerView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    if (scrollY <= threshold) {
                        hideBlurView();
                    } else {
                        showBlurView();
                    }
                    // Icons switch at half the threshold: with threshold 220, scrollY up to 110
                    // keeps the white icons and 111 or more switches to gray.
                    if (scrollY <= threshold / 2) {
                        if (state == 1) {
                            state = 0;
                            StatusBarUtil.setStatusBarStyle(activity, 0);
                            getToolBar().setIconLeftRes(R.drawable.icon_back_white);
                            getToolBar().setIconRightRes(R.drawable.icon_white_share);
                            getToolBar().setButtonRight(R.drawable.ic_share_white);
                            getToolBar().setTitleColor(R.color.color_FFFFFF);
                            getToolBar().applyTransparentStyle();
                        }
                    } else {
                        if (state == 0) {
                            state = 1;
                            StatusBarUtil.setStatusBarStyle(activity, 1);
                            getToolBar().setIconLeftRes(R.drawable.icon_back_gray);
                            getToolBar().setIconRightRes(R.drawable.icon_gray_share);
                            getToolBar().setButtonRight(R.drawable.ic_share);
                            getToolBar().setTitleColor(R.color.gray3);
                            getToolBar().applyOpaqueStyle();
                        }
                    }
                } else {
                    // Past the threshold the blur view is shown and the dark style is forced,
                    // which covers a fast fling that skips the middle band.
                    showBlurView();
                    if (state == 0) {
                        state = 1;
                        StatusBarUtil.setStatusBarStyle(activity, 1);
                        getToolBar().setIconLeftRes(R.drawable.icon_back_gray);
                        getToolBar().setIconRightRes(R.drawable.icon_gray_share);
                        getToolBar().setButtonRight(R.drawable.ic_share);
                        getToolBar().setTitleColor(R.color.gray3);
                        getToolBar().applyOpaqueStyle();
                    }
                    if (alpha < 255) {
                        Log.e("执行次数", "=" + ++i);
                        alpha = 255;
                        headerView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    }
                }
            }
        });
    }

    private void onBackClick(View v) {
        activity.finish();
    }

    private void onToolbarShareClick(View v) {
        shareOrder();
    }

    @Override
    public void onClick(View view) {
        // Quick repeated taps on the same view are dropped before any action runs.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_PayImmediately:
                shareOrder();
                break;
            case R.id.btn_appeal:
                goToRefundAppeal();
                break;
            case R.id.btn_cancel:
                showCancelDialog();
                break;
            case R.id.btn_invoice:
                // Invoicing needs a signed-in user; otherwise a toast is shown, the login screen
                // opens with a slide-up animation on the top activity, and the click ends.
                if (!UserPrefs.getInstance().isLoggedIn()) {
                    ToastUtil.showToast(activity, R.string.order_need_login);
                    LoginActivity.startLogin(activity);
                    ActivityHolder.getTopActivity().overridePendingTransition(R.anim.anim_push_up_in, R.anim.anim_static);
                    return;
                }
                // An invoice that is already issued (status 10) opens the download flow and skips
                // the count check.
                if (invoiceStatus == 10) {
                    goToInvoiceDetail();
                    return;
                }
                // The invoice screen opens only when the count is above zero and the pay amount is
                // below the limit. Both other outcomes show the same toast. Errors show their message.
                CurationShareApi.getInstance().fetchTimePackageCount(activity, new CurationShareApi.UnreadCountCallback() {

                    @Override
                    public void onCount(int count) {
                        if (count > 0) {
                            // With a positive count, for example a payAmount of 200 opens the
                            // invoice screen while 10599 or more shows the no-invoice toast.
                            if (payAmount < 10599) {
                                goToInvoice();
                            } else {
                                ToastUtil.showToast(activity, R.string.you_no_order_no_invoice);
                            }
                        } else {
                            ToastUtil.showToast(activity, R.string.you_no_order_no_invoice);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(activity, error);
                    }
                });
                break;
            case R.id.btn_cancel_bottom:
                showCancelDialog();
                break;
            case R.id.btn_refund_process:
                goToRefundProgress();
                break;
            case R.id.btn_refund:
                goToRefund();
                break;
            case R.id.btn_wifi_info:
                // Three cases: a shown URL switches back to the text; a URL already fetched is
                // shown again without a new request; otherwise the instruction text is sent as a
                // one-item list to uploadImages, and the first returned URL is stored and shown.
                if (instructionsUploaded) {
                    instructionsUploaded = false;
                    refreshInstructionView();
                } else if (!TextUtils.isEmpty(instructionImageUrl)) {
                    instructionsUploaded = true;
                    refreshInstructionView();
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(instructions);
                    CurationShareApi.getInstance().uploadImages(getActivity(), list, new CurationShareApi.UploadCallback() {

                        @Override
                        public void onLoaded(List<String> urls) {
                            instructionsUploaded = true;
                            instructionImageUrl = urls.get(0);
                            refreshInstructionView();
                        }

                        @Override
                        public void onError(String error) {
                            ToastUtil.showToast(activity, error);
                        }
                    });
                }
                break;
            case R.id.btn_call:
                // The contact number is fetched first. On success it is kept in phoneNumber and
                // CALL_PHONE is requested with code 539, whose grant opens the phone dialog.
                // Failure or expiry offers the hotline prompt instead.
                showLoadingDialog();
                CurationShareApi.getInstance().fetchOrderUrl(getActivity(), 0, orderActivity.getOrderId(), new CurationShareApi.OrderCallback() {

                    @Override
                    public void onLoaded(String phone) {
                        dismissLoadingDialog();
                        phoneNumber = phone;
                        requestPermission(Manifest.permission.CALL_PHONE, 539);
                    }

                    @Override
                    public void onError(String error) {
                        dismissLoadingDialog();
                        showNumberErrorDialog(R.string.msg_order_error_loading);
                    }

                    @Override
                    public void onExpired() {
                        dismissLoadingDialog();
                        showNumberErrorDialog(R.string.msg_order_expired_loading);
                    }
                });
                break;
            case R.id.btn_more:
                // The option listener is set again before each show; selections go to
                // onMoreItemSelected, which also closes the popup.
                popupMenu.setOnOptionClickListener(new OptionListPopup.OnOptionClickListener() {

                    @Override
                    public void onClick(int position) {
                        onMoreItemSelected(position);
                    }
                }).show();
                break;
            case R.id.iv_time_zone_warn:
                if (contactPopup == null) {
                    contactPopup = new PopupMenu2(activity, TimeZoneManager.getInstance().getCityName(userTimeZone));
                }
                contactPopup.show(view);
                break;
            case R.id.layout2:
                // Passes the store's gcj02 coordinates, the field name as areaName, the street
                // address and the joined region text as district to the map screen.
                navBundle = new Bundle();
                navBundle.clear();
                navBundle.putDouble("lat", latitude);
                navBundle.putDouble("lon", longitude);
                navBundle.putString("areaName", fieldName);
                navBundle.putString("address", address);
                navBundle.putString("district", areaName);
                openActivityWithExtras(CpassMapActivity.class, navBundle);
                break;
            case R.id.btn_copy_order_num:
                try {
                    // The order number is both the clip label and its text. The toast and haptic
                    // feedback happen only when a clipboard service exists; any exception is only
                    // printed.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(orderNum, orderNum);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        ToastUtil.showToast(activity, R.string.copy_success);
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_book_again:
                goToBook();
                break;
            case R.id.theme:
                // Opens InputActivity for a theme of at most 20 characters that may be empty. The
                // result comes back under inputRequestCode, and inputPending stops onResume from
                // reloading in the meantime.
                inputPending = true;
                navBundle = new Bundle();
                navBundle.clear();
                navBundle.putString("title", getString(R.string.text_order_detail_message_theme));
                navBundle.putInt("type", 0);
                navBundle.putInt("max", 20);
                navBundle.putString("default", theme);
                navBundle.putBoolean("canEmpty", true);
                openActivityForResult(InputActivity.class, navBundle, inputRequestCode);
                break;
            case R.id.rl_select_direction:
                // The label text serves as the expand state: it is compared with R.string.open to
                // choose between expanding and folding, so changing either string changes this
                // behavior.
                if (expandLabel.getText().equals(getString(R.string.open))) {
                    expandLabel.setText(getString(R.string.fold));
                    expandArrow.animate().rotation(180f);
                    directionText.setVisibility(View.VISIBLE);
                } else {
                    expandLabel.setText(getString(R.string.open));
                    expandArrow.animate().rotation(0f);
                    directionText.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_copy_wifi_password:
                try {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the password stored by showWifiInfo; the button's row is shown only
                    // when that password is not empty.
                    ClipData clip = ClipData.newPlainText(wifiPassword, wifiPassword);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        ToastUtil.showToast(activity, R.string.copy_success);
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_select_information:
                // Same label-text toggle as the usage section, applied to the introduction details
                // area.
                if (detailsLabel.getText().equals(getString(R.string.open))) {
                    detailsLabel.setText(getString(R.string.fold));
                    detailsArrow.animate().rotation(180f);
                    detailsArea.setVisibility(View.VISIBLE);
                } else {
                    detailsLabel.setText(getString(R.string.open));
                    detailsArrow.animate().rotation(0f);
                    detailsArea.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Closes the popup first. Position 0 opens the consult chat with the order-detail source text,
     * and position 1 requests CALL_PHONE with code 366, whose grant dials the hotline. Other
     * positions do nothing.
     */
    private void onMoreItemSelected(int position) {
        popupMenu.dismiss();
        switch (position) {
            case 0:
                UnicornHelper.openConsult(getContext(), "订单详情");
                break;
            case 1:
                requestPermission(Manifest.permission.CALL_PHONE, 366);
                break;
        }
    }

    /**
     * 设置Presenter
     */
    @Override
    public void setPresenter(OrderContract2.Presenter presenter) {
        // Builds an OrderPresenter bound to this view when called with null; the presenter field
        // is assigned only in that branch.
        if (presenter == null) {
            presenter = new OrderPresenter(this);
            this.presenter = presenter;
        }
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // Shows the loading dialog. Every order callback (showOrder, showMessage,
        // showOrderLoadError and the theme and cancel results) dismisses it.
        showLoadingDialog();
        presenter.loadOrder(getActivity(), orderActivity.getOrderId());
    }

    /**
     * 订单取消确认
     */
    private void showCancelDialog() {
        // Confirm and quit buttons; the chosen result goes to onCancelDialogResult.
        dialogBuilder.setTitle(R.string.action_cancel).setMessage(R.string.confirm_cancel_order).setPositiveButton(R.string.confirm).setNegativeButton(R.string.quit).setCallback(new DialogBuilder.Callback() {

            @Override
            public void onResult(int result) {
                onCancelDialogResult(result);
            }
        }).show();
    }

    /**
     * Result 1 is the confirm button. The countdown is stopped before the cancel request so the
     * timer cannot reload the order in the middle of cancelling. The dialog is dismissed in every
     * case.
     */
    private void onCancelDialogResult(int result) {
        if (result == 1) {
            countdownRunning = false;
            if (payCountdownTimer != null)
                payCountdownTimer.cancel();
            showLoadingDialog();
            presenter.cancelOrder(getActivity(), orderActivity.getOrderId());
        }
        dialogBuilder.dismiss();
    }

    /**
     * 发票开具
     */
    private void goToInvoice() {
        // Passes the order number, pay amount and id, with type given as the string "1", to the
        // invoice screen.
        navBundle = new Bundle();
        navBundle.clear();
        navBundle.putString("orderNum", orderNum);
        navBundle.putDouble("payAmount", payAmount);
        navBundle.putString("id", orderActivity.getOrderId());
        navBundle.putString("type", "1");
        openActivityWithExtras(InvoiceActivity.class, navBundle);
    }

    /**
     * 发票下载
     */
    private void goToInvoiceDetail() {
        // Requests the order's invoice image (order type, empty second id, value 10). A URL opens
        // the detail screen with status "true". The error code "warn.invoice.issue.manual" shows
        // only a toast; any other error opens the detail screen with status "false" and the
        // message.
        final Bundle bundle = new Bundle();
        CurationShareApi.getInstance().fetchInvoiceImage(activity, CurationShareApi.TYPE_ORDER, "", orderActivity.getOrderId(), 10, new CurationShareApi.InvoiceCallback() {

            @Override
            public void onUrl(String url) {
                bundle.putString("image_urls", url);
                bundle.putString("status", "true");
                openActivityWithExtras(InvoiceDetailActivity.class, bundle);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (errorCode.equals("warn.invoice.issue.manual")) {
                    ToastUtil.showToast(activity, errorMessage);
                } else {
                    bundle.putString("status", "false");
                    bundle.putString("msg", errorMessage);
                    openActivityWithExtras(InvoiceDetailActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 支付
     */
    private void goToPay() {
        // The countdown is stopped before leaving for payment. The pay screen gets scenario 10,
        // the order id and the cached payAmount.
        countdownRunning = false;
        if (payCountdownTimer != null)
            payCountdownTimer.cancel();
        Bundle bundle = new Bundle();
        bundle.putInt("scenario", 10);
        bundle.putString("id", orderActivity.getOrderId());
        bundle.putDouble("price", payAmount);
        openActivityWithExtras(PayItActivity.class, bundle);
    }

    /**
     * 再次预定
     */
    private void goToBook() {
        // Rebuilds a booking request from values populateOrder cached, so it needs a loaded order.
        // totalTime is days for fieldType 7 with rentType 20 (3 days gives 3.0) and hours
        // otherwise (2.5 hours gives 2.5). The package flag becomes a boolean, the coupon list is
        // null and no preferential policy is marked.
        BookingOrderBean book = new BookingOrderBean();
        book.fieldName = fieldName;
        book.price = price;
        book.fieldType = fieldType;
        book.totalTime = fieldType == 7 && rentType == 20 ? (double) days : (double) hours;
        book.couponNEquityAmount = couponAmount;
        book.quantity = quantity;
        book.dateAndTime = dateAndTime;
        book.priceList = priceDetails;
        book.orderAmount = orderAmount;
        book.payAmount = payAmount;
        book.countryCode = "";
        book.cancelInstruction = cancelInstruction;
        book.refundPolicyName = refundPolicyName;
        book.useMemberFreeDiscount = useMemberFreeDiscount;
        book.discountAmount = discountAmount;
        book.identityType = identityType;
        book.useEnterpriseDiscount = useEnterpriseDiscount;
        book.payType = payType;
        book.payStatus = payStatus;
        book.rentType = rentType;
        book.fromDetail = true;
        book.usePreferentialPolicy = "0";
        book.couponList = null;
        book.fieldTimeZone = fieldTimeZone;
        book.isWithPackage = isWithPackage == 1 ? true : false;
        book.packagePayAmount = packagePayAmount;
        book.packageName = packageName;
        bookingNavigator.openBookingConfirm(book);
    }

    /**
     * 退款
     */
    private void goToRefund() {
        // book_date is bookDateDisplay, so it includes the time-zone city line when the field is
        // outside the default zone.
        Bundle bundle = new Bundle();
        bundle.putString("id", orderActivity.getOrderId());
        bundle.putInt("type", fieldType);
        bundle.putString("name", fieldName);
        bundle.putString("book_date", bookDateDisplay);
        openActivityWithExtras(RefundActivity.class, bundle);
    }

    /**
     * 退款进度
     */
    private void goToRefundProgress() {
        // Also reached from the "refund_success" event in backToResult.
        Bundle bundle = new Bundle();
        bundle.putString("id", orderActivity.getOrderId());
        bundle.putString("name", fieldName);
        bundle.putString("book_date", bookDateDisplay);
        openActivityWithExtras(RefundProcessActivity.class, bundle);
    }

    /**
     * 退款申述
     */
    private void goToRefundAppeal() {
        // The same bundle as refund progress plus the order number under its own key.
        Bundle bundle = new Bundle();
        bundle.putString("id", orderActivity.getOrderId());
        bundle.putString("name", fieldName);
        bundle.putString("book_date", bookDateDisplay);
        bundle.putString("curato_share_orderNum", orderNum);
        openActivityWithExtras(RefundAppealActivity.class, bundle);
    }

    /**
     * 分享订单
     */
    private void shareOrder() {
        // Sharing is blocked with a toast while the policy manager reports a reset. Otherwise the
        // dialog is tied to this order id and filled with the share fields cached by
        // populateOrder.
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, R.string.order_pay_wrong);
            return;
        }
        shareHelper.setSceneData(orderActivity.getOrderId());
        shareHelper.setupShareWithId("11", shareTitle, shareSubtitle, shareLink, shareImageUrl);
        shareHelper.show();
    }

    /**
     * 评价
     */
    private void goToEvaluate(String orderId) {
        // Opens the evaluation screen for the given order id; reached from the status 20 toolbar
        // button.
        Bundle bundle = new Bundle();
        bundle.putString("id", orderId);
        openActivityWithExtras(OrderEvaluateActivity.class, bundle);
    }

    /**
     * 查询场地状态后跳转
     */
    private void checkFieldAndGo() {
        // Checks the field's platform status before rebooking. On success BookActivity gets the
        // returned status as "fieldType" and the returned id (the callback parameter shadows the
        // field). On error FieldActivity opens with the cached fieldId instead.
        showLoadingDialog();
        CurationShareApi.getInstance().checkPlatformStatus(fieldType, fieldId, new CurationShareApi.PlatformStatusCallback() {

            @Override
            public void onStatus(int checkStatus, String fieldId) {
                dismissLoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("fieldType", checkStatus);
                bundle.putString("id", fieldId);
                bundle.putInt("rentType", rentType);
                openActivityWithExtras(BookActivity.class, bundle);
            }

            @Override
            public void onError(String error) {
                dismissLoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putString("id", fieldId);
                bundle.putInt("rentType", rentType);
                openActivityWithExtras(FieldActivity.class, bundle);
            }
        });
    }

    /**
     * The loading dialog is dismissed before the isAdded check, so it closes even when the
     * fragment has already been detached and the order is dropped.
     */
    @Override
    public void showOrder(OrderBean order) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        populateOrder(order);
    }

    /**
     * Shows a presenter error as a toast, after the same dismiss-then-isAdded order as showOrder.
     */
    @Override
    public void showMessage(String error) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, error);
    }

    /**
     * theme already holds the submitted text from onActivityResult. The view shows it, or the
     * placeholder when it is empty, and the order is then reloaded.
     */
    @Override
    public void onThemeSubmitted() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, getString(R.string.text_order_detail_screenshot_tip));
        themeText.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (TextUtils.isEmpty(theme)) {
            themeText.setText(getString(R.string.text_order_detail_message_theme_screenshot));
        } else {
            themeText.setText(theme);
        }
        loadOrderDetail();
    }

    /**
     * Sets the cached theme back to what themeText still shows, so a failed submit leaves field
     * and screen in agreement, then reloads.
     */
    @Override
    public void onThemeSubmitFailed(String error) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, error);
        theme = themeText.getText().toString().trim();
        loadOrderDetail();
    }

    @Override
    public void onOrderCancelResult(String msg, int cancelled) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
        // The order is reloaded only when cancelled is 1; otherwise only the message is shown.
        if (cancelled == 1) {
            loadOrderDetail();
        }
    }

    /**
     * Stores wifiPassword for the copy button. The whole area hides only when name, password and
     * remark are all empty; otherwise each row shows or hides by itself. For example, only a
     * remark gives a visible area with the name and password rows hidden.
     */
    @Override
    public void showWifiInfo(WifiInfoBean entity) {
        if (!isAdded()) {
            return;
        }
        String wifiName = entity.wifiName;
        wifiPassword = entity.wifiPassword;
        String wifiRemark = entity.wifiRemark;
        if (TextUtils.isEmpty(wifiName) && TextUtils.isEmpty(wifiPassword) && TextUtils.isEmpty(wifiRemark)) {
            wifiArea.setVisibility(View.GONE);
        } else {
            wifiArea.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(wifiName)) {
                wifiNameRow.setVisibility(View.GONE);
            } else {
                wifiNameRow.setVisibility(View.VISIBLE);
                wifiNameText.setText(wifiName);
            }
            if (TextUtils.isEmpty(wifiPassword)) {
                wifiPasswordRow.setVisibility(View.GONE);
            } else {
                wifiPasswordRow.setVisibility(View.VISIBLE);
                wifiPasswordText.setText(wifiPassword);
            }
            if (TextUtils.isEmpty(wifiRemark)) {
                wifiRemarkText.setVisibility(View.GONE);
            } else {
                wifiRemarkText.setVisibility(View.VISIBLE);
                wifiRemarkText.setText(String.format(getString(R.string.information_account_tv), wifiRemark));
            }
        }
    }

    @Override
    public void hideWifiInfo() {
        // Called without dismissing a dialog, since the Wi-Fi request shows none.
        if (!isAdded()) {
            return;
        }
        wifiArea.setVisibility(View.GONE);
    }

    @Override
    public void showOrderLoadError(String error) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        showNetError();
        StatusBarUtil.setStatusBarStyle(activity, 1);
        getToolBar().setIconLeftRes(R.drawable.icon_back_gray);
        getToolBar().setTitleColor(R.color.gray3);
        getToolBar().hideExtraView();
        getToolBar().clearRightArea();
        getToolBar().setTitle(R.string.text_field_detail_screen_20000003);
    }

    /**
     * 显示预约数据
     */
    @SuppressLint({"StringFormatInvalid", "SetTextI18n"})
    private void populateOrder(OrderBean order) {
        // Non-zero values replace the refund and appeal buttons with the progress button, whose
        // text is set for 1 and 2; other non-zero values keep the previous text.
        int type = order.hasRefundOrAppeal;
        shareLink = order.shareInvitationLink;
        shareTitle = order.shareMainTitle;
        shareSubtitle = order.shareSubtitle;
        shareImageUrl = order.fieldImg.img.img;
        orderStatus = order.order.status;
        // Cleared first so a stale countdown or finished text does not remain when the status is
        // no longer 5.
        countdownText.setText("");
        priceDetails = order.orderPriceDetail;
        // 标头管理
        getToolBar().clearRightArea();
        getToolBar().hideExtraView();
        String statusText = order.order.statusText;
        payType = order.orderPay.payType;
        payStatus = order.orderPay.status;
        // 设置标头状态
        switch (orderStatus) {
            case 5:
                callButton.setVisibility(View.GONE);
                getToolBar().setTitleOnly(statusText);
                bottomActionArea.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                // 倒计时逻辑
                long payCountdown = order.payCountdown;
                // payCountdown is in seconds; the timer runs for payCountdown * 1000 ms and ticks
                // each second, so 900 gives a 900000 ms timer with 900 ticks.
                if (payCountdown > 0) {
                    if (!countdownRunning) {
                        Log.v("info", "开始倒计时");
                        countdownRunning = true;
                        payCountdownTimer = new CountDownTimer(payCountdown * 1000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // 倒计时中
                                countdownHours = Integer.valueOf(CommonUtils.formatTime(millisUntilFinished, false).split(":")[0]);
                                countdownMinutes = Integer.valueOf(CommonUtils.formatTime(millisUntilFinished, false).split(":")[1]);
                                countdownText.setText(String.format(getString(R.string.order_pay_countdown), CommonUtils.formatTime(millisUntilFinished, false)));
                            }

                            @Override
                            public void onFinish() {
                                // 倒计时结束
                                Log.v("info", "倒计时结束");
                                payCountdownTimer.cancel();
                                countdownRunning = false;
                                countdownText.setText(getString(R.string.order_pay_time_finish));
                                submitButton.setEnabled(false);
                                loadOrderDetail();
                            }
                        }.start();
                    }
                } else {
                    countdownText.setText(getString(R.string.order_pay_time_finish));
                    submitButton.setEnabled(false);
                }
                break;
            case 10:
                callButton.setVisibility(View.VISIBLE);
                getToolBar().clearRightArea();
                getString(R.string.friendly_time);
                // A positive dayToUse puts a day count into the title through
                // CommonUtils.formatDurationDays; zero or less leaves the title empty.
                long dayToUse = order.dayToUse;
                if (dayToUse > 0) {
                    getToolBar().setTitleOnly(String.format(getString(R.string.order_status_title_wait_use), CommonUtils.formatDurationDays(dayToUse)));
                } else {
                    getToolBar().setTitleOnly("");
                }
                bottomActionArea.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);
                break;
            case 20:
                callButton.setVisibility(View.VISIBLE);
                getToolBar().clearRightArea();
                getToolBar().setRightButtonText(R.string.order_status_action_evaluate, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onEvaluateClick(v);
                    }
                });
                getToolBar().setTitleOnly(statusText);
                bottomActionArea.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                break;
            case 25:
                callButton.setVisibility(View.VISIBLE);
                getToolBar().clearRightArea();
                getToolBar().setRightButtonText(R.string.haved_bill, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openMyEvaluations(v);
                    }
                });
                getToolBar().setTitleOnly(statusText);
                bottomActionArea.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                break;
            case 30:
                callButton.setVisibility(View.GONE);
                getToolBar().clearRightArea();
                getToolBar().setRightButtonText(R.string.re_book, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRebookClickStatus30(v);
                    }
                });
                getToolBar().setTitleOnly(statusText);
                bottomActionArea.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                break;
            case 40:
                callButton.setVisibility(View.VISIBLE);
                getToolBar().clearRightArea();
                getToolBar().setRightButtonText(R.string.re_book, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRebookClickStatus40(v);
                    }
                });
                getToolBar().setTitleOnly(statusText);
                bottomActionArea.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                break;
            case 50:
                callButton.setVisibility(View.GONE);
                getToolBar().clearRightArea();
                getToolBar().setRightButtonText(R.string.re_book, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRebookClickStatus50(v);
                    }
                });
                getToolBar().setTitleOnly(statusText);
                bottomActionArea.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                break;
            case 60:
                callButton.setVisibility(View.VISIBLE);
                getToolBar().clearRightArea();
                getToolBar().setRightButtonText(R.string.re_book, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRebookClickStatus60(v);
                    }
                });
                getToolBar().setTitleOnly(statusText);
                bottomActionArea.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                break;
            case 70:
                callButton.setVisibility(View.VISIBLE);
                getToolBar().clearRightArea();
                getToolBar().setRightButtonText(R.string.re_book, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRebookClickStatus70(v);
                    }
                });
                getToolBar().setTitleOnly(statusText);
                bottomActionArea.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Hidden first; the invoice and refund branches below show it again when they need it.
        invoiceButtonArea.setVisibility(View.GONE);
        // 底部操作区
        if (orderStatus != 5) {
            bottomBarArea.setVisibility(View.GONE);
            // 发票按钮
            invoiceStatus = order.orderInvoiceStatus;
            invoiceButton.setTextColor(getResources().getColor(R.color.grayDark));
            if (invoiceStatus == 5 || invoiceStatus == 20) {
                invoiceButtonArea.setVisibility(View.VISIBLE);
                invoiceButton.setText(R.string.draw_up_invoice);
                invoiceButton.setVisibility(View.VISIBLE);
            } else if (invoiceStatus == 10) {
                invoiceButtonArea.setVisibility(View.VISIBLE);
                invoiceButton.setText(R.string.download_invoice);
                invoiceButton.setVisibility(View.VISIBLE);
            } else {
                invoiceButton.setVisibility(View.GONE);
            }
            // Without a refund or appeal record, operateStatus 1 shows refund, while 2 shows
            // appeal and makes the button area visible.
            if (type == 0) {
                refundButton.setVisibility(View.GONE);
                refundButton.setVisibility(order.operateStatus == 1 ? View.VISIBLE : View.GONE);
                if (order.operateStatus == 2)
                    invoiceButtonArea.setVisibility(View.VISIBLE);
                appealButton.setVisibility(order.operateStatus == 2 ? View.VISIBLE : View.GONE);
                refundProgressButton.setVisibility(View.GONE);
            } else {
                invoiceButtonArea.setVisibility(View.VISIBLE);
                refundProgressButton.setVisibility(View.VISIBLE);
                if (type == 1) {
                    refundProgressButton.setText(getString(R.string.btn_refund_viewing));
                } else if (type == 2) {
                    refundProgressButton.setText(getString(R.string.btn_has_refused));
                }
                refundButton.setVisibility(View.GONE);
                appealButton.setVisibility(View.GONE);
            }
        } else {
            bottomBarArea.setVisibility(View.VISIBLE);
            bottomCancelButton.setVisibility(order.operateStatus == 1 ? View.VISIBLE : View.GONE);
            cancelButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            refundProgressButton.setVisibility(View.GONE);
        }
        // The cover is loaded at half the screen width with a placeholder.
        CommonUtils.loadImageResized(order.fieldImg.img.img, coverImage, R.mipmap.product_placeholder, CommonUtils.getScreenWidth() / 2);
        // Reset so a rent type other than 10 or 20 does not carry over duration values from an
        // earlier load.
        days = 0;
        hours = 0;
        fieldType = order.field.type;
        rentType = order.order.rentType;
        fieldTimeZone = order.order.fieldTimeZone;
        fieldId = order.orderSummary.fieldId;
        // Types 1, 2 and 4 get fixed icons. Type 7 hides the invitation area and picks its icon by
        // rentType; only rentType 20 updates quantity, so other cases keep its previous value.
        switch (fieldType) {
            case 1:
                CommonUtils.loadImageResourceNoCache(R.mipmap.icon_desk_big, fieldIcon);
                break;
            case 2:
                CommonUtils.loadImageResourceNoCache(R.mipmap.icon_home_big, fieldIcon);
                break;
            case 4:
                CommonUtils.loadImageResourceNoCache(R.mipmap.icon_meeting_big, fieldIcon);
                break;
            case 7:
                bottomActionArea.setVisibility(View.GONE);
                if (rentType == 10) {
                    CommonUtils.loadImageResourceNoCache(R.mipmap.icon_lab_hour_medium, fieldIcon);
                } else if (rentType == 20) {
                    CommonUtils.loadImageResourceNoCache(R.mipmap.icon_lab_day_medium, fieldIcon);
                    quantity = order.orderSummary.quantity;
                }
                break;
        }
        // With an empty price list, price keeps the value from the previous load.
        if (order.orderPriceDetail.size() > 0) {
            price = order.orderPriceDetail.get(0).price;
        }
        fieldName = order.field.fieldName;
        fieldNameText.setText(fieldName);
        theme = order.orderContact.theme;
        // The theme can be edited only for field types 1 and 2 at status 10, where an empty theme
        // shows the placeholder. Other statuses show it disabled in gray, or hide it when empty;
        // other field types always hide it.
        if (fieldType == 1 || fieldType == 2) {
            if (orderStatus == 10) {
                themeText.setVisibility(View.VISIBLE);
                themeText.setEnabled(true);
                themeText.setTextColor(getResources().getColor(R.color.colorPrimary));
                if (TextUtils.isEmpty(theme)) {
                    themeText.setText(getString(R.string.text_order_detail_message_theme_screenshot));
                } else {
                    themeText.setText(theme);
                }
            } else {
                if (TextUtils.isEmpty(theme)) {
                    themeText.setVisibility(View.GONE);
                } else {
                    themeText.setVisibility(View.VISIBLE);
                    themeText.setEnabled(false);
                    themeText.setTextColor(getResources().getColor(R.color.gray3));
                    themeText.setText(theme);
                }
            }
        } else {
            themeText.setVisibility(View.GONE);
        }
        StringBuilder dateBuilder = new StringBuilder();
        // Both ends are formatted as MM/dd in the field's zone. Equal strings give one value;
        // different ones are joined with "-". The result starts dateAndTime for rebooking.
        String dateStart = DateUtils.formatTimestamp(order.orderSummary.bookStartTimestamp, "MM/dd", fieldTimeZone);
        String dateEnd = DateUtils.formatTimestamp(order.orderSummary.bookEndTimestamp, "MM/dd", fieldTimeZone);
        if (dateStart.equals(dateEnd)) {
            dateBuilder.append(dateStart);
        } else {
            dateBuilder.append(dateStart);
            dateBuilder.append("-");
            dateBuilder.append(dateEnd);
        }
        StringBuffer builder = new StringBuffer();
        // Hourly bookings take one bookDate with '-' turned into '/', then a space and the start
        // and end times. The hour count is formatted to one trimmed decimal for dateAndTime.
        if (rentType == 10) {
            startDate = order.orderSummary.bookDate.replace("-", "/");
            endDate = order.orderSummary.bookDate.replace("-", "/");
            if (startDate.equals(endDate)) {
                builder.append(startDate);
            } else {
                builder.append(startDate);
                builder.append(" - ");
                builder.append(endDate);
            }
            builder.append(" ");
            builder.append(order.orderSummary.bookStartTime + " - " + order.orderSummary.bookEndTime);
            hours = order.orderSummary.hour;
            dateAndTime = dateBuilder.append(" ").append(String.format(getString(R.string.text_field_detail_screen_20000293), CommonUtils.formatOneDecimalTrimmed(hours))).toString();
        } else if (rentType == 20) {
            // Daily bookings parse bookDateRanges as a JSON array of objects with startDate and
            // endDate, one line per range joined by newlines. A parse error is only printed and
            // keeps the lines built so far.
            try {
                JSONArray bookDateRanges = new JSONArray(order.orderSummary.bookDateRanges);
                for (int i = 0; i < bookDateRanges.length(); i++) {
                    JSONObject jsonObject = bookDateRanges.getJSONObject(i);
                    startDate = jsonObject.getString("startDate").replace("-", "/");
                    endDate = jsonObject.getString("endDate").replace("-", "/");
                    if (i != 0) {
                        builder.append("\n");
                    }
                    if (startDate.equals(endDate)) {
                        builder.append(startDate);
                    } else {
                        builder.append(startDate);
                        builder.append(" - ");
                        builder.append(endDate);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            days = order.orderSummary.days;
            dateAndTime = dateBuilder.append(" ").append(String.format(getString(R.string.wl_text_field_detail_screen_20000294), days)).toString();
        }
        // Captured before the zone suffix below, so bookDateRange never holds the city line.
        bookDateRange = builder.toString();
        // 日期展示时间区
        if (!TimeZoneManager.getInstance().isDefaultTimeZone(order.order.fieldTimeZone)) {
            builder.append("\n(");
            builder.append(TimeZoneManager.getInstance().getCityName(order.order.fieldTimeZone));
            builder.append(")");
        }
        bookDateDisplay = builder.toString();
        bookDateText.setText(bookDateDisplay);
        // 入驻信息：有编号时显示，待支付订单隐藏
        String checkInNum = order.order.checkInNum;
        if (!TextUtils.isEmpty(checkInNum)) {
            // The check-in row needs a number and is hidden at status 5. Status 10 shows it in the
            // primary color without strike-through; other statuses gray it and strike it through.
            // The bit operations keep the other paint flags.
            checkInArea.setVisibility(orderStatus == 5 ? View.GONE : View.VISIBLE);
            checkInText.setText(checkInNum);
            checkInText.setTextColor(getResources().getColor(orderStatus == 10 ? R.color.colorPrimary : R.color.grayLight));
            if (orderStatus == 10) {
                checkInText.setPaintFlags(checkInText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                checkInText.setPaintFlags(checkInText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            checkInArea.setVisibility(View.GONE);
        }
        spaceText.setText(String.format(getString(R.string.wl_text_order_detail_screen_20000278), order.space.spaceName, order.store.storeName));
        // Country, province, city and district are joined into one region text, which the map
        // screen also receives as "district".
        areaName = CommonUtils.joinParts(order.store.countryName, order.store.provinceName, order.store.cityName, order.store.districtName);
        address = order.store.address;
        addressText.setText(areaName);
        detailAddressText.setText(address);
        trafficText.setText(StringUtil.stripNewlines(order.store.trafficGuide));
        latitude = order.store.gcj02Latitude;
        longitude = order.store.gcj02Longitude;
        contactNameText.setText(order.field.contactName);
        contactTel = order.field.contactTel;
        orderAmount = order.orderPay.orderAmount;
        couponAmount = order.preferentialPolicyAmount;
        payAmount = order.orderPay.payAmount;
        // payAmount is also reused by the invoice limit check, the invoice and pay bundles and
        // rebooking.
        amountText.setText(String.format(getString(R.string.order_pay_amount), CommonUtils.formatUpToTwoDecimals(payAmount)));
        orderNum = order.order.orderNum;
        orderNumText.setText(orderNum);
        userTimeZone = order.order.userTimeZone;
        // The creation time is shown in the user's zone, unlike the booking dates, which use the
        // field's zone.
        createTimeText.setText(DateUtils.formatTimestamp(order.order.created, "yyyy/MM/dd HH:mm:ss", userTimeZone));
        if (!TimeZoneManager.getInstance().isDefaultTimeZone(userTimeZone)) {
            timeZoneWarnIcon.setVisibility(View.VISIBLE);
        } else {
            timeZoneWarnIcon.setVisibility(View.GONE);
        }
        ownerNameText.setText(order.orderContact.name);
        ownerPhoneText.setText(order.orderContact.telephone);
        joinedCountText.setText(String.format(getString(R.string.joined), order.join != null ? order.join.size() : 0));
        // A non-empty invite list replaces the cached list reference. An empty or null one clears
        // the current list in place and hides the row. The count text falls back to 0 for null.
        if (order.join != null && order.join.size() > 0) {
            joinedArea.setVisibility(View.VISIBLE);
            joinedItems = order.join;
        } else {
            joinedArea.setVisibility(View.GONE);
            joinedItems.clear();
        }
        joinedAdapter.setInvites(joinedItems);
        notJoinedCountText.setText(String.format(getString(R.string.not_joined), order.notJoin != null ? order.notJoin.size() : 0));
        if (order.notJoin != null && order.notJoin.size() > 0) {
            notJoinedArea.setVisibility(View.VISIBLE);
            notJoinedItems = order.notJoin;
        } else {
            notJoinedArea.setVisibility(View.GONE);
            notJoinedItems.clear();
        }
        notJoinedAdapter.setInvites(order.notJoin);
        // Type 7 always hides the invitation area. For other types, statuses other than 5 and 10
        // show it only when either list has entries, so for 5 and 10 the switch's choice stands.
        if (fieldType == 7) {
            getToolBar().clearRightArea();
            bottomActionArea.setVisibility(View.GONE);
        } else {
            if (orderStatus != 5 && orderStatus != 10) {
                bottomActionArea.setVisibility(joinedItems.size() > 0 || notJoinedItems.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
        // Usage lines are joined with newlines and trimmed; a null or empty list hides the
        // section.
        if (order.directionForUse != null && order.directionForUse.size() > 0) {
            directionArea.setVisibility(View.VISIBLE);
            StringBuilder direction = new StringBuilder();
            for (int i = 0; i < order.directionForUse.size(); i++) {
                direction.append(order.directionForUse.get(i));
                if (i < order.directionForUse.size() - 1) {
                    direction.append("\n");
                }
            }
            directionText.setText(direction.toString().trim());
        } else {
            directionArea.setVisibility(View.GONE);
        }
        // The toggle button shows only when the store's language id differs from the current app
        // language. refreshInstructionView then shows either the text or the stored URL.
        if (!TextUtils.isEmpty(order.field.instructionsForUseForApp)) {
            instructionArea.setVisibility(View.VISIBLE);
            instructions = order.field.instructionsForUseForApp;
            if (order.store.langId.equals(LanguageManager.getInstance().getCurrentId())) {
                instructionToggleButton.setVisibility(View.GONE);
            } else {
                instructionToggleButton.setVisibility(View.VISIBLE);
            }
            refreshInstructionView();
        } else {
            instructionArea.setVisibility(View.GONE);
        }
        // Invoice notes are joined the same way as the usage lines and hidden when absent.
        if (order.invoiceInstruction != null && order.invoiceInstruction.size() > 0) {
            invoiceArea.setVisibility(View.VISIBLE);
            StringBuilder invoiceContent = new StringBuilder();
            for (int i = 0; i < order.invoiceInstruction.size(); i++) {
                invoiceContent.append(order.invoiceInstruction.get(i));
                if (i < order.invoiceInstruction.size() - 1) {
                    invoiceContent.append("\n");
                }
            }
            invoiceText.setText(invoiceContent.toString().trim());
        } else {
            invoiceArea.setVisibility(View.GONE);
        }
        // Each description line is followed by a newline and the result trimmed, then cached as
        // cancelInstruction for rebooking. A null list leaves the description, policy name and
        // area as they were; an empty list hides the area.
        StringBuffer descBuilder = new StringBuffer();
        if (order.descriptionList != null) {
            int size = order.descriptionList.size();
            for (int count = 0; count < size; count++) {
                Log.i("devlog", "desss:" + order.descriptionList.get(count));
                descBuilder.append(order.descriptionList.get(count));
                descBuilder.append("\n");
            }
            refundPolicyName = order.policyName;
            policyNameText.setText(refundPolicyName);
            policyNameText.setVisibility(StringUtil.isBlankString(refundPolicyName) ? View.GONE : View.VISIBLE);
            cancelInstruction = descBuilder.toString().trim();
            descriptionText.setText(cancelInstruction);
            if (size <= 0) {
                descriptionArea.setVisibility(View.GONE);
            } else {
                descriptionArea.setVisibility(View.VISIBLE);
            }
        }
        useCoupon = order.orderPay.useCoupon;
        useMemberFreeDiscount = order.orderPay.useMemberFreeDiscount;
        useMemberFreeDay = order.orderPay.useMemberFreeDay;
        useMemberFreeHour = order.orderPay.useMemberFreeHour;
        discountAmount = order.orderPay.discountAmount;
        benefitsAmount = order.orderPay.benefitsAmount;
        identityType = order.order.identityType;
        // Cached for rebooking as the orderPay value divided by 10.
        useEnterpriseDiscount = order.orderPay.useEnterpriseDiscount / 10;
        isWithPackage = order.isWithPackage;
        // Package price and name are read only when isWithPackage is 1; otherwise the previous
        // values stay.
        if (isWithPackage == 1) {
            packagePayAmount = CommonUtils.formatUpToTwoDecimals(order.memberOrderPayInfo.payAmount);
            packageName = order.memberOrderPayInfo.packageName;
        }
    }

    /**
     * Toolbar handler for status 20.
     */
    private void onEvaluateClick(View v) {
        goToEvaluate(orderActivity.getOrderId());
    }

    private void openMyEvaluations(View v) {
        openActivity(MineEvaluateActivity.class);
    }

    /**
     * Statuses 30, 40, 50, 60 and 70 each have their own handler, and all of them call
     * checkFieldAndGo.
     */
    private void onRebookClickStatus30(View v) {
        checkFieldAndGo();
    }

    private void onRebookClickStatus40(View v) {
        checkFieldAndGo();
    }

    private void onRebookClickStatus50(View v) {
        checkFieldAndGo();
    }

    private void onRebookClickStatus60(View v) {
        checkFieldAndGo();
    }

    private void onRebookClickStatus70(View v) {
        checkFieldAndGo();
    }

    private void refreshInstructionView() {
        // In URL mode an empty URL drops back out of URL mode without touching the views.
        // Otherwise empty instructions hide the area and non-empty ones are shown. The button text
        // and hint then follow the mode: for example, after a successful upload the URL is shown
        // and the hint appears.
        if (instructionsUploaded) {
            if (TextUtils.isEmpty(instructionImageUrl)) {
                instructionsUploaded = false;
                return;
            }
            instructionText.setText(instructionImageUrl);
        } else if (TextUtils.isEmpty(instructions)) {
            instructionArea.setVisibility(View.GONE);
        } else {
            instructionArea.setVisibility(View.VISIBLE);
            instructionText.setText(instructions);
        }
        instructionToggleButton.setText(instructionsUploaded ? R.string.information_tv_for_order : R.string.information_go);
        instructionHintText.setVisibility(instructionsUploaded ? View.VISIBLE : View.GONE);
    }

    private void onFieldClick(View v) {
        openField();
    }

    /**
     * 打开场地
     */
    public void openField() {
        // Uses the global rapid-click check, because the three field views share this listener.
        if (ClickGuard.isRapidClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", fieldId);
        bundle.putInt("rentType", rentType);
        openActivityWithExtras(FieldActivity.class, bundle);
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
    public int getContentLayoutRes() {
        return R.layout.fragment_order_v2;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownRunning = false;
        if (payCountdownTimer != null)
            payCountdownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inputPending)
            return;
        loadOrderDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        countdownRunning = false;
        if (payCountdownTimer != null)
            payCountdownTimer.cancel();
    }

    private void loadOrderAfterInput(String info) {
        // Sends the edited theme for this order with the loading dialog shown; the theme callbacks
        // then reload the order.
        showLoadingDialog();
        presenter.submitContactTheme(getActivity(), orderActivity.getOrderId(), info);
    }

    /**
     * Request code for the theme InputActivity; matched in onActivityResult.
     */
    private final int inputRequestCode = 5;
    /**
     * Holds the last string event received by backToResult.
     */
    public String eventResult;

    /**
     * Assigned in initView from getActivity; its getOrderId supplies the id for every request.
     */
    private OrderActivity orderActivity;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == inputRequestCode) {
            inputPending = false;
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    theme = bundle.getString("info");
                    loadOrderAfterInput(theme);
                }
            }
        }
    }

    // 场地图标与名称点击，打开场地详情
    private View.OnClickListener fieldClickListener = new View.OnClickListener() {

        // Shared by the field icon, name and info area; each tap goes through onFieldClick to
        // openField.
        @Override
        public void onClick(View v) {
            onFieldClick(v);
        }
    };

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 366:
                CommonUtils.callHotline(activity);
                break;
            case 539:
                callHelper.setOnPhoneConfirmListener(new PhoneInputDialog.OnPhoneConfirmListener() {

                    @Override
                    public void call(String phone) {
                        loadFieldByCode(phone);
                    }
                }).showState(0, phoneNumber);
                break;
        }
    }

    private void loadFieldByCode(final String orderCode) {
        // The fetch is repeated with the entered phone; the returned string is dialled, and errors
        // or expiry show the same prompt as the first fetch.
        showLoadingDialog();
        CurationShareApi.getInstance().fetchOrderUrlWithPhone(getActivity(), 0, orderActivity.getOrderId(), orderCode, new CurationShareApi.OrderCallback() {

            @Override
            public void onLoaded(String url) {
                dismissLoadingDialog();
                CommonUtils.callPhone(activity, url);
            }

            @Override
            public void onError(String error) {
                dismissLoadingDialog();
                showNumberErrorDialog(R.string.msg_order_error_loading);
            }

            @Override
            public void onExpired() {
                dismissLoadingDialog();
                showNumberErrorDialog(R.string.msg_order_expired_loading);
            }
        });
    }

    /**
     * 获取号码失败提示
     */
    private void showNumberErrorDialog(int msgRes) {
        // OK leads to the hotline through onCallPermissionDialogResult; cancel only closes the
        // dialog.
        dialogBuilder.setTitle(R.string.prompt).setMessage(msgRes).setPositiveButton(R.string.ok).setNegativeButton(R.string.cancel).setCallback(new DialogBuilder.Callback() {

            @Override
            public void onResult(int result) {
                onCallPermissionDialogResult(result);
            }
        }).show();
    }

    private void onCallPermissionDialogResult(int result) {
        // Result 1 requests CALL_PHONE with code 366 so the hotline can be dialled; the dialog is
        // dismissed either way.
        if (result == 1) {
            requestPermission(Manifest.permission.CALL_PHONE, 366);
        }
        dialogBuilder.dismiss();
    }

    @Subscribe
    public void backToResult(String event) {
        // "login_cancel" and "login_fail" close the host activity, and "refund_success" opens
        // refund progress; other strings are only stored.
        eventResult = event;
        if (event.equals("login_cancel")) {
            activity.finish();
        } else if (event.equals("login_fail")) {
            activity.finish();
        }
        if (event.equals("refund_success")) {
            goToRefundProgress();
        }
    }
}
