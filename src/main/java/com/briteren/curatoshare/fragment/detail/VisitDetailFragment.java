/*
 * Shows the detail page for one visit. The visit id comes from the fragment arguments, the
 * presenter reloads the visit on every resume, and each returned bean is drawn into the views,
 * with its status code choosing the title and whether the call and cancel controls appear.
 * Scrolling fades the header to white and switches the status bar and toolbar between a light and
 * a dark style; a load error shows the network error page in the dark style until retry. Taps open
 * the map, the space page, a cancel confirmation, or a two-step phone flow, and these handlers
 * read the fields that renderDetail filled in.
 */
package com.briteren.curatoshare.fragment.detail;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CpassMapActivity;
import com.briteren.curatoshare.activity.detail.SpaceActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.detail.VisitDetailBean;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.VisitDetailContract;
import unnamed.VisitDetailModelImpl;
import unnamed.DateUtils;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.StatusBarUtil;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;
import unnamed.PhoneInputDialog;
import unnamed.PopupMenu2;
import unnamed.DialogBuilder;
import unnamed.EventBusHelper;

/**
 * Acts as the view side of VisitDetailContract: the presenter answers through showDetail,
 * showError, onVisitCancelled and showCancelMessage, and each of them first dismisses the loading
 * dialog.
 */
