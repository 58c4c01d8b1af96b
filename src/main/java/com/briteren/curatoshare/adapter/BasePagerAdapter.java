package com.briteren.curatoshare.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器：页面和标题都按给定列表的顺序，getItem 返回列表里的同一个 Fragment
 */
public class BasePagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final List<? extends CharSequence> titles;

    public BasePagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<? extends CharSequence> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
