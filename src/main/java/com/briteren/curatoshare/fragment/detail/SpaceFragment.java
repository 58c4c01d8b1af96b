/*
 * Shows one space's detail screen: a collapsing header with cover photo, logo, names, distance and
 * up to two facility items, then tabs over a ViewPager with an introduction page and one
 * field-list page per field type. initComponents wires the listeners and calls locateAndLoad,
 * which shows a loading dialog, gets the user's location and asks the presenter for the detail.
 * The presenter answers through showSpace, showMessage or showError, and each of them dismisses
 * that dialog. showSpace passes the data to bindSpaceData, which caches the share fields, image
 * URLs and time zone, rebuilds tabs and pages, and fills the introduction page, which must sit at
 * index 0. AppBarLayout scrolling drives header opacity, status bar style and toolbar icons, while
 * showError swaps in a simplified layout whose button restores the detail view and reloads.
 */
package com.briteren.curatoshare.fragment.detail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.DslTabDivider;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.google.android.material.appbar.AppBarLayout;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.VisitActivity;
import com.briteren.curatoshare.activity.common.BigHeadIconActivity;
import com.briteren.curatoshare.activity.detail.SpaceActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.TabbarItemBean;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.detail.SpaceBean;
import com.briteren.curatoshare.fragment.discovery.FieldListFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.tab.TabViewSpace;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AppBarStateListener;
import unnamed.SpaceContract;
import unnamed.SpaceDetailModelImpl;
import unnamed.ClickGuard;
import unnamed.LanguageManager;
import unnamed.CityLocationManager;
import unnamed.CommonUtils;
import unnamed.PolicyManager;
import unnamed.SelectionHolder;
import unnamed.StatusBarUtil;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.ShareDialog;

/**
 * Space Detail Page
 * Store info header with tabs for the introduction and each field type.
 */
public class SpaceFragment extends BaseFragment<SpaceContract.Presenter> implements SpaceContract.View2 {

    /**
     * Compared in onActivityResult: a result carrying this code while the user is logged in reruns
     * goVisit.
     */
    private final int requestCode=10;
   /**
    * Three header slots indexed in parallel with the three id arrays below; slot 0 holds the
    * distance and slots 1 and 2 hold infrastructure items.
    */
   private View[] infraViews  = new View[3];
    private ImageView[] infraImages  = new ImageView[3];
    private TextView[] infraTexts  = new TextView[3];

    private ButtonOne visitButton ;
    private ImageView coverImage ;
    private TextView photoCountText ;
    private CircleImageView spaceLogoImage;
    private TextView storeNameText ;
    private TextView spaceNameText  ;
    private View tagLayout ;
    private TextView tagLabelText ;
    private DslTabLayout tabLayout ;
    private View tabDividerView ;
    private ViewPager viewPager ;

    /**
     * Entry k in each of these id arrays fills slot k of infraViews, infraImages and infraTexts,
     * so all six arrays must keep the same length.
     */
    private int[] infraImageIds={R.id.iv_space_infra_1,R.id.iv_space_infra_2,R.id.iv_space_infra_3};
    private int[] infraTextIds={R.id.tv_space_infra_1,R.id.tv_space_infra_2,R.id.tv_space_infra_3};

    private int[] infraViewIds={R.id.layout_space_infra_1,R.id.layout_space_infra_2,R.id.layout_space_infra_3};

    private BasePagerAdapter pagerAdapter;
    //current ViewPager page
    private int currentPage = 0;
    //share main title
    private String shareMainTitle = "";
    /**
     * Passed to the share dialog next to shareMainTitle; like the other share fields it stays
     * empty until bindSpaceData runs.
     */
    private String shareMainTitleForFriends = "";
    //share subtitle
    private String shareSubtitle = "";
    //share store url
    private String shareStoreUrl = "";
    //share dialog
    private ShareDialog bookingManager;
    //first store image url
    private String firstImageUrl = "";
    //store image urls
    private ArrayList<String> imageUrls;
    //store name
    private String storeName = "";
    //city and district
    private String cityDistrict = "";
    /**
     * Host activity, cast in initView; the space id used for loading, paging, sharing and visiting
     * is read from it.
     */
    private SpaceActivity spaceActivity;
    //simplified layout shown instead of the detail info
    private View contentView;
    //store time zone
    private String fieldTimeZone = "";

