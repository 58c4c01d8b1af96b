/*
 * Shows the user's coupons in a recycler list, loading them through a presenter for the tab
 * position passed in the arguments. Tapping a coupon shows a toast, opens a field list screen or
 * opens a coupon detail page, depending on the item. initView reads the position and registers the
 * row binder; initComponents then adds the click listener and, only when the fragment has no
 * parent, loads at once and sets up the title bar. The needsRefresh flag starts true and is
 * cleared by each presenter callback and by the logged-out path. onResume and setUserVisibleHint
 * reload only after that, and only for a logged-in user.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CouponContract3;
import unnamed.CouponListAdapter3;
import unnamed.CouponPresenter;
import unnamed.DateUtils;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 内容: 优惠券列表页
 */
public class CouponFieldListFragment extends BaseRecyclerViewFragment<CouponContract3.Presenter> implements CouponContract3.View2 {

    /**
     * Row binder for CouponListItem entries, created in initView; initComponents calls a method on
     * it, so it relies on initView having run first.
     */
    private CouponListAdapter3 couponAdapter;
    private int position = 0; // 标签页位置
    private Bundle arguments;
    /**
     * While true, onResume and setUserVisibleHint do not request, so visibility changes before the
     * first reply do not send another request.
     */
    private boolean needsRefresh = true;

    @Override
    public void initView(View view) {
        super.initView(view);

        arguments = getArguments();
        if (arguments != null) {
            // Stays 0 when there are no arguments; it is passed unchanged as the second argument
            // of loadCoupons.
            position = arguments.getInt("position");
        }

        couponAdapter = new CouponListAdapter3(0, "");

        // Binds CouponListItem rows in the base class's multi-type adapter, which the recycler
        // view then displays.
        adapter.register(CouponItemBean.CouponListItem.class, couponAdapter);
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.space_normal), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter); // 适配器
        // Rows may draw outside their own bounds instead of being cut at the child edge.
        recyclerView.setClipChildren(false);

        // Pull-to-refresh is off; reloads come only from lifecycle, visibility, retry and
        // lazy-load calls.
        setRefreshEnabled(false);
    }

    @Override
    public void initComponents(Context context) {

        setBaseRvNetBtnListener(this::onRetryClick);

        couponAdapter.setOnItemClickListener(new CouponListAdapter3.CouponListListener() {
            @Override
            public void onSendTypeClick(int cashCardCustomerId, int platformCashCardId) {
                navigator.openCouponDetail(cashCardCustomerId, platformCashCardId);
            }

            @Override
            public void onCouponClick(CouponItemBean.CouponListItem item) {
                // useStatus 4 only shows a toast with the start date, formatted as yyyy/MM/dd in
                // the item's own time zone, and opens nothing.
                if (item.useStatus == 4) {
                    ToastUtil.showToast(getActivity(),
                            getString(R.string.effective_time,
                                    DateUtils.formatTimestamp(item.startDate, "yyyy/MM/dd", item.timeZone)));
                } else if (item.type == 1 || item.type == 2) {
                    // Types 1 and 2 open GDGFieldListActivity with a one-element string list under
                    // "id", e.g. id 57 is sent as ["57"].
                    Bundle bundle = new Bundle();
                    ArrayList<String> data = new ArrayList<>();
                    data.add(String.valueOf(item.id));
                    bundle.putStringArrayList("id",data);
                    openActivityWithExtras(GDGFieldListActivity.class, bundle);
                } else if (item.type == 3 || item.type == 4) {
                    // Types 3 and 4 pass the type itself as the first argument of
                    // openCouponDetail; any other type does nothing.
                    navigator.openCouponDetail(item.type, item.platformCouponCustomerId);
                }
            }

            @Override
            public void onSelectionChanged(int selectedCount) {

            }

            @Override
            public void onCouponSelected(CouponItemBean.CouponListItem couponItem, boolean isSelected) {

            }
        });

        // A top-level instance loads immediately and gets a back title bar; otherwise loading is
        // left to onLazyLoad and the visibility hooks.
        if (getParentFragment() == null) {
            requestCoupons();
            setBackTitleRightListener(R.string.curato_share, -1, null);
        }
    }

    private void onRetryClick(View view) {
        requestCoupons();
    }

    @Override
    public void onLazyLoad() {
        // Logged out, no request is sent but needsRefresh is cleared, so a later resume or tab
        // switch loads coupons once isLoggedIn turns true.
        if (UserPrefs.getInstance().isLoggedIn()) {
            showEmptyPage(R.drawable.ic_coupon, R.string.coupon_empty_content);
            requestCoupons();
        } else {
            showEmptyPageWithButton(R.drawable.ic_discover_emptypic, R.string.coupon_empty_content,
                    R.string.action_to_login, this::onLoginClick);
            needsRefresh = false;

            showEmptyView();
        }
    }

    private void onLoginClick(View view) {
        navigator.openLogin(activity);
    }

    @Override
    public void setPresenter(CouponContract3.Presenter presenter) {
        if (presenter == null) {
            // Builds its own presenter, with this fragment as its view, only when handed null.
            this.presenter = new CouponPresenter(this);
        }
    }

    private void requestCoupons() {
        // Every load path ends here, always with the tab position, -1 and false.
        presenter.loadCoupons(getActivity(), position, -1, false);
    }


    @Override
    public void showCoupons(CouponItemBean data) {
        // The error view is hidden before the isAdded check, so it is cleared even when a detached
        // fragment drops the data.
        hideNetErrorView();

        if (!isAdded()) return;

        // Hands the page's rows, its page number and the total page count to the base paging
        // helper.
        setPagedData(data.result, data.pageNum, data.pages);

        needsRefresh = false;
    }

    @Override
    public void showMessage(String error) {
        if (!isAdded()) return;

        ToastUtil.showToast(activity, error);
        needsRefresh = false;
    }

    @Override
    public void showError(String error) {
        if (!isAdded()) return;

        // Ends any refresh or load-more animation after 500 ms; an empty list gets the full-page
        // network error, while a list that already has rows keeps them and shows a toast.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, error);
        }
        needsRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return only after the first reply, while the tab is visible and the user is
        // logged in.
        if (getUserVisibleHint() && !needsRefresh && UserPrefs.getInstance().isLoggedIn()) {
            requestCoupons();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Same gate as onResume, applied when the visible hint turns true.
        if (visible && !needsRefresh && UserPrefs.getInstance().isLoggedIn()) {
            requestCoupons();
        }
    }

    @Override
    public int getHeaderMode() {
        int type;
        // 3 when standalone, 0 inside a parent, the same split initComponents uses for the title
        // bar.
        if (getParentFragment() == null) {
            type = 3;
        } else {
            type = 0;
        }
        return type;
    }

    @Subscribe
    public void backToResult(String message) {
        // Only the exact "login_success" string reacts, and it only hides the login button; the
        // reload comes from onResume or the visibility hook.
        if (message.equals("login_success")) {
            hideEmptyButton();
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public boolean isEventBusEnabled() {
        // Turns on event bus registration so that backToResult receives posted strings.
        return true;
    }
}
