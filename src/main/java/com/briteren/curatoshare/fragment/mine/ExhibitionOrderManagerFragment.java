package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.ActivitiesOrderListBean;
import com.briteren.curatoshare.bean.mine.ActivityOrderUnreadBean;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ActivityOrderContract2;
import unnamed.ActivityOrderPresenter;
import unnamed.SharedPrefsHelper;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 内容: 展览订单管理（按状态分标签页）
 */
public class ExhibitionOrderManagerFragment extends BaseFragment<ActivityOrderContract2.Presenter> implements ActivityOrderContract2.View2 {

    private List<Fragment> pageFragments = new ArrayList<>();
    // 每项格式为 "状态key-1"（有新订单）或 "状态key-0"
    private List<String> tabTitles = new ArrayList<>();
    private DslTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<TabViewNormal> tabViews;
    private String statusKey = "status";

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_exhibition_order_manager;
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tab_bar);
        viewPager = view.findViewById(R.id.vp_viewpager);
    }

    @Override
    public void initComponents(Context context) {
        initTitle();

        if (UserPrefs.getInstance().isLoggedIn()) {
            // Tabs and pages are built only once the unread counts arrive; a failed request only
            // toasts and leaves the screen without tabs.
            presenter.loadUnreadCount();
        } else {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
        }
    }

    private void initTitle() {
        setBackTitleRes(R.string.order_manager);

        getToolBar().applyDefaultStyle();
    }

    @Override
    public void showError(String error) {
        ToastUtil.showToast(getContext(), error);
    }

    @Override
    public void showUnreadCount(ActivityOrderUnreadBean data) {

        Map<String, Long> statusMap = data.orderStatusMap;

        // Each count is compared with the count stored under the same key (0 if none), then
        // overwritten, so a badge shows once per increase; e.g. stored 3, now 5 gives "-1", and
        // the next time 5 against 5 gives "-0". Null counts are skipped and not stored.
        for (String key : statusMap.keySet()) {
            if (statusMap.get(key) != null) {
                if (statusMap.get(key) > SharedPrefsHelper.getLong(getContext(),key, 0L)) {
                    tabTitles.add(key + "-1");
                } else {
                    tabTitles.add(key + "-0");
                }

                SharedPrefsHelper.putLong(getContext(), key, statusMap.get(key));
            }
        }

        initTabs();

        initPages();
    }

    private void initTabs() {

        tabViews = new ArrayList<>();
        String[] names = activity.getResources().getStringArray(R.array.exhibition_order_manager_title);
        // Tab i (i>0) takes its badge from the key whose number after removing "status" equals
        // i*10; tab 0 never has one. A key that is not "status" plus digits makes Integer.valueOf
        // throw NumberFormatException. If several keys match, the last one wins.
        for (int i = 0; i < names.length; i++) {
            boolean b = false;
            for (int j = 0; j < tabTitles.size(); j++) {
                String[] split = tabTitles.get(j).split("-");
                if (i != 0) {
                    if (i * 10 == Integer.valueOf(split[0].replace(statusKey, "")))
                        b = Integer.valueOf(split[1]) == 1;
                }
            }

            TabViewNormal item = new TabViewNormal(activity, names[i], b);
            tabViews.add(item);
            tabLayout.addView(item);
        }


        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1f);

        ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);

        // Starts on the first tab.
        tabLayout.setCurrentItem(0, true, true);

    }

    private void initPages() {
        List<String> tabs = new ArrayList<>();

        // Six pages for positions 0–5, the range ExhibitionOrderListFragment maps to statuses.
        // onPageSelected looks up tabViews by the same index, so the title array needs at least
        // six entries.
        for (int i = 0; i < 6; i++) {
            ExhibitionOrderListFragment fragment = new ExhibitionOrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            pageFragments.add(fragment);
            tabs.add("orderPager" + i);
        }

        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), pageFragments, tabs);

        viewPager.setAdapter(pagerAdapter);
        // Keeping every page alive means each list is created once and keeps its state while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(pageFragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page and tab share an index; selecting a page hides that tab's divider.
                tabViews.get(position).setDividerVisible(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void setPresenter(ActivityOrderContract2.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new ActivityOrderPresenter(this);
        }
    }

    @Subscribe
    public void backToResult(String message) {
        if (message.equals("login_success")) {
            // After login the unread counts are fetched, and their reply builds the tabs and
            // pages.
            presenter.loadUnreadCount();
        } else if (message.equals("login_cancel") || message.equals("login_fail")) {
            activity.finish();
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }


    /**
     * These callbacks belong to the list pages; this screen only uses the unread-count replies.
     */
    @Override
    public void showOrders(ActivitiesOrderListBean data) {
    }

    @Override
    public void showCancelSuccess() {

    }

    @Override
    public void showMessage(String error) {
    }

    @Override
    public void showCancelError(String error) {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

}
