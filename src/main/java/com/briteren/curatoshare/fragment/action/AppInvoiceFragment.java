/*
 * Shows the invoice application screen as two tabs over a ViewPager, one for company invoices and
 * one for personal invoices. initView finds the tab layout and the pager. initComponents shows a
 * toast, adds the tabs and binds them to the pager, then sets up the pages. The order of
 * tabTitleIds decides both the tab order and the page titles, so tab i shows page i.
 */
package com.briteren.curatoshare.fragment.action;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.TabbarItemBean;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.ToastUtil;

public class AppInvoiceFragment extends BaseFragment {

	/**
	 * setupPages reads indexes 0 and 1 directly, so this array must keep at least two entries, in
	 * the same order as the pages.
	 */
	private int[] tabTitleIds = new int[]{
			R.string.application_invoice_company, R.string.application_invoice_personal};
	List<TabbarItemBean> tabItems;
	private List<Fragment> fragments = new ArrayList<>();
	private DslTabLayout tabLayout;
	private ViewPager viewPager;

	@Override
	public int getContentLayoutRes() {
		return R.layout.layout_tabbar_viewpager;
	}

	@Override
	public void initView(View view) {
		setBackTitleRes(R.string.application_invoice);
		getToolBar().showExtraView();
		tabLayout = view.findViewById(R.id.tab);
		viewPager = view.findViewById(R.id.simpleViewPager);
	}

	@Override
	public void initComponents(Context context) {
		// The toast appears each time the components are initialised, before the tabs are built.
		ToastUtil.showToast(activity, R.string.update_to_upgrade);
		//添加选项卡
		setupTabs();
		//初始化 ViewPager
		setupPages();
	}

	/**
	 * Adds one tab view per entry of tabTitleIds and binds the tab layout
	 * to the pager.
	 */
	private void setupTabs() {
		for (int titleId : tabTitleIds) {
			TabViewNormal tabViewNormal = new TabViewNormal(activity,
					getString(titleId));
			tabLayout.addView(tabViewNormal);
		}
		// With gradient scale on, the selected tab grows up to 1.1 times its normal size while
		// unselected tabs stay at 1.0.
		tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
		tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
		tabLayout.getTabLayoutConfig().setTabMinScale(1.0f);
		ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
		tabLayout.setupViewPager(delegate);
		tabLayout.setCurrentItem(0, true, true);
	}

	/**
	 * Creates the pages in the same order as tabTitleIds, so tab i shows
	 * page i.
	 */
	private void setupPages() {
		List<String> mTitles = new ArrayList<>();
		InvoiceCompanyFragment companyFragment = new InvoiceCompanyFragment();
		fragments.add(companyFragment);
		mTitles.add(getString(tabTitleIds[0]));
		InvoiceOtherFragment otherFragment = new InvoiceOtherFragment();
		fragments.add(otherFragment);
		mTitles.add(getString(tabTitleIds[1]));
		BasePagerAdapter mAdapter = new BasePagerAdapter(getChildFragmentManager(),
				fragments, mTitles);
		viewPager.setAdapter(mAdapter);
		// An offscreen limit equal to the page count (2) keeps both invoice pages alive when the
		// user switches tabs.
		viewPager.setOffscreenPageLimit(fragments.size());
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
	 * This screen uses no presenter, so the call is ignored.
	 */
	@Override
	public void setPresenter(BasePresenter presenter) {

	}
}
