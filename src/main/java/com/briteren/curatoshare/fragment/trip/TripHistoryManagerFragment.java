/*
 * Hosts two trip-history tabs in a ViewPager under a tab strip, with a full header and a back
 * button. initTabs adds one tab view per title id and links the strip to the pager. initPages then
 * builds one TripHistoryFragment per title id and passes its index as "position". The order of
 * tabTitleIds therefore fixes both the tab labels and which list mode each page shows.
 */
package com.briteren.curatoshare.fragment.trip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BasePresenter;

/**
 * <pre>
 *     @description： 行程历史管理列表页
 * </pre>
 **/
public class TripHistoryManagerFragment extends BaseFragment {

    private DslTabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Its length sets the number of tabs and pages, and each index becomes the child fragment's
     * position argument.
     */
    private int[] tabTitleIds = {2131822129, 2131822125};

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void initView(View rootView) {
        List<String> stringList = new ArrayList<>();
        stringList.addAll(Arrays.asList(getResources().getStringArray(2130903058)));

        setBackTitleRes(2131822104);
        getToolBar().showBackButton();

        tabLayout = (DslTabLayout) rootView.findViewById(2131298903);
        viewPager = (ViewPager) rootView.findViewById(2131299159);
    }

    @Override
    public int getContentLayoutRes() {
        return 2131493063;
    }

    @Override
    public void initComponents(Context context) {
        initTabs();
        initPages();
    }

    private void initTabs() {
        for (int id : tabTitleIds) {
            TabViewNormal tabView = new TabViewNormal(activity, getString(id));
            tabLayout.addView(tabView);
        }

        // Gradient scaling grows the selected tab's label up to 1.1 times its normal size.
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1.0f);

        // The delegate keeps tab selection and pager swipes in step with each other.
        ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);
        tabLayout.setCurrentItem(0, true, true);
    }

    private void initPages() {
        List<String> titles = new ArrayList<>();
        // Cleared so a second call does not keep fragments from an earlier build.
        fragments.clear();
        for (int i = 0; i < tabTitleIds.length; i++) {
            TripHistoryFragment fragment = new TripHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(getString(tabTitleIds[i]));
        }
        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, two here, so neither tab is destroyed and lazily
        // reloaded when the user swipes between them.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
