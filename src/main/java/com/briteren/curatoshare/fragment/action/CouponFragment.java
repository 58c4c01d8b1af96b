/*
 * Lets the user browse coupons in two tabs, usable and unusable, and redeem a coupon code. The tab
 * layout drives a view pager whose swiping is disabled, so only tab taps change pages. A
 * successful redemption clears the input and shows a popup, and closing or tapping the popup
 * reloads both page fragments. The toolbar's right button posts "clear_coupons" and closes the
 * screen, and a "login_success" event also closes it.
 */
package com.briteren.curatoshare.fragment.action;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CouponPopItem;
import com.briteren.curatoshare.widget.view.NoScrollViewPager;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CouponPopup;
import unnamed.CurationShareApi;
import unnamed.EventBusHelper;
import unnamed.StringUtil;
import unnamed.ToastUtil;

/**
 * 此类用于个人中心优惠划页面
 */
public class CouponFragment extends BaseFragment {

    private NoScrollViewPager viewPager;
    private EditText couponCodeInput;
    private TextView exchangeButton;
    private DslTabLayout tabLayout;
    /**
     * Created once in initView and reused for every redemption.
     */
    private CouponPopup couponPopup;
    private BasePagerAdapter pagerAdapter;
    /**
     * Both pages are kept in fields so refreshCouponLists can reach them after a redemption.
     */
    private CouponUsefulFragment usefulFragment;
    private CouponUselessFragment uselessFragment;

    /**
     * One tab per entry. The order must match the pages added in setupPages:
     * usable first, then unusable.
     */
    private int[] tabTitles = {R.string.useful_tab, R.string.useless_tab};

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView(View contentView) {

        tabLayout = contentView.findViewById(R.id.coupon_tab_layout);
        viewPager = contentView.findViewById(R.id.coupon_viewpager);
        // With swiping off, pages change only through the tab layout.
        viewPager.setNoScroll(true);
        couponCodeInput = contentView.findViewById(R.id.coupon_num_input);
        exchangeButton = contentView.findViewById(R.id.coupon_num_redemption_text);
        couponPopup = new CouponPopup(activity);

    }

    @Override
    public void setPresenter(BasePresenter currentPresenter) {

    }

    @Override
    public void initComponents(final Context context) {

        setupToolbar();

        setupTabs();

        exchangeButton.setOnClickListener(this::onExchangeClick);

    }

    private void onExchangeClick(View v) {
        // A blank code stops here with a hint toast and no request.
        if (StringUtil.isBlankString(couponCodeInput.getText().toString())) {
            ToastUtil.showToast(activity, activity.getString(R.string.coupon_hint));
            return;
        }

        // 调用优惠划兑换接口
        redeemCouponCode();
    }

    private void setupTabs() {
        // One tab view per entry of tabTitles; the delegate below links tab index to page index.
        for (int title : tabTitles)
            tabLayout.addView(new TabViewNormal(activity, getString(title)));

        // The selected tab scales up to 1.1 times its normal size.
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1.0f);
        ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);
        tabLayout.setCurrentItem(0, true, true);

        // The pages are created after the tabs are linked.
        setupPages();

    }

    private void setupPages() {

        List<Fragment> fragmentList = new ArrayList<>();
        // This list stays empty; the visible titles come from the tab views added in setupTabs.
        ArrayList<String> tabIndicators = new ArrayList<>();

        usefulFragment = new CouponUsefulFragment();
        uselessFragment = new CouponUselessFragment();
        fragmentList.add(usefulFragment);
        fragmentList.add(uselessFragment);

        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragmentList, tabIndicators);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so both pages stay alive for refreshCouponLists.
        viewPager.setOffscreenPageLimit(fragmentList.size());

    }

    private void setupToolbar() {
        setBackTitleRes(R.string.coupon_title);
        getToolBar().setBackTitleRightListener(R.string.coupon_back_title, R.drawable.shape_s20_47fb830, this::onClearCouponsClick);
        getToolBar().showRightButton();
    }

    private void onClearCouponsClick(View v) {
        // Repeated fast taps are ignored so the event is not posted twice.
        if (ClickGuard.isRapidClick())
            return;

        // Other screens listening for "clear_coupons" drop the chosen coupon before this screen
        // closes.
        EventBusHelper.getInstance().post("clear_coupons");
        activity.finish();
    }

    private void redeemCouponCode() {

        CurationShareApi.getInstance().redeemCoupon(activity, couponCodeInput.getText().toString(), new CurationShareApi.CouponRedeemCallback() {

            @Override
            public void onRedeemSuccess(CouponPopItem couponPopItem) {

                // The input is emptied only on success; on failure the code stays for editing.
                couponCodeInput.setText("");

                // Tapping the popup and dismissing it both reload the coupon lists.
                couponPopup.bindCoupon(couponPopItem, this::onPopupClick)
                        .setOnDismissListener(this::onDismiss);

                couponPopup.showPopup();

            }

            private void onPopupClick(View view) {
                refreshCouponLists();
                couponPopup.dismissPopup();
            }

            private void onDismiss() {
                refreshCouponLists();
            }

            @Override
            public void onRedeemFailure(String message) {
                ToastUtil.showToast(activity, message);
            }

        });

    }

    /**
     * Relies on both page fragments having been created in setupPages.
     */
    private void refreshCouponLists() {
        // The usable page reloads through reloadCoupons and the unusable page through
        // requestCoupons.
        usefulFragment.reloadCoupons();
        uselessFragment.requestCoupons();
    }

    @Subscribe
    public void backHandler(String event) {
        // Only "login_success" closes the screen; any other String event is ignored.
        if (event.equals("login_success")) {
            activity.finish();
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

}
