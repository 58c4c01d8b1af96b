/*
 * Runs the "mine" tab page. It shows the user header, order shortcuts, the benefit grid, the
 * function menu and the ambassador balance, switching between logged-in and logged-out layouts
 * based on UserPrefs. Each time the page is resumed or un-hidden it starts several loads: user
 * info after 300 ms, order counts, ambassador status, the activity banner and message counts.
 * Results come back through the MineContract.View2 callbacks; for example, showUserInfo saves the
 * bean and calls refreshUserUi, which redraws the header, recomputes the scroll-collapse metrics
 * and rebuilds the menu. A three-step highlight guide moves forward through popup dismiss
 * listeners and stops once isResumed is true, which happens when the page is paused or hidden.
 */
package com.briteren.curatoshare.fragment.mine;

import com.briteren.curatoshare.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.member.MemberCenterActivity;
import com.briteren.curatoshare.activity.member.PlansManagerActivity;
import com.briteren.curatoshare.activity.mine.AboutActivity;
import com.briteren.curatoshare.activity.mine.BrowseActivity;
import com.briteren.curatoshare.activity.mine.CouponFieldActivity;
import com.briteren.curatoshare.activity.mine.ExhibitionOrderManagerActivity;
import com.briteren.curatoshare.activity.mine.FeedbackActivity;
import com.briteren.curatoshare.activity.mine.InvoiceManagerActivity;
import com.briteren.curatoshare.activity.mine.MineEvaluateActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.activity.mine.SetLanguageActivity;
import com.briteren.curatoshare.activity.mine.SettingActivity;
import com.briteren.curatoshare.activity.mine.UserInfoActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.activity.mine.transfer.TransferVerifyResultActivity;
import com.briteren.curatoshare.activity.mine.transfer.VerifyAccountActivity;
import com.briteren.curatoshare.activity.push.MessagePushActivity;
import com.briteren.curatoshare.activity.shop.PointCenterActivity;
import com.briteren.curatoshare.activity.vip.enterprise.EnterpriseVipActivity;
import com.briteren.curatoshare.adapter.mine.MineAdapter;
import com.briteren.curatoshare.adapter.mine.MineBenefitsAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.ActivitiesBannerBean;
import com.briteren.curatoshare.bean.common.AmbassadorStatusBean;
import com.briteren.curatoshare.bean.member.EquityItemBean;
import com.briteren.curatoshare.bean.mine.MineBean;
import com.briteren.curatoshare.bean.mine.OrderCountBean;
import com.briteren.curatoshare.bean.mine.UserInfoBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.bean.mine.transfer.TransferCheckStatusBean;
import com.briteren.curatoshare.manager.CGridLayoutManager;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ObservableScrollView;
import com.briteren.curatoshare.widget.view.OuterGlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.MineContract;
import unnamed.MinePresenter;
import unnamed.ActivityPromoManager;
import unnamed.AmbassadorManager;
import unnamed.UrlRouter;
import unnamed.ClickGuard;
import unnamed.IdentityManager;
import unnamed.LanguageManager;
import unnamed.CommonUtils;
import unnamed.MessageCountManager;
import unnamed.CurationShareApi;
import unnamed.PolicyManager;
import unnamed.SharedPrefsHelper;
import unnamed.UnicornHelper;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.ActivitiesBannerPage;
import unnamed.GuideHighlightPopup;
import unnamed.ShareDialog;
import unnamed.OptionListPopup;
import unnamed.SelectionDialog;

/**
 * Serves as the click listener for most of its views through one onClick that switches on the view
 * id. It is also the MineContract view that the presenter calls back into.
 */
public class MineMainFragment extends BaseFragment<MineContract.Presenter> implements View.OnClickListener, MineContract.View2 {
    private View userInfoBarView;
    private TextView languageText;
    private ImageView languageArrow;
    private View languageGuideArrow;
    private MainActivity mainActivity;
    private ObservableScrollView svContent;
    private View layoutLoginBefore;
    private View layoutLoginAfter;
    private ButtonOne btnUserInfo;
    private View layoutUserInfo;
    private View layoutAmbassador;
    private CircleImageView ivAvatar;
    private View switchIdentityTip;
    private TextView tvName;
    private ImageView ivCpass;
    private View layoutTag;
    private TextView tvTag;
    private View layoutMemberCenter;
    private View layoutUpgradeShow;
    private View layoutUpgradeHide;
    private Button btnUnlockPlans;
    private View layoutEnterpriseVip;
    private TextView tvIdentity;
    private TextView tvEnterprise;
    private TextView tvAuthentication;
    private View layoutOrder;
    private OuterGlowLayout glowBackup;
    private View vipBanner;
    private RecyclerView rvIconList;
    private MineBenefitsAdapter adapter;
    private TextView tvCredit;
    private Button btnWithdraw;
    private View layoutExpand;
    private TextView tvExpand;
    private ImageView ivExpand;
    private View layoutFunctions;
    private OptionListPopup servicePopup;
    private ShareDialog shareDialog;
    private SelectionDialog dialog;
    private ActivitiesBannerPage activityBanner;
    private Bundle bundle;
    private View layoutWaitPay;
    private View layoutWaitUse;
    private View layoutWaitJudge;
    private View layoutReturned;
    private View layoutOrderRecords;
    private View layoutPlans;
    private View layoutAbout;
    private View layoutPhone;
    private View layoutAdvice;
    private View layoutSet;
    private TextView tvNumberRed;
    private TextView tvNumberOrange;
    private TextView tvNumberGreen;
    private View layoutCouponGuide;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private RecyclerView rvFunctionList;
    private MineAdapter adapterList;
    private View layoutIntegralGuide;
    private TextView tvIntegralGuide;
    private View layoutAuxiliaryGuide;
    private GuideHighlightPopup highlightPopup;
    /**
     * Cleared and refilled by refreshMenu on every UI refresh, then passed to
     * adapterList.setItems, so entries from an earlier login state never remain.
     */
    private ArrayList<MineBean> functionList = new ArrayList<>();
    /**
     * Starts empty for the adapter's constructor; showEquities replaces the reference with the
     * presenter's list and pushes it with setItems, so the expanded-height math always counts the
     * latest equities.
     */
    private ArrayList<EquityItemBean> equityList = new ArrayList<>();
    /**
     * Menu type codes in display order, rebuilt by refreshMenu; -1 marks a slot skipped for the
     * current user, and each other code maps to a case in onMineItemClick.
     */
    int[] defaultArr = {};
    /**
     * Scroll offsets that bound the header collapse in onScrollChanged, loaded from dimens in
     * refreshUserUi. While both are still 0, the middle branch needs y > 0 and y <= 0 at once, so
     * it is unreachable and the division by mTitleYRange cannot run with 0.
     */
    private int mTitleYmax = 0;
    private int mTitleYmid = 0;
    private int mTitleYRange = 0;

    // 头部宽度
    private int mHeadTitleMax = 0;
    /**
     * Header width when fully collapsed, derived from the measured name width in refreshUserUi;
     * the delta is the number of pixels removed over the collapse range.
     */
    private int mHeadTitleMin = 0;
    private int mHeadTitleDelta = 0;

    // 头像
    private int mIvAvatarWidth = 0;
    private int mIvAvatarWidthMin = 0;
    private int mIvAvatarWidthDelta = 0;

    // 名称
    private int mNameMaxWidth = 0;
    private int nameMaxSize = 0;
    private int nameMinSize = 0;
    private int deltaFontSize = 0;

