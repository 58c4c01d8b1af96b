/*
 * Order list container made of a tab strip and a ViewPager holding five OrderListFragment pages,
 * each given its index as a "position" argument. initComponents reads the starting position from
 * the arguments. initTabs links the tab control to the pager and selects that tab, then initPages
 * builds the pages and moves the pager to the same index. Tab clicks scroll the pager with
 * animation.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.tab.TabOrder;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;

public class OrderFieldFragment extends BaseFragment{

    // 页面标识符
    private int type;
    // 当前位置
    private int position;
    // TAB控件 or 页面控件
    private TabOrder tabOrder;
    private ViewPager viewPager;

    private Bundle arguments;

    private List<Fragment> pages = new ArrayList<>();

    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        // position is read only when type is 0, which is also the default when the key is absent.
        // Any other type, or no arguments at all, starts on page 0.
        if (null != arguments) {
            type = arguments.getInt("type", 0);
            if (type == 0) {
                position = arguments.getInt("position", 0);
            }
        }
        initTabs();
        initPages();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_order_field;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void initView(View rootView) {
        tabOrder = rootView.findViewById(R.id.order_tabOrder);
        viewPager = rootView.findViewById(R.id.order_viewPager);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    private void initTabs() {
        //Tab
        tabOrder.setMineViewPager(viewPager);
        tabOrder.selectTab(position);
        // The lambda parameter shadows the field, so onTabClick gets the clicked index rather than
        // the starting one.
        tabOrder.setOnTabClickListener(position -> onTabClick(position));
    }

    private void onTabClick(int position) {
        viewPager.setCurrentItem(position, true);
    }

    private void initPages() {
        //List
        List<String> title = new ArrayList<>();
        // Cleared first so that a repeated call does not add pages beyond five.
        pages.clear();
            for (int i = 0; i < 5; i++) {
            OrderListFragment fragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            pages.add(fragment);
            // Titles are only index labels, orderPager0 to orderPager4, passed to the adapter
            // alongside the pages.
            title.add("orderPager" + i);
        }

        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager(), pages, title);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all five pages alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(pages.size());
        // Jumps without animation to the starting page; ViewPager clamps an index above 4 to the
        // last page.
        viewPager.setCurrentItem(position);
    }

}
