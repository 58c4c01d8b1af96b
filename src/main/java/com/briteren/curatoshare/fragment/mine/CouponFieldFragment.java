/*
 * Builds a two-tab screen, "unused" and "used", whose pages are CouponFieldListFragment instances
 * that each receive their index as the "position" argument. The host must be CouponFieldActivity:
 * when its getFrom() value matches the literal checked in initComponents, the starting tab comes
 * from its useStatus. Tabs are created first, and a ViewPager1Delegate links the DslTabLayout to
 * the ViewPager. setupViewPager then attaches the page adapter and selects the same starting tab.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.CouponFieldActivity;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;

/**
 * 领点券页面
 */
public class CouponFieldFragment extends BaseFragment {
    /**
     * The host must be a CouponFieldActivity, or the cast in initView fails.
     */
    private CouponFieldActivity couponFieldActivity;
    private DslTabLayout tabLayout;
    private ViewPager viewPager;
    //标题
    private int[] tabTitleIds = {R.string.coupon_tab_unused, R.string.coupon_tab_used};
    private List<Fragment> fragments = new ArrayList<>();
    //跳转到哪一项
    private int initialTab = 0;

    @Override
    public void initView(View view) {
        couponFieldActivity = (CouponFieldActivity) getActivity();
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
    }

    @Override
    public void initComponents(Context context) {
        if(couponFieldActivity.getFrom().equals("JPush")){
            // A useStatus of 0 opens the first tab; any other value, for example 2, opens the
            // second.
            initialTab = couponFieldActivity.getUseStatus() == 0 ? 0 : 1;
        }
        setBackTitleRes(R.string.coupon_field_title);
        showBlurView();
        // setupTabs runs first because it adds the tab views and binds the delegate. The pager
        // gets its adapter and current item afterwards.
        setupTabs();
        setupViewPager();
    }

    private void setupTabs() {
        for (int textId : tabTitleIds) {
            TabViewNormal tabView = new TabViewNormal(activity, getString(textId));
            tabLayout.addView(tabView);
        }
        // Tab labels scale between 1.0 and 1.1, with a gradient as selection changes.
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1.0f);

        ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);

        tabLayout.setCurrentItem(initialTab, true, true);

    }

    private void setupViewPager() {
        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < tabTitleIds.length; i++) {
            Fragment fragment = new CouponFieldListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titleList.add(getString(tabTitleIds[i]));
        }

        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titleList);
        viewPager.setAdapter(adapter);
        // The limit equals the page count (2 here), so neither page is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(initialTab);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_coupon_field;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }
}