    /**
     * Filled by refreshAmbassadorStatus. Until a status arrives, all flags stay false, so the
     * withdraw button shows the minimum-amount toast first.
     */
    private double withdrawLimit;
    private boolean canWithdraw, withdrawTimesReached, withdrawAmountReached;

    /**
     * Stays true until a non-empty banner list arrives, so every resume retries the banner fetch
     * until one succeeds.
     */
    private boolean isFirstLoadAd = true;
    /**
     * Display name and avatar URL picked in refreshUserUi (nickname or enterprise name); reused
     * for the collapsed toolbar when scrolled past mTitleYmax.
     */
    private String name, url;
    private final int flagOff = 0;
    private final int flagOn = 1;

    /**
     * Both count paths set the toolbar message badge and the main activity's first-tab dot from a
     * single number; the per-category callbacks leave the UI unchanged.
     */
    MessageCountManager.MessageCountListener messageCountListener = new MessageCountManager.MessageCountListener() {
        @Override
        public void onCountsUpdated(int totalCount, int unreadCount, int activityCount, int systemCount, int orderCount, int groupCount) {
            getToolBar().setMessageRight(unreadCount);
            mainActivity.setFirstTabDotVisible(unreadCount > 0);
        }

        @Override
        public void onTotalCount(int count) {
            getToolBar().setMessageRight(count);
            mainActivity.setFirstTabDotVisible(count > 0);
        }

        @Override
        public void onOrderCount(int count) {
        }

        @Override
        public void onActivityCount(int count) {
        }

        @Override
        public void onSystemCount(int count) {
        }
    };
    /**
     * Registered with MessageCountManager while the page is visible and set back to null on pause
     * or hide, so enterprise events reload user info only while the page is shown.
     */
    private MessageCountManager.EnterpriseListener mServiceListener = this::refreshUserInfo;

    public MineMainFragment() { }

    /**
     * svContent is assigned only here, so this must run before initComponents and onResume use it.
     */
    @Override public View getTopInsetView() {
        svContent = (ObservableScrollView) findViewInContent(2131298011);
        return svContent;
    }

    /**
     * Binds every view reference that initComponents later wires up, so it must run first. The
     * benefit grid uses 5 columns in Chinese and 4 otherwise; the same counts are passed to
     * MineBenefitsAdapter and used by the expanded-height math in onClick and showEquities.
     */
    @Override
    public void initView(View view) {
        mainActivity = (MainActivity) getActivity();

        userInfoBarView = view.findViewById(2131298048);
        languageText = view.findViewById(2131298001);
        languageText.setText(LanguageManager.getInstance().isChinese() ? 2131821421 : 2131821419);
        getToolBar().setMineLanguageSet(v -> onLanguageClick(v));

        languageArrow = view.findViewById(2131298002);
        languageGuideArrow = view.findViewById(2131298003);
        languageGuideArrow.setOnClickListener(v -> onLanguageGuideClick(v));

        // The flag defaults to true and is set to false at once, so the language guide arrow
        // appears on the first run only, even if the user never taps it.
        if (SharedPrefsHelper.getBoolean(activity, "guideLanguage", true)) {
            SharedPrefsHelper.putBoolean(activity, "guideLanguage", false);
            languageGuideArrow.setVisibility(View.VISIBLE);
        }

        hideBlurView(); // 初次进来隐藏title遮罩

        setRightIcon(2131230897, v -> onMessageClick(v));
        layoutLoginBefore = view.findViewById(2131298010);
        layoutLoginAfter = view.findViewById(2131298040);

        btnUserInfo = view.findViewById(2131297992);
        layoutUserInfo = view.findViewById(2131298009);

        ivAvatar = view.findViewById(2131297999);
        switchIdentityTip = view.findViewById(2131297997);
        tvName = view.findViewById(2131298045);
        ivCpass = view.findViewById(2131298000);
        layoutTag = view.findViewById(2131298041);
        tvTag = view.findViewById(2131298046);

        layoutMemberCenter = view.findViewById(2131298014);
        layoutUpgradeShow = view.findViewById(2131298016);
        btnUnlockPlans = view.findViewById(2131298013);
        layoutUpgradeHide = view.findViewById(2131298017);
        layoutAmbassador = view.findViewById(2131297983);

        layoutEnterpriseVip = view.findViewById(2131297994);
        tvIdentity = view.findViewById(2131297996);
        tvEnterprise = view.findViewById(2131297995);
        tvAuthentication = view.findViewById(2131297974);

        layoutOrder = view.findViewById(2131298026);
        layoutWaitPay = view.findViewById(2131298035);
        layoutWaitUse = view.findViewById(2131298034);
        layoutWaitJudge = view.findViewById(2131298033);
        layoutReturned = view.findViewById(2131298032);
        layoutOrderRecords = view.findViewById(2131298036);

        tvNumberRed = view.findViewById(2131298039);
        tvNumberOrange = view.findViewById(2131298038);
        tvNumberGreen = view.findViewById(2131298037);

        layoutPlans = view.findViewById(2131297993);
        layoutPhone = view.findViewById(2131298006);
        layoutAdvice = view.findViewById(2131298007);
        layoutAbout = view.findViewById(2131298005);
        layoutSet = view.findViewById(2131298008);

        glowBackup = view.findViewById(2131297986);
        vipBanner = view.findViewById(2131297975);
        rvIconList = view.findViewById(2131297987);
        // The span count chosen here must match the divisor used when sizing the expanded grid; a
        // mismatch would give the wrong row count.
        CGridLayoutManager manager;
        if (LanguageManager.getInstance().isChinese()) {
            manager = new CGridLayoutManager(activity, 5);
        } else {
            manager = new CGridLayoutManager(activity, 4);
        }
        manager.setVerticalScrollEnabled(false);
        rvIconList.setLayoutManager(manager);

        tvCredit = view.findViewById(2131297985);
        btnWithdraw = view.findViewById(2131297984);
        layoutExpand = view.findViewById(2131297976);
        tvExpand = view.findViewById(2131297978);
        ivExpand = view.findViewById(2131297977);

        layoutFunctions = view.findViewById(2131298042);
        rvFunctionList = view.findViewById(2131298043);
        CGridLayoutManager managerFunctionList = new CGridLayoutManager(activity, 4);
        managerFunctionList.setVerticalScrollEnabled(false);
        rvFunctionList.setLayoutManager(managerFunctionList);
        rvFunctionList.setNestedScrollingEnabled(false);

        tv1 = view.findViewById(2131298022);
        tv2 = view.findViewById(2131298023);
        tv3 = view.findViewById(2131298020);
        tv4 = view.findViewById(2131298021);
        tv5 = view.findViewById(2131298025);
        tv6 = view.findViewById(2131298024);

        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        tvName.setTypeface(typeface);
        tvIdentity.setTypeface(typeface);
        tv1.setTypeface(typeface);
        tv2.setTypeface(typeface);
        tv3.setTypeface(typeface);
        tv4.setTypeface(typeface);
        tv5.setTypeface(typeface);
        tv6.setTypeface(typeface);

        layoutCouponGuide = view.findViewById(2131298597);
        layoutIntegralGuide = view.findViewById(2131297308);
        tvIntegralGuide = view.findViewById(2131297309);
        layoutAuxiliaryGuide = view.findViewById(2131296400);
    }
    /**
     * Turns the arrow to 180 degrees while the language screen is open; onResume turns it back to
     * 0. Each check skips an animation when the arrow is already at its target.
     */
    private void onLanguageClick(View view) {
        languageGuideArrow.setVisibility(View.GONE);
        if (languageArrow.getRotation() != 180) {
            languageArrow.animate().rotation(180);
        }
        openActivity(SetLanguageActivity.class);
        activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
    }
    private void onLanguageGuideClick(View view) { languageGuideArrow.setVisibility(View.GONE); }

