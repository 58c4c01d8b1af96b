/*
 * Shows the ambassador management screen as three swipeable pages: one reward page and two record
 * pages, switched through a DslTabLayout bound to a ViewPager. initComponents reads the starting
 * tab from the arguments and sets the header and blur. It then builds the tabs and then the pages,
 * and both use the same initialTab so the tab strip and the pager open on the same page. Tab
 * titles and page fragments are matched only by list order, so a new page needs its title id at
 * the same index.
 */
package com.briteren.curatoshare.fragment.mine.transfer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.fragment.shop.TabRecordFragment;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;

/**
 * 转赠大使管理
 */
public class AmbassadorManagerFragment extends BaseFragment {
    private DslTabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();
    private BasePagerAdapter pagerAdapter;

    /**
     * Order must match the fragments added in initPages: reward page, then the two record pages.
     */
    private int[] tabTitleIds = new int[]{
            R.string.ambassador_reward,
            R.string.recommend_success,
            R.string.claim_record
    };
    /**
     * Stays 0 when there are no arguments or no "position" key; no range check is made, so callers
     * must pass 0, 1 or 2.
     */
    private int initialTab;
    private Bundle arguments;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_ambassador_manager;
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tab_cuation);
        viewPager = view.findViewById(R.id.view_pager);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        if (arguments != null) {
            initialTab = arguments.getInt("position", 0);
        }
        setBackTitleRes(R.string.ambassdor_distribution);
        // 毛玻璃效果
        showBlurView();

        initTabs();
        initPages();
    }

    private void initTabs() {
        for (int tabTitleId : tabTitleIds) {
            TabViewNormal tabViewNormal = new TabViewNormal(activity, getString(tabTitleId));
            tabLayout.addView(tabViewNormal);
        }
        // The selected tab is drawn up to 10% larger, scaling between 1.0 and 1.1 as the pager
        // moves.
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1F);
        tabLayout.getTabLayoutConfig().setTabMinScale(1.0F);
        ViewPager1Delegate viewPager1Delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(viewPager1Delegate);
        tabLayout.setCurrentItem(initialTab, true, true);
    }

    private void initPages() {
        fragments.clear();
        List<String> titles = new ArrayList<>();
        AmbassadorRewardFragment RPFragment = new AmbassadorRewardFragment();
        fragments.add(RPFragment);
        // These titles only go to the adapter; the visible tab text comes from the TabViewNormal
        // views added in initTabs.
        titles.add("reward");

        TabRecordFragment claimFragment = new TabRecordFragment();
        fragments.add(claimFragment);
        titles.add("record");

        TabRecordFragment CAFragment = new TabRecordFragment();
        fragments.add(CAFragment);
        titles.add("record2");

        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all three fragments alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(initialTab);
    }
}
