/*
 * Hosts the invoice records list and the invoice title list as two pages of a ViewPager driven by
 * a DslTabLayout. initView looks up the views that initComponents then configures: it sets the
 * header title, wires the bottom button, builds the tabs and then builds the pages. The bottom bar
 * is hidden while the first page is selected and shown on the second, and its button asks the
 * title page to add a new title.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.BottomBar;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;

/**
 * 发票管理
 */
public class InvoiceManagerFragment extends BaseFragment<BasePresenter> {

    private DslTabLayout tabLayout;
    private ViewPager viewPager;
    private BottomBar bottomBar;
    private ButtonOne submitButton;

    /**
     * This order must match the fragment order in initPages, since tab i is linked to page i.
     */
    private int[] tabTitleRes = {R.string.invoice_list, R.string.invoice_title_list};

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_invoice_manager;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }



    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        bottomBar = view.findViewById(R.id.llMask);
        submitButton = view.findViewById(R.id.btnBottom);
    }

    @Override
    public void initComponents(Context paramContext) {
        setBackTitleRes(R.string.invoice_manager_title_review);

        getToolBar().hideExtraView();

        // Relies on index 1 of fragments being the InvoiceTitleListFragment added in initPages; a
        // wrong type or a missing entry throws, and the exception is only printed.
        submitButton.setOnCpassClickListener(btn -> {
            try {
                ((InvoiceTitleListFragment) fragments.get(1)).openAddTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        initTabs();
        initPages();
    }

    private void initTabs() {
        for (int stringRes : tabTitleRes) {
            TabViewNormal tab = new TabViewNormal(activity, getString(stringRes));
            tabLayout.addView(tab);
        }
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1.0f);

        // 将ViewPager1Delegate对象 传递给方法setupViewPager
        ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);

        // Selects the first tab, the invoice records page, at start.
        tabLayout.setCurrentItem(0, true, true);
    }

    private void initPages() {
        List<String> titles = new ArrayList<>();
        // Clearing first stops repeated calls from appending extra pages, so the cast in the
        // bottom button's listener keeps finding the title list at index 1.
        fragments.clear();
        // 发票记录
        InvoiceListFragment fragment1 = new InvoiceListFragment();
        // 发票抬头
        InvoiceTitleListFragment fragment2 = new InvoiceTitleListFragment();
        fragments.add(fragment1);
        titles.add(getString(tabTitleRes[0]));
        fragments.add(fragment2);
        titles.add(getString(tabTitleRes[1]));

        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With a limit equal to the page count of two, neither page is destroyed while the other
        // is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the records list, which has no bottom action, so the bar is gone
                // there and visible on the title page.
                bottomBar.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void setPresenter(BasePresenter paramPresenter) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