    // 跳转消息通知界面
    private void onMessageClick(View view) {
        //重置隐私后，消息通知界面弹框提示
        if(PolicyManager.getInstance().isPolicyReset()){
            ToastUtil.showToast(InitApp.appContext, 2131821906);
            return;
        }
        if(ClickGuard.isRapidClickOnView(view))
            return;
        openActivity(MessagePushActivity.class);
    }

    /**
     * Needs the views from initView and svContent from getTopInsetView. It creates the dialogs
     * first, because the service popup, share dialog and identity dialog are used by the click
     * handlers wired below.
     */
    @Override
    public void initComponents(Context context) {
        initHelpers();

        // The span count passed here must equal the grid layout manager's column count set in
        // initView.
        adapter = new MineBenefitsAdapter(activity, equityList, LanguageManager.getInstance().isChinese() ? 5 : 4);
        adapter.setOnClickListener(type -> onBenefitClick(type));
        rvIconList.setAdapter(adapter);

        btnWithdraw.setOnClickListener(this);
        layoutExpand.setOnClickListener(this);
        adapterList = new MineAdapter(activity, functionList);
        adapterList.setOnMineClickListener(type -> onMineItemClick(type));
        rvFunctionList.setAdapter(adapterList);
        btnUserInfo.setOnCpassClickListener(v -> onCpassClick(v));

        blurView.setOnClickListener(v -> onBlurViewClick(v));

        getToolBar().setUserInfoClick(view -> onToolbarUserInfoClick(view));

        layoutLoginAfter.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        ivAvatar.setOnLongClickListener(v -> onAvatarLongClick(v));
        layoutOrder.setOnClickListener(this);
        layoutWaitPay.setOnClickListener(this);
        layoutWaitUse.setOnClickListener(this);
        layoutWaitJudge.setOnClickListener(this);
        layoutReturned.setOnClickListener(this);
        layoutOrderRecords.setOnClickListener(this);

        layoutPlans.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutAdvice.setOnClickListener(this);
        layoutUserInfo.setOnClickListener(this);
        layoutMemberCenter.setOnClickListener(this);
        btnUnlockPlans.setOnClickListener(this);
        layoutEnterpriseVip.setOnClickListener(this);
        layoutSet.setOnClickListener(this);

        // Every scroll event goes to onScrollChanged, which collapses the header and switches
        // toolbar styles.
        svContent.setScrollViewListener((scrollView, scrollX, scrollY, oldX, oldY) -> onScrollChanged(scrollView, scrollX, scrollY, oldX, oldY));
    }

    /**
     * Set only in refreshAmbassadorStatus: true when today's remaining withdraw quota is at least
     * the minimum withdraw amount.
     */
    private boolean hasRemainingQuota;

    /**
     * Reports the tapped equity type before navigating. Type 5 opens the points center on tab
     * position 1 and clears the points-mall guide flag. Every other type opens
     * BenefitManagerActivity with the type, and type 2 also clears the send-coupon guide flag so
     * updateSendCouponGuide hides that bubble on the next equity load.
     */
    private void onBenefitClick(int type) {
        CurationShareApi.getInstance().reportEquity(type);
        if (type == 5) { // 积分商城
            SharedPrefsHelper.putBoolean(activity, "integral_mall_guide", false);
            Bundle bundle = new Bundle();
            bundle.putInt("position", 1);
            openActivityWithExtras(PointCenterActivity.class, bundle);
        } else {
            if (type == 2) {
                SharedPrefsHelper.putBoolean(activity, "send_coupon_guide", false);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            openActivityWithExtras(BenefitManagerActivity.class, bundle);
        }
    }

    /**
     * Type codes come from defaultArr in refreshMenu; any code without a case does nothing. Type
     * 25 opens the points center on position 0, while benefit type 5 opens it on position 1.
     */
    private void onMineItemClick(int type) {
        switch (type) {
            case 10:
                openActivity(CouponFieldActivity.class);
                break;
            case 20:
                openEnterpriseVip();
                break;
            case 25: {
                // 积分商城
                SharedPrefsHelper.putBoolean(activity, "integral_mall_guide", false);
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                openActivityWithExtras(PointCenterActivity.class, bundle);
                break;
            }
            case 30:
                openInvoice();
                break;
            case 35:
                openEvaluate();
                break;
            case 45:
                openBrowse();
                break;
            case 50:
                openMemberPurchase();
                break;
            case 55:
                openExhibitionOrders();
                break;
            case 65:
                openPlans();
                break;
            case 70:
                AmbassadorManager.getInstance().openAmbassador(activity, true);
                break;
        }
    }

    private void onCpassClick(View view) { openLogin(); }

    private void onToolbarUserInfoClick(View view) { svContent.smoothScrollTo(0, 0); }

    /**
     * Reachable only when refreshUserUi enabled long-click, which it does only for users with more
     * than one identity. It clears guide 1, which can hide the switch tip, then opens the identity
     * picker; returning true consumes the long press so no click follows.
     */
    private boolean onAvatarLongClick(View view) {
        UserPrefs.getInstance().clearGuide(1);
        updateSwitchTip(View.GONE);
        showEntryPopup();
        return true;
    }

    /**
     * The listener does nothing, but setting it makes blurView clickable, so taps on the blur
     * overlay are consumed instead of reaching views beneath it.
     */
    private static void onBlurViewClick(View view) { }

    /**
     * Splits scroll position into three bands: at or above mTitleYmid the header is full size with
     * a transparent toolbar; between mid and max it shrinks in proportion; beyond max it is fully
     * collapsed and the toolbar shows the cached name and avatar. Example: mid 100, max 300, width
     * delta 400, y 200 gives scale 0.5, so the header loses 200 px, and the avatar and font shrink
     * by half their deltas.
     */
    private void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
        boolean loggedIn = UserPrefs.getInstance().isLoggedIn();
        int widthOffset = 0;
        if (loggedIn) {
            int fontOffset;
            int avatarOffset;
            if (y <= mTitleYmid) { // 小于等于mTitleYmid的情况
                updateSwitchTip(View.VISIBLE);
                hideBlurView();
                getToolBar().applyTransparentStyle();
                getToolBar().hideUserInfo();
                fontOffset = 0;
                avatarOffset = 0;
            } else if (y > mTitleYmid && y <= mTitleYmax) { // 大于mTitleYmid，小于等于mTitleYmax的情况
                updateSwitchTip(View.GONE);
                hideBlurView();
                getToolBar().applyOpaqueStyle();
                getToolBar().hideUserInfo();
                // Scale lies in (0, 1]; at y == mTitleYmax it reaches 1, matching the fixed
                // offsets of the last band, so the size never jumps at the boundary.
                float scale = (y - mTitleYmid) * 1.0f / mTitleYRange;
                widthOffset = (int) (mHeadTitleDelta * scale);
                avatarOffset = (int) (mIvAvatarWidthDelta * scale); // 头像
                fontOffset = (int) (scale * deltaFontSize); // 字号
            } else { // 大于mTitleYmax的情况
                updateSwitchTip(View.GONE);
                showBlurView();
                getToolBar().applyOpaqueStyle();
                getToolBar().setUserInfo(name, url);
                widthOffset = mHeadTitleDelta;
                avatarOffset = mIvAvatarWidthDelta;
                fontOffset = deltaFontSize;
            }
            // Every logged-in band ends here, subtracting the offsets from the full-size values
            // computed in refreshUserUi.
            applyHeaderSize(mHeadTitleMax - widthOffset, nameMaxSize - fontOffset, mIvAvatarWidth - avatarOffset);
        } else {
            if (y <= mTitleYmid) { // 小于等于mTitleYmid的情况
                hideBlurView();
                getToolBar().applyTransparentStyle();
            } else if (y > mTitleYmid && y <= mTitleYmax) { // 大于mTitleYmid，小于等于mTitleYmax的情况
                showBlurView();
                getToolBar().applyOpaqueStyle();
            } else {
                showBlurView();
                getToolBar().applyOpaqueStyle();
            }
        }
    }

