package com.angcyo.tablayout.delegate;

import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;

/**
 * Stand-in for DslTabLayout's ViewPager1Delegate (served by no registry here): keeps a ViewPager
 * and the tab selection in step both ways.
 */
public class ViewPager1Delegate implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private final DslTabLayout dslTabLayout;

    public ViewPager1Delegate(ViewPager viewPager, DslTabLayout dslTabLayout) {
        this.viewPager = viewPager;
        this.dslTabLayout = dslTabLayout;
        viewPager.addOnPageChangeListener(this);
        if (dslTabLayout != null) {
            dslTabLayout.setupViewPager(this);
        }
    }

    /** A tab was selected: the pager follows, sliding only to a neighbouring page. */
    public void onSetCurrentItem(int fromIndex, int toIndex) {
        if (viewPager.getCurrentItem() != toIndex) {
            viewPager.setCurrentItem(toIndex, Math.abs(toIndex - fromIndex) <= 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (dslTabLayout != null) {
            dslTabLayout.setCurrentItem(position, true, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
