/*
 * Feeds a ViewPager from two lists, pages and titles, read at the same index. Before each update
 * it removes fragments that an earlier adapter left under this pager's tags.
 */
package com.briteren.curatoshare.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * ViewPager 的页面适配器：页面和标题都按给定列表的顺序，getItem 返回列表里的同一个 Fragment。
 * 同一个 FragmentManager 上换了新的适配器（新页面）时，先移除上一个适配器按同一标签留下的旧页面，
 * 否则 FragmentPagerAdapter 按标签找回旧页面，列表里的新页面不会建出视图。
 */
public class BasePagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fm;
    private final List<? extends Fragment> fragments;
    /**
     * Must have at least as many entries as fragments, because getPageTitle reads it at every page
     * position.
     */
    private final List<? extends CharSequence> titles;

    public BasePagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<? extends CharSequence> titles) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        // Tags follow FragmentPagerAdapter's "android:switcher:" + container id + ":" + item id
        // pattern, and getItemId defaults to the position; for example, page 1 in container 42 is
        // looked up as android:switcher:42:1.
        FragmentTransaction stale = fm.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            Fragment old = fm.findFragmentByTag("android:switcher:" + container.getId() + ":" + getItemId(i));
            // A fragment found under the tag is kept when it is the very object in the list; only
            // a different one is removed.
            if (old != null && old != fragments.get(i)) {
                stale.remove(old);
            }
        }
        // Committing now, before pages are instantiated in this update, frees the tags; skipping
        // an empty transaction avoids a needless commit.
        if (!stale.isEmpty()) {
            stale.commitNowAllowingStateLoss();
        }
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