    private void openEnterpriseVip() {
        openActivity(EnterpriseVipActivity.class);
    }

    private void openInvoice() {
        openActivity(InvoiceManagerActivity.class);
    }

    private void openEvaluate() {
        openActivity(MineEvaluateActivity.class);
    }

    /**
     * The bundle field is shared by all order shortcuts; clearing it drops a "position" left by an
     * earlier tap, so only "type" = 1 reaches OrderManagerActivity.
     */
    private void openOrderRecords() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.clear();
        bundle.putInt("type", 1);
        openActivityWithExtras(OrderManagerActivity.class, bundle);
    }

    private void openExhibitionOrders() {
        openActivity(ExhibitionOrderManagerActivity.class);
    }

    private void openBrowse() {
        openActivity(BrowseActivity.class);
    }

    private boolean enterpriseOn = false;
    /**
     * enterpriseOn comes from updateEnterpriseState (the promotion check in refreshMenu). When it
     * is on, the promotion's entrance link opens as a shareable page; otherwise, after the
     * policy-reset guard, the share dialog created in initHelpers is filled with id "10" and
     * string resources.
     */
    private void openMemberPurchase() {
        if (enterpriseOn) {
            UrlRouter.getInstance().openShareUrl(getActivity(), ActivityPromoManager.getInstance().getEntranceLink(),
                    ActivityPromoManager.getInstance().getShareTitle(), ActivityPromoManager.getInstance().getShareSubTitle(), ActivityPromoManager.getInstance().getShareImageUrl());
        } else {
            if(PolicyManager.getInstance().isPolicyReset()){
                ToastUtil.showToast(InitApp.appContext, 2131821906);
                return;
            }
            shareDialog.setupShareWithId("10", getString(2131821559),
                    getString(2131821558), "http://a.app.qq.com/o/simple.jsp?pkgname=com.briteren.curatoshare", "");
            shareDialog.show();
        }
    }

    private void openPlans() {
        openActivity(PlansManagerActivity.class);
    }

    private void showMineGuide() {
        updateSwitchTip(View.VISIBLE);
    }

    // 多身份时显示切换身份提示
    private void updateSwitchTip(int visibility) {
        if (UserPrefs.getInstance().isLoggedIn() && UserPrefs.getInstance().getIdentityCount() > 1 && UserPrefs.getInstance().isGuideShown(1)) {
            switchIdentityTip.setVisibility(visibility);
        } else {
            switchIdentityTip.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls to the top first so the header sits under the dialog. The dialog is not cancelable,
     * so it closes only through a choice, which calls switchIdentity with the selected id.
     */
    private void showEntryPopup() {
        svContent.smoothScrollTo(0, 0);
        dialog.getDialog().setCallback(id -> switchIdentity(id)).setCancelable(false);
        dialog.show();
    }

    /**
     * On success it reloads user info, order counts and message counts for the new identity. The
     * loading dialog is dismissed before the isAdded check, so it closes even when the fragment
     * has been detached meanwhile.
     */
    private void switchIdentity(String id) {
        showLoadingDialog();
        IdentityManager.getInstance().switchEnterprise(getActivity(), id, new IdentityManager.SwitchCallback() {
            @Override
            public void onSelected(String code) {
                dismissLoadingDialog();
                if (!isAdded()) {
                    return;
                }
                ToastUtil.showToast(activity, 2131822076);
                refreshUserInfo();
                presenter.loadOrderCount(getActivity());
                MessageCountManager.getInstance().getMessage(messageCountListener);
            }

            @Override
            public void onSwitchFailed(String message) {
                dismissLoadingDialog();
                if (!isAdded()) {
                    return;
                }
                ToastUtil.showToast(activity, message);
            }
        });
    }

    /**
     * Shows the loading dialog and asks the presenter to reload user
     * info. showUserInfo then saves the result and redraws the page.
     */
    public void refreshUserInfo() {
        showLoadingDialog(false);
        presenter.loadUserInfo(getActivity());
    }

    /**
     * The expand toggle (layoutExpand) is handled before the rapid-click guard, so it is never
     * throttled, and its id has no case in the switch below. Collapsing resets the grid to one
     * fixed height; expanding sizes it by row count.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == 2131297976) {
            if (adapter.isShowAll()) {
                adapter.setShowAll(false);
                ViewGroup.LayoutParams param = rvIconList.getLayoutParams();
                param.height = getResources().getDimensionPixelSize(2131165641);
                rvIconList.setLayoutParams(param);
                tvExpand.setText(getString(2131822032));
                ivExpand.animate().rotation(0);
            } else {
                adapter.setShowAll(true);
                ViewGroup.LayoutParams param = rvIconList.getLayoutParams();
                if (LanguageManager.getInstance().isChinese()) {
                    // The expanded height is the row height times ceil(count / columns). For
                    // example, 12 equities in 5 columns gives 12 / 5 = 2, plus 1 for the
                    // remainder, so 3 rows. The column count must match the 5/4 spans set in
                    // initView and initComponents.
                    param.height = getResources().getDimensionPixelSize(2131165646) * (equityList.size() / 5 + (equityList.size() % 5 == 0 ? 0 : 1));
                } else {
                    param.height = getResources().getDimensionPixelSize(2131165646) * (equityList.size() / 4 + (equityList.size() % 4 == 0 ? 0 : 1));
                }
                rvIconList.setLayoutParams(param);
                tvExpand.setText(getString(2131822033));
                ivExpand.animate().rotation(180);
            }
        }
        if (ClickGuard.isRapidClickOnView(view))
            return;
        switch (view.getId()) {
            // Both the avatar and the user-info layout open UserInfoActivity with request code 1,
            // which onActivityResult uses to redraw after a successful edit.
            case 2131297999:
            case 2131298009:
                openActivityForResultSimple(UserInfoActivity.class, 1);
                break;
            // Each withdraw condition is checked in turn and only the first failure shows its
            // toast: below the minimum amount (formatted into the message), times limit reached,
            // amount limit reached, or not enough quota left today. Only when all pass is the
            // transfer check status requested.
            case 2131297984:
                if (!canWithdraw) {
                    ToastUtil.showToast(activity, String.format(getString(2131820673), CommonUtils.formatUpToTwoDecimals(withdrawLimit)));
                    return;
                } else if (withdrawTimesReached) {
                    ToastUtil.showToast(activity, getString(2131820655));
                    return;
                } else if (withdrawAmountReached) {
                    ToastUtil.showToast(activity, getString(2131820675));
                    return;
                } else if (!hasRemainingQuota) {
                    ToastUtil.showToast(activity, getString(2131820674));
                    return;
                }

                CurationShareApi.getInstance().fetchTransferStatus(activity, new CurationShareApi.TransferCheckCallback() {
                    @Override
                    public void onGetCheckStatusSuccess(TransferCheckStatusBean transferCheckStatusBean) {
                        dismissLoadingDialog();
                        String status = transferCheckStatusBean.checkStatus;
                        // "EMPTY" or "PASSED" opens account verification; any other status opens
                        // the result screen with the status and failure reason.
                        if (status.equals("EMPTY") || status.equals("PASSED")) {
                            openActivity(VerifyAccountActivity.class);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("status", status);
                            bundle.putString("reason", transferCheckStatusBean.failedReason);
                            openActivityWithExtras(TransferVerifyResultActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtil.showToast(activity, error);
                    }
                });

                break;
            // The order shortcuts share one scheme: the whole order layout opens tab 0, and
            // wait-pay, wait-use, wait-judge and returned open tabs 1 to 4. Each clears the shared
            // bundle first.
            case 2131298026:
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.clear();
                bundle.putInt("position", 0);
                openActivityWithExtras(OrderManagerActivity.class, bundle);
                break;
            case 2131297993:
                openActivity(PlansManagerActivity.class);
                break;
            case 2131297994:
                openEnterpriseVip();
                break;
            case 2131298005:
                openActivity(AboutActivity.class);
                break;
            // Shows the service options popup; the chosen index is handled in onServiceItemClick.
            case 2131298006:
                servicePopup.setOnOptionClickListener(which -> onServiceItemClick(which)).show();
                break;
            case 2131298007:
                if (UserPrefs.getInstance().isLoggedIn()) {
                    openActivity(FeedbackActivity.class);
                }  else {
                    openLogin();
                }
                break;
            // Settings is blocked while the privacy policy is in a reset state; otherwise it opens
            // with request code 0, which onActivityResult also uses to refresh.
            case 2131298008:
                if(PolicyManager.getInstance().isPolicyReset()){
                    ToastUtil.showToast(InitApp.appContext, 2131821906);
                    return;
                }
                openActivityForResultSimple(SettingActivity.class, 0);
                break;
            case 2131298013:
                openActivity(PlansManagerActivity.class);
                break;
            case 2131298014:
                openActivity(MemberCenterActivity.class);
                break;
            case 2131298035:
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.clear();
                bundle.putInt("position", 1);
                openActivityWithExtras(OrderManagerActivity.class, bundle);
                break;
            case 2131298034:
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.clear();
                bundle.putInt("position", 2);
                openActivityWithExtras(OrderManagerActivity.class, bundle);
                break;
            case 2131298033:
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.clear();
                bundle.putInt("position", 3);
                openActivityWithExtras(OrderManagerActivity.class, bundle);
                break;
            case 2131298032:
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.clear();
                bundle.putInt("position", 4);
                openActivityWithExtras(OrderManagerActivity.class, bundle);
                break;
            case 2131298036:
                openOrderRecords();
                break;
        }
    }

    /**
     * Positions follow the string-array order loaded in initHelpers. Position 1 asks for the call
     * permission with request code 366, and onPermissionGranted matches that code before dialing
     * the hotline.
     */
    private void onServiceItemClick(int position) {
        servicePopup.dismiss();
        switch (position) {
            case 0:
                UnicornHelper.openConsult(getContext(), "个人中心");
                break;
            case 1:
                requestPermission("android.permission.CALL_PHONE", 366);
                break;
        }
    }

    /**
     * Reads everything from UserPrefs and redraws both header variants. Tags equal to "其他" or
     * "Others" (any case) are treated as empty, so the tag chip hides. Personal users show the
     * nickname if set, else the name; enterprise identities show the enterprise name and logo, and
     * keep the previous name and URL if getIdentity returns null.
     */
    private void refreshUserUi() {
        boolean loggedIn = UserPrefs.getInstance().isLoggedIn();
        String url = UserPrefs.getInstance().getIcon();
        String name = UserPrefs.getInstance().getName();
        String nick = UserPrefs.getInstance().getNick();
        String tag = UserPrefs.getInstance().getTagName();
        if (tag.equals("其他") || tag.equalsIgnoreCase("Others")) {
            tag = "";
        }

        layoutLoginBefore.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        layoutLoginAfter.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        if (loggedIn) {
            if (UserPrefs.getInstance().isPersonal()) {
                this.name = !TextUtils.isEmpty(nick) ? nick : name;
                this.url = url;

                tvName.setText(this.name);
                CommonUtils.loadImageWithDefaultSize(this.url, ivAvatar, CommonUtils.getScreenWidth() / 6);
                if (TextUtils.isEmpty(tag)) {
                    layoutTag.setVisibility(View.GONE);
                } else {
                    layoutTag.setVisibility(View.VISIBLE);
                    tvTag.setText(tag);
                }

                layoutEnterpriseVip.setVisibility(View.GONE);
                layoutMemberCenter.setVisibility(View.VISIBLE);

                // With usable plans, the pass badge shows and the upgrade prompt hides; without
                // them, the reverse.
                if (UserPrefs.getInstance().hasUsablePlans()) {
                    ivCpass.setVisibility(View.VISIBLE);
                    ivCpass.setImageResource(2131624437);
                    layoutUpgradeShow.setVisibility(View.GONE);
                    layoutUpgradeHide.setVisibility(View.VISIBLE);
                } else {
                    ivCpass.setVisibility(View.GONE);
                    layoutUpgradeShow.setVisibility(View.VISIBLE);
                    layoutUpgradeHide.setVisibility(View.GONE);
                }
                // 获取用户权益
                presenter.loadEquities(getActivity(), UserPrefs.getInstance().getId());
            } else {
                // Enterprise identities never request equities, so the benefit block (glowBackup)
                // is hidden here rather than by showEquities.
                layoutMemberCenter.setVisibility(View.GONE);
                layoutEnterpriseVip.setVisibility(View.VISIBLE);
                IdentityBean identity = UserPrefs.getInstance().getIdentity();
                if (identity != null) {
                    this.name = identity.model.name;
                    this.url = identity.includes.Enterprise.logoImgUrl;

                    tvName.setText(this.name);
                    CommonUtils.loadImageWithDefaultSize(this.url, ivAvatar, CommonUtils.getScreenWidth() / 6);
                    tvEnterprise.setText(String.format(activity.getString(2131820979), identity.includes.Enterprise.name));

                    tvAuthentication.setVisibility(identity.model.status == 0 ? View.VISIBLE : View.GONE);
                }
                ivCpass.setVisibility(View.VISIBLE);
                ivCpass.setImageResource(2131624436);
                layoutTag.setVisibility(View.GONE);

                glowBackup.setVisibility(View.GONE);
            }
            getToolBar().hideUserInfo();
            // Metrics are recomputed on every refresh because the collapsed width depends on the
            // current name's measured width.
            mTitleYmax = getResources().getDimensionPixelSize(2131165618);
            mTitleYmid = getResources().getDimensionPixelSize(2131165735);
            mTitleYRange = mTitleYmax - mTitleYmid; // 便于计算高度变化

            // 字体大小
            nameMaxSize = getResources().getDimensionPixelSize(2131165564);
            nameMinSize = getResources().getDimensionPixelSize(2131165563);
            deltaFontSize = nameMaxSize - nameMinSize; // 便于计算字体大小变化

            mIvAvatarWidth = getResources().getDimensionPixelSize(2131165632);
            mIvAvatarWidthMin = getResources().getDimensionPixelSize(2131165797);
            mIvAvatarWidthDelta = mIvAvatarWidth - mIvAvatarWidthMin; // 头像宽度变化

            mHeadTitleMax = CommonUtils.getScreenWidth() - getResources().getDimensionPixelSize(2131165602);
            mNameMaxWidth = getResources().getDimensionPixelSize(2131165685);

            // The font is set to the minimum size before measuring, so measureWidth is the name's
            // width in the collapsed header; applyHeaderSize below restores the full size.
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameMinSize);
            int measureWidth = (int) tvName.getPaint().measureText(tvName.getText().toString().trim());
            // 名字不足最大宽度时按真实宽度计算，否则按最大宽度计算
            if (measureWidth < mNameMaxWidth) {
                mHeadTitleMin = measureWidth + getResources().getDimensionPixelSize(2131165671) + mIvAvatarWidthMin;
            } else {
                mHeadTitleMin = mNameMaxWidth + getResources().getDimensionPixelSize(2131165656) + mIvAvatarWidthMin;
            }
            mHeadTitleDelta = mHeadTitleMax - mHeadTitleMin;

            applyHeaderSize(mHeadTitleMax, nameMaxSize, mIvAvatarWidth);
            // Long-press identity switching is enabled only when there is more than one identity
            // to pick from.
            if (UserPrefs.getInstance().getIdentityCount() > 1) {
                ivAvatar.setLongClickable(true);
            } else {
                ivAvatar.setLongClickable(false);
            }
        } else {
            // Logged out, all three order badges are hidden; the same happens when the order-count
            // load fails.
            getToolBar().hideUserInfo();
            tvNumberRed.setVisibility(View.GONE);
            tvNumberOrange.setVisibility(View.GONE);
            tvNumberGreen.setVisibility(View.GONE);
            glowBackup.setVisibility(View.GONE);
        }
        // Both login states end by updating the switch tip and rebuilding the function menu.
        showMineGuide();
        refreshMenu();
    }

    /**
     * The first slot is 20 for a logged-in personal user and 65 otherwise; slot three is skipped
     * for personal users and is 10 otherwise; the last slot is 70 only when the ambassador feature
     * is enabled. Of the nine slots at most two are skipped, so the list holds 7 to 9 items, e.g.
     * 8 items take the second height and 9 the third.
     */
    private void refreshMenu() {
        defaultArr = new int[] {
                UserPrefs.getInstance().isLoggedIn() && UserPrefs.getInstance().isPersonal() ? 20 : 65,
                25,
                UserPrefs.getInstance().isPersonal() ? -1 : 10,
                30,
                35,
                55,
                45,
                50,
                AmbassadorManager.getInstance().isAmbassadorEnabled() ? 70 : -1
        };

        functionList.clear();
        for (int type : defaultArr) {
            if (type == -1) {
                continue;
            }
            MineBean bean = new MineBean();
            bean.type = type;
            // Only types 50 and 70 get a label here: the promotion title and a string resource.
            if (bean.type == 50) {
                bean.label = ActivityPromoManager.getInstance().getInfoTitle();
            } else if (bean.type == 70) {
                bean.label = getString(2131820672);
            }
            functionList.add(bean);
        }

        ViewGroup.LayoutParams param = rvFunctionList.getLayoutParams();
        if (functionList.size() <= 4) {
            param.height = getResources().getDimensionPixelSize(2131165670);
        } else if (functionList.size() <= 8) {
            param.height = getResources().getDimensionPixelSize(2131165746);
        } else {
            param.height = getResources().getDimensionPixelSize(2131165791);
        }

        rvFunctionList.setLayoutParams(param);
        adapterList.setItems(functionList);

        // The unread order count becomes a badge on the type 55 entry once the request returns.
        CurationShareApi.getInstance().fetchUnreadOrderCount(getActivity(), (CurationShareApi.CountCallback) count -> updateMenuBadge(count));

        // In English the promotion is forced off and the type 50 label cleared; in other languages
        // the promotion state arrives asynchronously through updateEnterpriseState.
        if (LanguageManager.getInstance().isEnglish()) {
            enterpriseOn = false;
            adapterList.setLabel(50, enterpriseOn, "");
        } else {
            ActivityPromoManager.getInstance().checkActivity(getActivity(), (isOn, entranceName) -> updateEnterpriseState(isOn, entranceName));
        }
        updateIntegralGuide();
    }
    private void updateMenuBadge(int unread) {
        adapterList.setMessageCount(55, unread);
    }
    /**
     * Touches the adapter only when the state changes; the label is the promotion's info title
     * when on and empty when off.
     */
    private void updateEnterpriseState(boolean on, String entranceLabel) {
        if (enterpriseOn != on) {
            enterpriseOn = on;
            adapterList.setLabel(50, on, on ? ActivityPromoManager.getInstance().getInfoTitle() : "");
        }
    }

    /**
     * Sets the user-info layout width and a square avatar in pixels; the name size uses
     * COMPLEX_UNIT_PX because the values are raw pixel dimens.
     */
    private void applyHeaderSize(int titleWidth, int nameSize, int size) {
        ViewGroup.LayoutParams params1 = layoutUserInfo.getLayoutParams();
        params1.width = titleWidth;
        layoutUserInfo.setLayoutParams(params1);

        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize); // 改变字体大小

        ViewGroup.LayoutParams params = ivAvatar.getLayoutParams();
        params.height = size;
        params.width = size;
        ivAvatar.setLayoutParams(params);
    }

    /**
     * When given null, it builds a MinePresenter bound to this view.
     */
    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new MinePresenter(this);
        }
    }

    /**
     * Request codes 0 (settings) and 1 (user info) refresh the header only on RESULT_OK; a
     * cancelled screen leaves the page unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: case 1:
                if (resultCode == Activity.RESULT_OK) {
                    refreshUserUi();
                }
                break;
        }
    }

    //获取个人信息成功回调
    @Override public void showUserInfo(UserInfoBean infoBean) {
        UserPrefs.getInstance().saveUserInfo(infoBean);
        dismissLoadingDialog();
        if (!isAdded())
            return;
        refreshUserUi();
    }

    //获取个人信息失败回调
    @Override public void showUserInfoError(String msg) {
        dismissLoadingDialog();
        if (!isAdded())
            return;
        ToastUtil.showToast(activity, msg);
    }

    /**
     * Red, orange and green badges show the not-paid, not-used and used counts; a zero count hides
     * its badge.
     */
    @Override public void showOrderCount(OrderCountBean countBean) {
        if (!isAdded())
            return;
        tvNumberRed.setVisibility(countBean.notPay > 0 ? View.VISIBLE : View.GONE);
        tvNumberRed.setText(String.valueOf(countBean.notPay));
        tvNumberOrange.setVisibility(countBean.notUse > 0 ? View.VISIBLE : View.GONE);
        tvNumberOrange.setText(String.valueOf(countBean.notUse));
        tvNumberGreen.setVisibility(countBean.used > 0 ? View.VISIBLE : View.GONE);
        tvNumberGreen.setText(String.valueOf(countBean.used));
    }
    @Override public void showOrderCountError(String msg) {
        if (!isAdded())
            return;
        tvNumberRed.setVisibility(View.GONE);
        tvNumberOrange.setVisibility(View.GONE);
        tvNumberGreen.setVisibility(View.GONE);

    }
    /**
     * Mirrors the onClick height logic so a grid left expanded keeps a height that fits the new
     * count; the collapsed height is one fixed dimen. The member guide is posted 500 ms later and
     * then steps through the highlight chain.
     */
    @Override public void showEquities(ArrayList<EquityItemBean> equities) {
        if (!isAdded())
            return;

        equityList = equities;
        if (equityList.size() > 0) {
            glowBackup.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = rvIconList.getLayoutParams();
            if (adapter.isShowAll()) {
                if (LanguageManager.getInstance().isChinese()) {
                    params.height = getResources().getDimensionPixelSize(2131165646) * (equityList.size() / 5 + (equityList.size() % 5 == 0 ? 0 : 1));
                } else {
                    params.height = getResources().getDimensionPixelSize(2131165646) * (equityList.size() / 4 + (equityList.size() % 4 == 0 ? 0 : 1));
                }
            } else {
                params.height = getResources().getDimensionPixelSize(2131165641);
            }
            rvIconList.setLayoutParams(params);
            adapter.setItems(equityList);
            // The expand toggle appears only when there are more than five equities.
            if (equityList.size() > 5) {
                layoutExpand.setVisibility(View.VISIBLE);
            } else {
                layoutExpand.setVisibility(View.GONE);
            }
            // This flag stays true until markMemberGuideShown runs after step 3, so each equity
            // load starts the guide again until the user finishes it.
            if (SharedPrefsHelper.getBoolean(activity, "show_member2_guide", true)) {
                new Handler().postDelayed(() -> {
                    showTopGuide();
                }, 500l);
            }
            updateSendCouponGuide();
        } else {
            glowBackup.setVisibility(View.GONE);
        }
    }

    /**
     * Step 1 of the guide chain; its dismissal scrolls on to step 2.
     */
    private void showTopGuide() { showGuideOverlay(1); }

    @Override
    public void showNoEquities() {
        if (!isAdded())
            return;
        glowBackup.setVisibility(View.GONE);
    }

    @Override public void showEquityError(String msg) { //获取用户权益错误
        dismissLoadingDialog();
        if (!isAdded())
            return;
        ToastUtil.showToast(activity, msg);
    }

    /**
     * Only a visible fragment loads data, since a hidden tab fragment also receives onResume.
     * Logged-in users register the enterprise listener and load counts and ambassador status;
     * logged-out users are redrawn directly, since there is no user info to fetch.
     */
    @Override public void onResume() {
        super.onResume();
        svContent.scrollTo(0, 0);
        if (languageArrow.getRotation() != 0) {
            languageArrow.animate().rotation(0);
        }
        if (!isHidden()) {
            CurationShareApi.getInstance().reportPage(activity, "com.briteren.curatoshare.activity.MineMainActivity");
            if (UserPrefs.getInstance().isLoggedIn()) {
                MessageCountManager.getInstance().setOnEnterpriseListener(mServiceListener);
                // User info reloads after 300 ms through refreshUserInfo. Order counts
                // and the ambassador status are requested at once.
                new Handler().postDelayed(this::refreshUserInfo, 300L);
                presenter.loadOrderCount(getActivity());
                refreshAmbassadorStatus();
            } else {
                refreshUserUi();
                tvNumberRed.setVisibility(View.GONE);
                tvNumberOrange.setVisibility(View.GONE);
            }
            loadActivityBanner();
            MessageCountManager.getInstance().getMessage(messageCountListener);
        }
        // Clearing the flag lets the guide chain continue; onPause and hiding set it back to true.
        isResumed = false;
    }

    private boolean isResumed = false;
    /**
     * Runs the fetch only while no banner list has loaded; an empty result or an error leaves
     * isFirstLoadAd true, so the next resume tries again.
     */
    private void loadActivityBanner() {
        if (isFirstLoadAd) {
            CurationShareApi.getInstance().fetchActivityBanners(activity, 10, new CurationShareApi.BannerCallback() {
                @Override public void onLoaded(ArrayList<ActivitiesBannerBean> banners) {
                    if (banners != null && banners.size() > 0) {
                        activityBanner = new ActivitiesBannerPage(activity);
                        activityBanner.setBanners(banners);
                        activityBanner.setDismissable(false);
                        isFirstLoadAd = false;
                    }
                }
                @Override public void onError(String msg) { }
            });
        }
    }

    /**
     * Becoming visible repeats the onResume loads. Becoming hidden removes the enterprise listener
     * and sets isResumed before dismissing the guide popup, so the dismiss listener sees the flag
     * and the chain stops.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CurationShareApi.getInstance().reportPage(activity, "com.briteren.curatoshare.activity.MineMainActivity");
            svContent.scrollTo(0, 0);
            if (UserPrefs.getInstance().isLoggedIn()) {
                MessageCountManager.getInstance().setOnEnterpriseListener(mServiceListener);
                new Handler().postDelayed(this::refreshUserInfo, 300L);
                presenter.loadOrderCount(getActivity());
                refreshAmbassadorStatus();
            } else {
                refreshUserUi();
                tvNumberRed.setVisibility(View.GONE);
                tvNumberOrange.setVisibility(View.GONE);
            }
            loadActivityBanner();
            MessageCountManager.getInstance().getMessage(messageCountListener);
            isResumed = false;
        } else {
            MessageCountManager.getInstance().setOnEnterpriseListener(null);
            isResumed = true;
            if (highlightPopup != null && highlightPopup.isShowing()) {
                highlightPopup.dismiss();
            }
        }
    }

    /**
     * The service popup shows the entries of a string array; their order sets the positions used
     * in onServiceItemClick.
     */
    private void initHelpers() {
        shareDialog = new ShareDialog(mainActivity);
        List<String> dataList = new ArrayList<>();
        dataList.addAll(Arrays.asList(getResources().getStringArray(2130903058)));
        servicePopup = new OptionListPopup(activity, dataList);

        dialog = new SelectionDialog(activity);
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }
    }

    /**
     * Runs only when not hidden, because a hidden fragment already did this cleanup in
     * onHiddenChanged. Setting isResumed before the dismiss means the popup's dismiss listener
     * stops the guide chain instead of moving it on.
     */
    @Override public void onPause() {
        super.onPause();
        if (!isHidden()) {
            MessageCountManager.getInstance().setOnEnterpriseListener(null);
            isResumed = true;
            if (highlightPopup != null && highlightPopup.isShowing()) {
                highlightPopup.dismiss();
            }
        }
    }

    // 高亮引导
    private void showGuideOverlay(int step) {
        if (isHidden()) {
            return;
        }
        int[] location = new int[2];
        RectF lightRect = new RectF();
        switch (step) {
            case 1:
                layoutMemberCenter.getLocationOnScreen(location);
                lightRect.left = getResources().getDimensionPixelSize(2131165705) - 1;
                lightRect.top = location[1] - 1;
                lightRect.right = CommonUtils.getScreenWidth() - getResources().getDimensionPixelSize(2131165705) + 1;
                lightRect.bottom = location[1] + layoutMemberCenter.getHeight() + 1;
                highlightPopup = new GuideHighlightPopup(activity, lightRect, getResources().getDimensionPixelSize(2131165656));
                highlightPopup.setGuideType(0).setOnDismissListener(() -> {
                    scrollToBenefitsGuide();
                });
                break;
            case 2:
                vipBanner.getLocationOnScreen(location);
                lightRect.left = getResources().getDimensionPixelSize(2131165705);
                lightRect.top = location[1];
                lightRect.right = CommonUtils.getScreenWidth() - getResources().getDimensionPixelSize(2131165705);
                lightRect.bottom = location[1] + vipBanner.getHeight();
                highlightPopup = new GuideHighlightPopup(activity, lightRect, getResources().getDimensionPixelSize(2131165656));
                highlightPopup.setGuideType(1).setOnDismissListener(() -> {
                    scrollToMemberGuide();
                });
                break;
            case 3:
                layoutFunctions.getLocationOnScreen(location);
                lightRect.left = getResources().getDimensionPixelSize(2131165705);
                lightRect.top = location[1];
                lightRect.right = CommonUtils.getScreenWidth() - getResources().getDimensionPixelSize(2131165705);
                lightRect.bottom = location[1] + layoutFunctions.getHeight();
                highlightPopup = new GuideHighlightPopup(activity, lightRect, getResources().getDimensionPixelSize(2131165656));
                highlightPopup.setGuideType(2).setOnDismissListener(() -> {
                    markMemberGuideShown();
                });
                break;
        }
        highlightPopup.showWithBackground(false);
    }
    /**
     * Scrolls so the next target is on screen, then waits 500 ms for the smooth scroll to finish
     * before step 2 measures the banner's position.
     */
    private void scrollToBenefitsGuide() {
        if (isResumed) {
            return;
        }
        svContent.smoothScrollTo(0, getResources().getDimensionPixelSize(2131165695));
        new Handler().postDelayed(() -> {
            showBenefitsGuide();
        }, 500l);
    }

    private void showBenefitsGuide() { showGuideOverlay(2); }

    /**
     * Same pattern as scrollToBenefitsGuide, with a different scroll target before step 3.
     */
    private void scrollToMemberGuide() {
        if (isResumed) {
            return;
        }
        svContent.smoothScrollTo(0, getResources().getDimensionPixelSize(2131165804));
        new Handler().postDelayed(() -> {
            showMemberGuide();
        }, 500l);
    }

    private void showMemberGuide() {
        showGuideOverlay(3);
    }

    /**
     * Skipped when the popup was dismissed by pause or hide, so a guide cut short is shown again
     * on a later equity load.
     */
    private void markMemberGuideShown() {
        if (isResumed) {
            return;
        }
        SharedPrefsHelper.putBoolean(activity, "show_member2_guide", false);
    }


    // 显示赠送好友权益的引导
    private void updateSendCouponGuide() {
        if (LanguageManager.getInstance().isChinese() && SharedPrefsHelper.getBoolean(activity, "send_coupon_guide", true)) {
            layoutCouponGuide.setVisibility(View.VISIBLE);
            int w = (CommonUtils.getScreenWidth() - getResources().getDimensionPixelSize(2131165609)) / 5;
            int itemWidth = getResources().getDimensionPixelSize(2131165617);
            int x = getResources().getDimensionPixelSize(2131165681);
            int dw = w - itemWidth;
            int offset = w + (dw / 2) + x;
            layoutCouponGuide.setPadding(offset, 0, 0, 0);
        } else {
            layoutCouponGuide.setVisibility(View.GONE);
        }
    }
    // 显示积分商城的引导
    private void updateIntegralGuide() {
        if (SharedPrefsHelper.getBoolean(activity, "integral_mall_guide", true)) {
            layoutIntegralGuide.setVisibility(View.VISIBLE);
            int w = (CommonUtils.getScreenWidth() - getResources().getDimensionPixelSize(2131165782)) / 4;
            int itemWidth = getResources().getDimensionPixelSize(2131165617);
            int dw = w - itemWidth;
            int offset = w + dw / 2;
            layoutIntegralGuide.setPadding(offset, 0, 0, 0);
            tvIntegralGuide.setText(2131821294);
        } else {
            if (!UserPrefs.getInstance().isLoggedIn()) {
                layoutIntegralGuide.setVisibility(View.GONE);
                return;
            }
            CurationShareApi.getInstance().fetchPointStatus(getActivity(), (CurationShareApi.PointCallback) opened -> setIntegralGuideVisible(opened));
        }
    }

    private void setIntegralGuideVisible(boolean visible) {
        if (visible) {
            layoutIntegralGuide.setVisibility(View.VISIBLE);
            int w = (CommonUtils.getScreenWidth() - getResources().getDimensionPixelSize(2131165782)) / 4;
            int itemWidth = getResources().getDimensionPixelSize(2131165617);
            int dw = w - itemWidth;
            int offset = w + dw / 2;
            layoutIntegralGuide.setPadding(offset, 0, 0, 0);
            tvIntegralGuide.setText(2131821285);
        } else {
            layoutIntegralGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Logged out, both the ambassador card and its bubble are hidden without a request. The
     * bubble's padding centers it on the first of 4 columns: half the space left after the icon
     * width.
     */
    private void refreshAmbassadorStatus() {
        if (UserPrefs.getInstance().isLoggedIn()) {
            AmbassadorManager.getInstance().checkAmbassadorStatus(activity, new AmbassadorManager.AmbassadorStatusListener() {
                @Override
                public void onShowPop() {
                    // 显示气泡
                    layoutAuxiliaryGuide.setVisibility(View.VISIBLE);
                    int w = (CommonUtils.getScreenWidth() - getResources().getDimensionPixelSize(2131165782)) / 4;
                    int padding = (w - getResources().getDimensionPixelSize(2131165617)) / 2;
                    layoutAuxiliaryGuide.setPadding(padding, 0, 0, 0);
                }

                @Override
                public void onHidePop() {
                    // 隐藏气泡
                    layoutAuxiliaryGuide.setVisibility(View.GONE);
                }

                @Override
                public void onStatusLoaded(AmbassadorStatusBean status) {
                    // 显示可提现余额
                    if (status != null) {
                        layoutAmbassador.setVisibility(View.VISIBLE);
                        withdrawLimit = status.cashWithdrawLimit;
                        if (status.cashSummary != null) {
                            // Both canWithdraw and hasRemainingQuota compare against the same
                            // minimum withdraw amount: the withdrawable balance, and today's
                            // remaining quota.
                            canWithdraw = status.cashSummary.amountWithdrawable >= withdrawLimit;
                            withdrawTimesReached = status.cashSummary.withdrawTimesLimitReached;
                            withdrawAmountReached = status.cashSummary.withdrawAmountLimitReached;
                            hasRemainingQuota = status.cashSummary.remainingQuotaToday >= status.cashWithdrawLimit;
                            showWithdrawAmount(status.cashSummary.amountWithdrawable);
                        }
                    }
                }

                @Override
                public void onInactive() { layoutAmbassador.setVisibility(View.GONE);}
            });
        } else {
            layoutAuxiliaryGuide.setVisibility(View.GONE);
            layoutAmbassador.setVisibility(View.GONE);
        }
    }
    /**
     * Amounts up to 9999 show with at most two decimals; larger ones are divided by 10000 and
     * shown with two decimals plus a unit string, e.g. 12345 becomes 1.2345 formatted to two
     * places. The amount is colored apart from the text around it, found by indexOf in the
     * formatted sentence.
     */
    private void showWithdrawAmount(double amountWithdrawable) {
        String amountStr = String.format(getString(2131820767), amountWithdrawable <= 9999 ? CommonUtils.formatUpToTwoDecimals(amountWithdrawable)
                : CommonUtils.formatTwoDecimals(amountWithdrawable / 10000)
                + activity.getString(2131820677));
        String content = String.format(getString(2131821570), amountStr);
        SpannableStringBuilder styled = new SpannableStringBuilder(content);
        int valueStart = content.indexOf(amountStr);
        int valueEnd = valueStart + amountStr.length();
        styled.setSpan(new ForegroundColorSpan(0xFF333333), 0, valueStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new ForegroundColorSpan(0xFF9273F2), valueStart, valueEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        styled.setSpan(new ForegroundColorSpan(0xFF333333), valueEnd, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCredit.setText(styled);
    }


    /**
     * Sets the bottom-enter transition, then starts login through LoginActivity.startLogin.
     */
    private void openLogin() {
        activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
        LoginActivity.startLogin(activity);
    }

    /**
     * Only the "withdraw_success" string triggers a redraw; any other posted string is ignored.
     */
    @Subscribe
    public void backHandler(String str) {
        if (str.equals("withdraw_success")) {
            refreshUserUi();
        }
    }

    @Override public int getHeaderMode() { return MODE_NAV; }
    @Override public int getContentLayoutRes() { return 2131493024; }
    @Override public boolean isEventBusEnabled() { return true; }
}
