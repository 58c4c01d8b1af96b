/*
 * Serves a fixed list of fragments as ViewPager pages by index, with the page count equal to the
 * list size.
 */
package com.briteren.curatoshare.adapter.action;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MapSearchViewPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private List<Fragment.SavedState> savedStates = new ArrayList<>();

    public MapSearchViewPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returning POSITION_NONE makes the pager treat every existing page as gone after
     * notifyDataSetChanged and fetch it again through getItem.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    // Pages are kept alive; nothing is removed here
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }
}
