/*
 * Lists the coupons usable for the order described by the host CouponActivity and sends the user's
 * choice back over EventBus. The order context (id, rent type, amount, times and dates) is read
 * from the host on every load and passed to CouponPresenterImpl. The result reaches
 * showUsableCoupons, which fills the list as a single page. Tapping a coupon opens a matching
 * screen or shows its start date; selecting one posts it, or "clear_coupons", and closes the host.
 */
package com.briteren.curatoshare.fragment.action;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.CouponActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CouponContract;
import unnamed.CouponListAdapter3;
import unnamed.CouponPresenterImpl;
import unnamed.DateUtils;
import unnamed.EventBusHelper;
import unnamed.IntentNavigator;
import unnamed.ToastUtil;

/**
 * 此类用于个人中心可用优惠券列表
 */
public class CouponUsefulFragment extends BaseRecyclerViewFragment<CouponContract.CouponPresenter> implements CouponContract.CouponView {

    /**
     * The host must be a CouponActivity, because initView casts getActivity() to it.
     */
    private CouponActivity couponActivity;
    private IntentNavigator couponController;
    private CouponListAdapter3 couponAdapter;

    @Override
    public void initView(View contentView) {

        super.initView(contentView);
        // Any other host activity makes this cast throw.
        couponActivity = (CouponActivity) getActivity();
        couponController = new IntentNavigator(activity);

        String selectedCode = couponActivity.getName();
        // The host's getName() supplies the currently selected code, which the adapter marks; mode
        // 1 is passed as is.
        couponAdapter = new CouponListAdapter3(1, selectedCode);
        adapter.register(CouponItemBean.CouponListItem.class, couponAdapter);

        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        // Adds top spacing only above the first row.
        decoration.setFirstRowOffset(0, getResources().getDimensionPixelSize(R.dimen.space_26));
        recyclerView.addItemDecoration(decoration);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        recyclerView.setClipChildren(false);
        // Pull-to-refresh stays off; reloads come from onLazyLoad or from CouponFragment.
        refreshLayout.setEnabled(false);
        refreshLayout.setFocusable(false);

        couponAdapter.setOnItemClickListener(new CouponListAdapter3.CouponListListener() {

            @Override
            public void onSendTypeClick(int type, int couponCustomerId) {
                couponController.openCouponDetail(type, couponCustomerId);
            }

            @Override
            public void onCouponClick(CouponItemBean.CouponListItem data) {

                // Use status 0 is usable: types 1 and 2 open the field list and every other type
                // opens the drink space, each with the customer coupon id as a string.
                if (data.useStatus == 0) {// 可用
                    if (data.type == 1
                            || data.type == 2) {
                        couponController.openFieldList(String.valueOf(data.couponCustomerId));
                    } else {
                        couponController.openDrinkSpace(String.valueOf(data.couponCustomerId));
                    }
                } else if (data.useStatus == 4) {// 待生效
                    ToastUtil.showToast(getActivity(), getString(R.string.coupon_notice_toast, DateUtils.formatTimestamp(data.startDate, "yyyy/MM/dd", data.timeZone)));
                }
            }

            @Override
            public void onCouponSelected(CouponItemBean.CouponListItem data, boolean isNone) {

                // Posting the coupon object lets listeners receive it by type; "clear_coupons"
                // means no coupon was chosen.
                if (isNone)
                    EventBusHelper.getInstance().post("clear_coupons");// 不选优惠券
                else
                    EventBusHelper.getInstance().post(data);// 传递选中的优惠券到主流程界面

                activity.finish();

            }

            @Override
            public void onSelectionChanged(int count) {
            }

        });

    }

    @Override
    public void initComponents(Context context) {
        // The empty page shows until coupons arrive.
        showEmptyCouponsPage();
    }

    @Override
    public void onLazyLoad() {

        // The first load happens when the page becomes visible, not in initComponents.
        reloadCoupons();

        setRefreshEnabled(false);

    }

    /**
     * Also called by CouponFragment after a code is redeemed. The order amount is sent as a
     * string, and each call re-reads the host's values.
     */
    public void reloadCoupons() {

        presenter.loadCoupons(getActivity(), couponActivity.getId(), ((CouponActivity) activity).getRentType(),
                String.valueOf(couponActivity.getOrderAmount()), couponActivity.getScheduledTime(),
                couponActivity.getUnitPrice(), couponActivity.getBookDates(), couponActivity.getBookDate(),
                couponActivity.getStartTime(), couponActivity.getEndTime());

    }

    private void showEmptyCouponsPage() {
        showEmptyPage(R.mipmap.default_img_membercard, R.string.coupon_available_empty);
    }

    @Override
    public void setPresenter(CouponContract.CouponPresenter currentPresenter) {
        if (currentPresenter == null) {
            presenter = new CouponPresenterImpl(this);
        }
    }

    @Override
    public void showUsableCoupons(List<CouponItemBean.CouponListItem> data) {

        // The dialog is dismissed before the isAdded check, so it closes even if the fragment is
        // already detached.
        dismissLoadingDialog();

        if (!isAdded())
            return;

        // Passing 1 as both page values shows the whole result as one page.
        setPagedData(data, 1, 1);

    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void showUnusableCoupons(List<CouponItemBean.CouponListItem> data) {
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Subscribe
    public void backHandler(String event) {
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

}