public class VisitDetailFragment extends BaseFragment<VisitDetailContract.VisitDetailModel>
        implements View.OnClickListener, VisitDetailContract.VisitDetailView {

    /**
     * Bottom button row. renderDetail shows it first and then hides it for status codes 3 and 4.
     */
    private View actionArea;
    private SpringScrollView scrollView;
    private View springTarget;
    /**
     * Read once in initComponents from the "id" argument and stays null if there are no arguments.
     * The load, cancel and both phone requests use it.
     */
    private String visitId;
    /**
     * Holds the fragment arguments at first; the map tap later points it at a new extras bundle.
     */
    private Bundle args;
    private ImageView bgImage;
    private TextView visitTimeText;
    private CircleImageView avatarImage;
    private View spaceLayout;
    private TextView storeNameText;
    private TextView visitTypeText;
    private TextView noteText;

    // 地址
    private View mapLayout;
    private TextView areaText;
    private TextView addressText;

    // 联系人
    private TextView contactText;
    private ImageButton callButton;

    // 预约时间
    private TextView createDateText;
    private ImageView timeZoneIcon;

    // 预约人
    private TextView reservatorText;
    private TextView mobileText;

    private Button cancelButton;

    /**
     * address and region start empty, so a map tap before any load passes empty strings; storeName
     * and fullAddress start as null.
     */
    private String address = "";
    private String region = "";
    private String storeId;
    /**
     * Copied from the bean. It decides whether the time-zone icon shows and which city the popup
     * names.
     */
    private String timeZone;
    private String storeName;
    private String fullAddress;
    /**
     * Coordinates stay 0.0 until a bean has been rendered.
     */
    private double latitude;
    private double longitude;

    private PhoneInputDialog phoneDialog;
    /**
     * Built on the first time-zone tap and reused afterwards, so its city text comes from the time
     * zone current at that first tap.
     */
    private PopupMenu2 popupMenu;
    /**
     * Number returned by fetchOrderUrl. It is held across the permission request and then given to
     * the phone dialog when request code 539 is granted.
     */
    private String phoneNumber;
    private DialogBuilder dialogBuilder;

    private boolean pendingCall = false;
    /**
     * Set from bean.isOffline == 1; while true, openSpace does nothing.
     */
    private boolean offline = false;
    /**
     * Set only after a successful cancel, and read by finishWithRefresh.
     */
    private boolean needRefresh = false;

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public int getContentLayoutRes() {
        return 2131493072;
    }

    @Override
    public void initView(View view) {
        dialogBuilder = new DialogBuilder(activity);
        phoneDialog = new PhoneInputDialog(activity);
        scrollView = view.findViewById(R.id.scroll_view);
        springTarget = view.findViewById(R.id.seperator2);
        actionArea = view.findViewById(R.id.linear_buttons);
        bgImage = view.findViewById(R.id.img_bg);
        visitTimeText = view.findViewById(R.id.text_visit_date);
        avatarImage = view.findViewById(R.id.img_avatar);
        spaceLayout = view.findViewById(R.id.rl_space);
        storeNameText = view.findViewById(R.id.text_space_name);
        visitTypeText = view.findViewById(R.id.text_visit_type);
        noteText = view.findViewById(R.id.text_visit_note);
        mapLayout = view.findViewById(R.id.linear_address);
        areaText = view.findViewById(R.id.text_area);
        addressText = view.findViewById(R.id.text_address);
        contactText = view.findViewById(R.id.text_contact);
        callButton = view.findViewById(R.id.ibtn_call);
        createDateText = view.findViewById(R.id.text_submit_time);
        timeZoneIcon = view.findViewById(R.id.iv_time_zone);
        reservatorText = view.findViewById(R.id.text_reservator);
        mobileText = view.findViewById(R.id.text_mobile);
        cancelButton = view.findViewById(R.id.btn_cancel);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        areaText.setTypeface(typeface);
    }

    @Override
    public void initComponents(Context context) {
        // The retry button on the network error page goes to onRetryClicked.
        setBaseNetBtnListener(this::onRetryClicked);
        args = getArguments();
        if (args != null) {
            visitId = args.getString("id");
        }
        // The spring effect and the header fade in setupScrollBehavior share this dimension, so
        // changing it moves both.
        scrollView.setTargetView(springTarget, getResources().getDimensionPixelSize(2131165761));
        setupScrollBehavior();
        // Avatar, name and row share one listener, so a tap on any of them opens the space page.
        avatarImage.setOnClickListener(spaceClickListener);
        storeNameText.setOnClickListener(spaceClickListener);
        spaceLayout.setOnClickListener(spaceClickListener);
        mapLayout.setOnClickListener(this);
        callButton.setOnClickListener(this);
        timeZoneIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Retry restores the light toolbar and status bar, because showError switched them to the dark
     * style for the error page.
     */
    private void onRetryClicked(View v) {
        hideNetError();
        StatusBarUtil.setStatusBarStyle(activity, 0);
        getToolBar().setIconLeftRes(2131230879);
        getToolBar().setTitleColor(2131100132);
        loadDetail();
    }

    private void setupScrollBehavior() {
        // Starts in the light style: transparent toolbar, empty title, status bar style 0. The
        // back icon goes through finishWithRefresh.
        showHeaderOnly();
        getToolBar().setTitleWithColor("", 2131100132);
        getToolBar().setLeftIcon(2131230879, this::onBackClicked);
        getToolBar().applyTransparentStyle();
        StatusBarUtil.setStatusBarStyle(activity, 0);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            // These fields live in the anonymous listener, so they persist across scroll events
            // for the fragment's lifetime.
            private int alpha = 0;
            private int logCount = 0;
            private float ratio = 0F;
            //使用内容布局的高度判断是否需要增加滑动效果
            private int targetHeight = getResources().getDimensionPixelSize(2131165761) - getResources().getDimensionPixelSize(2131165577) - CommonUtils.getStatusBarHeight(activity);

            //使用布局状态作为条件，防止重复执行
            //0 表示初始样式，1 表示滑动后的样式
            private int barState = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Worked case with targetHeight 300: scrollY 150 gives ratio 0.5 and alpha (int)
                // 127.5 = 127, a half-opaque white header. 150 is not above 300 / 2, so the light
                // style stays; from 151 the dark style takes over.
                if (scrollY <= targetHeight) {
                    ratio = (float) scrollY / (float) targetHeight;
                    alpha = (int) (255 * ratio);
                    headerView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    if (scrollY <= targetHeight) {
                        hideBlurView();
                    } else {
                        showBlurView();
                    }
                    // The switch point is half of targetHeight, using integer division. barState
                    // makes each style change run once per crossing, not on every event.
                    if (scrollY <= targetHeight / 2) {
                        if (barState == 1) {
                            barState = 0;
                            StatusBarUtil.setStatusBarStyle(activity, 0);
                            getToolBar().setIconLeftRes(2131230879);
                            getToolBar().setTitleColor(2131100132);
                            getToolBar().applyTransparentStyle();
                        }
                    } else {
                        if (barState == 0) {
                            barState = 1;
                            StatusBarUtil.setStatusBarStyle(activity, 1);
                            getToolBar().setIconLeftRes(2131230878);
                            getToolBar().setTitleColor(2131100077);
                            getToolBar().applyOpaqueStyle();
                        }
                    }
                } else {
                    // A fast fling can jump from inside the range straight past targetHeight,
                    // skipping the midpoint branch, so the dark style is also applied here if it
                    // is still light.
                    showBlurView();
                    if (barState == 0) {
                        barState = 1;
                        StatusBarUtil.setStatusBarStyle(activity, 1);
                        getToolBar().setIconLeftRes(2131230878);
                        getToolBar().setTitleColor(2131100077);
                        getToolBar().applyOpaqueStyle();
                    }
                    // Setting alpha to 255 makes this block run once per pass beyond targetHeight.
                    // Scrolling back into range recomputes alpha below 255 and arms it again.
                    if (alpha < 255) {
                        Log.e("执行次数", "=" + ++logCount);
                        alpha = 255;
                        headerView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    }
                }

            }

        });
    }

    /**
     * The toolbar back icon finishes through finishWithRefresh so that a cancellation is reported
     * to listeners.
     */
    private void onBackClicked(View view) {
        finishWithRefresh();
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps on the same view are dropped before any dialog or request starts.
        if (ClickGuard.isRapidClickOnView(v)) return;
        switch (v.getId()) {
            case R.id.btn_cancel:
                // onCancelConfirm receives the button choice and starts the cancel request.
                dialogBuilder.setTitle(2131821685)
                        .setMessage(2131821684)
                        .setPositiveButton(2131822098)
                        .setNegativeButton(2131822345)
                        .setOnConfirmListener(this::onCancelConfirm).show();
                break;
            case R.id.linear_address:
                // This replaces the fragment's argument bundle field. visitId was already read in
                // initComponents, so overwriting it here does not change which visit is loaded.
                args = new Bundle();
                args.clear();
                // The map screen receives the coordinates, store name, street address, joined
                // region string, and the concatenated fullAddress under "copyAddress".
                args.putDouble("lat", latitude);
                args.putDouble("lon", longitude);
                args.putString("areaName", storeName);
                args.putString("address", address);
                args.putString("district", region);
                args.putString("copyAddress", fullAddress);
                openActivityWithExtras(CpassMapActivity.class, args);
                break;
            case R.id.ibtn_call:
                // Phone flow, step one: fetch a number for this visit. The loading dialog stays up
                // until one of the three callbacks dismisses it.
                showLoadingDialog();
                CurationShareApi.getInstance()
                        .fetchOrderUrl(
                                getActivity(),
                                1,
                                visitId,
                                new CurationShareApi.OrderCallback() {
                                    @Override
                                    public void onLoaded(String num) {
                                        dismissLoadingDialog();
                                        phoneNumber = num;
                                        // The number is kept in phoneNumber because the permission
                                        // result arrives later in onPermissionGranted, under
                                        // request code 539.
                                        requestPermission(Manifest.permission.CALL_PHONE, 539);
                                    }

                                    @Override
                                    public void onError(String tip) {
                                        dismissLoadingDialog();
                                        // Errors and expiry both lead to showCallError, each with
                                        // its own message resource.
                                        showCallError(2131820975);
                                    }

                                    @Override
                                    public void onExpired() {
                                        dismissLoadingDialog();
                                        showCallError(2131820976);
                                    }
                                });
                break;
            case R.id.iv_time_zone:
                if (popupMenu == null) {
                    popupMenu = new PopupMenu2(activity, TimeZoneManager.getInstance().getCityName(timeZone));
                }
                popupMenu.show(v);
                break;
        }
    }

    /**
     * Only which == 1 starts the cancel, and the result returns through onVisitCancelled or
     * showCancelMessage. Any value closes the dialog.
     */
    private void onCancelConfirm(int which) {
        if (which == 1) {
            showLoadingDialog();
            presenter.cancelVisit(getActivity(), visitId);
        }
        dialogBuilder.dismiss();
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when initComponents
     * attaches it to the three space views.
     */
    private View.OnClickListener spaceClickListener = this::openSpace;

    private void openSpace(View v) {
        // Uses the global rapid-click check rather than the per-view one, because three views
        // share this handler.
        if (ClickGuard.isRapidClick()) return;
        // No space page opens for an offline space, and none opens before a load has set storeId.
        if (offline) return;
        Bundle extras = new Bundle();
        extras.putString("id", storeId);
        openActivityWithExtras(SpaceActivity.class, extras);
    }

    /**
     * Reloading on every resume performs the first load and also refreshes the page after
     * returning from the map or space screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDetail();
    }

    /**
     * Every presenter callback dismisses the loading dialog shown here, including the error
     * callback.
     */
    private void loadDetail() {
        showLoadingDialog();
        presenter.loadDetail(getActivity(), visitId);
    }

    /**
     * Phone flow, step two: the phone entered in the dialog is sent with the visit id, and the
     * returned number is dialed through CommonUtils.callPhone.
     */
    private void onQueryPhone(String phone) {
        showLoadingDialog();
        CurationShareApi.getInstance()
                .fetchOrderUrlWithPhone(
                        getActivity(),
                        1,
                        visitId,
                        phone,
                        new CurationShareApi.OrderCallback() {
                            @Override
                            public void onLoaded(String num) {
                                dismissLoadingDialog();
                                CommonUtils.callPhone(activity, num);
                            }

                            @Override
                            public void onError(String tip) {
                                dismissLoadingDialog();
                                showCallError(2131820975);
                            }

                            @Override
                            public void onExpired() {
                                dismissLoadingDialog();
                                showCallError(2131820976);
                            }
                        });
    }

    /**
     * Confirming this dialog requests CALL_PHONE under code 366, whose grant calls the hotline
     * instead of the visit number.
     */
    private void showCallError(int msg) {
        dialogBuilder.setTitle(2131820842)
                .setMessage(msg)
                .setPositiveButton(2131821269)
                .setNegativeButton(2131820848)
                .setOnConfirmListener(this::onCallConfirm).show();
    }

    private void onCallConfirm(int which) {
        if (which == 1) {
            requestPermission(Manifest.permission.CALL_PHONE, 366);
        }
        dialogBuilder.dismiss();
    }

    @Override
    public void setPresenter(VisitDetailContract.VisitDetailModel presenter) {
        // When passed null, creates a VisitDetailModelImpl bound to this fragment as its view.
        if (presenter == null) this.presenter = new VisitDetailModelImpl(this);
    }

    @Override
    public void showDetail(VisitDetailBean bean) {
        dismissLoadingDialog();
        // The response can arrive after the fragment is detached. The dialog is dismissed first,
        // and rendering is skipped because it needs views and getString.
        if (!isAdded()) return;
        renderDetail(bean);
    }

    private void renderDetail(VisitDetailBean bean) {
        offline = bean.isOffline == 1;
        storeId = bean.storeId;
        // Plain concatenation with no separators; region below instead joins four parts through
        // joinParts.
        fullAddress = bean.cityName + bean.districtName + bean.address;
        // Shown before the switch, so a status code other than 1 to 4 leaves the row visible and
        // the button states unchanged.
        actionArea.setVisibility(View.VISIBLE);
        switch (bean.statusCode) {
            case 1:
                getToolBar().setTitleOnly(getString(2131822361));
                callButton.setVisibility(View.GONE);
                actionArea.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Remaining seconds become milliseconds for formatTime; zero or a negative value
                // falls back to the plain title.
                if (bean.remainSecond > 0L) {
                    String timeString = CommonUtils.formatTime(bean.remainSecond * 1000, true);
                    getToolBar().setTitleOnly(String.format(getString(2131821718), timeString));
                } else {
                    getToolBar().setTitleOnly(getString(2131822357));
                }
                callButton.setVisibility(View.VISIBLE);
                actionArea.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                getToolBar().setTitleOnly(getString(2131822359));
                callButton.setVisibility(View.VISIBLE);
                actionArea.setVisibility(View.GONE);
                break;
            case 4:
                getToolBar().setTitleOnly(getString(2131822360));
                callButton.setVisibility(View.GONE);
                actionArea.setVisibility(View.GONE);
                break;
        }

        // Decode widths are half and one tenth of the screen width.
        CommonUtils.loadImageResized(bean.bgImgUrl, bgImage, 2131623938, CommonUtils.getScreenWidth() / 2);
        CommonUtils.loadImage(bean.spaceLogo, avatarImage, CommonUtils.getScreenWidth() / 10);

        storeName = bean.storeName;
        storeNameText.setText(storeName);
        StringBuilder builder = new StringBuilder();
        // The visit time uses the bean's fieldTimeZone, and its city name is appended in
        // parentheses only when that zone is not the default.
        builder.append(DateUtils.formatTimestamp(bean.visitDateTimestamp, "yyyy/MM/dd HH:mm", bean.fieldTimeZone));
        if (!TimeZoneManager.getInstance().isDefaultTimeZone(bean.fieldTimeZone)) {
            builder.append(" (");
            builder.append(TimeZoneManager.getInstance().getCityName(bean.fieldTimeZone));
            builder.append(")");
        }
        visitTimeText.setText(builder.toString());
        visitTypeText.setText(String.format(getString(2131822356), bean.visitTypeName));
        noteText.setText(bean.note);
        region = CommonUtils.joinParts(bean.countryName, bean.provinceName, bean.cityName, bean.districtName);
        areaText.setText(region);
        address = bean.address;
        latitude = bean.latitude;
        longitude = bean.longitude;
        addressText.setText(address);
        contactText.setText(bean.storeContactName);
        timeZone = bean.timeZone;
        // The submit time uses bean.timeZone, a different field from the one used for the visit
        // time.
        createDateText.setText(DateUtils.formatTimestamp(bean.createDate, "yyyy/MM/dd HH:mm:ss", timeZone));
        // The icon appears only for a non-default zone; tapping it shows the city popup.
        if (!TimeZoneManager.getInstance().isDefaultTimeZone(timeZone)) {
            timeZoneIcon.setVisibility(View.VISIBLE);
        } else {
            timeZoneIcon.setVisibility(View.GONE);
        }
        reservatorText.setText(bean.reservator);
        mobileText.setText(bean.mobile);
    }

    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // The error page uses the dark style with an empty title; onRetryClicked restores the
        // light style.
        showNetError();
        StatusBarUtil.setStatusBarStyle(activity, 1);
        getToolBar().setIconLeftRes(2131230878);
        getToolBar().setTitleColor(2131100077);
        getToolBar().setTitle("");
    }

    @Override
    public void onVisitCancelled() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Reloading shows the new status, and needRefresh makes a later exit post "need_refresh".
        loadDetail();
        needRefresh = true;
    }

    @Override
    public void showCancelMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // The presenter's message is shown as a toast, and the page is left as it is.
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 366 comes from the error dialog and calls the hotline. Code 539 comes from the call
        // button and opens the phone dialog with the fetched number. Other codes are ignored.
        switch (requestCode) {
            case 366:
                CommonUtils.callHotline(activity);
                break;
            case 539:
                phoneDialog.setOnPhoneConfirmListener(this::onQueryPhone).showState(0, phoneNumber);
                break;
        }
    }

    /**
     * "need_refresh" is posted only if a reload was marked by onVisitCancelled;
     * otherwise the activity just finishes.
     */
    public void finishWithRefresh() {
        if (needRefresh) {
            EventBusHelper.getInstance().post("need_refresh");
        }
        activity.finish();
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
