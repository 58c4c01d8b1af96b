/*
 * Shows one benefit list at a time under a toolbar whose title opens a picker popup. The incoming
 * "type" argument becomes a tab number from 1 to 6. That tab number then drives the popup
 * selection, the toolbar's right button, the cached child fragment and the list that the right
 * button opens. A popup choice calls showFragment, which hides the current child and then either
 * adds the chosen one or shows it again. A child, once created, stays attached and keeps its state
 * while hidden.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.benefit.InvalidCouponCoffeeActivity;
import com.briteren.curatoshare.activity.mine.benefit.InvalidCouponDrinkActivity;
import com.briteren.curatoshare.activity.mine.benefit.InvalidCouponFieldActivity;
import com.briteren.curatoshare.activity.mine.benefit.InvalidDiscountActivity;
import com.briteren.curatoshare.activity.mine.benefit.InvalidPlanActivity;
import com.briteren.curatoshare.activity.mine.benefit.InvalidPlanTimeActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.BenefitPopView;

import unnamed.BasePresenter;
import unnamed.BenefitFragmentFactory;
import unnamed.ClickGuard;

public class BenefitManagerFragment extends BaseFragment {

    /**
     * Read once in initComponents; only the "type" key is used from it.
     */
    private Bundle arguments;
    private int benefitType;

    private BenefitPopView benefitPopView;
    /**
     * The popup's label for the starting tab, used as the first toolbar title. It stays null when
     * the fragment has no arguments.
     */
    private String selectedName;

    /**
     * The current tab number. It starts at 1, so a missing or unmapped type still shows the first
     * tab. showFragment updates it, and the right button's listener reads it.
     */
    private int selectedTab = 1; 
    private Fragment currentFragment;
    /**
     * Child fragments keyed by tab number. Each is created the first time its tab is asked for and
     * reused after that.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();
    private FragmentManager fragmentManager;
    /**
     * Replaced for each switch in showFragment, because a FragmentTransaction can be committed
     * only once.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    public int getContentLayoutRes() {
        return 2131492958;
    }

    @Override
    public void initView(View contentView) {
        benefitPopView = contentView.findViewById(R.id.pop_benefit);
    }

    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        if(arguments != null){
            // Defaults to 1 when the key is absent. For example, type 11 becomes tab 3 and types 6
            // through 10 all become tab 6. An unlisted type such as 5 hits default and keeps tab
            // 1.
            benefitType = arguments.getInt("type", 1);
            switch (benefitType){
                case 1:
                    selectedTab = 1;
                    break;
                case 2:
                    selectedTab = 2;
                    break;
                case 11:
                    selectedTab = 3;
                    break;
                case 3:
                    selectedTab = 4;
                    break;
                case 4:
                    selectedTab = 5;
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    selectedTab = 6;
                    break;
                default:
                    break;
            }

            // benefitPopView is bound in initView, and this call assumes that has already run.
            // The popup's name for the tab becomes the title.
            benefitPopView.setSelected(selectedTab);
            selectedName = benefitPopView.getSelectedName();
        }

        // Back closes the host activity and a tap on the title toggles the popup. The right button
        // is set separately, by updateToolbar.
        getToolBar().setTitleAndActions(this::onBackClick, selectedName, this::onTitleClick);
        updateToolbar(selectedTab);

        // Both outcomes hide the popup and turn the arrow back to 0. Only a selection changes the
        // title and the visible list. A close keeps the tab and only restores its right button.
        benefitPopView.setOnBenefitClickListener(new BenefitPopView.OnBenefitClickListener() {
            @Override
            public void onBenefitSelected(int type, String name) {
                benefitPopView.setVisibility(View.GONE);
                getToolBar().rotateTriangle(0);
                getToolBar().setTitle(name);
                showFragment(type);
            }

            @Override
            public void onClose() {
                benefitPopView.setVisibility(View.GONE);
                getToolBar().rotateTriangle(0);
                updateToolbar(selectedTab);
            }
        });

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // Caches the first fragment under its tab key so showFragment reuses this instance instead of
        // creating a second one for the same tab.
        if (currentFragment == null) {
            currentFragment = BenefitFragmentFactory.createBenefitFragment(selectedTab);
            fragmentCache.put(selectedTab, currentFragment);
        }

        // Added without hiding anything, since no child is attached yet. The factory's class name
        // is used as the fragment tag.
        fragmentTransaction.add(R.id.framel, currentFragment,
                BenefitFragmentFactory.getBenefitFragmentClassName(selectedTab));
        // Allowing state loss lets the commit go through even after the host has saved its state,
        // but then the change is not part of that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Finishes the whole host activity instead of popping a back stack entry.
     */
    private void onBackClick(View v) {
        activity.finish();
    }

    private void onTitleClick(View v) {
        // Opening the popup hides the right menu and turns the arrow to 180. Closing it here
        // restores the menu for the current tab.
        if (benefitPopView.getVisibility() == View.GONE) {
            getToolBar().hideRightButton();
            benefitPopView.setVisibility(View.VISIBLE);
            getToolBar().rotateTriangle(180);
        } else {
            benefitPopView.setVisibility(View.GONE);
            getToolBar().rotateTriangle(0);
            updateToolbar(selectedTab);
        }
    }

    /**
     * Switches the visible child to the given tab. It refreshes the right button, finds or creates
     * the child, then hides the current one and adds or shows the target. Example: going from tab
     * 1 to tab 3 for the first time adds tab 3's fragment. Going back to 1 then only hides 3 and
     * shows 1. Picking the tab that is already shown commits nothing.
     */
    public void showFragment(int type) {
        updateToolbar(type);

        Fragment targetFragment = fragmentCache.get(type);

        if (targetFragment == null) {
            targetFragment = BenefitFragmentFactory.createBenefitFragment(type);
            fragmentCache.put(type, targetFragment);
        }

        if (currentFragment != targetFragment) {
            fragmentTransaction = fragmentManager.beginTransaction();

            if (!targetFragment.isAdded()) {
                fragmentTransaction.hide(currentFragment)
                        .add(R.id.framel, targetFragment,
                                BenefitFragmentFactory.getBenefitFragmentClassName(type));
            } else {
                fragmentTransaction.hide(currentFragment)
                        .show(targetFragment);
            }

            // Set before the commit, so the right button's listener opens the list for the new
            // tab.
            selectedTab = type;
            currentFragment = targetFragment;
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Sets the right button for a tab. Tabs 2, 3 and 4 share one label, and every tab uses the
     * same icon and filterClickListener. A value outside 1 to 6 keeps whatever button was set
     * before.
     */
    private void updateToolbar(int type) {
        switch (type) {
            case 1:
                getToolBar().setRightButton(2131820712, 2131230841, filterClickListener);
                break;

            case 2:
            case 3:
            case 4:
                getToolBar().setRightButton(2131820708, 2131230841, filterClickListener);
                break;

            case 5:
                getToolBar().setRightButton(2131820709, 2131230841, filterClickListener);
                break;

            case 6:
                getToolBar().setRightButton(2131820714, 2131230841, filterClickListener);
                break;

            default:
                break;
        }

        // Tab 2 has its button configured and then hidden, so it shows no right button. Every
        // other value, including unmapped ones, makes the button visible.
        if (type == 2) {
            getToolBar().hideRightButton();
        } else {
            getToolBar().showRightButton();
        }
    }

    /**
     * Left empty because this screen holds no presenter of its own.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Opens the list of invalid items for the current tab. It reads selectedTab at click time, not
     * when the listener was created.
     */
    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns early when ClickGuard reports a rapid repeat click on this view.
            if (ClickGuard.isRapidClickOnView(v)) {
                return;
            }

            // Uses the same tab numbers as updateToolbar and initComponents. Tabs outside 1 to 6
            // open nothing.
            switch (selectedTab) {
                case 1:
                    openActivity(InvalidPlanActivity.class);
                    break;
                case 2:
                    openActivity(InvalidCouponFieldActivity.class);
                    break;
                case 3:
                    openActivity(InvalidCouponCoffeeActivity.class);
                    break;
                case 4:
                    openActivity(InvalidCouponDrinkActivity.class);
                    break;
                case 5:
                    openActivity(InvalidDiscountActivity.class);
                    break;
                case 6:
                    openActivity(InvalidPlanTimeActivity.class);
                    break;
                default:
                    break;
            }
        }
    };
}
