/*
 * Credit centre screen with a collapsing header that shows the user's balance above two tab pages,
 * shop and tasks, in a ViewPager. initComponents reads the starting tab, sets up the toolbar and
 * header scroll effects, then builds the tabs and the pages, and finally opens login when the user
 * is signed out. Each onResume reloads the balance into both the toolbar and the header. Header
 * taps open the credit manager, and the rule link fetches a policy URL. EventBus messages
 * "login_cancel" or "login_fail" close the activity.
 */
package com.briteren.curatoshare.fragment.shop;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.google.android.material.appbar.AppBarLayout;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.shop.PointManagerActivity;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.PolicyBean;
import com.briteren.curatoshare.bean.shop.CreditMsgBean;
import com.briteren.curatoshare.widget.view.RunnTextView;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.StatusBarUtil;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserPrefs;

public class PointCenterFragment extends BaseFragment implements View.OnClickListener {
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private RunnTextView creditView;
    private View ruleView;
    private View pointCenterContainer;
    private DslTabLayout tabLayout;
    private ViewPager viewPager;

    private BasePagerAdapter pagerAdapter;
    private List<Fragment> pageFragments = new ArrayList<>();
    /**
     * Starting tab index from the "position" argument, default 0. Both the tab layout and the
     * pager select it.
     */
    private int position = 0;
    private Bundle arguments;
    private String ruleUrl;

    /**
     * Tab labels in display order; index 0 must stay the shop page and index 1 the task page, as
     * built in initPages.
     */
    private int[] tabTitles = {R.string.shop, R.string.point_task};

    @Override
    public void initView(View rootView) {
        // Pads the status bar view so the header content starts below the system bar.
        setStatusPadding(R.id.point_center_status_bar);

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        creditView = (RunnTextView) rootView.findViewById(R.id.point_center_credit);
        ruleView = rootView.findViewById(R.id.point_center_rule);
        pointCenterContainer = rootView.findViewById(R.id.point_center_container);
        tabLayout = (DslTabLayout) rootView.findViewById(R.id.point_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.point_view_pager);
    }

    @Override
    public void initComponents(Context context) {arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position", 0);
        }

