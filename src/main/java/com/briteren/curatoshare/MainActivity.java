/*
 * Home screen that keeps up to four tab fragments in one container and switches them through a
 * bottom tab bar. TabFragmentFactory creates each fragment lazily, and each one is cached in a
 * SparseArray by tab index and switched with hide and show, so it keeps its state. initComponents
 * adds the first fragment and selectTab handles the rest, while onNewIntent passes a "position"
 * extra through the tab bar, whose listener calls back into selectTab. onResume refreshes the
 * badges and the anchor view used by the factory. Touches are blocked while the first tab's
 * presenter reports a lock, and Back needs two presses within two seconds to exit.
 */
package com.briteren.curatoshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.discovery.IndexConfigBean;
import com.briteren.curatoshare.fragment.discovery.DiscoveryMainFragment;
import com.briteren.curatoshare.ui.common.BottomTabbarLayout;

import java.util.ArrayList;

import unnamed.ActivityHolder;
import unnamed.AppSdkInitializer;
import unnamed.CurationShareApi;
import unnamed.PolicyManager;
import unnamed.SharedPrefsHelper;
import unnamed.TabFragmentFactory;
import unnamed.ToastUtil;
import unnamed.UnicornHelper;

/**
 * @DESC: 首页
 */
public class MainActivity extends BaseActivity {

    private BottomTabbarLayout bottomTabbar;
    private View guideView;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Fragment currentFragment;
    /**
     * Keyed by tab index; each index gets at most one fragment for the life of this activity
     * instance.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private int currentTab = 0;

    /**
     * Starts at 0, so the first Back press always falls outside the two-second window and shows
     * the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public int getLayoutId() {
        return com.briteren.curatoshare.R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing both saved fragment keys stops the FragmentManager from restoring old tab
        // fragments on recreation, so initComponents builds a fresh set instead of stacking
        // restored copies in the container; it must run before super.onCreate reads them.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        bindBottomTabbar();
    }

    @Override
    public void initComponents(Context mContext) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // On a new instance this creates the fragment for currentTab (0); only this first fragment
        // receives the launching intent's extras as arguments.
        if (currentFragment == null) {
            currentFragment = TabFragmentFactory.createFragment(currentTab);
            Bundle args = getIntent().getExtras();
            if (args != null) {
                currentFragment.setArguments(args);
            }
            fragments.put(currentTab, currentFragment);
        }

        fragmentTransaction.add(R.id.container, currentFragment, TabFragmentFactory.getFragmentClassName(currentTab));
        // commitAllowingStateLoss does not throw if state was already saved; the add is simply not
        // kept in the saved state.
        fragmentTransaction.commitAllowingStateLoss();

        // 仅在已同意隐私政策时初始化第三方SDK
        if (!PolicyManager.getInstance().isPolicyReset()) {
            AppSdkInitializer.getInstance().initSdks(true);
        }
    }

    private void bindBottomTabbar() {
        bottomTabbar = findViewById(com.briteren.curatoshare.R.id.bottombar);
        bottomTabbar.requestLayout();

        // Taps on the tab bar reach selectTab through onTabSelected.
        bottomTabbar.setOnTabListener(index -> MainActivity.this.onTabSelected(index));
    }

    private void onTabSelected(int index) {
        selectTab(index);
    }

    public void setFirstTabDotVisible(boolean visible) {
        // Badge position 0 belongs to the first tab.
        bottomTabbar.setBadgeVisible(0, visible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the intent carries this extra the consult screen opens, and replacing the intent
        // with an empty one makes the check fail on later resumes, so it opens once per
        // notification.
        if (getIntent().hasExtra("com.qiyukf.nim.EXTRA.NOTIFY_CONTENT")) {
            // 启动会话页
            UnicornHelper.openConsult(this, "消息推送");
            setIntent(new Intent());
        }

        // The anchor view is looked up again on every resume and handed to TabFragmentFactory.
        guideView = bottomTabbar.findViewById(com.briteren.curatoshare.R.id.contact_service_icon);
        TabFragmentFactory.setAnchorView(guideView);

        // Tab 2's badge follows the "integral_mall_guide" preference, which defaults to true, so
        // it shows until that flag is stored as false.
        bottomTabbar.setBadgeVisible(2, SharedPrefsHelper.getBoolean(this, "integral_mall_guide", true));
        // Tab 1's badge is set later, when fetchPointStatus delivers its isSign value to the
        // callback.
        CurationShareApi.getInstance().fetchPointStatus(this, isSign -> MainActivity.this.setSecondTabDotVisible(isSign));
    }

    private void setSecondTabDotVisible(boolean visible) {
        bottomTabbar.setBadgeVisible(1, visible);
    }

    /**
     * Example: the first switch from tab 0 to 2 creates fragment 2, hides 0, adds 2 and commits;
     * switching back hides 2 and shows 0. Selecting the current tab changes nothing.
     */
    public void selectTab(int index) {
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            fragment = TabFragmentFactory.createFragment(index);
            fragments.put(index, fragment);
        }

        if (currentFragment != fragment) {
            fragmentTransaction = fragmentManager.beginTransaction();

            // 隐藏所有非当前Fragment
            for (int i = 0; i < 4; i++) {
                Fragment frag = fragments.get(i);
                if (frag != null && frag != fragment && frag.isAdded()) {
                    fragmentTransaction.hide(frag);
                }
            }

            // 添加/显示当前Fragment
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.container, fragment, TabFragmentFactory.getFragmentClassName(index));
            } else {
                fragmentTransaction.show(fragment);
            }

            currentTab = index;
            currentFragment = fragment;
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: presses at 10000 and 11500 ms are 1500 apart, under 2000, so the app exits;
        // presses at 10000 and 12500 show the toast again and restart the window from 12500.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < 2000) {
            ActivityHolder.exitApp();
        } else {
            ToastUtil.showToast(MainActivity.this, getString(com.briteren.curatoshare.R.string.press_back_button_again));
            lastBackPressTime = now;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the index-0 fragment's presenter reports a touch lock, returning false delivers
        // the event to no view; the cast requires that index 0 holds a DiscoveryMainFragment.
        if (fragments.get(0) != null && ((DiscoveryMainFragment) fragments.get(0)).getExperiencePresenter() != null && ((DiscoveryMainFragment) fragments.get(0)).getExperiencePresenter().isTouchLocked()) {
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // With no "position" key this goes to tab 0; the selection runs through the tab bar so
            // its selected state updates along with the fragment.
            selectTabAt(bundle.getInt("position", 0));
        }
    }

    private void selectTabAt(int index) {
        bottomTabbar.selectTab(index);
    }


    /**
     * Passes a configured tab list and its selected and normal colours straight to the tab bar.
     */
    public void setBottomTabs(ArrayList<IndexConfigBean.IndexConfig.BottomTab> tabs, String selectedColor, String normalColor) {
        bottomTabbar.applyTabConfig(tabs, selectedColor, normalColor);
    }

}
