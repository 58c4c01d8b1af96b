/*
 * Builds and runs the home discovery screen. Once a remote index config answers, it wires a top
 * banner carousel, a small mid banner and four RecyclerView sections, then resolves the user's
 * city and asks the presenter for each section; each section's show and show...Empty callbacks
 * fill or hide it. Location moves through permission callbacks into requestLocation, which on the
 * first load may ask whether to switch to the located city before refreshCityData fires six
 * requests. Scrolling restyles the toolbar, slides a floating side image and drives checkExposure,
 * which reports each banner and card once until resetExposure clears the flags on pause. Each
 * resume or unhide restarts step(), a chain indexed by lastIdx that shows the privacy, version,
 * member, registration coupon, coupon and activity banner popups one at a time; each stage calls
 * step again when it has nothing to show or its popup is closed.
 */
package com.briteren.curatoshare.fragment.discovery;

import com.briteren.curatoshare.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.mobstat.StatService;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.activity.action.MapSearchActivity;
import com.briteren.curatoshare.activity.common.CitySelectorActivity;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.detail.SpaceActivity;
import com.briteren.curatoshare.activity.discovery.DemandActivity;
import com.briteren.curatoshare.activity.discovery.ExhibitionListActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.discovery.SearchActivity;
import com.briteren.curatoshare.activity.discovery.SpaceListActivity;
import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.activity.member.MemberCenterActivity;
import com.briteren.curatoshare.activity.vip.DrinkSpaceActivity;
import com.briteren.curatoshare.adapter.discovery.DiscoveryExperienceListAdapter;
import com.briteren.curatoshare.adapter.discovery.DiscoveryHandpickLisItemAdapter;
import com.briteren.curatoshare.adapter.discovery.DiscoveryIndexSmallGroundListAdapter;
import com.briteren.curatoshare.adapter.discovery.StartSpaceAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.ActivitiesBannerBean;
import com.briteren.curatoshare.bean.common.AppVersionBean;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.common.CouponPopBean;
import com.briteren.curatoshare.bean.common.FieldRequestDataBean;
import com.briteren.curatoshare.bean.common.MemberPopBean;
import com.briteren.curatoshare.bean.common.PolicyBean;
import com.briteren.curatoshare.bean.common.RegionBean;
import com.briteren.curatoshare.bean.common.RegistCouponItemBean;
import com.briteren.curatoshare.bean.discovery.BannerBean;
import com.briteren.curatoshare.bean.discovery.DiscoveryHandpickListItemBean;
import com.briteren.curatoshare.bean.discovery.ExperienceBean;
import com.briteren.curatoshare.bean.discovery.ExperienceItemBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.bean.discovery.IndexConfigBean;
import com.briteren.curatoshare.bean.discovery.SpaceLayoutItemBean;
import com.briteren.curatoshare.bean.vip.VipBanner;
import com.briteren.curatoshare.impl.RecyclerScrollExposureListener;
import com.briteren.curatoshare.network.BaseResponseBean;
import com.briteren.curatoshare.network.Convert;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.utils.ViewUtil;
import com.briteren.curatoshare.widget.view.DiscoverSearchCardView;
import com.briteren.curatoshare.widget.view.FieldTypeMenu;
import com.briteren.curatoshare.widget.view.NormalIndicatorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VisibilityListener;
import unnamed.ExposureListener;
import unnamed.UpdateManager;
import unnamed.HomeContract;
import unnamed.HomeModelImpl;
import unnamed.AmbassadorManager;
import unnamed.DeviceUtils;
import unnamed.AppSdkInitializer;
import unnamed.UrlRouter;
import unnamed.StatisticsReporter;
import unnamed.ClickGuard;
import unnamed.ApiEndpoints;
import unnamed.SearchFilter;
import unnamed.LanguageManager;
import unnamed.CityLocationManager;
import unnamed.CommonUtils;
import unnamed.MessageCountManager;
import unnamed.CurationShareApi;
import unnamed.PolicyManager;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;
import unnamed.StatusBarUtil;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.MessageDialog;
import unnamed.ActivitiesBannerPage;
import unnamed.CouponPopPage;
import unnamed.CalendarPopPage;
import unnamed.RentLevelPopup;
import unnamed.ConfirmPopup;
import unnamed.RegistCouponPopup;
import unnamed.DialogBuilder;
import unnamed.VersionUpdatePopup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 主页
 */