        initToolbar();
        // On API 19 and up, the toolbar height becomes the status bar height plus x_144. It then
        // reaches under the status bar instead of being covered by it.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height = CommonUtils.getStatusBarHeight(activity) + getResources().getDimensionPixelSize(R.dimen.x_144);
            toolbar.setLayoutParams(params);
        }

        creditView.setOnClickListener(this);
        ruleView.setOnClickListener(this);

        initTabs();
        initPages();

        // The check runs after the UI is built, so the screen exists behind the login screen. A
        // cancelled or failed login comes back through backToResult and closes it.
        if (!UserPrefs.getInstance().isLoggedIn())  {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_hold);
        }
    }

    private void initToolbar() {
        showHeaderOnly();
        StatusBarUtil.setStatusBarStyle(activity, 0);
        getToolBar().setSecondaryBar(v -> onBackClick(v), R.string.point_center, R.string.consumption_rule,
                v -> onRuleClick(v));
        // The anonymous listener keeps ratio, alpha and titleSize between callbacks; its pixel
        // limits are read once, when the listener is created.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            float titleSize;
            int alpha = 0;
            float ratio = 0f;
            int titleOffsetLimit = getResources().getDimensionPixelSize(R.dimen.x_106);
            int iconOffsetLimit = getResources().getDimensionPixelSize(R.dimen.x_376);
            float titleSizeMax = getResources().getDimensionPixelSize(R.dimen.x_26);
            float titleSizeMin = getResources().getDimensionPixelSize(R.dimen.x_20);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports collapse as a negative offset, so the absolute value is
                // taken to measure the distance scrolled.
                verticalOffset = Math.abs(verticalOffset);
                // header credit shrinks and fades while the bar collapses
                if (verticalOffset <= titleOffsetLimit) {
                    // Example: with a limit of 106 px and an offset of 53, ratio is 0.5 and the
                    // toolbar title and right text sit at alpha 0.5. The credit text size moves
                    // from titleSizeMax at ratio 0 to titleSizeMin at ratio 1.
                    ratio = (float) verticalOffset / titleOffsetLimit;
                    alpha = (int) (0xFF * ratio);
                    titleSize = titleSizeMax - ratio * (titleSizeMax - titleSizeMin);
                    getToolBar().setSecondaryAlpha(1 - ratio);
                    creditView.setVisibility(View.VISIBLE);
                    creditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                    getToolBar().setSecondaryIconVisible(1 - ratio);
                    ruleView.setVisibility(View.VISIBLE);
                    ruleView.setAlpha(1 - ratio);
                } else if (creditView.getVisibility() == View.VISIBLE) {
                    getToolBar().setSecondaryAlpha(0);
                    creditView.setVisibility(View.INVISIBLE);
                    getToolBar().setSecondaryIconVisible(0);
                    ruleView.setVisibility(View.INVISIBLE);
                }

                // The container fades over the longer x_376 range. With a limit of 376 px and an
                // offset of 188, its alpha is 0.5, and beyond 376 it is hidden.
                if (verticalOffset <= iconOffsetLimit) {
                    ratio = (float) verticalOffset / iconOffsetLimit;
                    pointCenterContainer.setVisibility(View.VISIBLE);
                    pointCenterContainer.setAlpha(1 - ratio);
                } else if (pointCenterContainer.getVisibility() == View.VISIBLE) {
                    pointCenterContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.shop_point_center_fragment;
    }

    private void onBackClick(View v) {
        activity.finish();
    }

    private void onRuleClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) return;
        // Asks for the "jfjl" policy and opens its URL without share options; a failure only shows
        // a toast.
        CurationShareApi.getInstance().fetchPolicy(getActivity(), "jfjl", new CurationShareApi.PolicyCallback() {
            @Override
            public void onLoaded(PolicyBean policy) {
                ruleUrl = policy.url;
                UrlRouter.getInstance().openUrlNoShare(activity, ruleUrl);
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(activity, error);
            }
        });
    }

    private void initTabs() {
        for (int i : tabTitles) {
            // Tabs are added in tabTitles order, which must match the page order in
            // initPages.
            TabViewNormal tabView = new TabViewNormal(activity, getString(i), 2);
            tabLayout.addView(tabView);
        }
        // Tabs scale smoothly between 1.0 and 1.1 during a swipe, with 1.1 for the selected tab.
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1f);
        // The delegate keeps tab selection and pager swipes in sync both ways.
        ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);
        tabLayout.setCurrentItem(position, true, true);
    }

    private void initPages() {
        pageFragments.clear();
        List<String> titles = new ArrayList<>();

        TabShopFragment cycleFragment = new TabShopFragment();
        pageFragments.add(cycleFragment);
        titles.add("shop");

        TabTaskFragment favFragment = new TabTaskFragment();
        pageFragments.add(favFragment);
        titles.add("task");

        // Pages go through the child fragment manager so their lifetime follows this fragment;
        // "shop" and "task" are the adapter titles.
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), pageFragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so both pages stay alive once created.
        viewPager.setOffscreenPageLimit(pageFragments.size());
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) return;
        // Tapping either the credit amount or the rule view in the header leads to the same
        // screen.
        switch (v.getId()) {
            case R.id.point_center_credit:
            case R.id.point_center_rule:
                openActivity(PointManagerActivity.class);  // 逗点管理
                break;
        }
    }

    @Subscribe
    public void backToResult(String msg) {
        // Closes the screen when login is cancelled or fails, since the page needs a signed-in
        // user; other messages are ignored.
        if (msg.equals("login_cancel") || msg.equals("login_fail")) {
            activity.finish();
        }
    }

    @Override
    public int getHeaderMode() {
        // MODE_NONE is used because this fragment draws its own collapsing header and toolbar.
        return MODE_NONE;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the balance after returning from login or from
        // another screen.
        loadCredit();
    }

    public void loadCredit() {
        // Skips the request while signed out; initComponents has already sent the user to login.
        if (!UserPrefs.getInstance().isLoggedIn()) return;
        CurationShareApi.getInstance().fetchCreditBalance(getActivity(),
                (CurationShareApi.CreditCallback) data -> showCredit(data));
    }

    private void showCredit(CreditMsgBean data) {
        // The same balance is written to the collapsed toolbar and to the large header text.
        getToolBar().setPoint(data.credit);
        creditView.setCredit(data.credit);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
