/*
 * Hosts the two plan tabs in a ViewPager, along with toolbar and share actions. initComponents
 * asks CurationShareApi whether packages are available; on either result it builds the tabs and
 * then the pages. The second tab is selected when no packages are available. Each page is a
 * PlansListFragment whose "position" argument is its tab index, and that index decides which list
 * kind the page requests. The toolbar's right button opens the purchase records behind a login
 * gate, and the cpass button opens a share dialog.
 */
package com.briteren.curatoshare.fragment.member;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.member.PlansRecordActivity;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.member.PackageShareBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CurationShareApi;
import unnamed.EventBusHelper;
import unnamed.PolicyManager;
import unnamed.ShareDialog;
import unnamed.ToastUtil;

/**
 * 会员权益管理
 */
public class PlansManagerFragment extends BaseFragment {
    private DslTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The array order fixes the tab indexes: index 0 becomes position 0 in PlansListFragment, and
     * index 1 becomes position 1.
     */
    private int[] tabTitles = new int[]{R.string.tab_have, R.string.tab_coming};
    private List<Fragment> fragments = new ArrayList<>();
    private ButtonOne cpassButton;
    private ShareDialog shareDialog;
    /**
     * Defaults to true, so if the availability request fails the first tab is selected.
     */
    private boolean hasPlans = true;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_plans_manager;
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.plans_view_pager);
        cpassButton = view.findViewById(R.id.scan_cpass_btn);
        shareDialog = new ShareDialog(activity);
    }

    @Override
    public void initComponents(Context context) {
        // The back icon posts "scan_success" on the event bus and then finishes the activity.
        setBackIcon(R.string.back_text_booking_plan, this::onScanSuccess);
        getToolBar().setRightButton(R.string.action_text_booking_plan,
                R.color.color_text_gold, this::onRecordClick);
        getToolBar().applyDefaultStyle();

        CurationShareApi.getInstance().checkPackageAvailability(activity,
                new CurationShareApi.PackageListCallback() {
                    @Override
                    public void onResult(boolean hasPlans) {
                        PlansManagerFragment.this.hasPlans = hasPlans;
                        setupTabs();
                        setupPages();
                    }

                    @Override
                    public void onError(String msg) {
                        // The error path keeps hasPlans at its current value before building the
                        // tabs and pages.
                        setupTabs();
                        setupPages();
                    }
                });

        cpassButton.setOnCpassClickListener(this::onCpassClick);
    }

    private void onScanSuccess(View v) {
        EventBusHelper.getInstance().post("scan_success");
        activity.finish();
    }

    private void onRecordClick(View v) {
        // Clicks that come too quickly on this view are ignored.
        if (ClickGuard.isRapidClickOnView(v))
            return;

        if (!ensureLoggedInRes(R.string.arrow_text_pay_go,
                R.string.blocker_text_pay_go))
            return;

        openActivity(PlansRecordActivity.class);
    }

    private void onCpassClick(View view) {
        // After a policy reset, a toast is shown with the application context and no share request
        // is made.
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, R.string.toast_cpass_terminate);
            return;
        }

        // 请求分享内容
        CurationShareApi.getInstance().fetchPackageShare(activity, new CurationShareApi.PackageShareCallback() {
            @Override
            public void onLoaded(PackageShareBean response) {
                shareDialog.setWebShare("5", response.title, "",
                        response.subTitle, response.url, response.image, null,
                        "", "");
            }

            @Override
            public void onEmpty() {
            }
        });

        // The dialog opens right away, while the share request is still pending; onLoaded fills in
        // the web share content when it arrives, and onEmpty leaves the dialog as it was.
        shareDialog.setPermissionCallback(this::requestStoragePermission)
                .setLoadingDialog(getLoadingDialog(true))
                .show();
    }

    private void requestStoragePermission() {
        // Request code 1053 is used only for this storage permission.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1053);
    }

    private void setupTabs() {
        // 添加标签
        for (int tabTitle : tabTitles) {
            // Each call adds one tab view per title, so calling setupTabs again would append more
            // tabs.
            TabViewNormal tabViewNormal = new TabViewNormal(activity, getString(tabTitle));
            tabLayout.addView(tabViewNormal);
        }
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1f);

        // 关联数据
        ViewPager1Delegate viewPagerDelegate =
                new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(viewPagerDelegate);
        // When hasPlans is false, the selection moves to index 1, the second tab.
        tabLayout.setCurrentItem(hasPlans ? 0 : 1, true, true);
    }

    private void setupPages() {
        // 添加页面
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            Fragment fragment = new PlansListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(getString(tabTitles[i]));
        }
        BasePagerAdapter adapter =
                new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count (two) keeps both pages retained instead of
        // recreating them when the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(hasPlans ? 0 : 1);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    /**
     * Uses no presenter, so this does nothing.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        // 无需重载
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
