/*
 * Hosts order list screens in one container and switches them when a tab is tapped. showFragment
 * looks up or creates the child through OrderFragmentFactory and keeps it in fragmentCache by
 * position. It then hides the current child, adds or shows the target, and moves the tab highlight
 * and toolbar title. A toolbar action toggles a filter panel, and each tab tap also closes that
 * panel. initView has to run before initComponents, which wires listeners on the views initView
 * found.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.CpassToolBar;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.OrderFragmentFactory;

public class OrderManagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts at 0, or 1 when the "type" argument equals 1; it picks the initial tab highlight,
     * title and child.
     */
    private int currentTab = 0;
    /**
     * Children keyed by tab position; a fragment is created once and then reused, so its state
     * survives tab switches.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private View filterPanel, tabAll, tabFiltered, tabVip;
    private Bundle arguments;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_order_manager;
    }

    @Override
    public void initView(View v) {
        filterPanel = v.findViewById(R.id.filter_panel);
        tabAll = v.findViewById(R.id.tab_all);
        tabFiltered = v.findViewById(R.id.tab_filtered);
        tabVip = v.findViewById(R.id.tab_vip);
    }

    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        if (arguments != null) {
            // Any other "type" value, or missing arguments, keeps tab 0.
            if (arguments.getInt("type") == 1) {
                currentTab = 1;
            }
        }

        CpassToolBar toolBar = getToolBar();
        // Back finishes the host activity; the right-hand action toggles the filter panel.
        toolBar.setTitleAndActions(this::onBackClick,
                currentTab == 0 ? R.string.order_manager : R.string.order_filtered, this::onFilterClick);
        filterPanel.setOnClickListener(this);
        tabAll.setOnClickListener(this);
        tabFiltered.setOnClickListener(this);
        tabVip.setOnClickListener(this);
        if (currentTab == 0) {
            tabAll.setSelected(true);
        } else {
            tabFiltered.setSelected(true);
        }

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // The first fragment goes into the cache, so showFragment reuses it instead of creating a
        // second one.
        if (currentFragment == null) {
            currentFragment = OrderFragmentFactory.createOrderFragment(currentTab, arguments);
            fragmentCache.put(currentTab, currentFragment);
        }
        // The child is tagged with the class name from OrderFragmentFactory.
        // commitAllowingStateLoss lets the commit run even after state was saved, at the cost of
        // the change not being kept on restore.
        transaction.add(R.id.fragment, currentFragment, OrderFragmentFactory.getOrderFragmentClassName(currentTab));
        transaction.commitAllowingStateLoss();
    }

    private void onBackClick(View v) {
        activity.finish();
    }

    private void onFilterClick(View v) {
        // The triangle icon turns to 180 degrees while the panel is open and back to 0 when it
        // closes.
        if (filterPanel.getVisibility() == View.GONE) {
            filterPanel.setVisibility(View.VISIBLE);
            getToolBar().rotateTriangleDown(180);
        } else {
            filterPanel.setVisibility(View.GONE);
            getToolBar().rotateTriangleDown(0);
        }
    }

    public void showFragment(int position) {
        Fragment targetFragment = fragmentCache.get(position);
        if (targetFragment == null) {
            targetFragment = OrderFragmentFactory.createOrderFragment(position, arguments);
            fragmentCache.put(position, targetFragment);
        }

        // Tapping the tab that is already shown does nothing. Otherwise, going from 0 to 2 for the
        // first time for example, fragment 0 is hidden, the fragment for position 2 is added,
        // tabAll is deselected, tabVip is selected and the title becomes order_vip.
        if (currentFragment != targetFragment) {
            transaction = fragmentManager.beginTransaction();
            // Hidden fragments stay added, so a repeat visit only needs show.
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.fragment, targetFragment,
                        OrderFragmentFactory.getOrderFragmentClassName(position));
            } else {
                transaction.hide(currentFragment).show(targetFragment);
            }

            // The old tab is deselected before currentTab changes. Positions 0 to 2 have tab
            // views and titles.
            if (currentTab == 0) {
                tabAll.setSelected(false);
            } else if (currentTab == 1) {
                tabFiltered.setSelected(false);
            } else if (currentTab == 2) {
                tabVip.setSelected(false);
            }
            currentTab = position;
            if (currentTab == 0) {
                tabAll.setSelected(true);
                getToolBar().setTitle(R.string.order_manager);
            } else if (currentTab == 1) {
                tabFiltered.setSelected(true);
                getToolBar().setTitle(R.string.order_filtered);
            } else if (currentTab == 2) {
                tabVip.setSelected(true);
                getToolBar().setTitle(R.string.order_vip);
            }
            currentFragment = targetFragment;
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as rapid are ignored.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tab_all:
                hideFilterPanel();
                showFragment(0);
                break;
            case R.id.tab_filtered:
                hideFilterPanel();
                showFragment(1);
                break;
            case R.id.tab_vip:
                hideFilterPanel();
                showFragment(2);
                break;
            // Tapping the panel itself closes it without switching tabs.
            case R.id.filter_panel:
                hideFilterPanel();
                break;
            default:
                break;
        }
    }

    public void hideFilterPanel() {
        filterPanel.setVisibility(View.GONE);
        getToolBar().rotateTriangleDown(0);
    }

    @Override
    public void onPause() {
        super.onPause();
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
}