    /**
     * Full detail container, which is toggled against contentView: showError hides it, and the
     * actionButton2 click shows it again.
     */
    private CoordinatorLayout coordinatorLayout;

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    //last AppBarLayout state
    private AppBarStateListener.AppBarState appBarState = AppBarStateListener.AppBarState.EXPANDED;

    /**
     * Header part shown only while page 0, the introduction, is selected.
     */
    private View introView;

    /**
     * Button inside the simplified layout; its click undoes showError and reloads.
     */
    private ButtonOne actionButton2;


    //tab type ids
    private String[] tabTypeIds = {"1","3,6","5","2","4"};

    /**
     * Pages of the ViewPager
     */
    private List<Fragment> pageFragments = new ArrayList<>();

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_space;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Turns on EventBus registration so that goBookHandler receives the login event.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView(View rootView) {
        setStatusPadding(R.id.layout_space_content);
        // The cast means this fragment only works when hosted by SpaceActivity.
        spaceActivity=(SpaceActivity) getActivity();
        contentView = rootView.findViewById(R.id.layout_space_content);

        actionButton2=(ButtonOne)rootView.findViewById(R.id.btn_content_layout_action);

        //share dialog
        bookingManager = new ShareDialog(spaceActivity);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.layout_space_detail_info);

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.layout_space_branding_detail);
        toolbar = (Toolbar) rootView.findViewById(R.id.layout_space_toolbar);

        introView = rootView.findViewById(R.id.layout_space_branding_intro);
        //opens VisitActivity
        visitButton = (ButtonOne) rootView.findViewById(R.id.btn_space_detail_visit);

        //cover image, opens BigHeadIconActivity on click
        coverImage = (ImageView) rootView.findViewById(R.id.iv_space_branding_cover);

        //photo count
        photoCountText = (TextView) rootView.findViewById(R.id.tv_space_detail_photo_count);
        //logo
        spaceLogoImage = (CircleImageView) rootView.findViewById(R.id.iv_space_detail_logo);
        //store name
        storeNameText = (TextView) rootView.findViewById(R.id.tv_space_detail_std_store_name);
        //space name
        spaceNameText = (TextView) rootView.findViewById(R.id.tv_space_detail_space_name);

        //infrastructure icons and texts
        for (int i = 0; i < infraImageIds.length; i++) {
            // The loop bound comes from infraImageIds, so its length must not exceed the three
            // slots these arrays hold.
            infraViews[i] = rootView.findViewById(infraViewIds[i]);
            infraImages[i] = rootView.findViewById(infraImageIds[i]);
            infraTexts[i] = rootView.findViewById(infraTextIds[i]);
        }
        //tag layout
        tagLayout = rootView.findViewById(R.id.layout_space_detail_tag);
        //tag text
        tagLabelText = (TextView) rootView.findViewById(R.id.tv_space_detail_tag_label);
        //tag font Source Han Sans Medium
        Typeface infoTextFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        tagLabelText.setTypeface(infoTextFace);

        //field type tabs
        tabLayout = (DslTabLayout) rootView.findViewById(R.id.dsl_space_type_tab_layout);
        //divider between tabs and content
        tabDividerView = rootView.findViewById(R.id.layout_space_bar_tab_divider);
        //field type pages
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_space_detail);
    }

    @Override
    public void initComponents(Context context) {
        //back to the detail info and reload
        actionButton2.setOnCpassClickListener(view -> {
            // Reverses each step of showError: status bar style 0, black back icon, empty title
            // and transparent toolbar, then the detail container shown and the simplified layout
            // hidden.
            StatusBarUtil.setStatusBarStyle(activity,0);
            getToolBar().setIconLeftRes(R.drawable.icon_back_black);
            getToolBar().setTitle("");
            getToolBar().applyTransparentStyle();
            coordinatorLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);

            locateAndLoad();
        });
        setupToolbar();
        //toolbar height = status bar height + action bar height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The toolbar is drawn under the status bar, so its height adds both; for example a 24
            // px status bar and a 56 px action bar give 80 px.
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height = CommonUtils.getStatusBarHeight(activity) + getResources().getDimensionPixelSize(R.dimen.action_bar_height);
            toolbar.setLayoutParams(params);
        }
        //consumes clicks on the logo
        spaceLogoImage.setOnClickListener(view -> {

        });
        //visit cpass space
        visitButton.setOnCpassClickListener(view -> {
            goVisit();
        });
        // First load; later reloads come only from the actionButton2 click.
        locateAndLoad();
    }
    /**
     * Locates the user, then loads the space detail.
     */
    private void locateAndLoad(){
        // The dialog opened here is closed by showSpace, showMessage or showError, whichever the
        // presenter calls.
        showLoadingDialog();
        CityLocationManager.getInstance().locate(location -> {
            requestSpaceDetail(location);
        });
    }

    /**
     * Requests the space detail for the given location.
     */
    private void requestSpaceDetail(CPASSLocation location) {
        // Coordinates come from the located position, and the space id comes from the host
        // activity.
        presenter.loadSpaceDetail(getActivity(), spaceActivity.getSpaceId(), location.latitude, location.longitude);
    }

    /**
     * Sets up the toolbar buttons and the AppBarLayout scroll listeners.
     */
    private void setupToolbar(){
        showHeaderOnly();
        getToolBar().setLeftIcon(R.drawable.icon_back_black, view -> activity.finish());
        // The share action is refused with a toast when the policy manager reports a reset;
        // otherwise the dialog gets the cached share fields, which are still empty strings if
        // bindSpaceData has not run yet.
        getToolBar().setRightIcon(R.drawable.icon_more, view -> {
            if (PolicyManager.getInstance().isPolicyReset()) {
                ToastUtil.showToast(InitApp.appContext, R.string.common_store_disable_string);
                return;
            }
            bookingManager.setStoreShare("9", shareMainTitle, shareMainTitleForFriends, shareSubtitle, shareStoreUrl, firstImageUrl, imageUrls,storeName,cityDistrict, spaceActivity.getSpaceId())
                    .setPermissionCallback(()->{
                    // Only asks for storage permission; the share itself runs in
                    // onPermissionGranted once request 1053 is granted.
                    requestStoragePermission();
                    }).setLoadingDialog(getLoadingDialog(true)).show();
          });
        getToolBar().hideExtraView();
        //appBarLayout state listener
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                // Records the state so that a later intermediate state can tell whether the bar
                // has just left the collapsed position.
                if (state == AppBarState.EXPANDED) {
                    //expanded
                    appBarState = AppBarState.EXPANDED;
                } else if (state == AppBarState.COLLAPSED) {
                    //collapsed
                    appBarState = AppBarState.COLLAPSED;
                    getToolBar().hideExtraView();
                } else {
                    //in between
                    if (appBarState == AppBarState.COLLAPSED) {
                        getToolBar().showExtraView();
                    }
                    appBarState = AppBarState.IDLE;
                }
            }
        });
        StatusBarUtil.setStatusBarStyle(activity,0);
        // This second listener maps the scroll offset to header opacity, blur view, status bar
        // style and toolbar icons; its fields keep their values between callbacks.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            int i = 0;
            int k = 0;
            float mAlpha = 0;
            // Scroll distance over which the header fades in: photo container height minus action
            // bar and status bar, which is the point where the photo is fully covered by the
            // toolbar.
            int maxOffset = getResources().getDimensionPixelSize(R.dimen.detail_header_photo_container_height) - getResources().getDimensionPixelSize(R.dimen.action_bar_height) - CommonUtils.getStatusBarHeight(activity);
            //status bar icon style currently applied: 0 or 1
            int statusBar = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int abs = Math.abs(verticalOffset);
                //header alpha follows the offset up to maxOffset
                if (abs <= maxOffset) {
                    // Example: with maxOffset 400 and offset -100, alpha is 0.25, so i is 63 and
                    // both the header background and the title get alpha 63.
                    mAlpha = abs / (float) maxOffset;
                    i = (int) (mAlpha * 255);
                    headerView.setBackgroundColor(Color.argb(i, 255, 255, 255));
                    getToolBar().setTitleRGB(Color.argb(i, 0x33, 0x33, 0x33));
                }else {
                    // Because i is set to 255 here, this branch runs once per crossing past
                    // maxOffset; the header background is set to alpha 0 while the title is set
                    // fully opaque, and showBlurView is called below for the same offsets.
                    if (i < 255) {
                        Log.e("\u6267\u884c\u6b21\u6570", "=" + ++k);
                        i = 255;
                        headerView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        getToolBar().setTitleRGB(Color.argb(i, 0x33, 0x33, 0x33));
                    }
                }
                if (abs <= maxOffset) {
                    //hide
                    hideBlurView();
                } else {
                    //show
                    showBlurView();
                }
                //switch status bar style and toolbar icons at half of maxOffset
                if (abs <= (maxOffset / 2)) {
                    if (statusBar == 1) {
                        statusBar = 0;
                        StatusBarUtil.setStatusBarStyle(activity,0);
                        getToolBar().setIconLeftRes(R.drawable.icon_back_black);
                        getToolBar().setIconRightRes(R.drawable.icon_more);
                        getToolBar().hideExtraView();
                    }
                } else {
                    if (statusBar == 0) {
                        statusBar = 1;
                        StatusBarUtil.setStatusBarStyle(activity,1);
                        getToolBar().setIconLeftRes(R.drawable.icon_back);
                        getToolBar().setIconRightRes(R.drawable.icon_more_dark);
                        getToolBar().showExtraView();
                    }
                }

            }
        });

    }

    private void requestStoragePermission(){
        // Request code 1053 has to match the checks in onPermissionGranted and onPermissionDenied.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1053);
    }
    /**
     * Builds the ViewPager pages: introduction first, then one field list per type.
     */
    private void setupPages(ArrayList<SpaceBean.TypeList> typeLists,String id,String spaceCountryCode,double spaceLat,double spaceLong) {
        // Cleared so that a reload rebuilds the page list from scratch; the adapter is then
        // recreated over it.
        pageFragments.clear();
        List<String> tabNames = new ArrayList<>();
        SpaceIntroduceFragment spaceIntroFragment = new SpaceIntroduceFragment();
        pageFragments.add(spaceIntroFragment);
        // The introduction page is added before any field page, and bindSpaceData and
        // goBookHandler rely on index 0 being this fragment.
        spaceIntroFragment.setSpaceId(id);
        tabNames.add("introduce");
        for (int i = 0; i < typeLists.size(); i++) {
            FieldListFragment fieldListFragment = new FieldListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putDouble("lat",spaceLat);
            bundle.putDouble("lon",spaceLong);
            //field types: 1 meeting, 2 event, 7 workspace, 4 multi-functional, 5 office
            switch (typeLists.get(i).fieldType) {
                case 1:
                    bundle.putString("type","1");
                    tabNames.add("Meeting");
                    break;
                case 2:
                    bundle.putString("type","2");
                    tabNames.add("Event");
                    break;
                case 7:
                    if (typeLists.get(i).rentType== 10) {
                        bundle.putString("type","6");
                        tabNames.add("HourlyWork");
                    } else if (typeLists.get(i).rentType == 20) {
                        bundle.putString("type","3");
                        tabNames.add("DailyWork");
                    }
                    break;
                case 4:
                    bundle.putString("type","4");
                    tabNames.add("MultiFunctional");
                    break;
                case 5:
                    bundle.putString("type","5");
                    tabNames.add("Office");
                    break;

            }
            fieldListFragment.setArguments(bundle);
            pageFragments.add(fieldListFragment);
        }
        // Pages and tab names go to the adapter in the same order, so page i matches tab i of
        // setupTabs, which uses the same switch.
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), pageFragments, tabNames);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every built page alive when the user swipes away
        // from it.
        viewPager.setOffscreenPageLimit(tabNames.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // currentPage is read by goBookHandler to find the visible field list.
                currentPage = i;
                introView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The list always holds at least the introduction page, so the pager is reset to it on
        // every rebuild.
        if (pageFragments.size() > 0) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Builds the tab texts and icons.
     */
    private void setupTabs(ArrayList<SpaceBean.TypeList> typeLists) {
        List<TabbarItemBean> tabs = new ArrayList<>();
        //add views into tab layout
        TabbarItemBean tabItem = new TabbarItemBean();
        // The introduction tab comes first, matching the introduction page at index 0 in
        // setupPages.
        tabItem.title = getString(R.string.common_space);
        tabItem.offIcon =R.drawable.space_detail_tab_introduce;
        tabItem.onIcon= R.drawable.space_detail_tab_introduce;
        tabs.add(tabItem);

        for (int i = 0; i < typeLists.size(); i++) {
            TabbarItemBean tabItem2 = new TabbarItemBean();
            // Same type and rentType split as setupPages, so each tab lines up with the page built
            // for the same entry.
            switch (typeLists.get(i).fieldType) {
                case 1:
                    tabItem2.title = getString(R.string.common_meeting);
                    tabItem2.offIcon =R.drawable.space_detail_tab_meeting;
                    tabItem2.onIcon=R.drawable.space_detail_tab_meeting;
                    break;
                case 2:
                    tabItem2.title  = getString(R.string.common_event);
                    tabItem2.offIcon =R.drawable.space_detail_tab_event;
                    tabItem2.onIcon=R.drawable.space_detail_tab_event;
                    break;
                case 7:
                    if (typeLists.get(i).rentType== 10) {
                        tabItem2.title =getString(R.string.common_hourlyWork);
                        tabItem2.offIcon =R.drawable.space_detail_tab_hourlywork;
                        tabItem2.onIcon= R.drawable.space_detail_tab_hourlywork;
                    } else if (typeLists.get(i).rentType== 20) {
                        tabItem2.title =getString(R.string.common_dailyWork);
                        tabItem2.offIcon= R.drawable.space_detail_tab_workspace;
                        tabItem2.onIcon= R.drawable.space_detail_tab_workspace;
                    }
                    break;
                case 4:
                    tabItem2.title = getString(R.string.common_MultiFunctional);
                    tabItem2.offIcon=R.drawable.space_detail_tab_Multifunctional;
                    tabItem2.onIcon =R.drawable.space_detail_tab_Multifunctional;
                    break;
                case 5:
                    tabItem2.title=getString(R.string.common_officePhysical);
                    tabItem2.offIcon= R.drawable.space_detail_tab_office;
                    tabItem2.onIcon =R.drawable.space_detail_tab_office;
                    break;
            }
            tabs.add(tabItem2);
        }
        // Old tab views are removed so that a reload does not add a second set.
        tabLayout.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TabViewSpace tab = new TabViewSpace(activity,tabs.get(i).title,tabs.get(i).onIcon);
            tabLayout.addView(tab);
        }
        //few tabs: equal widths without divider
        if ((LanguageManager.getInstance().isChinese()&&tabs.size()<=4)
                ||(LanguageManager.getInstance().isEnglish()&&tabs.size()<=2)){
            tabLayout.setItemIsEquWidth(true);
            tabLayout.setDrawDivider(false);
        }else {
            //more tabs: widths by content, with divider
            tabLayout.setItemIsEquWidth(false);
            tabLayout.setDrawDivider(true);
            DslTabDivider gradientDivider = new DslTabDivider();
            gradientDivider.setDividerWidth(getResources().getDimensionPixelSize(R.dimen.detail_tab_layout_divider));
            tabLayout.setTabDivider(gradientDivider);
        }
        // The selected tab text scales smoothly between 1.0 and 1.1 times its size.
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1.0f);
        tabLayout.setCurrentItem(0, true, true);
        // The delegate links the tab layout and the ViewPager, so selecting either one moves the
        // other.
        ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);
    }
    @Override
    public void setPresenter(SpaceContract.Presenter presenter) {
        // When given null, creates a SpaceDetailModelImpl with this fragment as its view; that
        // presenter serves requestSpaceDetail.
        if (presenter == null) {
            this.presenter = new SpaceDetailModelImpl(this);
        }
    }


    @Override
    public void showSpace(SpaceBean body) {
        // The dialog is dismissed before the isAdded check, so it closes even when the fragment is
        // detached; the check then prevents any view or resource use after that.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        bindSpaceData(body);
    }

    @Override
    public void showMessage(String msg) {
        // Same order as showSpace: close the dialog first, then return early if the fragment is
        // detached.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity,msg);
    }

    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        //switch to the simplified layout
        StatusBarUtil.setStatusBarStyle(activity,1);
        getToolBar().setIconLeftRes(R.drawable.icon_back);
        getToolBar().setTitle(R.string.space_detail_title);
        getToolBar().applyDefaultStyle();
        // The detail container is hidden and the simplified layout shown; the actionButton2
        // listener in initComponents reverses this pair.
        coordinatorLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

    }

    /**
     * Binds the space detail to the views and pages.
     */
    private void bindSpaceData(SpaceBean body) {
        // Hidden until data arrives, so the visit action cannot start without a space to visit.
        visitButton.setVisibility(View.VISIBLE);
        shareStoreUrl = body.shareStoreUrl;
        shareMainTitle = body.shareMainTitle;
        shareMainTitleForFriends = body.shareMainTitleForFriends;
        shareSubtitle = body.shareSubtitle;
        storeName = body.store.storeName;

        // Example: city "A" and district "B" give "A · B", joined with a middle dot; an empty
        // district gives just "A".
        StringBuffer cityDistrictTemp=new StringBuffer();
        cityDistrictTemp.append(body.store.cityName);
        if(!TextUtils.isEmpty(body.store.districtName)){
            cityDistrictTemp.append(" \u00b7 ");
            cityDistrictTemp.append(body.store.districtName);
        }
        cityDistrict = cityDistrictTemp.toString();

        //time zone of the store
        fieldTimeZone = body.store.timeZone;
        // The count shown in the header is the full image list size, even when it is zero.
        int imageSize = body.storeImgList.size();
        //check store images
        photoCountText.setText(String.valueOf(imageSize));
        if (imageSize > 0) {
            firstImageUrl = body.storeImgList.get(0).imgUrl;
            // The cover is requested at half the screen width and shows the placeholder until it
            // loads.
            CommonUtils.loadImageResized(body.storeImgList.get(0).imgUrl, coverImage, R.drawable.detail_placeholder, CommonUtils.getScreenWidth() / 2);
            // The list is reused across reloads and cleared first, so the URLs of an earlier load
            // are not kept.
            if (imageUrls == null) {
                imageUrls = new ArrayList<>();
            } else {
                imageUrls.clear();
            }
            for (int j = 0; j < imageSize; j++) {
                imageUrls.add(body.storeImgList.get(j).imgUrl);
            }
            // The images and names are published to a shared holder that onDestroy clears.
            SelectionHolder.getInstance().set(
                    imageUrls,
                    storeName,
                    cityDistrict
            );
            // The preview listener is set only when images exist, so the cover is not clickable
            // for a space without photos.
            coverImage.setOnClickListener(view -> {
                // Rapid repeated taps are dropped so that only one preview opens.
                if (ClickGuard.isRapidClickOnView(view)) {
                    return;
                }
                BigHeadIconActivity.startPreview(activity, imageUrls.get(0), 0, imageUrls);
            });
            }

        //space logo
        CommonUtils.loadImage(body.space.spaceLogo, spaceLogoImage, CommonUtils.getScreenWidth() / 6);
        //store name
        storeNameText.setText(body.store.storeName);
        //toolbar title and space name
        getToolBar().setTitleWithColor(body.store.storeName,R.color.space_toolbar_store_string_color);
        spaceNameText.setText(body.space.spaceName);
        // Formatted distance to the user's located position, inserted into the string resource of
        // slot 0.
        String distance = CommonUtils.formatDistance(body.distance);
        //first slot is always the distance, the others show up to two infrastructure items
        CommonUtils.loadImageResourceNoCache(R.drawable.space_infrainfo_distance, infraImages[0]);
        infraTexts[0].setText(String.format(getString(R.string.space_distanceNear), distance));

        // Slots 1 and 2 are hidden first, so a reload with fewer items does not leave old entries
        // showing.
        for (int k = 1; k < infraViews.length; k++) {
            infraViews[k].setVisibility(View.GONE);
        }
        // i walks the infrastructure list and k the slot; the loop stops at whichever runs out
        // first: 2 items, the list size, or the slots. Example: a list of 1 fills slot 1 and
        // leaves slot 2 hidden.
        for (int i = 0, k=1;  k < infraImageIds.length && i < 2 && i< body.infrastructureList.size(); i++,k++) {
            infraViews[k].setVisibility(View.VISIBLE);
            //icon
            CommonUtils.loadImagePlaceholder(body.infrastructureList.get(i).imgUrl, infraImages[k]);
            //name
            infraTexts[k].setText(body.infrastructureList.get(i).name);
        }
        tagLabelText.setText(body.tagLabel);
        tagLayout.setVisibility(body.showTag ? View.VISIBLE : View.GONE);
        //tabs only when there are field types
        if (body.typeList != null && body.typeList.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            tabDividerView.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
            tabDividerView.setVisibility(View.GONE);
        }
        // A null type list becomes an empty list, so setupTabs and setupPages still build the
        // introduction tab and page.
        ArrayList<SpaceBean.TypeList> typeList = body.typeList != null ? body.typeList : new ArrayList<>();
        setupTabs(typeList);
        // Field pages receive the user's located latitude and longitude, not the store's
        // coordinates; the region code argument is passed in but not used inside setupPages.
        setupPages(typeList,spaceActivity.getSpaceId(), CityLocationManager.getInstance().getRegionCode(), CityLocationManager.getInstance().getLatitude(), CityLocationManager.getInstance().getLongitude());
        //introduction page
        ((SpaceIntroduceFragment) pagerAdapter.getItem(0)).setTimeZone(fieldTimeZone);
        ((SpaceIntroduceFragment) pagerAdapter.getItem(0)).setDescription(body.store.storeIntroduction, !LanguageManager.getInstance().getCurrentId().equals(body.store.langId));
        //languages
        ((SpaceIntroduceFragment) pagerAdapter.getItem(0)).setLanguages(CommonUtils.parseStringList(body.store.supportedLangIds));
        //tags
        ((SpaceIntroduceFragment) pagerAdapter.getItem(0)).setSafetyTags(body.storeTagSelectedList);
        //facilities
        ((SpaceIntroduceFragment) pagerAdapter.getItem(0)).setFacilities(body.infrastructureList);
        //store info
        ((SpaceIntroduceFragment) pagerAdapter.getItem(0)).setSpaceInfo(body.store.storeName,body.store.gcj02Latitude,body.store.gcj02Longitude,body.store.countryName,body.store.provinceName,body.store.cityName,body.store.districtName,body.store.address,body.store.contactTel);
        //transport
        ((SpaceIntroduceFragment) pagerAdapter.getItem(0)).setTransport(body.poi);
        //team
        ((SpaceIntroduceFragment) pagerAdapter.getItem(0)).setTeamMembers(body.teamList);
    }

    /**
     * Opens the visit page, or the login page when not logged in.
     */
    private void goVisit() {
        // A user who is not logged in is sent to login with a slide transition; otherwise
        // VisitActivity opens with the space id and the store time zone.
        if (!UserPrefs.getInstance().isLoggedIn()) {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id",spaceActivity.getSpaceId());
            bundle.putString("fieldTimeZone",fieldTimeZone);
            openActivityWithExtras(VisitActivity.class, bundle);
        }
    }

    @Subscribe
    public void goBookHandler(String event) {
        // On a successful login, the selection in the visible field list is cleared.
        if (event.equals("login_success")) {
            if (currentPage == 0) {
                return;
            }else {
                // Page 0 is the introduction fragment, which is why that case returns before this
                // cast to FieldListFragment.
                FieldListFragment fieldListFragment = (FieldListFragment) pageFragments.get(currentPage);
                fieldListFragment.clearAdapterSelection();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Both the matching request code and a logged-in user are required before the visit flow
        // runs again.
        if (requestCode == this.requestCode && UserPrefs.getInstance().isLoggedIn()) {
            goVisit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //clear the cached image list
        SelectionHolder.getInstance().clear();
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode==1053){
            // This runs only after the storage permission from requestStoragePermission is granted.
            bookingManager.executeShare();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Denial of the storage request only shows a toast, so no share runs.
        if(requestCode==1053){
            ToastUtil.showToast(activity,getString(R.string.error_permission_storage));
        }
    }
}
