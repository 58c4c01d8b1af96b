/*
 * Pager adapter that owns a growing list of evaluation item fragments, each given its list index
 * as the "position" argument when it is created. Callers add pages with addFragments, and reach a
 * page's fragment by index to toggle its anonymous state or to read its text list.
 */
package com.briteren.curatoshare.fragment.mine;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserEvaluateAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public UserEvaluateAdapter(FragmentManager fm, int addCount) {
        super(fm);
        addFragments(addCount);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragments(int addCount) {
        if (addCount == 0) {
            return;
        }
        for (int i = 0; i < addCount; i++) {
            Fragment fragment = new UserEvaluateItemFragment();
            Bundle bundle = new Bundle();
            // The size is read before the add, so indices run 0, 1, 2 and so on; adding 2
            // fragments to a list of 3 gives positions 3 and 4.
            bundle.putInt("position", fragments.size());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void refreshItem(int index) {
        UserEvaluateItemFragment fragment = (UserEvaluateItemFragment) fragments.get(index);
        fragment.toggleAnonymous();
    }

    public ArrayList<String> getItemData(int index) {
        UserEvaluateItemFragment fragment = (UserEvaluateItemFragment) fragments.get(index);
        return fragment.getTextList();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed after
        // notifyDataSetChanged, so it rebuilds the pages and the added ones appear.
        return POSITION_NONE;
    }
}
