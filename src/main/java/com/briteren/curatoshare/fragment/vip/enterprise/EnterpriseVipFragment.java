/*
 * Builds the enterprise membership page: a pager of card pages, a list of benefit rows under it,
 * and modules for venues and activities, with a toolbar that turns from light to dark as the page
 * scrolls. Loading runs as a chain of presenter callbacks: checkLoginAndLocate either locates at
 * once or asks for the apply status, showApplyStatus then locates or loads cards first, the
 * location result requests benefits, and showBenefits rebuilds the page. vipLevel, vipCards,
 * hasEnd, tips and currentItem are shared across these callbacks, and the rebuild reads vipLevel
 * and vipCards, so both must be set before showBenefits runs. Event posts restart the chain.
 * Benefit rows come from a JSON asset chosen by language, while the venue and activity modules
 * come from the server data.
 */
package com.briteren.curatoshare.fragment.vip.enterprise;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.vip.enterprise.ApplyEnterpriseVipActivity;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.adapter.vip.VipActAdapter;
import com.briteren.curatoshare.adapter.vip.enterprise.EVipPlanAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.vip.VipCard;
import com.briteren.curatoshare.bean.vip.enterprise.EVipBenefitsBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.BottomBar;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.VipField;
import com.briteren.curatoshare.widget.view.VipStarMaker;
import com.briteren.curatoshare.widget.view.enterprise.EVipBenefitsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CommonUtils;
import unnamed.EnterpriseVipContract;
import unnamed.EnterpriseVipPresenter;
import unnamed.LanguageManager;
import unnamed.CityLocationManager;
import unnamed.OptionListPopup;
import unnamed.StatusBarUtil;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UnicornHelper;
import unnamed.UserPrefs;

/**
 * Acts as the View side of EnterpriseVipContract; the presenter reports each request's result
 * through the show* and *Error methods below.
 */
public class EnterpriseVipFragment extends BaseFragment<EnterpriseVipContract.Presenter> implements EnterpriseVipContract.View2 {

    private ViewPager mViewPager;
    private View mViewTop;
    private TextView mTvName;
    private Button mBtnApply;
    private RecyclerView mRvPlan;
    private ImageView mIvLogo;
    private LinearLayout mLlModule;
    private LinearLayout mLlContent;
    private BottomBar mBottomBar;
    private ButtonOne mBtnBottom;
    private NestedScrollView mScrollView;
    /**
     * Server data from the latest showBenefits; rebuildBenefits prunes its enterpriseField list in
     * place.
     */
    private EVipBenefitsBean mEData;
    /**
     * Parsed again from the asset on every rebuild; supplies the scale pages and per-scale rows
     * when the page is not in card mode.
     */
    private EVipBenefitsBean defaultEData;
    private OptionListPopup mOptionListPopup;
    /**
     * Card pages in pager order; index 0 gets the contact dialog for status 20 and index 3 for the
     * tertiary action.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private VipField vipField;
    /**
     * Last status from showApplyStatus; only 30 together with a non-empty vipCards switches the
     * page to card mode, and it stays 0 while logged out.
     */
    private int vipLevel;
    private EVipPlanAdapter vipPlanAdapter;
    private boolean darkTitle = false;
    /**
     * Selected pager index, used to pick the card from vipCards or the scale list from
     * defaultEData.
     */
    private int currentItem = 0;
    private VipStarMaker vipStarMaker;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * True while a status result belongs to a load chain (locate, or load cards first); false once
     * the page has loaded, so later results act on the status instead. updateStatus sets it back
     * to true.
     */
    private boolean hasEnd = true;
    /**
     * Copied from isUpdate; enables the toast shown when status 30 comes back with no cards.
     */
    private boolean tips;
    /**
     * Starts empty so the size checks work before any card list has loaded.
     */
    private ArrayList<VipCard> vipCards = new ArrayList<>();

    @Override
    public int getContentLayoutRes() {
        return R.layout.enterprise_vip;
    }

