/*
 * Pages through five VisitListFragment lists in a ViewPager tied to a TabVisit tab bar. Each page
 * gets its index as the "position" argument, and the starting page comes from the fragment's
 * arguments. Tab taps scroll the pager with animation.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.tab.TabVisit;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;

public class OrderVisitFragment extends BaseFragment {

    private TabVisit tabLayout;
    private ViewPager viewPager;
    /**
     * initialPosition stays 0 unless "type" is 1, in which case the "position" argument chooses
     * the start page.
     */
    private int tabType, initialPosition;
    private Bundle arguments;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_order_visit;
    }

    @Override
    public void initView(View v) {
        tabLayout = v.findViewById(R.id.tablayout);
        viewPager = v.findViewById(R.id.viewpager);
    }

    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        if (arguments != null) {
            tabType = arguments.getInt("type", 0);
            if (tabType == 1) {
                initialPosition = arguments.getInt("position", 0);
            }
        }
        initTabs();
        initPages();
    }

    private void initTabs() {
        tabLayout.setMineViewPager(viewPager);
        // The tab is selected before the pager has its adapter; initPages then moves the pager to
        // the same index.
        tabLayout.selectTab(initialPosition);
        tabLayout.setOnTabClickListener(this::onTabClick);
    }

    private void onTabClick(int position) {
        viewPager.setCurrentItem(position, true);
    }

    private void initPages() {
        List<CharSequence> titles = new ArrayList<>();
        fragments.clear();
        for (int i = 0; i < 5; i++) {
            VisitListFragment fragment = new VisitListFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("position", i);
            fragment.setArguments(arguments);
            fragments.add(fragment);
            // Titles are "orderPager0" to "orderPager4".
            titles.add("orderPager" + i);
        }
        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count, 5, keeps each page alive once created, so swiping does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(initialPosition);
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
