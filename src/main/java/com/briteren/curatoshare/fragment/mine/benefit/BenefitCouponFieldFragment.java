/*
 * Hosts five coupon list pages behind a tab strip and ViewPager, plus a redeem-by-code search box,
 * a type filter panel, send and history buttons and a pending-count red dot. initView binds the
 * views. initComponents then reads the starting page from the "position" argument, builds the tabs
 * and pages, and asks the presenter for the pending count. loadCouponCounts fetches coupon
 * statistics, relabels the tabs, fills the filter panel and shows the send area when the total is
 * above zero. Resuming, unhiding and closing the redeem popup reload the statistics and ask the
 * visible page to reload.
 */
package com.briteren.curatoshare.fragment.mine.benefit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.DslTabDivider;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.benefit.SendCouponActivity;
import com.briteren.curatoshare.activity.mine.benefit.SendHistoryActivity;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CouponPopItem;
import com.briteren.curatoshare.bean.mine.benefit.CouponCountBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.briteren.curatoshare.widget.view.CouponTypePopView;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.ClickGuard;
import unnamed.CouponPopup;
import unnamed.CurationShareApi;
import unnamed.LanguageManager;
import unnamed.PendingCountContract;
import unnamed.PendingCountPresenter;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;
import unnamed.ToastUtil;

/**
 * 优惠券列表
 */
public class BenefitCouponFieldFragment extends BaseFragment<PendingCountContract.Presenter> implements View.OnClickListener, TextView.OnEditorActionListener, PendingCountContract.View2 {

    private Button sendButton;
    private DslTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds one BenefitCouponFieldListFragment per tab, in tab order; refreshCurrentPage indexes
     * it with the pager's current item.
     */
    private List<Fragment> pageFragments = new ArrayList<>();
    private ArrayList<TabViewNormal> tabViews;
    private Button historyButton;
    private View vipArea;

    private View sendArea;
    private View sendTipView;
    private EditText searchInput;
    private TextView searchButton;
    private ImageView redDot;
    private ImageView filterButton;
    private CouponTypePopView typePopView;

    /**
     * Index of the selected page, 0 to 4. It is seeded from the arguments and kept in step by
     * onPageSelected.
     */
    private int position = 0;
    /**
     * True while typePopView is visible. The filter button toggles it, and select, cancel and page
     * change reset it to false.
     */
    private boolean popupShowing;
    private CouponPopup couponPopup;
    private Bundle arguments;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_benefit_field_coupon;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Binds every view field from the layout. initComponents and the click handlers use these
     * fields without null checks.
     */
    @Override
    public void initView(View container) {
        tabLayout = container.findViewById(R.id.tab_coupon);
        viewPager = container.findViewById(R.id.vp_coupon);
        vipArea = container.findViewById(R.id.area_vip);
        historyButton = container.findViewById(R.id.btn_history_coupon);
        sendArea = container.findViewById(R.id.area_send);
        sendButton = container.findViewById(R.id.btn_send_coupon);
        sendTipView = container.findViewById(R.id.view_send_tip);
        redDot = container.findViewById(R.id.iv_red_dot);
        searchInput = container.findViewById(R.id.et_search_coupon);
        searchButton = container.findViewById(R.id.btn_search_coupon);
        filterButton = container.findViewById(R.id.iv_screen_coupon);
        couponPopup = new CouponPopup(activity);
        typePopView = container.findViewById(R.id.pop_coupon_type);
    }


    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        if(arguments != null){
            // A missing argument falls back to page 0. The value is later passed to
            // setCurrentItem, which ViewPager clamps to the existing pages.
            position = arguments.getInt("position", 0);
        }

        // The tabs must exist before initPages, because initPages creates one page for each entry
        // in tabViews.
        initTabs();
        initPages();

        // The VIP area is shown only when the app language is Chinese.
        boolean isCn = LanguageManager.getInstance().isChinese();
        if (isCn)   vipArea.setVisibility(View.VISIBLE);
        else        vipArea.setVisibility(View.GONE);

        historyButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);

        typePopView.setOnCouponTypeClickListener(new CouponTypePopView.OnCouponTypeClickListener() {
            @Override
            public void onSelect(int position, String name) {
                // Picking a type only switches the pager; if the page really changes,
                // onPageSelected then also syncs position and the red-dot request.
                viewPager.setCurrentItem(position);
                popupShowing = false;
                typePopView.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                popupShowing = false;
                typePopView.setVisibility(View.GONE);
            }
        });

        // Requests the pending count so the red dot is correct on first display.
        refreshPageTitle();
    }


    private void initTabs() {
        tabViews = new ArrayList<>();
        // The five tabs start with a count of 0 and are relabelled when the statistics arrive.
        // Their order must match the page index (0 to 4) and the titles built in
        // loadCouponCounts.
        tabViews.add(new TabViewNormal(activity, String.format(getResources().getString(R.string.coupon_field_count_total),0)));
        tabViews.add(new TabViewNormal(activity, String.format(getResources().getString(R.string.coupon_field_count_hour),0)));
        tabViews.add(new TabViewNormal(activity, String.format(getResources().getString(R.string.coupon_field_count_cash),0)));
        tabViews.add(new TabViewNormal(activity, String.format(getResources().getString(R.string.coupon_field_count_gift),0)));
        tabViews.add(new TabViewNormal(activity, String.format(getResources().getString(R.string.coupon_field_count_third),0)));

        for (TabViewNormal tabView : tabViews) {
            tabLayout.addView(tabView);
        }

        tabLayout.setClipToPadding(false);
        // The Chinese layout uses a fixed item width of 260 with no padding or dividers. Other
        // languages get side padding and a divider drawable between tabs instead.
        if(LanguageManager.getInstance().isChinese()) {
            tabLayout.setItemWidth(260);
            tabLayout.setPadding(0,0,0,0);
            tabLayout.setDrawDivider(false);
        }else{
            tabLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.size_11), 0, getResources().getDimensionPixelSize(R.dimen.size_11), 0);
            tabLayout.setDrawDivider(true);
            DslTabDivider drawable = new DslTabDivider();
            drawable.setDividerWidth(getResources().getDimensionPixelSize(R.dimen.size_30));
            tabLayout.setTabDivider(drawable);
        }

        // The selected tab is drawn up to 1.1 times its normal size, and the others stay at 1.0.
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1f);

        // Couples the tab strip with the pager so the selected tab and the shown page follow each
        // other.
        ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);
    }

    private void initPages() {
        List<String> tags = new ArrayList<>();
        // Each page receives its index as the "position" argument, which the list fragment maps to
        // a coupon type filter; the tags use the same index.
        for (int i = 0; i < tabViews.size(); i++) {
            BenefitCouponFieldListFragment fragment = new BenefitCouponFieldListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            pageFragments.add(fragment);
            tags.add("couponFieldPager" + i);
        }
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), pageFragments, tags);
        viewPager.setAdapter(pagerAdapter);
        // Keeps all five pages alive so switching tabs does not tear down their lists or their
        // loaded state.
        viewPager.setOffscreenPageLimit(pageFragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The outer field is qualified because the callback parameter has the same name.
                BenefitCouponFieldFragment.this.position = position;
                refreshPageTitle();
                typePopView.setSelected(BenefitCouponFieldFragment.this.position);
                popupShowing = false;
                typePopView.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Applied after the adapter and listener are attached, so the requested starting page is
        // shown inside the pager.
        viewPager.setCurrentItem(position);
        searchButton.setOnClickListener(this::onSearchClick);
    }

    private void onSearchClick(View view) {
        String string = searchInput.getText().toString();
        // Blank input gets a toast and no request. The keyboard path in onEditorAction rejects
        // only a fully empty string.
        if(StringUtil.isBlankString(string)){
            ToastUtil.showToast(activity, activity.getString(R.string.coupon_field_keyboard_blank));
            return;
        }
        searchCoupon();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while this fragment is hidden among its siblings, so reloads happen
        // only when it is visible; onHiddenChanged covers the case where it is shown again.
        if (!isHidden()) {
            refreshCurrentPage();
            refreshPageTitle();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again reloads the counts and the current page but does not
            // re-request the pending count.
            refreshCurrentPage();
        }
    }

    private void refreshCurrentPage() {
        // The cast holds because initPages fills pageFragments only with
        // BenefitCouponFieldListFragment, in the same order as the pager pages.
        loadCouponCounts();
        ((BenefitCouponFieldListFragment) pageFragments.get(viewPager.getCurrentItem())).reloadIfNeeded();
    }

    @Override
    public void onClick(View view) {
        // A rapid repeat tap, as judged by ClickGuard, returns without any action.
        if (ClickGuard.isRapidClickOnView(view)) { return; }
        switch (view.getId()) {
            case R.id.btn_send_coupon:
                // Opening the send screen stores false for the tip flag, so setSendVisible keeps
                // the tip hidden from then on.
                SharedPrefsHelper.putBoolean(activity, "coupon_field_send_tips", false);
                sendTipView.setVisibility(View.GONE);
                openActivity(SendCouponActivity.class);
                break;
            case R.id.btn_history_coupon:
                openActivity(SendHistoryActivity.class);
                break;
            case R.id.iv_screen_coupon:
                // Toggles the type panel, with the flag and the visibility changed together.
                popupShowing = !popupShowing;
                if (popupShowing) {
                    typePopView.setVisibility(View.VISIBLE);
                }else{
                    typePopView.setVisibility(View.GONE);
                }
                break;
        }
    }



    private void loadCouponCounts() {
        // Returns when the tab strip is not bound, because the callback relabels tabs and touches
        // other bound views.
        if (tabLayout == null) { return; }
        NetworkClient.get(getActivity(), ApiEndpoints.couponStatUrl, new JsonCallback<ResponseBean<CouponCountBean>>() {
            @Override
            public void handleSuccess(Response<ResponseBean<CouponCountBean>> response) {
                ResponseBean<CouponCountBean> responseBean = response.body();
                CouponCountBean cssBean = responseBean.info;
                // The status is compared with the string "true". Any other status, or a null info
                // or couponCount, leaves the tabs, the panel and the send area unchanged.
                if (responseBean.status.equals("true")) {
                    if (cssBean != null && cssBean.couponCount != null) {
                        // Titles are built in the same order as initTabs, so title i relabels tab
                        // i and the panel lists the types in page order. For example, a total of
                        // 12 is formatted into the total tab's string in place of the initial 0.
                        ArrayList<String> titles = new ArrayList<>();
                        titles.add(String.format(getResources().getString(R.string.coupon_field_count_total),cssBean.couponCount.total));
                        titles.add(String.format(getResources().getString(R.string.coupon_field_count_hour),cssBean.couponCount.hour));
                        titles.add(String.format(getResources().getString(R.string.coupon_field_count_cash),cssBean.couponCount.cash));
                        titles.add(String.format(getResources().getString(R.string.coupon_field_count_gift),cssBean.couponCount.gift));
                        titles.add(String.format(getResources().getString(R.string.coupon_field_count_third),cssBean.couponCount.third));
                        for (int i = 0; i < titles.size(); i++) {
                            TabViewNormal tabViewNormal = tabViews.get(i);
                            tabViewNormal.setLabel(titles.get(i));
                        }
                        typePopView.setItems(titles);
                        // The send area appears only when the total is above zero; a total of 0
                        // hides it.
                        setSendVisible(cssBean.couponCount.total > 0);
                    }
                }
            }

            @Override
            public Map<String, String> getParams() {
                // The statistics request sends no query parameters.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public void handleError(Response<ResponseBean<CouponCountBean>> response, String error) {

            }
        });
    }



    private void setSendVisible(boolean visible){
        sendArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        sendButton.setVisibility(visible ? View.VISIBLE: View.GONE);
        // The tip shows only while the send area is visible and the stored flag is still true. The
        // flag defaults to true until the send button is first pressed.
        if(visible && SharedPrefsHelper.getBoolean(InitApp.instance, "coupon_field_send_tips", true)){
            sendTipView.setVisibility(View.VISIBLE);
        }else{
            sendTipView.setVisibility(View.GONE);
        }
    }


    @Override
    public void setPresenter(PendingCountContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new PendingCountPresenter(this);
        }
    }

    @Override
    public void showPendingCount(int pending) {
        // Any positive count shows the red dot; zero or a negative count hides it.
        if (pending > 0) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(activity, message);
    }


    /**
     * Only requests the pending count; the result arrives in showPendingCount.
     */
    private void refreshPageTitle() {
        presenter.loadPendingCount(activity);
    }


    private void searchCoupon(){
        // The search box text is sent as a code to redeem, not as a list filter.
        CurationShareApi.getInstance().redeemCoupon(activity, searchInput.getText().toString(), new CurationShareApi.CouponRedeemCallback() {
            @Override
            public void onRedeemSuccess(CouponPopItem coupon) {
                // The input is cleared only after a successful redemption, so a failed code stays
                // in the box for editing.
                searchInput.setText("");
                // Both the popup button and the dismiss listener reload the counts, the current
                // page and the pending count. The button also dismisses the popup itself.
                couponPopup.bindCoupon(coupon, this::onPopupButtonClick)
                        .setOnDismissListener(this::onPopupDismiss);
                couponPopup.show();
            }

            private void onPopupButtonClick(View view) {
                refreshCurrentPage();
                refreshPageTitle();
                couponPopup.dismiss();
            }

            private void onPopupDismiss() {
                refreshCurrentPage();
                refreshPageTitle();
            }

            @Override
            public void onRedeemFailure(String message) {
                // On failure, the message from the callback is shown as is, and no popup is
                // opened.
                ToastUtil.showToast(activity, message);
            }
        });
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String pSrc = searchInput.getText().toString();
        // Only the Done action with non-empty text starts a redemption. Returning false otherwise
        // leaves the action to the system's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(pSrc)) {
                searchCoupon();
                return true;
            }
        }
        return false;
    }
}
