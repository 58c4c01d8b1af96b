/*
 * Credit management screen showing the current balance above two tab pages, credit detail and
 * exchange record, in a ViewPager. initComponents reads the starting tab, then sets up the
 * toolbar, the tabs and the pages, in that order. The toolbar's rule link fetches a policy URL and
 * opens it. onResume fetches the balance from CurationShareApi each time the screen returns to the
 * front.
 */
package com.briteren.curatoshare.fragment.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.PolicyBean;
import com.briteren.curatoshare.bean.shop.CreditMsgBean;
import com.briteren.curatoshare.widget.view.RunnTextView;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CurationShareApi;
import unnamed.ToastUtil;
import unnamed.UrlRouter;

public class PointManagerFragment extends BaseFragment {
    private RunnTextView creditView;
    private DslTabLayout tabLayout;
    private ViewPager viewPager;

    private BasePagerAdapter pagerAdapter;
    private List<Fragment> pageFragments = new ArrayList<>();

    /**
     * Starting tab from the "position" argument. It stays 0 when there are no arguments, and both
     * tabs and pager select it.
     */
    private int position;
    private Bundle arguments;
    private String ruleUrl;

    /**
     * Tab labels in display order; they must line up with TabDetailFrgment then TabRecordFragment
     * in initPages.
     */
    private int[] tabTitles = {R.string.detail, R.string.record};

    @Override
    public void initView(View rootView) {
        creditView = (RunnTextView) rootView.findViewById(R.id.point_manager_credit);
        tabLayout = (DslTabLayout) rootView.findViewById(R.id.point_manager_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.point_manager_view_pager);

        // Only the balance text uses this medium font from the app assets.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        creditView.setTypeface(typeface);
    }

    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position", 0);
        }

        initToolbar();
        initTabs();

        initPages();
    }

    private void initToolbar() {
        setBackTitleRes(R.string.point_manager);
        // The right side of the toolbar shows the rule text with a tip icon, and a tap goes to
        // onRuleClick.
        getToolBar().setRightTextWithIcon(R.string.consumption_rule, R.drawable.icon_grey_tip, v -> onRuleClick(v));
        getToolBar().applyDefaultStyle();
    }

    private void onRuleClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) return;
        // Fetches the "jfjl" policy and opens its URL without share options; errors are shown as a
        // toast.
        CurationShareApi.getInstance().fetchPolicy(getActivity(), "jfjl", new CurationShareApi.PolicyCallback() {
            @Override
            public void onLoaded(PolicyBean policy) {
                ruleUrl = policy.url;
                UrlRouter.getInstance().openUrlNoShare(activity, ruleUrl);
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(activity, error);
            }
        });
    }

    private void initTabs() {
        // Tab order follows tabTitles and must match the fragment order in initPages.
        for (int i : tabTitles) {
            TabViewNormal tabView = new TabViewNormal(activity, getString(i), 2);
            tabLayout.addView(tabView);
        }
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1f);
        // The delegate keeps tab selection and pager swipes in sync both ways.
        ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);
        tabLayout.setCurrentItem(position, true, true);
    }

    private void initPages() {
        pageFragments.clear();
        List<String> titles = new ArrayList<>();

        TabDetailFrgment cycleFragment = new TabDetailFrgment();
        pageFragments.add(cycleFragment);
        titles.add("detail");

        TabRecordFragment favFragment = new TabRecordFragment();
        pageFragments.add(favFragment);
        titles.add("record");

        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), pageFragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so both list pages keep their loaded data
        // when swiping.
        viewPager.setOffscreenPageLimit(pageFragments.size());
        viewPager.setCurrentItem(position);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.shop_point_manager_fragment;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume so the balance reflects exchanges made on other screens.
        CurationShareApi.getInstance().fetchCreditBalance(getActivity(),
                (CurationShareApi.CreditCallback) data -> showCredit(data));
    }

    private void showCredit(CreditMsgBean data) {
        creditView.setCredit(data.credit);
    }
}
