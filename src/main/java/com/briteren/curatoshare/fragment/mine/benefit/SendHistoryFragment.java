/*
 * Hosts two SendHistoryListFragment pages in a ViewPager, linked to a DslTabLayout whose two
 * labels carry counts. initComponents reads the "position" argument as the starting page, builds
 * the tabs, and then builds the pages. Each page receives its index as "position" and reports item
 * amounts back through onAmountChecked. That report controls the bottom ll_option bar, which stays
 * visible only while page 0 is selected and after some page has reported a positive amount.
 * updateTabCount rewrites one tab's label with a new count.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;

public class SendHistoryFragment extends BaseFragment {
    private ViewPager viewPager;
    private LinearLayout bottomReceivers;
    /**
     * Holds both pages in order, index 0 then 1; initPages clears it before refilling.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ArrayList<TabViewNormal> tabViews;
    private DslTabLayout tabLayout;
    private Bundle args;
    /**
     * Used for both the tab selection and the pager's first page, so the two open on the same
     * index.
     */
    private int startPosition = 0;
    /**
     * Latched to true by the first positive amount; nothing in this class sets it back to false.
     */
    private boolean amountChecked;

    @Override
    public void initView(View rootView) {
        // The tab and pager setup in initComponents uses these views.
        tabLayout = rootView.findViewById(R.id.tab);
        viewPager = rootView.findViewById(R.id.vp);
        bottomReceivers = rootView.findViewById(R.id.ll_option);
    }

    @Override
    public void initComponents(Context context) {
        args = getArguments();
        if (args != null) {
            startPosition = args.getInt("position", 0);
        }
        setBackTitleRes(R.string.title_send_record);
        getToolBar().hideExtraView();
        // initTabs builds the tabs and binds them to the pager.
        // initPages then fills the pager with the two list pages and opens
        // startPosition.
        initTabs();
        initPages();
    }

    private void initTabs() {
        tabViews = new ArrayList<>();
        // Both labels start with a count of 0 until updateTabCount supplies real totals.
        tabViews.add(new TabViewNormal(activity, String.format(getResources().getString(R.string.sender_done_with_num), 0)));
        tabViews.add(new TabViewNormal(activity, String.format(getResources().getString(R.string.sender_doing_with_num), 0)));

        tabLayout.addView(tabViews.get(0));
        tabLayout.addView(tabViews.get(1));
        // The selected tab grows gradually, from scale 1.0 up to 1.1.
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1.0f);

        // The delegate links the pager and the tabs, so a swipe moves the tab indicator and a tab
        // tap changes the page.
        ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);
        tabLayout.setCurrentItem(startPosition, true, true);
    }


    private void initPages() {
        List<String> tags = new ArrayList<>();
        fragmentList.clear();
        // Exactly two pages are created, with "position" 0 and 1 and tags "sendHistoryPager0" and
        // "sendHistoryPager1".
        for (int i = 0; i < 2; i++) {
            SendHistoryListFragment fragment = new SendHistoryListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
            tags.add("sendHistoryPager" + i);
            fragment.setOnCheckAmountListener(this::onAmountChecked);
        }
        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager(), fragmentList, tags);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, 2, so neither page is destroyed while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateReceiversBar(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens the requested page. This does not call updateReceiversBar, which runs only on
        // later page changes.
        viewPager.setCurrentItem(startPosition);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_send_history;
    }

    /**
     * An amount of 0 or less leaves the bar as it is; it never hides the bar.
     */
    private void onAmountChecked(int amount) {
        if (amount > 0) {
            bottomReceivers.setVisibility(View.VISIBLE);
            amountChecked = true;
        }
    }

    /**
     * The final visibility depends only on the position and the flag. For example, page 1 always
     * hides the bar, and page 0 shows it only after a positive amount was reported.
     */
    private void updateReceiversBar(int position) {
        bottomReceivers.setVisibility(View.VISIBLE);
        if (position == 0 && amountChecked) {
            bottomReceivers.setVisibility(View.VISIBLE);
        } else {
            bottomReceivers.setVisibility(View.GONE);
        }
    }

    /**
     * This screen has no presenter; all data loading happens in the child pages.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    public void updateTabCount(int position, int count) {
        // Does nothing before initView has found the tab layout.
        if (tabLayout == null) {
            return;
        }
        // Any position other than 0 updates the second tab, so updateTabCount(1, 5) sets that
        // label's count to 5.
        if (position == 0) {
            tabViews.get(0).setLabel(String.format(getResources().getString(R.string.sender_done_with_num), count));
        } else {
            tabViews.get(1).setLabel(String.format(getResources().getString(R.string.sender_doing_with_num), count));
        }
    }
}