    @Override
    public void initView(View rootView) {
        // Popup options come from a string array resource, copied into a list the popup can hold.
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(getResources().getStringArray(R.array.option_common)));
        //创建底部选择弹窗
        mOptionListPopup = new OptionListPopup(activity, list);

        setStatusPadding(R.id.stickyScrollView);
        mScrollView = (NestedScrollView) rootView.findViewById(R.id.sv_nested);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager_vip);
        mLlContent = (LinearLayout) rootView.findViewById(R.id.ll_content2);
        mLlModule = (LinearLayout) rootView.findViewById(R.id.ll_module);
        mIvLogo = (ImageView) rootView.findViewById(R.id.iv_logo);
        mViewTop = rootView.findViewById(R.id.view_top2);
        mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        //设置粗体
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        mTvName.setTypeface(tf);
        mBtnApply = (Button) rootView.findViewById(R.id.btn_apply2);
        mRvPlan = (RecyclerView) rootView.findViewById(R.id.rv_plan);
        // Only the first spacing argument is non-zero, sized by the y30 dimension.
        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setSpacing(getResources().
                        getDimensionPixelSize(R.dimen.y30),
                0, 0);
        mRvPlan.addItemDecoration(decoration);
        // The plan list scrolls horizontally.
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvPlan.setLayoutManager(manager);
        mBottomBar = (BottomBar) rootView.findViewById(R.id.bottomBar);
        mBtnBottom = rootView.findViewById(R.id.btn_bottom);
    }

    @Override
    public void initComponents(Context context) {
        initToolbar();
        //监听滚动
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            // herderScroll is the scroll distance over which the header fades in: the y403
            // dimension minus the status bar height. isDarkIcon is 0 for light and 1 for dark
            // toolbar icons, so icons are changed only when that state flips.
            float herderAlpha = 0;
            int herderScroll = (getResources().getDimensionPixelSize(R.dimen.y403) - CommonUtils.getStatusBarHeight(activity));
            int alphaInt = 0;
            int isDarkIcon = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (scrollY <= herderScroll) {
                    //透明度百分比
                    herderAlpha = (float) scrollY / herderScroll;
                    alphaInt = (int) (herderAlpha * 255);

                    headerView.setBackgroundColor(Color.argb(alphaInt, 255, 255, 255));
                    //头部模糊
                    if (scrollY <= herderScroll / 2) {
                        hideBlurView();
                    } else {
                        showBlurView();
                    }


                    // Icons and title colour swap at the same halfway point, once per crossing
                    // because isDarkIcon is checked first.
                    if (scrollY <= herderScroll / 2) {
                        if (isDarkIcon == 1) {
                            isDarkIcon = 0;
                            darkTitle = false;
                            hideBlurView();
                            getToolBar().setIconLeftRes(R.drawable.ic_back_light);
                            getToolBar().setTitleColor(R.color.title_light);
                            getToolBar().setIconRightRes(R.drawable.ic_more_light);
                        }
                    } else {

                        if (isDarkIcon == 0) {
                            isDarkIcon = 1;
                            darkTitle = true;
                            showBlurView();
                            getToolBar().setIconLeftRes(R.drawable.ic_back_dark);
                            getToolBar().setTitleColor(R.color.title_dark);
                            getToolBar().setIconRightRes(R.drawable.ic_more_dark);
                        }
                    }


                } else {
                    //显示头部模糊
                    showBlurView();
                    if (isDarkIcon == 0) {
                        isDarkIcon = 1;
                        darkTitle = true;
                        showBlurView();
                        getToolBar().setIconLeftRes(R.drawable.ic_back_dark);
                        getToolBar().setTitleColor(R.color.title_dark);
                        getToolBar().setIconRightRes(R.drawable.ic_more_dark);
                    }
                    if (alphaInt < 255) {
                        alphaInt = 255;
                        headerView.setBackgroundColor(Color.argb(alphaInt, 255, 255, 255));
                    }
                }
            }
        });

        // The bottom button forces login, then requests the status with tips on.
        mBtnBottom.setOnCpassClickListener(v -> checkLoginAndLocate(true, true));

        showLoadingDialog();
        // First load: no forced login and no toast.
        checkLoginAndLocate(false, false);
    }

    private void openApplyVip() {
        openActivity(ApplyEnterpriseVipActivity.class);
    }

    private void setBottomBarVisibility(int visibility) {
        mBottomBar.setVisibility(visibility);
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {

        showHeaderOnly();

        //设置返回图标
        getToolBar().setLeftIcon(R.drawable.ic_back_light, v -> activity.finish());
        //设置标题及颜色
        getToolBar().setTitleWithColor(R.string.enterprise_vip, R.color.title_light);
        // 右侧按钮
        getToolBar().setRightIcon(R.drawable.ic_more_light, (v) -> mOptionListPopup.setOnOptionClickListener(position -> onPickerItemSelected(position)).show());
        getToolBar().refresh();

        StatusBarUtil.setStatusBarStyle(activity, 0);
    }


    /**
     * 需要时先登录；已登录则查询申请状态，未登录则定位后加载权益
     */
    public void checkLoginAndLocate(boolean isApplyStatus, boolean isUpdate) {
        // With isApplyStatus true a logged-out user is sent to login and loading stops here; the
        // login_success event starts it again.
        if (isApplyStatus) {
            if (!UserPrefs.getInstance().isLoggedIn()) {
                LoginActivity.startLogin(activity);
                activity.overridePendingTransition(R.anim.down_to_up, R.anim.up_to_down);
                return;
            }
        }

        // Logged out, the status request is skipped and the page goes straight to location and
        // benefits with vipLevel unchanged.
        if (!UserPrefs.getInstance().isLoggedIn()) {
            requestLocation();
        } else {
            // Saved here for showApplyStatus, which runs when the status request returns.
            tips = isUpdate;
            presenter.loadApplyStatus(getContext());
        }


    }

    /**
     * 定位
     */
    private void requestLocation() {
        // The located address is handed to onLocationReceived.
        CityLocationManager.getInstance().locateAndSave(addressRsp -> onLocationReceived(addressRsp));
    }

    private void onLocationReceived(CPASSLocation addressRsp) {

        // The region code and coordinates go with the benefits request; the result comes back in
        // showBenefits or showBenefitError.
        presenter.loadBenefits(getContext(), addressRsp.regionCode, addressRsp.latitude, addressRsp.longitude);
    }


    private void loadVipPlan() {
        // The result comes back in showVipCards or showVipCardsError.
        presenter.loadVipCards(getContext());
    }


    @Override
    public void showApplyStatus(int status) {
        // Ignores results that arrive after the fragment has been detached.
        if (!isAdded()) return;
        vipLevel = status;
        if (hasEnd) {
            // Any status other than 30 goes straight to location; 30 loads the cards first, and
            // showVipCards then locates.
            if (vipLevel != 30) {
                //去定位
                requestLocation();
            } else {
                //开启卡的
                loadVipPlan();
            }

        } else {
            // Once loaded, a status result comes from a button tap: 10 opens the application
            // screen, 20 asks the first card page for its contact dialog, and any other value does
            // nothing here.
            switch (vipLevel) {
                case 10:
                    openApplyVip();
                    break;
                case 20:
                    if (fragments != null && fragments.size() > 0) {
                        EnterpriseVipCardFragment card = (EnterpriseVipCardFragment) fragments.get(0);
                        card.showContactDialog();
                    }
                    break;
            }
        }
        // From now on results count as taps until an event sets hasEnd back to true.
        hasEnd = false;

        //vip定价为 vip状态 cards 为0
        if (vipLevel == 30 && vipCards.size() <= 0 && tips) {
            //没有商品
            ToastUtil.showToast(activity, R.string.ent_vip_set_price);
        }
    }

    @Override
    public void showVipCards(ArrayList<VipCard> vipCards) {
        if (!isAdded()) return;
        // Replaces the list before locating, so showBenefits sees the new cards.
        this.vipCards = vipCards;
        requestLocation();
    }


    @Override
    public void showUploadedPics(List<String> uploadedUrls) {

    }

    @Override
    public void showBenefits(EVipBenefitsBean data) {
        if (!isAdded()) return;
        dismissLoadingDialog();

        mEData = data;
        //已有套餐 并且 开卡
        if (vipLevel == 30 && vipCards.size() > 0) {
            showPlanView(View.GONE);
            setBottomBarVisibility(View.GONE);
        } else {
            showPlanView(View.VISIBLE);
            setBottomBarVisibility(View.VISIBLE);
        }

        rebuildBenefits();
    }

    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        ToastUtil.showToast(activity, msg);
    }

    /**
     * 订阅消息
     */
    @Subscribe
    public void updateStatus(String msg) {
        // Login or identity events reset hasEnd so the status result loads the page again, without
        // forcing login.
        if (msg.equals("login_success") || msg.equals("identity_success")) {
            //登录成功或开卡 ,查会员是否存在
            hasEnd = true;
            showLoadingDialog();
            checkLoginAndLocate(false, false);
        }

        //会员开卡成功
        if (msg.equals("success")) {
            //开卡成功
            hasEnd = true;
            showLoadingDialog();
            checkLoginAndLocate(true, false);
        }
    }

    @Override
    public void showVipCardsError(String msg) {
        dismissLoadingDialog();
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showApplyError(String msg) {
        dismissLoadingDialog();
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showBenefitError(String msg) {
        dismissLoadingDialog();
        ToastUtil.showToast(activity, msg);
    }

    private void onPickerItemSelected(int position) {
        mOptionListPopup.dismiss();

        // Position 0 opens customer consult, 1 asks for the phone permission; other positions are
        // ignored.
        switch (position) {

            case 0:
                //联系客服
                UnicornHelper.openConsult(getContext(), "会员中心");
                break;
            case 1:
                //请求打电话权限
                requestPermission(Manifest.permission.CALL_PHONE, 366);
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //拨打电话
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }
    }

    @Override
    public void setPresenter(EnterpriseVipContract.Presenter presenter) {
        // With no presenter passed in, the fragment makes its own EnterpriseVipPresenter bound to
        // itself.
        if (presenter == null) {
            this.presenter = new EnterpriseVipPresenter(this);
        }
    }


    @Override
    public boolean isEventBusEnabled() {
        return true;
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
    public void onApplySubmitted() {

    }


    /**
     * 描述和打卡类型的切换
     */
    private void showBenefitRows() {
        // Runs on every page change, so old rows are cleared first.
        mLlContent.removeAllViews();

        ArrayList<ArrayList<EVipBenefitsBean>> vipBenefitsModelList = new ArrayList<>();
        ArrayList<String> benefitsDescriptionList = new ArrayList<>();

        if (vipLevel == 30 && vipCards.size() > 0) {
            // A fresh parse on each call, so the removals below never touch defaultEData or later
            // calls.
            vipBenefitsModelList = loadBenefitsFromAssets().data.passedEnterprise;
            // In card mode the pager was built from vipCards, so currentItem is a valid index into
            // it.
            VipCard vipCard = vipCards.get(currentItem);
            //描述和会员卡
            ArrayList<EVipBenefitsBean> passedEnterpriseVip = vipBenefitsModelList.get(0);
            EVipBenefitsBean discountBean = null;
            EVipBenefitsBean drinkBean = null;
            // Beans to drop are only marked inside the loop and removed after it, since removing
            // from a list during a for-each throws ConcurrentModificationException.
            for (EVipBenefitsBean vipBenefitsModel : passedEnterpriseVip) {

                if (vipBenefitsModel.label.equals("fieldDiscount")) {
                    //根据折扣删  设置优惠描述
                    if (vipCard.minDiscount > 0 && vipCard.minDiscount < 10) {
                        if (LanguageManager.getInstance().isEnglish()) {
                            vipBenefitsModel.item = CommonUtils.formatUpToTwoDecimals((10 - vipCard.minDiscount) * 10);
                        } else {
                            vipBenefitsModel.item = String.valueOf(vipCard.minDiscount);
                        }
                    } else {
                        discountBean = vipBenefitsModel;
                    }
                }

                if (vipBenefitsModel.label.equals("drinkDiscount")) {
                    //根据赠送饮品 删没有的  设置优惠描述
                    if (vipCard.drinkNum > 0 && !StringUtil.isBlankString(vipCard.drinkName)) {
                        vipBenefitsModel.item = String.valueOf(vipCard.drinkNum);
                        vipBenefitsModel.descItem = String.valueOf(vipCard.drinkNum);
                        vipBenefitsModel.descItem1 = String.valueOf(vipCard.drinkName);
                    } else {
                        drinkBean = vipBenefitsModel;
                    }
                }
            }
            if (discountBean != null) {
                passedEnterpriseVip.remove(discountBean);
            }
            if (drinkBean != null) {
                passedEnterpriseVip.remove(drinkBean);
            }
            benefitsDescriptionList = vipCard.benefitsDescriptionList;
        } else {
            // Default mode picks the small, mid or large list by index; any other index leaves the
            // list empty, so no rows are drawn.
            switch (currentItem) {
                case 0:
                    vipBenefitsModelList = defaultEData.data.smallEnterprise;
                    break;
                case 1:
                    vipBenefitsModelList = defaultEData.data.midEnterprise;
                    break;
                case 2:
                    vipBenefitsModelList = defaultEData.data.largeEnterprise;
                    break;
            }
        }
        //循环描述
        for (int i = 0; i < vipBenefitsModelList.size(); i++) {
            EVipBenefitsView eb = new EVipBenefitsView(activity);
            if (vipLevel == 30 && vipCards.size() > 0) {
                if (benefitsDescriptionList != null && benefitsDescriptionList.size() > 0) {
                    eb.setBenefitsPop(benefitsDescriptionList);
                }
            }

            eb.setData(vipBenefitsModelList.get(i));
            mLlContent.addView(eb);
        }
    }


    /**
     * 刷新会员卡页面和权益模块
     */
    private void rebuildBenefits() {
        // Both containers are cleared so repeated showBenefits calls don't add modules twice.
        mLlModule.removeAllViews();
        mLlContent.removeAllViews();

        // Must run before showBenefitRows, whose default branch reads defaultEData.
        defaultEData = loadBenefitsFromAssets();
        //设置描述和 vpager
        //有套餐 并且 开卡
        if (vipLevel == 30 && vipCards.size() > 0) {
            setupCardPages(vipCards);
        } else {
            setupCardPages(defaultEData.data.enterpriseScales);
        }
        //描述和打卡类型
        showBenefitRows();

        // Empty venue groups are removed walking backwards, so removing by index doesn't shift
        // entries not yet checked; with three groups, removing index 1 leaves index 0 in place.
        if (mEData.enterpriseField != null && mEData.enterpriseField.size() > 0) {
            for (int i = mEData.enterpriseField.size() - 1; i >= 0; i--) {
                if (mEData.enterpriseField.get(i).fieldList == null || mEData.enterpriseField.get(i).fieldList.size() <= 0) {
                    mEData.enterpriseField.remove(i);
                }
            }
            if (mEData.enterpriseField.size() > 0) {
                // The venue view and its listener are created once and re-added on each rebuild.
                if (vipField == null) {
                    vipField = new VipField(activity);
                    vipField.setOnVipFieldClickListener(new VipField.VipFieldClickListener() {
                        @Override
                        public void onMoreClick() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode", 1);
                            openActivityWithExtras(FieldListActivity.class, bundle);
                        }

                        @Override
                        public void onItemClick(String id, int rentType) {
                            //打开场地详情
                            Bundle bundle = new Bundle();
                            bundle.putString("id", id);
                            bundle.putInt("rentType", rentType);
                            openActivityWithExtras(FieldActivity.class, bundle);

                        }
                    });
                }
                vipField.bindData(mEData.enterpriseField, activity.getString(R.string.vip_good_fields));
                mLlModule.addView(vipField);
            }
        }

        // The activity module is also created once, and it is added on every rebuild.
        if (vipStarMaker == null) {
            vipStarMaker = new VipStarMaker(activity, VipActAdapter.TYPE_ACTIVITY);
            vipStarMaker.setOnVipStarMakerClickListener(new VipStarMaker.VipStarMakerClickListener() {
                @Override
                public void onPrimaryAction() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", 1);
                    bundle.putInt("fieldType", 2);
                    openActivityWithExtras(FieldListActivity.class, bundle);
                }

                @Override
                public void onSecondaryAction() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", 1);
                    openActivityWithExtras(FieldListActivity.class, bundle);
                }

                @Override
                public void onTertiaryAction() {
                    // The tertiary action works only when at least four card pages exist and
                    // targets the fourth.
                    if (fragments.size() >= 4) {
                        EnterpriseVipCardFragment fragment = (EnterpriseVipCardFragment) fragments.get(3);
                        fragment.showContactDialog();
                    }
                }

                @Override
                public void onActivityClick(String url) {
                    UrlRouter.getInstance().openUrlNoShare(getActivity(), url);
                }
            });
        }
        vipStarMaker.bindData(null, mEData.enterpriseActivitie, VipActAdapter.TYPE_ACTIVITY);
        mLlModule.addView(vipStarMaker);
    }


    /**
     * The loop walks the given list, which may be the default scales, while setRemainingCount always gets
     * the size of the loaded card list.
     */
    private void setupCardPages(ArrayList<VipCard> vipCards) {
        // Pages are rebuilt from scratch and a new adapter is set on every call.
        fragments.clear();
        List<String> titles = new ArrayList<>();
        for (VipCard bean : vipCards) {
            EnterpriseVipCardFragment page = new EnterpriseVipCardFragment();
            page.setRemainingCount(this.vipCards.size());
            page.setParentFragment(this);
            Bundle vipbundle = new Bundle();

            // Writes vipLevel into each bean before it is serialized, which changes the items of
            // the list passed in.
            bean.evipStatus = vipLevel;
            vipbundle.putSerializable("data", bean);
            page.setArguments(vipbundle);
            fragments.add(page);
            titles.add(bean.enterpriseName);

        }
        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        // currentItem is read back from the pager after the adapter is set, so the showBenefitRows
        // call that follows uses that index.
        currentItem = mViewPager.getCurrentItem();
        // All pages are kept alive, however many there are.
        mViewPager.setOffscreenPageLimit(fragments.size());


        // The old listener is removed so the pager never holds more than one from this method.
        if (pageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // A new page scrolls back to the top and redraws the rows for that card or scale.
                mScrollView.smoothScrollTo(0, 0);
                showBenefitRows();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 设置开通介绍区域的可见性
     */
    private void showPlanView(int visibility) {
        // Only the top area follows the argument; the logo is always visible.
        mViewTop.setVisibility(visibility);
        mIvLogo.setVisibility(View.VISIBLE);
        // The apply button does the same as the bottom button.
        mBtnApply.setOnClickListener(v -> checkLoginAndLocate(true, true));
        // A new plan adapter is set on each call; no data is passed to it here.
        vipPlanAdapter = new EVipPlanAdapter(activity);
        mRvPlan.setAdapter(vipPlanAdapter);

    }

    /**
     * Chooses the Chinese asset or otherwise the English one, and each call reads and parses the
     * file again into a new object.
     */
    private EVipBenefitsBean loadBenefitsFromAssets() {
        String json = "";
        if (LanguageManager.getInstance().isChinese()) {
            json = CommonUtils.readAssetFile(activity, "enterpriseBenefits.json");
            return new Gson().fromJson(json, EVipBenefitsBean.class);
        } else {
            json = CommonUtils.readAssetFile(activity, "enterpriseBenefits_en.json");
            return new Gson().fromJson(json, EVipBenefitsBean.class);
        }

    }


}