public class DiscoveryMainFragment extends BaseFragment<HomeContract.HomeModel> implements View.OnClickListener,
        VisibilityListener, HomeContract.HomeView {

    private NestedScrollView indexScroll;  //整个界面的滚动布局
    private TextView cityTvMain;    //标题栏 城市
    private TextView mFieldSearchDate2;
    private ImageButton ibLoca;    //定位
    private FieldTypeMenu smartTabTops;  //场地类型菜单
    private View smallGroundLayout;     //人气场地 布局
    private View isDiscovery;   //发现之旅 布局
    private View experience;    //精选活动 布局
    private View clSpace;   //明星空间 布局
    private BGABanner indexTopLoop;   //顶部轮播图
    /**
     * Page of the top carousel that checkExposure reports. setBanners resets it to 0, and
     * onPageSelected keeps it within the list size.
     */
    private int index;
    // 存储轮播数据
    private ArrayList<BannerBean> listBanners;
    private RecyclerView fieldList;  //发现之旅列表
    private DiscoveryHandpickLisItemAdapter mListItemAdapter;
    private RecyclerView smallGroundList;   //人气场地列表
    private DiscoveryIndexSmallGroundListAdapter smallListAdapter;
    private TextView fieldTextView;      //人气场地更多按钮
    private RecyclerView exTravelList; //精选活动列表
    private DiscoveryExperienceListAdapter mExperienceListAdapter;
    private TextView activitiesMoreText;  //精选活动更多按钮
    private TextView spacesMoreText;  //明星空间更多按钮
    private TextView mFieldMore;  //人气场地 更多
    private RecyclerView spaceList;  //明星空间列表
    // 明星空间列表适配器
    private StartSpaceAdapter starSpaceAdapter;
    private ImageView advBanner;      //中部小banner
    private TextView seq;
    private TextView mnumTv;
    private TextView mtoMonTv;
    private TextView mTvLocationSearch3;
    private String localVersionName;
    /**
     * Last MotionEvent action seen by onScrollTouch. The scroll listener reads it so that the
     * floating image comes back only after the finger lifts (ACTION_UP, value 1).
     */
    private int touchAction;
    /**
     * Absolute distance of the latest scroll step, written by the scroll listener while the
     * ambassador feature is on.
     */
    private int scrollDelta;
    private TranslateAnimation hideAnimation;
    /**
     * Medium typeface loaded from assets in initView and shared by the search card labels and the
     * experience adapter.
     */
    private Typeface tf;
    /**
     * Remote home configuration. It stays null when the config call comes back empty, and in that
     * case applyIndexConfig does nothing.
     */
    private IndexConfigBean.IndexConfig indexConfig;
    private DiscoverSearchCardView smartTabTop_;  //搜索条件 卡片
    private CalendarPopPage datePopPage;
    private NormalIndicatorView titleText;
    private String nearBannerTitle;
    /**
     * True once the mid banner has been reported as exposed. showVipBanners and resetExposure
     * reset it, so a new banner or a new visit is reported again.
     */
    private boolean callbackExposure;
    /**
     * Title, id and link of the mid banner, taken from the first VipBanner and used by its click
     * and exposure handlers.
     */
    private String nearBannerId;
    private String nearBannerLink;
    private TextView seqPlaceholderUnused;
    //定位城市提示
    private DialogBuilder nearBuilder;
    //版本更新
    private VersionUpdatePopup versionUpdatePopup;
    //会员权益
    private RentLevelPopup positionPopup;
    //优惠券
    private CouponPopPage calendarPopPage;
    //领券
    private RegistCouponPopup popupWindow;
    //隐私
    private ConfirmPopup confirmPopup;
    //活动轮播
    private ActivitiesBannerPage activitiesBannerPopup;
    private View floatingView;
    private LottieAnimationView floatingLight;
    private ImageView floatmage;
    /**
     * Latest version response. checkAppUpdate reads it, and onDownloadStatus re-runs the check
     * only once it is set.
     */
    private AppVersionBean appVersionBean;
    /**
     * The fields from regionId down to memberId hold the city that location reported. They are
     * kept until the user answers the switch-city dialog, which may save them through
     * CityLocationManager.saveCityInfo.
     */
    private int regionId;
    private String cityAliasName;
    private String localeCityAliasName;
    private String localeCityName;
    private String regionName;
    private String cityImage;
    private String locCityName;
    private ArrayList<RegionBean> appRegionDTOL;
    private String memberId;
    private String cityName;
    private MainActivity mainActivity;
    private SmartRefreshLayout rlSpr;     //下拉刷新
    /**
     * Coordinates stay 0.0 until a location callback arrives; the field and experience requests
     * send whatever values are held at that moment.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    // 区域id
    private int cityId = -1;
    /**
     * Region code the current data was loaded for. handleVisibilityChange compares it with
     * CityLocationManager to detect a city picked elsewhere.
     */
    private String regionCode = "";
    private int versioncode = 10;
    // 是否需要申请定位权限
    private boolean reAppGpsAndMic = false;
    // 侧边浮动图是否已收起
    private boolean floatHidden = false;
    /**
     * Cleared once the activity banner popup has been shown, so it appears at most once per
     * fragment instance. An empty or failed load leaves it set, so a later chain tries again.
     */
    private boolean needActivitiesBanner = true;
    /**
     * Lists whose visible items checkExposure scans; initExposure fills it.
     */
    private ArrayList<RecyclerView> exposureLists = new ArrayList<>();
    /**
     * 0 while the toolbar uses its light style, 1 for the dark style. The scroll listener switches
     * only when the state changes, so it does not restyle on every scroll event.
     */
    private int titleBarState = 0;
    /**
     * True until the first location result arrives. It selects the full city-resolution path in
     * requestLocation and the first-load branch of handleVisibilityChange.
     */
    private boolean isFirstLoad = true;
    /**
     * Stays true until any section has loaded data. Until then showLoadError shows the full
     * network error view; afterwards it only shows a toast.
     */
    private boolean dataFlag = true;
    /**
     * Event codes for handleVisibilityChange: requestLocation is passed from onResume,
     * requestHidden from onHiddenChanged.
     */
    private final int requestLocation = 60;
    private final int requestHidden = 61;
    /**
     * Set when a button of the city dialog is tapped, so that the dialog's dismiss listener does
     * not load the data a second time.
     */
    private boolean changeCity = false;
    /**
     * versionPending is cleared when a version response arrives, and policyPending when both
     * policy documents arrive; step then skips those stages on later chains.
     */
    private boolean versionPending = true;
    private boolean policyPending = true;
    private final int stepNone = -1;
    private final int stepPolicy = 0;
    private final int stepVersion = 1;
    private final int stepMember = 2;
    private final int stepRegistCoupon = 4;
    private final int stepCoupon = 3;
    private final int stepActivities = 5;
    //首页弹窗顺序
    private int lastIdx = 0;
    /**
     * Set when the user taps update in an optional update dialog. The dismiss listener then leaves
     * advancing the chain to the update callback.
     */
    private boolean post = false;
    /**
     * Set when the member popup's action opens the member center, so the popup's dismiss listener
     * does not continue the popup chain.
     */
    private boolean spacePopPage = false;

    @Override
    public void initView(View view) {
        // Binds every view once and creates the popups reused by the location, version, member,
        // coupon and policy flows. Wiring and data loading wait for the index config in
        // loadIndexConfig.
        setStatusPadding(2131296806);
        ibLoca = (ImageButton) findViewInContent(2131296803);
        // The host is cast to MainActivity and later used for grayscale, bottom tabs, badge dots
        // and transitions, so the fragment must sit inside that activity.
        mainActivity = (MainActivity) getActivity();
        // Default city label until a location callback supplies one.
        cityName = getString(2131821907);
        nearBuilder = new DialogBuilder(activity);
        versionUpdatePopup = new VersionUpdatePopup(activity);
        positionPopup = new RentLevelPopup(activity);
        calendarPopPage = new CouponPopPage(activity);
        popupWindow = new RegistCouponPopup(activity);
        confirmPopup = new ConfirmPopup(activity);
        rlSpr = (SmartRefreshLayout) findViewInContent(2131298763);
        smartTabTops = (FieldTypeMenu) findViewInContent(2131296807);
        smallGroundLayout = findViewInContent(2131298447);
        isDiscovery = findViewInContent(2131297230);
        experience = findViewInContent(2131296976);
        clSpace = findViewInContent(2131298677);
        indexScroll = (NestedScrollView) findViewInContent(com.briteren.curatoshare.R.id.scrollView);
        indexTopLoop = (BGABanner) findViewInContent(2131296460);
        fieldList = (RecyclerView) findViewInContent(2131297232);
        smallGroundList = (RecyclerView) findViewInContent(2131298448);
        fieldTextView = (TextView) findViewInContent(2131298449);
        exTravelList = (RecyclerView) findViewInContent(2131296978);
        activitiesMoreText = (TextView) findViewInContent(2131296980);
        spaceList = (RecyclerView) findViewInContent(2131298688);
        spacesMoreText = (TextView) findViewInContent(2131298692);
        advBanner = (ImageView) findViewInContent(2131299161);
        mFieldMore = (TextView) findViewInContent(2131298979);
        floatingLight = (LottieAnimationView) findViewInContent(2131296389);
        floatingView = findViewInContent(2131297775);
        floatmage = (ImageView) findViewInContent(2131297695);
        smartTabTop_ = (DiscoverSearchCardView) findViewInContent(2131296805);
        titleText = (NormalIndicatorView) findViewInContent(2131296459);
        // The typeface is loaded once and applied to the four search card labels below and to the
        // experience adapter.
        tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        seq = (TextView) findViewInContent(2131298102);
        mnumTv = (TextView) findViewInContent(2131298093);
        mtoMonTv = (TextView) findViewInContent(2131298089);
        mTvLocationSearch3 = (TextView) findViewInContent(2131298107);
        seq.setTypeface(tf);
        mnumTv.setTypeface(tf);
        mtoMonTv.setTypeface(tf);
        mTvLocationSearch3.setTypeface(tf);
    }

    @Override
    @RequiresApi(api = 23)
    public void initComponents(Context ctx) {
        // All wiring and the first data request happen only after the index config answers.
        loadIndexConfig();
    }

    /**
     * 加载首页配置后初始化界面
     */
    private void loadIndexConfig() {
        // Both outcomes run initView(). Only a loaded config can switch the activity to grayscale,
        // when isGrayTheme is "1" or "true", and only a loaded config later feeds
        // applyIndexConfig. A pull to refresh calls this again, so everything initView does must
        // tolerate running more than once.
        CurationShareApi.getInstance().fetchIndexConfig(activity, new CurationShareApi.IndexConfigCallback() {
            @Override
            public void onLoaded(IndexConfigBean.IndexConfig data) {
                indexConfig = data;
                if (data.isGrayTheme.equals("1") || data.isGrayTheme.equals("true")) {
                    mainActivity.applyGrayscale();
                }
                initView();
            }

            @Override
            public void onEmpty() {
                initView();
            }
        });

    }

    /**
     * Wires listeners, layout managers and decorations, then installs placeholder data and applies
     * the config. It runs after every config load, so the adapters are reused, and the item
     * decorations are added only when a list has none yet.
     */
    private void initView() {
        // 初始化曝光参数
        initExposure();

        // 设置网络错误重试监听
        setBaseNetBtnListener(this::onNetRetry);
        // 添加轮播监听
        indexTopLoop.setDelegate(this::onTopBannerClick);
        // 场地类型点击事件
        smartTabTops.setOnFieldTypeClickListener(this::onFieldTypeClick);
        // 设置中部小banner点击事件
        advBanner.setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("banner名称", nearBannerTitle);
            CommonUtils.onEvent("home_midban_ck_And",
                    "\u9996\u9875_\u4e2d\u90e8\u5c0fbanner_\u70b9\u51fb_\u5b89\u5353", map);
            StatisticsReporter.getInstance().reportClickBanner(nearBannerId);

            UrlRouter.getInstance().openUrlNoShare(getActivity(), nearBannerLink);
        });

        // The handpick list scrolls horizontally, with an offset before the first item. Popular
        // fields use a two-column grid, experiences a vertical list, and star spaces another
        // horizontal row with the same offset.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fieldList.setLayoutManager(linearLayoutManager);
        UIUtils.SpaceItemDecoration spaceItemDecoration = new UIUtils.SpaceItemDecoration();
        spaceItemDecoration.setFirstColumnOffset(getResources().getDimensionPixelSize(2131165735), 0);
        // initView runs again on every config reload (pull to refresh); the spacing is added once.
        if (fieldList.getItemDecorationCount() == 0) {
            fieldList.addItemDecoration(spaceItemDecoration);
        }
        //解决nestedScrollView嵌套recyclerView滚动卡顿问题
        fieldList.setNestedScrollingEnabled(false);

        smallGroundList.setLayoutManager(new GridLayoutManager(activity, 2));
        smallGroundList.setNestedScrollingEnabled(false);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        exTravelList.setLayoutManager(manager);
        exTravelList.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        spaceList.setLayoutManager(linearLayoutManager1);
        UIUtils.SpaceItemDecoration spaceItemDecoration1 = new UIUtils.SpaceItemDecoration();
        spaceItemDecoration1.setFirstColumnOffset(getResources().getDimensionPixelSize(2131165735), 0);
        if (spaceList.getItemDecorationCount() == 0) {
            spaceList.addItemDecoration(spaceItemDecoration1);
        }
        spaceList.setNestedScrollingEnabled(false);

        //下拉刷新
        initRefresh();
        initToolBar();

        // Message counts drive the badge on the first bottom tab. The full update shows it when
        // there are orders; the total callback shows it when any message is pending.
        MessageCountManager.getInstance().getMessage(new MessageCountManager.MessageCountListener() {
            @Override
            public void onCountsUpdated(int totalCount, int ordersNum, int ordersNumNoPayment, int activityNum, int systemInforNum, int actionNum) {
                mainActivity.setFirstTabDotVisible(ordersNum > 0);
            }

            @Override
            public void onOrderCount(int orders) {

            }

            @Override
            public void onActivityCount(int activity) {

            }

            @Override
            public void onSystemCount(int system) {

            }

            @Override
            public void onTotalCount(int totalCount) {
                mainActivity.setFirstTabDotVisible(totalCount > 0);
            }
        });

        //设置点击事件
        setOnClick();

        // Placeholders go in before applyIndexConfig and before any real response, so the sections
        // have content while location and the requests run.
        getData();
        applyIndexConfig();
    }

    /**
     * Retry from the network error view. With the policy reset, initSdks receives false and
     * location is read without a permission prompt. Otherwise initSdks receives true and the fine
     * location permission is requested with code 566, whose grant and denial both end in
     * requestLocation.
     */
    private void onNetRetry(View view) {
        if (PolicyManager.getInstance().isPolicyReset()) {
            reAppGpsAndMic = false;
            AppSdkInitializer.getInstance().initSdks(false);
        } else {
            reAppGpsAndMic = true;
            AppSdkInitializer.getInstance().initSdks(true);
        }
        hideNetError();
        showLoadingDialog(false);
        if (reAppGpsAndMic) {
            requestPermissionChecked("android.permission.ACCESS_FINE_LOCATION", 566, false);
        } else {
            requestLocation();
        }
    }

    private void onTopBannerClick(BGABanner banner, View view, Object model, int position) {
        // Banners without a forward URL do nothing and are not recorded. The position indexes
        // listBanners directly, so it must be a real index into the current list.
        if (TextUtils.isEmpty(listBanners.get(position).appForwardUrl)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("banner顺序", String.valueOf(position));
        map.put("banner名称", listBanners.get(position).title);
        CommonUtils.onEvent("home_topban_ck_And", "\u9996\u9875_\u9876\u90e8banner_\u70b9\u51fb_\u5b89\u5353", map);
        StatisticsReporter.getInstance().reportClickBanner(listBanners.get(position).bannerItemId);
        UrlRouter.getInstance().openShareUrl(getActivity(), listBanners.get(position).appForwardUrl,
                listBanners.get(position).shareTitle, listBanners.get(position).shareDetail,
                listBanners.get(position).shareImgUrl);
    }

    /**
     * 用占位数据初始化各列表
     */
    private void getData() {
        // Installs one placeholder banner, three handpick entries and one field entry. Each is
        // marked exposed, so checkExposure, which skips banners already flagged, does not report
        // the placeholder banner.
        ArrayList<BannerBean> banners = new ArrayList<>();
        BannerBean bannerBean = new BannerBean();
        bannerBean.exposure = true;
        banners.add(bannerBean);
        setBanners(banners);
        List<DiscoveryHandpickListItemBean> handpicks = new ArrayList<>();
        DiscoveryHandpickListItemBean handpickBean = new DiscoveryHandpickListItemBean();
        for (int i = 0; i < 3; i++) {
            handpickBean.exposure = true;
            handpicks.add(handpickBean);
        }
        setHandpickList(handpicks);
        List<FieldListItemBean> fields = new ArrayList<>();
        FieldListItemBean fieldBean = new FieldListItemBean();
        fieldBean.exposure = true;
        fields.add(fieldBean);
        setFieldList(fields);
    }

    /**
     * Sets up the header-only toolbar with light icons, the rotating search hint and the scroll
     * listener that moves the header from a transparent light style to a dark style.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initToolBar() {
        showHeaderOnly();
        getToolBar().setRightIcon(2131230907, this);
        getToolBar().setLeftIcon(2131230894, this);
        getToolBar().setRightSecondIcon(2131230906, this);
        getToolBar().setLeftButtonLight();
        getToolBar().setSecondButtonLight();
        getToolBar().setRightButtonLight();
        getToolBar().setDiscoveryBar(this);
        setBlurViewHeight(getResources().getDimensionPixelSize(2131165621) + getResources().getDimensionPixelSize(2131165577));
        getToolBar().setTitleLight();
        cityTvMain = (TextView) getToolBar().findViewById(2131299011);
        mFieldSearchDate2 = (TextView) getToolBar().findViewById(2131299010);
        initSearchHints();
        // 根据滚动距离切换标题栏样式
        indexScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // State kept across scroll events: the header alpha and the fade distance maxOffset,
            // which is a dimension minus the status bar height.
            int alpha = 0;
            int lastY = 0;
            float ratio = 0.0F;
            int maxOffset = getResources().getDimensionPixelSize(2131165756)
                    - CommonUtils.getStatusBarHeight(activity);

            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Inside the fade distance the header background fades in at half strength. For
                // example, with maxOffset 400 and scrollY 100, ratio is 0.25, alpha 63 and the
                // background alpha 31. Past half the distance (200 here) the toolbar and status
                // bar switch to dark, and below it they switch back to light.
                int offset = maxOffset;
                if (scrollY <= offset) {
                    ratio = (float) scrollY / offset;
                    alpha = (int) (ratio * 255.0F);
                    headerView.setBackgroundColor(Color.argb((int) (alpha * 0.5), 255, 255, 255));
                    if (scrollY <= maxOffset / 2) {
                        if (titleBarState == 1) {
                            titleBarState = 0;
                            StatusBarUtil.setStatusBarStyle(activity, 0);
                            getToolBar().setLeftButtonLight();
                            getToolBar().setSecondButtonLight();
                            getToolBar().setRightButtonLight();
                            getToolBar().setTitleLight();
                            getToolBar().setDiscoveryVisible(false);
                        }
                    } else if (titleBarState == 0) {
                        titleBarState = 1;
                        StatusBarUtil.setStatusBarStyle(activity, 1);
                        getToolBar().setLeftButtonDark();
                        getToolBar().setSecondButtonDark();
                        getToolBar().setRightButtonDark();
                        getToolBar().setTitleDark();
                        getToolBar().setDiscoveryVisible(true);
                    }
                } else {
                    // Beyond the fade distance the dark style is forced once. The background is
                    // set transparent while alpha is raised to 255, so this branch does not repeat
                    // on later events.
                    if (titleBarState == 0) {
                        titleBarState = 1;
                        StatusBarUtil.setStatusBarStyle(activity, 1);
                        getToolBar().setLeftButtonDark();
                        getToolBar().setSecondButtonDark();
                        getToolBar().setRightButtonDark();
                        getToolBar().setTitleDark();
                        getToolBar().setDiscoveryVisible(true);
                    }
                    if (alpha < 255) {
                        alpha = 255;
                        headerView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    }
                }
                // Every scroll re-checks exposure, because scrolling can bring the carousel, the
                // lists or the mid banner into view.
                checkExposure();
                // With the ambassador feature on, a hidden floating image returns after the finger
                // lifts. This happens when the view rests at the bottom (child height minus view
                // height) or at the top, or when the last step moved 15 px or less.
                if (AmbassadorManager.getInstance().isAmbassadorEnabled()) {
                    int delta = scrollY - oldScrollY;
                    scrollDelta = Math.abs(delta);
                    if ((scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight() || scrollY == 0
                            || Math.abs(delta) <= 15) && touchAction == 1) {
                        if (!floatHidden) {
                            return;
                        }
                        showFloatingView(true);
                    }
                }
            }
        });
        indexScroll.setOnTouchListener(this::onScrollTouch);
    }

    /**
     * Touch handler for the scroll view. The first ACTION_MOVE slides the floating image out, and
     * any other action slides it back if it is out. Returning false leaves the event to the scroll
     * view so scrolling still works.
     */
    private boolean onScrollTouch(View view, MotionEvent event) {
        touchAction = event.getAction();
        if (touchAction == MotionEvent.ACTION_MOVE) {
            if (floatHidden) {
                return false;
            }
            showFloatingView(false);
            floatHidden = true;
        } else {
            if (!floatHidden) {
                return false;
            }
            showFloatingView(true);
        }
        return false;
    }

    /**
     * 侧边浮动图的滑入/滑出
     */
    private void showFloatingView(boolean show) {
        // Show slides the image in from 120 px to the right at full opacity. Hide slides it out by
        // 120 px, keeps it there through fillAfter and dims it to 0.7. Both take 200 ms and record
        // the new state in floatHidden.
        if (show) {
            floatingView.setAlpha(1.0F);
            hideAnimation = new TranslateAnimation(120, 0.0F, 0.0F, 0.0F);
            hideAnimation.setFillBefore(true);
            floatHidden = false;
        } else {
            floatingView.setAlpha(0.7F);
            hideAnimation = new TranslateAnimation(0.0F, 120, 0.0F, 0.0F);
            hideAnimation.setFillAfter(true);
            floatHidden = true;
        }
        hideAnimation.setDuration(200L);
        floatingView.setAnimation(hideAnimation);
        hideAnimation.start();
    }

    private void initSearchHints() {
        // Keywords for the toolbar's rotating search hint come from a string array resource.
        String[] stringArray = activity.getResources().getStringArray(2130903060);
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, stringArray);
        getToolBar().setMarqueeData(list);
    }

    private void initRefresh() {
        rlSpr.setOnRefreshListener(this::onRefreshRequested);
    }

    /**
     * Pull to refresh repeats the SDK and location decision of onNetRetry, then reloads the index
     * config, which re-runs initView, placeholders included.
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        if (PolicyManager.getInstance().isPolicyReset()) {
            reAppGpsAndMic = false;
            AppSdkInitializer.getInstance().initSdks(false);
        } else {
            reAppGpsAndMic = true;
            AppSdkInitializer.getInstance().initSdks(true);
        }
        if (reAppGpsAndMic) {
            requestPermissionChecked("android.permission.ACCESS_FINE_LOCATION", 566, false);
        } else {
            requestLocation();
        }
        loadIndexConfig();
    }

    /**
     * onClick handles all these clicks, including the five buttons of the search card.
     */
    private void setOnClick() {
        ibLoca.setOnClickListener(this);
        fieldTextView.setOnClickListener(this);
        mFieldMore.setOnClickListener(this);
        activitiesMoreText.setOnClickListener(this);
        spacesMoreText.setOnClickListener(this);
        floatingView.setOnClickListener(this);
        smartTabTop_.getmOtherBtn().setOnClickListener(this);
        smartTabTop_.getmLocationBtn().setOnClickListener(this);
        smartTabTop_.getmDateBtn().setOnClickListener(this);
        smartTabTop_.getmKeywordBtn().setOnClickListener(this);
        smartTabTop_.getmSearchBtn().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // ClickGuard drops rapid repeated taps on the same view before any navigation starts.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        // Several ids share a case, so different buttons lead to the same action.
        switch (view.getId()) {
            case 2131296802:
            case 2131299153: {
                // The city selector receives the current cityId, which is -1 before any location
                // result.
                Bundle bundleCity = new Bundle();
                bundleCity.putInt("id", cityId);
                openActivityWithExtras(CitySelectorActivity.class, bundleCity);
                mainActivity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
                break;
            }
            case 2131296803:
            case 2131297251:
                // Opening the map needs location, so with the policy reset a toast is shown
                // instead. Request code 1056 routes the grant to the map branch of
                // onPermissionGranted.
                if (PolicyManager.getInstance().isPolicyReset()) {
                    ToastUtil.showToast(InitApp.appContext, 2131821906);
                    return;
                }
                requestPermissionChecked("android.permission.ACCESS_FINE_LOCATION", 1056, false);
                break;
            case 2131296804:
            case 2131297255:
            case 2131298109:
            case 2131299154: {
                Bundle bundle = new Bundle();
                bundle.putInt("from", 30);
                openActivityWithExtras(SearchActivity.class, bundle);
                activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
                break;
            }
            case 2131296980:
                CommonUtils.onEvent("home_eve_mor_ck_And",
                        "\u9996\u9875_\u6d3b\u52a8\u5361\u7247_\u67e5\u770b\u66f4\u591a_\u70b9\u51fb_\u5b89\u5353");
                openActivity(ExhibitionListActivity.class);
                break;
            case 2131297775: {
                // The route was stored on the view as a tag by showSidebar, taken from the
                // config's sidebar link.
                String passRoute = (String) floatingView.getTag(2131298796);
                UrlRouter.getInstance().openUrlWithFlags(getActivity(), passRoute,
                        new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_SINGLE_TOP});
                break;
            }
            case 2131298225:
                openActivity(DemandActivity.class);
                activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
                break;
            case 2131298449:
            case 2131298979:
                CommonUtils.onEvent("home_popven_mor_ck_And",
                        "\u9996\u9875_\u4eba\u6c14\u573a\u5730_\u66f4\u591a_\u70b9\u51fb_\u5b89\u5353");
                openActivity(FieldListActivity.class);
                break;
            case 2131298582:
            case 2131299152:
                // A new calendar popup is created each time; on selection, setDate copies the
                // chosen date onto the search card.
                datePopPage = new CalendarPopPage(activity);
                datePopPage.showPopup();
                datePopPage.setOnDateSelectListener(this::setDate);
                break;
            case 2131298584:
                openActivity(FieldListActivity.class);
                break;
            case 2131298692:
                CommonUtils.onEvent("home_topcho_mor_ck_And",
                        "\u9996\u9875_\u660e\u661f\u7a7a\u95f4_\u66f4\u591a_\u70b9\u51fb_\u5b89\u5353");
                openActivity(SpaceListActivity.class);
                break;
            default:
                break;
        }
    }

    private void setDate() {
        smartTabTop_.setDateText(mFieldSearchDate2);
    }

    /**
     * Maps the menu position to a list filter. Position 0 sends multiFieldType "3,6" (the string
     * "3" joined with the int 6); positions 1 to 4 send fieldType 1, 2, 4 and 5. Any other
     * position opens nothing.
     */
    private void onFieldTypeClick(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                bundle.putString("multiFieldType", "3" + "," + 6);
                openActivityWithExtras(FieldListActivity.class, bundle);
                break;
            case 1:
                bundle.putInt("fieldType", 1);
                openActivityWithExtras(FieldListActivity.class, bundle);
                break;
            case 2:
                bundle.putInt("fieldType", 2);
                openActivityWithExtras(FieldListActivity.class, bundle);
                break;
            case 3:
                bundle.putInt("fieldType", 4);
                openActivityWithExtras(FieldListActivity.class, bundle);
                break;
            case 4:
                bundle.putInt("fieldType", 5);
                openActivityWithExtras(FieldListActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending share link in the arguments is opened first. The arguments are cleared so the
        // link opens only once, and the early return skips the rest of this resume.
        if (PolicyManager.getInstance().isPolicyReset()) {
            reAppGpsAndMic = false;
            AppSdkInitializer.getInstance().initSdks(false);
        }
        // 先处理分享跳转
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("link");
            if (!TextUtils.isEmpty(url)) {
                String shareTitle = bundle.getString("shareTitle");
                String shareDetail = bundle.getString("shareSubTitle");
                String shareImgUrl = bundle.getString("shareImage");
                getArguments().clear();
                UrlRouter.getInstance().openShareUrl(getActivity(), url, shareTitle, shareDetail, shareImgUrl);
                return;
            }
        }

        // Server time is loaded on every resume, and showServerTime stores it.
        presenter.loadServerTime(getActivity());

        // Only the visible tab reports the page, restarts the popup chain and checks whether the
        // city changed.
        if (!isHidden()) {
            CurationShareApi.getInstance().reportPage(activity, "com.briteren.curatoshare.activity.MainActivity");
            if (!PolicyManager.getInstance().isPolicyReset()) {
                // 百度统计
                StatService.onPageStart(activity, "pv_index");
                AppSdkInitializer.getInstance().initSdks(true);
            }
            hideNetError();
            // Restarts the chain from the first stage; step skips the policy and version stages
            // that are already settled.
            lastIdx = 0;
            step();
            handleVisibilityChange(requestLocation);
            if (smartTabTop_ != null) {
                smartTabTop_.setDateText(mFieldSearchDate2);
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing clears the exposure flags so the next visit reports items again, and stops a
        // refresh spinner that may still be running.
        super.onPause();
        resetExposure();
        rlSpr.finishRefresh();
        if (!isHidden()) {
            if (!PolicyManager.getInstance().isPolicyReset()) {
                StatService.onPageEnd(activity, "pv_index");
                AppSdkInitializer.getInstance().initSdks(true);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Unhiding mirrors onResume without the share link, but passes requestHidden, which
        // re-locates when the city is unchanged.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CurationShareApi.getInstance().reportPage(activity, "com.briteren.curatoshare.activity.MainActivity");
            if (!PolicyManager.getInstance().isPolicyReset()) {
                StatService.onPageStart(activity, "pv_index");
                AppSdkInitializer.getInstance().initSdks(true);
            }
            hideNetError();
            lastIdx = 0;
            step();
            handleVisibilityChange(requestHidden);
        } else {
            if (!PolicyManager.getInstance().isPolicyReset()) {
                StatService.onPageEnd(activity, "pv_index");
                AppSdkInitializer.getInstance().initSdks(true);
            }
        }
    }

    @Override
    public void setPresenter(HomeContract.HomeModel presenter) {
        // Creates a HomeModelImpl bound to this view when called with null.
        if (presenter == null) {
            this.presenter = new HomeModelImpl(this);
        }
    }

    /**
     * 首页 presenter；MainActivity 据它的 isTouchLocked 决定是否吞掉触摸
     */
    public HomeContract.HomeModel getExperiencePresenter() {
        return presenter;
    }

    @Override
    public void showServerTime(long time) {
        // Server time is pushed to user preferences and to the search filter's countdown.
        UserPrefs.getInstance().setServerTime(time);
        SearchFilter.getInstance().setCountdown(time);
    }

    /**
     * 轮播信息
     *
     * @param loopImg 轮播list
     */
    @Override
    public void showBanners(ArrayList<BannerBean> loopImg) {
        // Shared pattern of the section callbacks: close the loading dialog, end the refresh after
        // 500 ms, then return if the fragment is no longer attached, because responses can arrive
        // after it has left. Clearing dataFlag means later errors only show a toast.
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        dataFlag = false;
        indexTopLoop.setVisibility(View.VISIBLE);
        setBanners(loopImg);
    }

    /**
     * error 轮播信息
     */
    @Override
    public void showBannersEmpty() {
        // A failed or empty banner load hides the carousel.
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        indexTopLoop.setVisibility(View.GONE);
    }

    /**
     * 顶部轮播图
     *
     * @param data 轮播数据
     */
    private void setBanners(ArrayList<BannerBean> data) {
        // Replaces the carousel data. Autoplay runs only with two or more images, and the
        // indicator is sized to the list and reset to the first dot.
        index = 0;
        listBanners = data;
        // 只有一张图时不自动轮播
        if (listBanners.size() <= 1) {
            indexTopLoop.setAutoPlayAble(false);
        } else {
            indexTopLoop.setAutoPlayAble(true);
        }
        indexTopLoop.setAdapter((BGABanner.Adapter<View, BannerBean>) (itemView, view, model, position) -> {
            loadBannerImage(itemView, view, model, position);
        });
        indexTopLoop.setData(2131493243, listBanners, null);
        titleText.setIndicatorCount(listBanners.size(), 2131231068);
        titleText.setCurrentIndicator(0);

        // Each page change updates the banner checked for exposure and the indicator.
        indexTopLoop.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The banner can report looping positions beyond the list, and the modulo maps
                // them back. For example, with 3 banners, position 7 becomes 1.
                final int currentPosition = position % listBanners.size();
                index = currentPosition;
                checkExposure();
                titleText.setCurrentIndicator(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first banner is checked at once, before any page change.
        checkExposure();
    }

    //顶部轮播图
    private static void loadBannerImage(BGABanner banner, View view, BannerBean model, int position) {
        // Loads the image into the item's banner_image view at screen width, with a placeholder
        // drawable.
        ImageView bannerImage = (ImageView) view.findViewById(com.briteren.curatoshare.R.id.banner_image);
        CommonUtils.loadImageResized(model.imgUrl, bannerImage, 2131624070, CommonUtils.getScreenWidth());
    }

    /**
     * 人气场地
     *
     * @param data
     */
    @Override
    public void showFields(List<FieldListItemBean> data) {
        // Popular fields: shows the section and hands the data to the adapter.
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        dataFlag = false;
        smallGroundLayout.setVisibility(View.VISIBLE);
        setFieldList(data);
    }

    /**
     * error 人气场地
     */
    @Override
    public void showFieldsEmpty() {
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        smallGroundLayout.setVisibility(View.GONE);
    }

    /**
     * 场地列表数据
     *
     * @param data
     */
    private void setFieldList(List<FieldListItemBean> data) {
        // The adapter is created once and later given new data through updateData, so the click
        // listener is set only once.
        if (smallListAdapter == null) {
            smallListAdapter = new DiscoveryIndexSmallGroundListAdapter(data, true);
            smallListAdapter.setOnMyItemClickListener(this::onFieldItemClick);
            smallGroundList.setAdapter(smallListAdapter);
        } else {
            smallListAdapter.updateData(data);
        }
        smallGroundList.addOnScrollListener(new RecyclerScrollExposureListener());
    }

    private void onFieldItemClick(View view, FieldListItemBean model, int position) {
        // Entries without a field id do nothing. Otherwise the tap is recorded with its position
        // and name before the field detail opens with the id and rent type.
        if (TextUtils.isEmpty(model.fieldId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("橱窗位顺序", String.valueOf(position));
        map.put("场地名称", model.fieldName);
        CommonUtils.onEvent("home_popven_ck_And",
                "\u9996\u9875_\u4eba\u6c14\u573a\u5730\u5361\u7247_\u70b9\u51fb_\u5b89\u5353", map);
        StatisticsReporter.getInstance().reportClickFieldRecommend(model.fieldRecommendItemId);

        Bundle bundle = new Bundle();
        bundle.putString("id", model.fieldId);
        bundle.putInt("rentType", model.rentType);
        openActivityWithExtras(FieldActivity.class, bundle);
    }

    /**
     * 中部小banner
     *
     * @param data
     */
    @Override
    public void showVipBanners(ArrayList<VipBanner> data) {
        // Only the first banner of the list is used. Its title, id and link are kept for the click
        // and exposure handlers, and the exposure flag is cleared so this banner is reported once
        // it becomes visible.
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        dataFlag = false;
        callbackExposure = false;
        advBanner.setVisibility(View.VISIBLE);

        nearBannerTitle = data.get(0).title;
        nearBannerId = data.get(0).bannerItemId;
        nearBannerLink = data.get(0).appForwardUrl;

        CommonUtils.loadImageResizedFallback(data.get(0).imgUrl, advBanner, 2131624070, CommonUtils.getScreenWidth());
    }

    /**
     * error 中部小banner
     */
    @Override
    public void showVipBannersEmpty() {
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        advBanner.setVisibility(View.GONE);
    }


    /**
     * 发现之旅
     *
     * @param data
     */
    @Override
    public void showHandpicks(List<DiscoveryHandpickListItemBean> data) {
        // Handpicks follow the same flow as the other sections.
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        dataFlag = false;
        isDiscovery.setVisibility(View.VISIBLE);
        setHandpickList(data);
    }

    /**
     * error 发现之旅
     */
    @Override
    public void showHandpicksEmpty() {
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        isDiscovery.setVisibility(View.GONE);
    }

    /**
     * 发现之旅数据
     */
    private void setHandpickList(List<DiscoveryHandpickListItemBean> data) {
        // The exposure check runs right after the data changes, so visible cards are reported
        // without waiting for a scroll.
        if (mListItemAdapter == null) {
            mListItemAdapter = new DiscoveryHandpickLisItemAdapter(data);
            mListItemAdapter.setOnMyItemClickListener(this::onHandpickItemClick);
            fieldList.setAdapter(mListItemAdapter);
        } else {
            mListItemAdapter.updateData(data);
        }
        fieldList.addOnScrollListener(new RecyclerScrollExposureListener());
        checkExposure();
    }

    private void onHandpickItemClick(View view, DiscoveryHandpickListItemBean model, int position) {
        // Cards without a link do nothing. Others open the link as a shareable page with the
        // card's title, subhead and image.
        if (TextUtils.isEmpty(model.cpassLink)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("橱窗位顺序", String.valueOf(position));
        map.put("精选文章标题", model.title);
        CommonUtils.onEvent("home_exp_ck_And",
                "\u9996\u9875_\u53d1\u73b0\u4e4b\u65c5\u5361\u7247_\u70b9\u51fb_\u5b89\u5353", map);
        StatisticsReporter.getInstance().reportClickSelection(model.selectionItemId);

        UrlRouter.getInstance().openShareUrlWithPage(getActivity(), model.cpassLink, "pv_selection", model.title,
                model.subhead, model.bannerPath);
    }

    /**
     * 精选活动
     *
     * @param experience
     */
    @Override
    public void showExperiences(ExperienceBean experience) {
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }

        // An empty or null result hides the section, just as an error does. "More" appears only
        // above three items: total 5 shows it, total 3 hides it.
        if (experience.result != null && experience.result.size() > 0) {
            this.experience.setVisibility(View.VISIBLE);
            if (experience.total > 3) {
                activitiesMoreText.setVisibility(View.VISIBLE);
            } else {
                activitiesMoreText.setVisibility(View.GONE);
            }
            dataFlag = false;
            setExperienceList(experience.result);
        } else {
            this.experience.setVisibility(View.GONE);
        }

    }

    /**
     * error   精选活动
     */
    @Override
    public void showExperiencesEmpty() {
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        experience.setVisibility(View.GONE);
    }

    /**
     * 精选活动数据
     *
     * @param data
     */
    private void setExperienceList(List<ExperienceItemBean> data) {
        if (mExperienceListAdapter == null) {
            mExperienceListAdapter = new DiscoveryExperienceListAdapter(data, tf);
            mExperienceListAdapter.setOnMyItemClickListener(this::onExperienceItemClick);
            exTravelList.setAdapter(mExperienceListAdapter);
        } else {
            mExperienceListAdapter.updateData(data);
        }
        exTravelList.addOnScrollListener(new RecyclerScrollExposureListener());
    }

    private void onExperienceItemClick(View view, ExperienceItemBean model, int position) {
        // Experience taps are recorded, then open the H5 page with its sharing title, description
        // and poster.
        Map<String, String> map = new HashMap<>();
        map.put("顺序", String.valueOf(position));
        map.put("活动标题", model.exhibitionName);
        CommonUtils.onEvent("home_eve_ck_And", "\u9996\u9875_\u6d3b\u52a8\u5361\u7247_\u70b9\u51fb_\u5b89\u5353", map);

        UrlRouter.getInstance().openShareUrl(getActivity(), model.exhibitionH5Url, model.sharingTitle,
                model.sharingDescription, model.sharingPoster);
    }

    /**
     * 明星空间
     *
     * @param spaceList
     */
    @Override
    public void showSpaceLayouts(List<SpaceLayoutItemBean> spaceList) {
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        dataFlag = false;
        clSpace.setVisibility(View.VISIBLE);
        setSpaceList(spaceList);
    }

    /**
     * error 明星空间
     */
    @Override
    public void showSpaceLayoutsEmpty() {
        dismissLoadingDialog();
        rlSpr.finishRefresh(500);
        if (!isAdded()) {
            return;
        }
        clSpace.setVisibility(View.GONE);
    }

    /**
     * 明星空间数据
     *
     * @param data 数据
     */
    private void setSpaceList(List<SpaceLayoutItemBean> data) {
        if (starSpaceAdapter == null) {
            starSpaceAdapter = new StartSpaceAdapter(getActivity(), data);
            starSpaceAdapter.setOnItemClickListener(this::onSpaceItemClick);
            spaceList.setAdapter(starSpaceAdapter);
        } else {
            starSpaceAdapter.updateData(data);
        }
        spaceList.addOnScrollListener(new RecyclerScrollExposureListener(null));
    }

    private void onSpaceItemClick(SpaceLayoutItemBean model, int position) {
        // Space taps are recorded, then open the space detail with the store id converted to a
        // string.
        Map<String, String> map = new HashMap<>();
        map.put("橱窗位顺序", String.valueOf(position));
        map.put("空间名称", model.spaceName);
        CommonUtils.onEvent("home_topcho_ck_And",
                "\u9996\u9875_\u660e\u661f\u7a7a\u95f4\u5361\u7247_\u70b9\u51fb_\u5b89\u5353", map);
        StatisticsReporter.getInstance().reportClickStoreStar(model.storeStarItemId);

        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(model.storeId));
        openActivityWithExtras(SpaceActivity.class, bundle);
    }

    /**
     * 回调接口：加载失败
     */
    @Override
    public void showLoadError(String error) {
        // Unlike the section callbacks, the refresh is ended only while the fragment is attached.
        // Before any data has arrived (dataFlag still true) the full network error view is shown;
        // afterwards the message is shown as a toast and the loaded sections stay.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        rlSpr.finishRefresh(500);
        if (dataFlag) {
            showNetError();
        } else {
            ToastUtil.showToast(activity, error);
        }
    }

    //===================================定位==================================//

    /**
     * 接管权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 允许结果数组
     */
    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 566 is the location permission asked during start and refresh. After it,
        // reAppGpsAndMic is cleared so it is not requested again, and location runs. Code 1056
        // opens the map search with the stored region code, and 998 starts scanning.
        switch (requestCode) {
            // 定位权限
            case 566:
                reAppGpsAndMic = false;
                requestLocation();
                break;
            case 1056:
                // 进入到地图页面
                Intent mapSearch = new Intent(activity, MapSearchActivity.class);
                FieldRequestDataBean bean = new FieldRequestDataBean();
                bean.cityCode = CityLocationManager.getInstance().getRegionCode();
                mapSearch.putExtra("data", bean);
                startActivity(mapSearch);
                break;
            case 998:
                UIUtils.startScanning(this);
                break;
            default:
                break;
        }
    }

    /**
     * 回调接口：接管拒绝权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 允许权限数组
     */
    @Override
    public void onPermissionDenied(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denied location permission still continues into requestLocation, so the data load does
        // not stop on denial.
        switch (requestCode) {
            case 566:
                reAppGpsAndMic = false;
                requestLocation();
                break;
            default:
                break;
        }
    }

    /**
     * 回调接口：拒绝权限后的取消
     */
    @Override
    public void onPermissionCancelled() {
        // Cancelling after a denial also continues into location without asking again.
        reAppGpsAndMic = false;
        requestLocation();
    }

    /**
     * For requestLocation (60, from onResume), the first time asks permission or locates; later it
     * reloads after 300 ms only if CityLocationManager holds a region other than regionCode, and
     * otherwise just re-checks exposure. For requestHidden (61, from onHiddenChanged), a changed
     * region reloads the same way, and an unchanged one re-locates and reloads.
     */
    private void handleVisibilityChange(int event) {
        switch (event) {
            case 60:
                if (isFirstLoad) {
                    if (reAppGpsAndMic) {
                        requestPermissionChecked("android.permission.ACCESS_FINE_LOCATION", 566, false);
                    } else {
                        requestLocation();
                    }
                } else {
                    if (!regionCode.equals(CityLocationManager.getInstance().getRegionCode())) {
                        new Handler().postDelayed(this::ON_ChangeCity, 300L);
                    } else {
                        checkExposure();
                    }
                }
                break;
            case 61:
                if (!regionCode.equals(CityLocationManager.getInstance().getRegionCode())) {
                    new Handler().postDelayed(this::ON_ChangeCity1, 300L);
                } else {
                    if (reAppGpsAndMic) {
                        requestPermissionChecked("android.permission.ACCESS_FINE_LOCATION", 566, false);
                    } else {
                        requestLocation();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void ON_ChangeCity() {
        // Takes the city picked elsewhere, so the next comparison in handleVisibilityChange sees
        // no change. It then updates both labels and reloads through the location path.
        cityId = CityLocationManager.getInstance().getRegionId();
        regionCode = CityLocationManager.getInstance().getRegionCode();

        cityTvMain.setText(CityLocationManager.getInstance().getCityAliasName());
        smartTabTop_.getmLocationLabel().setText(CityLocationManager.getInstance().getCityAliasName());
        showLoadingDialog(false);
        if (reAppGpsAndMic) {
            requestPermissionChecked("android.permission.ACCESS_FINE_LOCATION", 566, false);
        } else {
            requestLocation();
        }
    }

    private void ON_ChangeCity1() {
        // Same steps as ON_ChangeCity, used for the unhide event.
        cityId = CityLocationManager.getInstance().getRegionId();
        regionCode = CityLocationManager.getInstance().getRegionCode();

        cityTvMain.setText(CityLocationManager.getInstance().getCityAliasName());
        smartTabTop_.getmLocationLabel().setText(CityLocationManager.getInstance().getCityAliasName());
        showLoadingDialog(false);
        if (reAppGpsAndMic) {
            requestPermissionChecked("android.permission.ACCESS_FINE_LOCATION", 566, false);
        } else {
            requestLocation();
        }
    }

    /**
     * 获取定位地理位置信息
     */
    private void requestLocation() {
        // On the first load the full path runs. The direct callback takes the located city at
        // once, while onLocalCity and onOtherCity ask the user which city to use before loading.
        // Later calls only refresh the coordinates and reload the sections for the current city.
        if (isFirstLoad) {
            showLoadingDialog(false);
            CityLocationManager.getInstance().locateWithRegionListener(location -> {
                // Direct result: stores the coordinates and city, updates both labels, loads all
                // sections and ends the first load.
                latitude = location.latitude;
                longitude = location.longitude;
                cityName = location.cityAliasName;
                cityId = location.regionId;
                regionCode = location.regionCode;
                if (cityTvMain != null && !TextUtils.isEmpty(cityName)) {
                    cityTvMain.setText(cityName);
                }
                smartTabTop_.getmLocationLabel().setText(cityName);
                refreshCityData();
                isFirstLoad = false;
            }, new CityLocationManager.CityRegionListener() {
                @Override
                public void onLocalCity(CPASSLocation location) {
                    // The located city is kept in fields until the user answers. changeCity starts
                    // false, so a plain dismissal falls through to the dismiss listener.
                    changeCity = false;
                    dismissLoadingDialog();
                    latitude = location.latitude;
                    longitude = location.longitude;
                    regionId = location.regionId;
                    regionName = location.regionCode;
                    cityAliasName = location.cityAliasName;
                    localeCityAliasName = location.localeCityAliasName;
                    localeCityName = location.localeCityName;
                    locCityName = location.cityName;
                    cityImage = location.cityImage;
                    appRegionDTOL = location.regionList;
                    memberId = location.timeZone;
                    // Dismissed without a button: keeps the city already stored in
                    // CityLocationManager and loads it.
                    nearBuilder.setOnDismissListener(() -> {
                        if (changeCity) {
                            return;
                        }
                        cityName = CityLocationManager.getInstance().getCityAliasName();
                        cityId = CityLocationManager.getInstance().getRegionId();
                        regionCode = CityLocationManager.getInstance().getRegionCode();

                        cityTvMain.setText(cityName);
                        smartTabTop_.getmLocationLabel().setText(cityName);
                        showLoadingDialog(false);
                        refreshCityData();
                    });
                    // Button 0 keeps the stored city; button 1 saves the located city and switches
                    // to it. Both load the data, and changeCity stops the dismiss listener from
                    // loading again when the popup then closes.
                    nearBuilder.setTitleContent(getString(2131821908), cityAliasName, getResources().getColor(2131100113))
                            .setTips(getString(2131821909))
                            .setConfirmText(2131820950)
                            .setCancelText(2131820757).setOnButtonClickListener(i -> {
                        changeCity = true;
                        if (i == 0) {
                            cityName = CityLocationManager.getInstance().getCityAliasName();
                            cityId = CityLocationManager.getInstance().getRegionId();
                            regionCode = CityLocationManager.getInstance().getRegionCode();

                            cityTvMain.setText(cityName);
                            smartTabTop_.getmLocationLabel().setText(cityName);
                            showLoadingDialog(false);
                            refreshCityData();
                        } else if (i == 1) {
                            // 保存定位到的城市信息
                            CityLocationManager.getInstance().saveCityInfo(regionId, regionName, localeCityAliasName,
                                    localeCityName, locCityName, cityImage, appRegionDTOL, memberId);
                            cityName = cityAliasName;
                            cityId = regionId;
                            regionCode = regionName;

                            cityTvMain.setText(cityName);
                            smartTabTop_.getmLocationLabel().setText(cityName);
                            showLoadingDialog(false);
                            refreshCityData();
                        }
                        nearBuilder.dismissPopup();
                    }).showPopup();
                    isFirstLoad = false;
                }

                @Override
                public void onOtherCity(CPASSLocation location) {
                    // The dialog shows the stored city name. Whether a button is tapped or the
                    // dialog is dismissed, a city chosen before is kept; if none was chosen, the
                    // located city is saved and used.
                    changeCity = false;
                    dismissLoadingDialog();
                    latitude = location.latitude;
                    longitude = location.longitude;
                    regionId = location.regionId;
                    regionName = location.regionCode;
                    cityAliasName = location.cityAliasName;
                    localeCityAliasName = location.localeCityAliasName;
                    localeCityName = location.localeCityName;
                    locCityName = location.cityName;
                    cityImage = location.cityImage;
                    appRegionDTOL = location.regionList;
                    memberId = location.timeZone;
                    nearBuilder.setOnDismissListener(() -> {
                        if (changeCity) {
                            return;
                        }
                        if (CityLocationManager.getInstance().isCityChosen()) {
                            // 已选择城市
                            cityName = CityLocationManager.getInstance().getCityAliasName();
                            cityId = CityLocationManager.getInstance().getRegionId();
                            regionCode = CityLocationManager.getInstance().getRegionCode();
                        } else {
                            // 保存定位到的城市信息
                            CityLocationManager.getInstance().saveCityInfo(regionId, regionName, localeCityAliasName,
                                    localeCityName, locCityName, cityImage, appRegionDTOL, memberId);
                            cityName = cityAliasName;
                            cityId = regionId;
                            regionCode = regionName;
                        }

                        cityTvMain.setText(cityName);
                        smartTabTop_.getmLocationLabel().setText(cityName);
                        showLoadingDialog(false);
                        refreshCityData();
                    });
                    nearBuilder.setTitleContent(getString(2131821910),
                            CityLocationManager.getInstance().getCurrentCityName(),
                            getResources().getColor(2131100113))
                            .setTips(getString(2131821911))
                            .setConfirmText(2131820757).setCancelText(2131820950).setOnButtonClickListener(i -> {
                        changeCity = true;

                        // 更新城市信息
                        if (CityLocationManager.getInstance().isCityChosen()) {
                            // 已选择城市
                            cityName = CityLocationManager.getInstance().getCityAliasName();
                            cityId = CityLocationManager.getInstance().getRegionId();
                            regionCode = CityLocationManager.getInstance().getRegionCode();
                        } else {
                            // 保存定位到的城市信息
                            CityLocationManager.getInstance().saveCityInfo(regionId, regionName, localeCityAliasName,
                                    localeCityName, locCityName, cityImage, appRegionDTOL, memberId);
                            cityName = cityAliasName;
                            cityId = regionId;
                            regionCode = regionName;
                        }
                        cityTvMain.setText(cityName);
                        smartTabTop_.getmLocationLabel().setText(cityName);

                        // Button 0 loads the resulting city. Button 1 instead opens the city
                        // selector with showNearest, so loading waits for the user's pick, which
                        // handleVisibilityChange detects on the next resume.
                        if (i == 0) {
                            showLoadingDialog(false);
                            refreshCityData();
                        } else if (i == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", cityId);
                            bundle.putBoolean("showNearest", true);
                            openActivityWithExtras(CitySelectorActivity.class, bundle);
                            mainActivity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
                        }

                        nearBuilder.dismissPopup();
                    }).showPopup();

                    isFirstLoad = false;
                }
            });
        } else {
            // Later loads keep the current city and only refresh the coordinates before reloading.
            CityLocationManager.getInstance().locate(location -> {
                latitude = location.latitude;
                longitude = location.longitude;
                refreshCityData();
            });
        }
    }

    /**
     * Issues the six section requests in one go, and the results arrive independently through the
     * show callbacks. Most requests are keyed by cityId as a string, for example "-1" before any
     * city; fields and experiences also send the coordinates, and the mid banner uses regionCode.
     */
    private void refreshCityData() {
        // 轮播图信息
        presenter.loadBanners(getActivity(), String.valueOf(cityId));
        // 人气场地列表
        presenter.loadFields(getActivity(), String.valueOf(cityId), longitude, latitude);
        // 中部小banner
        presenter.loadVipBanners(getActivity(), regionCode);
        // 发现之旅列表
        presenter.loadHandpickList(getActivity(), String.valueOf(cityId));
        // 精选活动列表
        presenter.loadExperiences(getActivity(), longitude, latitude);
        // 明星空间列表
        presenter.loadSpaceLayout(getActivity(), String.valueOf(cityId));
    }

    /**
     * Gives the host access to the version popup.
     */
    public VersionUpdatePopup getVersionUpdatePopup() {
        return versionUpdatePopup;
    }

    @Override
    public void onDownloadStatus(boolean downloading) {
        // While an update response is held, a failed download re-runs the update check, hides the
        // update dialog and shows a toast.
        if (!downloading && appVersionBean != null) {
            checkAppUpdate();
            UpdateManager.getInstance().hideDialog();
            ToastUtil.showToast(activity, getString(2131820847));
        }
    }

    @Override
    public synchronized void onScanResult(String s) {
        // A scanned string that the navigator does not handle as an order link produces an
        // informational dialog with a single cancel button.
        if (!navigator.handleOrderUri(s, true)) {
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setTitle(2131820838);
            builder.setContent(2131820837);
            builder.setCancelText(2131821269);
            builder.setIcon(2131624203);
            builder.setOnButtonClickListener(which -> dismissDialog(builder, which)).showPopup();
        }

    }

    private static void dismissDialog(DialogBuilder builder, int which) {
        // Any button only closes the dialog.
        builder.dismissPopup();
    }

    private void initExposure() {
        // Each list carries its exposure handler as a tag under one key, and the same lists go
        // into exposureLists, which checkExposure scans. The handlers index the adapter's data by
        // position, so each adapter must be set before items are reported.
        fieldList.setTag(2131298799, (ExposureListener) this::onHandpickExposed);
        smallGroundList.setTag(2131298799, (ExposureListener) this::onFieldExposed);
        exTravelList.setTag(2131298799, (ExposureListener) this::onExperienceExposed);
        spaceList.setTag(2131298799, (ExposureListener) this::onSpaceExposed);
        exposureLists.add(fieldList);
        exposureLists.add(smallGroundList);
        exposureLists.add(exTravelList);
        exposureLists.add(spaceList);
    }

    private void onHandpickExposed(int position) {
        // Marks the handpick at the position and records its title and position. Unlike
        // onSpaceExposed, it does not test the flag first.
        mListItemAdapter.getData().get(position).exposure = true;
        Map<String, String> map = new HashMap<>();
        map.put("橱窗位顺序", String.valueOf(position));
        map.put("精选文章标题", mListItemAdapter.getData().get(position).title);
        CommonUtils.onEvent("home_exp_sw_And",
                "\u9996\u9875_\u53d1\u73b0\u4e4b\u65c5\u5361\u7247_\u66dd\u5149_\u5b89\u5353", map);
    }

    private void onFieldExposed(int position) {
        smallListAdapter.getData().get(position).exposure = true;
        Map<String, String> map = new HashMap<>();
        map.put("橱窗位顺序", String.valueOf(position));
        map.put("场地名称", smallListAdapter.getData().get(position).fieldName);
        CommonUtils.onEvent("home_popven_sw_And",
                "\u9996\u9875_\u4eba\u6c14\u573a\u5730\u5361\u7247_\u66dd\u5149_\u5b89\u5353", map);
    }

    private void onExperienceExposed(int position) {
        mExperienceListAdapter.getData().get(position).exposure = true;
        Map<String, String> map = new HashMap<>();
        map.put("展示顺序", String.valueOf(position));
        map.put("活动名称", mExperienceListAdapter.getData().get(position).exhibitionName);
        CommonUtils.onEvent("home_eve_sw_And", "\u9996\u9875_\u6d3b\u52a8\u5361\u7247_\u66dd\u5149_\u5b89\u5353", map);
    }

    private void onSpaceExposed(int position) {
        if (!starSpaceAdapter.getData().get(position).exposure) { // 未曝光时，设置已曝光，上报曝光
            starSpaceAdapter.getData().get(position).exposure = true;
            Map<String, String> map = new HashMap<>();
            map.put("橱窗位顺序", String.valueOf(position));
            map.put("空间名称", starSpaceAdapter.getData().get(position).spaceName);
            CommonUtils.onEvent("home_topcho_sw_And",
                    "\u9996\u9875_\u660e\u661f\u7a7a\u95f4\u5361\u7247_\u66dd\u5149_\u5b89\u5353", map);
        }
    }

    private void checkExposure() {
        // Three checks run on each call. The current carousel page is reported once while its flag
        // is false and the carousel is visible inside the scroll view. Each registered list that
        // is visible has its visible items handled by ViewUtil. The mid banner is reported once
        // per callbackExposure cycle.
        if (listBanners != null && !listBanners.get(index).exposure) {
            if (CommonUtils.isViewVisible(indexScroll, indexTopLoop, false)) {
                listBanners.get(index).exposure = true;
                Map<String, String> map = new HashMap<>();
                map.put("banner顺序", String.valueOf(index));
                map.put("banner名称", listBanners.get(index).title);
                CommonUtils.onEvent("home_topban_sw_And", "\u9996\u9875_\u9876\u90e8banner_\u66dd\u5149_\u5b89\u5353", map);
            }
        }

        for (RecyclerView view : exposureLists) {
            if (CommonUtils.isViewVisible(indexScroll, view, false)) {
                ViewUtil.handleCurrentVisibleItems(view, null);
            }
        }

        if (!callbackExposure && CommonUtils.isViewVisible(indexScroll, advBanner, false)) {
            callbackExposure = true;
            Map<String, String> map = new HashMap<>();
            map.put("banner名称", nearBannerTitle);
            CommonUtils.onEvent("home_midban_sw_And",
                    "\u9996\u9875_\u4e2d\u90e8\u5c0fbanner_\u66dd\u5149_\u5b89\u5353", map);
        }
    }

    private void resetExposure() {
        // Clears every banner and item flag and the mid banner flag, so a later checkExposure
        // reports them again. Adapters not yet created are skipped.
        if (listBanners != null) {
            for (BannerBean banner : listBanners) {
                banner.exposure = false;
            }
        }

        if (mListItemAdapter != null) {
            for (DiscoveryHandpickListItemBean item : mListItemAdapter.getData()) {
                item.exposure = false;
            }
        }

        if (smallListAdapter != null) {
            for (FieldListItemBean item : smallListAdapter.getData()) {
                item.exposure = false;
            }
        }

        callbackExposure = false;

        if (mExperienceListAdapter != null) {
            for (ExperienceItemBean item : mExperienceListAdapter.getData()) {
                item.exposure = false;
            }
        }

        if (starSpaceAdapter != null) {
            for (SpaceLayoutItemBean item : starSpaceAdapter.getData()) {
                item.exposure = false;
            }
        }
    }

    /**
     * 依次处理首页弹窗：隐私政策、版本更新、会员权益、领券、优惠券、活动轮播
     */
    private void step() {
        // Stages by lastIdx: 0 policy, 1 version, 2 member, 3 registration coupons, 4 coupons, 5
        // activity banner. Each stage moves lastIdx forward, either in its request or in its
        // result callback, and calls step again when it has nothing to show or its popup closes.
        // On a later resume, for example, lastIdx 0 with the policy settled becomes 1, with the
        // version settled becomes 2, and the member request runs.
        if (lastIdx == 0 && !policyPending) {
            lastIdx = 1;
        }
        if (lastIdx == 1 && !versionPending) {
            lastIdx = 2;
        }
        switch (lastIdx) {
            case 0:
                policyPresent();
                break;
            case 1:
                checkVersion();
                break;
            case 2:
                requestMemberPopup();
                break;
            case 3:
                requestRegistCoupons();
                break;
            case 4:
                requestCouponPopup();
                break;
            case 5:
                loadActivitiesBanner();
                break;
            default:
                break;
        }
    }

    //版本检查
    private void checkVersion() {
        // lastIdx moves to the member stage before the request, so the step calls that follow
        // version handling continue from there. With the policy reset, the version check is
        // skipped.
        lastIdx = 2;
        if (PolicyManager.getInstance().isPolicyReset()) {
            step();
        } else {
            localVersionName = DeviceUtils.getAppVersion(activity);
            versioncode = Integer.valueOf(DeviceUtils.getVersionCode(activity));
            presenter.loadAppVersion(getActivity(), localVersionName);
        }
    }

    @Override
    public void showAppVersion(AppVersionBean appVersion) {
        // The response is kept for onDownloadStatus, and versionPending is cleared so later chains
        // skip this stage.
        if (!isAdded()) return;
        appVersionBean = appVersion;
        checkAppUpdate();
        versionPending = false;
    }

    @Override
    public void showAppVersionError(String msg) {
        // A failed check moves on without clearing versionPending, so the next chain checks again.
        if (!isAdded()) return;
        step();
    }

    //更新
    private void checkAppUpdate() {
        // A compareVersion result below zero means the local name is older than the server's. A
        // forced update cannot be closed by touching outside, its button 1 starts the update, and
        // nothing here continues the chain. An optional update continues the chain on dismissal,
        // unless update was tapped; then startUpdate's callback continues it. With no update, the
        // chain goes on at once.
        if (StringUtil.compareVersion(localVersionName, appVersionBean.versionName) < 0) { //版本更新
            if (appVersionBean.isForceUpdate == 1) { //强制更新
                versionUpdatePopup
                        .setTitle(appVersionBean.title)
                        .setContent(appVersionBean.content)
                        .setCancelableOutside(false)
                        .setOnButtonClickListener(i -> {
                            if (i == 1) {
                                UpdateManager.getInstance().startUpdate(getActivity(), appVersionBean.url, true, this);
                            }

                            versionUpdatePopup.dismissPopup();
                        }).showPopup();
            } else { //普通更新
                post = false;
                versionUpdatePopup.setOnDismissListener(() -> {
                    if (post) return;
                    step();
                });

                versionUpdatePopup
                        .setTitle(appVersionBean.title)
                        .setContent(appVersionBean.content)
                        .setCancelableOutside(true)
                        .setOnButtonClickListener(i -> {
                            if (i == 1) {
                                post = true;
                                UpdateManager.getInstance().startUpdate(getActivity(), appVersionBean.url, false, this, () -> {
                                    step();
                                });
                            }
                            versionUpdatePopup.dismissPopup();
                        }).showPopup();
            }
        } else { //无更新
            step();
        }
    }

    /**
     * 弹出隐私政策声明
     */
    private void policyPresent() {
        // lastIdx advances before the requests. Two documents are fetched in sequence, codes yszc
        // then fwxy, and a failure of either continues the chain without clearing policyPending.
        lastIdx = 1;
        CurationShareApi.getInstance().fetchPolicy(getActivity(), "yszc", new CurationShareApi.PolicyCallback() {
            @Override
            public void onLoaded(PolicyBean data) {
                String url = data.url;
                String version = data.version;
                int agree = data.agreeStatus;
                CurationShareApi.getInstance().fetchPolicy(getActivity(), "fwxy", new CurationShareApi.PolicyCallback() {
                    @Override
                    public void onLoaded(PolicyBean data1) {
                        String url1 = data1.url;
                        String version1 = data1.version;
                        int agree1 = data1.agreeStatus;

                        // Both answers have arrived, so step skips this stage from now on.
                        policyPending = false;
                        String ver = SharedPrefsHelper.getString(mainActivity, "agreement_version", "");
                        String ver1 = SharedPrefsHelper.getString(mainActivity, "privacy_version", "");

                        // For a logged-in user, the server's agreement statuses decide: stored
                        // versions are updated for each status of 1, and the popup is needed
                        // unless both are 1. For a logged-out user, the popup is needed when the
                        // stored versions differ from the fetched ones, unless both stored values
                        // are empty.
                        boolean pri = false;
                        if (UserPrefs.getInstance().isLoggedIn()) {
                            if (agree == 1) {
                                SharedPrefsHelper.putString(mainActivity, "agreement_version", version1);
                            }
                            if (agree1 == 1) {
                                SharedPrefsHelper.putString(mainActivity, "privacy_version", version);
                            }
                            if (agree1 != 1 || agree != 1) {
                                pri = true;
                            }
                        } else {
                            if (!(!(!ver.equals(version1) || !ver1.equals(version)) || (TextUtils.isEmpty(ver) && TextUtils.isEmpty(ver1)))) {
                                pri = true;
                            }
                        }
                        if (pri) {
                            // Dismissing the popup leads into the next stage. English users are
                            // not shown it (a popup never shown has no dismissal): they go on
                            // directly.
                            confirmPopup.setOnDismissListener(() -> step());
                            if (LanguageManager.getInstance().isEnglish()) {
                                step();
                            } else {
                                confirmPopup.setStatus(0)
                                        .setBackgroundEnabled(false)
                                        .setLoadingDialog(getLoadingDialog(true))
                                        .setLinks(url1, version1, url, version)
                                        .showPopup();
                            }
                            // The first button records agreement through agreePolicy. The popup's
                            // dismissal, however it happens, runs step.
                            confirmPopup.getButtonOne().setOnCpassClickListener(view -> agreePolicy());
                        } else {
                            step();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        step();
                    }
                });
            }

            @Override
            public void onError(String msg) {
                step();
            }
        });
    }

    /**
     * 同意隐私协议
     */
    private void agreePolicy() {
        // Records consent in the SDK initializer, the policy manager and preferences, taking the
        // versions from the popup. When logged in, the agreements are posted, fwxy at once and
        // yszc 500 ms later, and each response closes the popup. When logged out, the popup closes
        // at once and the SDKs initialise. Closing the popup runs its dismiss listener, which
        // continues the chain.
        AppSdkInitializer.getInstance().agreePrivacy();
        PolicyManager.getInstance().markPolicyShown();
        SharedPrefsHelper.putString(mainActivity, "agreement_version", confirmPopup.getAgreementVersion());
        SharedPrefsHelper.putString(mainActivity, "privacy_version", confirmPopup.getPrivacyVersion());
        if (UserPrefs.getInstance().isLoggedIn()) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject.put("protocolCode", "fwxy");
                jsonObject.put("protocolVersion", confirmPopup.getAgreementVersion());
                jsonObject1.put("protocolCode", "yszc");
                jsonObject1.put("protocolVersion", confirmPopup.getPrivacyVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            postPolicyAgreement(jsonObject);

            new Handler().postDelayed(() -> {
                policyAgreement(jsonObject1);
            }, 500L);
        } else {
            confirmPopup.dismissPopup();
            AppSdkInitializer.getInstance().initSdks(false);
        }


    }

    private void policyAgreement(JSONObject paramsJson) {
        postPolicyAgreement(paramsJson);
    }

    private void postPolicyAgreement(JSONObject paramsJson) {
        // Posts one agreement while the popup's progress dialog is showing. Success, failure and
        // an error status all close the popup through a Handler created on the calling thread. A
        // failure also shows a toast, and an error status shows the server message when the body
        // parsed.
        MessageDialog dialog = confirmPopup.getProgressDialog();
        if (dialog != null) dialog.show();
        String url = ApiEndpoints.customerAgreementUrl;
        Handler mHandler = new Handler();
        NetworkClient.json(url, "post", paramsJson, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToast(mainActivity, mainActivity.getString(2131821669));
                mHandler.post(() -> {
                    confirmPopup.dismissPopup();
                });
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status other than the string "true" counts as an error.
                BaseResponseBean baseResponseBean = Convert.fromJson(response.body().string(), BaseResponseBean.class);
                mHandler.post(() -> {
                    confirmPopup.dismissPopup();
                });
                if (baseResponseBean != null && baseResponseBean.status.equals("true")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    mHandler.post(() -> {
                        confirmPopup.dismissPopup();
                    });
                    if (baseResponseBean != null) {
                        ToastUtil.showToast(mainActivity, baseResponseBean.msg);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    //会员权益弹窗
    private void requestMemberPopup() {
        // After the member popup the chain runs the registration coupons next.
        lastIdx = 3;
        presenter.loadMemberPopup(getActivity());
    }

    //会员权益提示框
    @Override
    public void showMemberPop(MemberPopBean data) {
        // Only the first equity entry is shown. Dismissal continues the chain unless the popup's
        // action opened the member center, which sets spacePopPage first. With no entries, the
        // chain continues at once.
        if (!isAdded()) return;
        if (data.memberOrderEquitiesList != null && data.memberOrderEquitiesList.size() > 0) {
            spacePopPage = false;
            positionPopup.setOnDismissListener(() -> {
                if (spacePopPage) return;
                step();
            });

            positionPopup.setData(data.memberOrderEquitiesList.get(0).memberLevel, data.memberOrderEquitiesList.get(0).memberName
                    , data.memberOrderEquitiesList.get(0).freeType, data.memberOrderEquitiesList.get(0).freeDay
                    , data.memberOrderEquitiesList.get(0).freeHour, data.memberOrderEquitiesList.get(0).freeDrink
                    , data.memberOrderEquitiesList.get(0).integralRatio, data.memberOrderEquitiesList.get(0).freeDiscount, i -> {
                spacePopPage = true;
                positionPopup.dismissPopup();
                openActivity(MemberCenterActivity.class);
            }).showPopup();
        } else {
            step();
        }
    }

    @Override
    public void showMemberPopEmpty() {
        if (!isAdded()) return;
        step();
    }

    private void requestCouponPopup() {
        // lastIdx for this stage is advanced in showCouponPop and showCouponPopEmpty, not here.
        presenter.loadCouponPopup(getActivity());
    }

    private void requestRegistCoupons() {
        // lastIdx for this stage is advanced in showRegistCoupons and showRegistCouponsEmpty, not
        // here.
        presenter.loadRegistCoupons(getActivity());
    }

    //活动轮播
    private void loadActivitiesBanner() {
        // Last stage: nothing calls step afterwards. The banners are fetched with argument 0. A
        // non-empty list shows the popup and clears needActivitiesBanner, while an empty list or
        // an error leaves it set so a later chain tries again.
        if (needActivitiesBanner) {
            CurationShareApi.getInstance().fetchActivityBanners(activity, 0, new CurationShareApi.BannerCallback() {
                @Override
                public void onLoaded(ArrayList<ActivitiesBannerBean> list) {
                    if (list != null && list.size() > 0) {
                        activitiesBannerPopup = new ActivitiesBannerPage(activity);
                        activitiesBannerPopup.setBanners(list);
                        activitiesBannerPopup.showWithBackground(false);
                        needActivitiesBanner = false;
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    /**
     * 获取领券信息
     *
     * @param data 集合
     */
    @Override
    public void showRegistCoupons(ArrayList<RegistCouponItemBean> data) {
        // lastIdx is set before the attachment check, so the next chain run starts at the coupon
        // stage. An empty list continues at once. A coupon tap routes by type: 0 opens drink
        // spaces by id, 1 or 2 opens the field list with the id in a list, 3 opens the navigator's
        // coupon detail. The popup then closes, and its dismiss listener continues the chain.
        lastIdx = 4;

        if (!isAdded()) return;
        if (data != null && data.size() <= 0) {
            step();
            return;
        }

        popupWindow.setCoupons(data, (type, fieldType, couponId) -> {
            if (type == 0) { //饮品券
                Bundle bundle = new Bundle();
                bundle.putString("id", couponId);
                openActivityWithExtras(DrinkSpaceActivity.class, bundle);
            } else if (type == 1 || type == 2) { //场地券
                Bundle bundle = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                list.add(couponId);
                bundle.putStringArrayList("id", list);
                openActivityWithExtras(GDGFieldListActivity.class, bundle);
            } else if (type == 3) {
                navigator.openCouponDetail(type, fieldType);
            }
            popupWindow.dismissPopup();
        }).showPopup();

        popupWindow.setOnDismissListener(() -> step());
    }

    /**
     * 获取领券信息失败
     */
    @Override
    public void showRegistCouponsEmpty() {
        lastIdx = 4;

        if (!isAdded()) return;
        step();
    }

    //============================优惠券====================================//

    /**
     * 获取优惠券
     */
    @Override
    public void showCouponPop(CouponPopBean data) {
        lastIdx = 5;

        if (!isAdded()) return;

        // Skips the popup when both lists are null or their sizes add up to zero; for example, 0
        // platform and 2 member coupons make 2, and the popup shows. Tap routing matches
        // showRegistCoupons, with type 4 also opening the coupon detail. In this method only a tap
        // continues the chain.
        if (data.platformCouponsList == null && data.memberCouponList == null) {
            step();
            return;
        } else {
            int size = 0;
            if (data.platformCouponsList != null) {
                size += data.platformCouponsList.size();
            }
            if (data.memberCouponList != null) {
                size += data.memberCouponList.size();
            }

            if (size <= 0) {
                step();
                return;
            }
        }
        calendarPopPage.setCoupons(data, (type, fieldType, couponId) -> {
            if (type == 0) { //饮品券
                Bundle bundle = new Bundle();
                bundle.putString("id", couponId);
                openActivityWithExtras(DrinkSpaceActivity.class, bundle);
            } else if (type == 1 || type == 2) { //场地券
                Bundle bundle = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                list.add(couponId);
                bundle.putStringArrayList("id", list);
                openActivityWithExtras(GDGFieldListActivity.class, bundle);
            } else if (type == 3 || type == 4) {
                navigator.openCouponDetail(type, fieldType);
            }
            calendarPopPage.dismissPopup();
            step();
        }).showPopup();
    }

    @Override
    public void showCouponPopEmpty() {
        lastIdx = 5;

        if (!isAdded()) return;
        step();
    }

    private void applyIndexConfig() {
        // Runs only when a config has loaded: it applies the sidebar image, the search button
        // colour, the field type menu and the host's bottom tabs.
        IndexConfigBean.IndexConfig config = this.indexConfig;
        if (config != null) {
            showSidebar(config);
            smartTabTop_.setBtnColor(this.indexConfig.searchColor);
            smartTabTops.setFieldTypes(this.indexConfig.fieldTypes);
            mainActivity.setBottomTabs(this.indexConfig.bottomTabTypes, this.indexConfig.bottomTabSelectedColor,
                    this.indexConfig.bottomTabColor);
        }
    }

    //侧边浮动图
    private void showSidebar(IndexConfigBean.IndexConfig config) {
        // Without an image the floating view keeps its current visibility. With one, the Lottie
        // light is hidden, the image is shown with rounded corners, and the native link is stored
        // as the tag that onClick reads.
        String sidebarImg = config.sidebarImg;
        if (!TextUtils.isEmpty(sidebarImg)) {
            floatingLight.setVisibility(View.GONE);
            floatingView.setVisibility(View.VISIBLE);
            floatmage.setVisibility(View.VISIBLE);
            floatingView.setTag(2131298796, config.sidebarNaitveLink);
            CommonUtils.loadCornerImage(sidebarImg, floatmage, (int) activity.getResources().getDimension(2131165664));
        }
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
        return 2131492977;
    }

    @Override
    public void showServerTimeError(String msg) {
    }
}
