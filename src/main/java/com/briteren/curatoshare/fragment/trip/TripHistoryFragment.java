/*
 * Shows one tab of the user's trip history as a paged list, and the "position" argument picks the
 * tab. Data loads lazily: for a logged-in user loadTrips runs, otherwise the login screen opens. A
 * string event on the bus later closes the activity on login cancel or failure, or reloads the
 * list. Each page goes through markSectionHeaders, which flags the first item of every city group
 * and of every new date inside it. It carries the last city, date and time zone across pages, so
 * headers are not repeated at a page boundary.
 */
package com.briteren.curatoshare.fragment.trip;

import com.briteren.curatoshare.R;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.activity.detail.ExhibitionOrderActivity;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.trip.HistoryTripBean;
import com.briteren.curatoshare.bean.trip.HistoryTripItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.DateUtils;
import unnamed.HistoryTripAdapter;
import unnamed.HistoryTripContract;
import unnamed.HistoryTripPresenter;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * <pre>
 *     @description： 行程历史
 * </pre>
 **/
public class TripHistoryFragment extends BaseRecyclerViewFragment<HistoryTripContract.Presenter> implements HistoryTripContract.View {

    /**
     * This adapter is registered for HistoryTripItemBean in initView, so those items render
     * through it.
     */
    private HistoryTripAdapter historyAdapter = new HistoryTripAdapter();

    private Bundle arguments;
    /**
     * Tab index from the "position" argument: 0 groups by startDate in each item's own time zone,
     * any other value by endTime in one fixed zone.
     */
    private int listType = 0;

    /**
     * Running state of markSectionHeaders, kept between pages and cleared when page 1 arrives.
     */
    private String lastCityName;
    private String lastDate;
    private String lastTimeZone;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        adapter.register(HistoryTripItemBean.class, historyAdapter);
        historyAdapter.setContext(activity);

        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setFirstRowOffset(0,getResources().getDimensionPixelSize(2131165747));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        historyAdapter.setOnItemClickListener(new HistoryTripAdapter.ItemClickListener() {
            @Override
            public void onPrimaryClick(String id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                openActivityWithExtras(ExhibitionOrderActivity.class, bundle);
            }

            @Override
            public void onSecondaryClick(String id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                openActivityWithExtras(OrderActivity.class, bundle);
            }

            @Override
            public void onOrderClick() {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                openActivityWithExtras(OrderManagerActivity.class, bundle);
            }
        });
    }

    @Override
    public void onLazyLoad() {
        if (UserPrefs.getInstance().isLoggedIn()) {
            loadData();
        } else {
            // Not logged in: the login screen slides in from the bottom, and its outcome comes
            // back through backToResult.
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
        }
    }

    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(view -> onRetryClick(view));
        initEmptyView();
    }

    private void onRetryClick(View view) {
        hideNetErrorView();
        loadData();
    }

    private void loadData() {
        arguments = getArguments();
        if (arguments != null) {
            // The argument is read again on every load, so the adapter mode is set before each
            // request.
            listType = arguments.getInt("position", 0);
            historyAdapter.setMode(listType);
        }
        presenter.loadTrips(getActivity(), listType);
    }

    @Override
    public void setPresenter(HistoryTripContract.Presenter presenter) {
        if (presenter == null) this.presenter = new HistoryTripPresenter(this);
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void showTrips(HistoryTripBean historyTripBean) {
        if (!isAdded()) return;
        // Both finish calls are made because this one callback answers both a refresh and a
        // load-more.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // A first page restarts grouping, so after pull-to-refresh the top item shows its city and
        // date headers again.
        if (historyTripBean.pageNum == 1) {
            lastCityName = "";
            lastDate = "";
            lastTimeZone = "";
        }
        // The adapter gets the response's total count separately from the paged items.
        historyAdapter.setItemCount(historyTripBean.total);
        setPagedData(markSectionHeaders(historyTripBean.result), historyTripBean.pageNum, historyTripBean.pages);
    }

    // Flags the items that begin a new city group or a new date within a city.
    private List<HistoryTripItemBean> markSectionHeaders(List<HistoryTripItemBean> historyTripBeans) {
        // Items are flagged in place and the same list is returned to setPagedData.
        for (int i = 0; i < historyTripBeans.size(); i++) {
            // The zone only varies on tab 0; on other tabs it stays an empty string, so the zone
            // comparison below always matches.
            String timeZone = "";
            if (listType == 0) {
                timeZone = historyTripBeans.get(i).fieldTimeZone;
            }
            String nowDateString;
            if (listType == 0) {
                nowDateString = DateUtils.formatTimestamp(historyTripBeans.get(i).startDate, "yyyy-MM-dd", timeZone);
            } else {
                nowDateString = DateUtils.formatTimestamp(historyTripBeans.get(i).endTime, "yyyy-MM-dd", "Asia/Shanghai");
            }

            // An empty lastCityName means this is the first item since a reset, so it shows both
            // the city and the date.
            if (TextUtils.isEmpty(lastCityName)) {
                lastCityName = historyTripBeans.get(i).cityName;
                historyTripBeans.get(i).showMineCityName = true;

                lastDate = nowDateString;
                lastTimeZone = timeZone;
                historyTripBeans.get(i).showMineStartDate = true;
            } else {
                if (historyTripBeans.get(i).cityName.equals(lastCityName)) {
                    historyTripBeans.get(i).showMineCityName = false;
                    if (TextUtils.isEmpty(lastDate)) {
                        lastDate = nowDateString;
                        lastTimeZone = timeZone;
                        historyTripBeans.get(i).showMineStartDate = true;
                    } else {
                        // Consecutive items in one city with the same formatted day and zone share
                        // one date header; the next item whose day or zone differs shows its date
                        // and becomes the new reference.
                        if (nowDateString.equals(lastDate) && timeZone.equals(lastTimeZone)) {
                            historyTripBeans.get(i).showMineStartDate = false;
                        } else {
                            lastDate = nowDateString;
                            lastTimeZone = timeZone;
                            historyTripBeans.get(i).showMineStartDate = true;
                        }
                    }

                } else {
                    // A city change also restarts the date, so the first item of each city shows
                    // both headers even when its day matches the previous item.
                    lastCityName = historyTripBeans.get(i).cityName;
                    historyTripBeans.get(i).showMineCityName = true;

                    lastDate = nowDateString;
                    lastTimeZone = timeZone;
                    historyTripBeans.get(i).showMineStartDate = true;
                }
            }
        }
        return historyTripBeans;
    }

    @Override
    public void showMessage(String error) {
        if (!isAdded()) return;
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // Same handling as showError: an empty list gets the retry page, otherwise a toast.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, error);
        }
    }

    @Override
    public void showError(String msg) {
        if (!isAdded()) return;
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }

    private void initEmptyView() {
        showEmptyPageWithButton(2131624014, 2131822127, 2131820967,
                view -> onEmptyActionClick(view));
        // Turns pull-to-refresh on for this list, which sends a page 1 request.
        setRefreshEnabled(true);
    }

    private void onEmptyActionClick(View view) {
        openActivity(FieldListActivity.class);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe
    public void backToResult(String event) {
        // Every string posted on the bus reaches this method: cancel and fail close the host
        // activity, and any other string reloads only while this tab is user-visible.
        if (event.equals("login_cancel") || event.equals("login_fail")) {
            activity.finish();
        } else if (userVisible) {
            loadData();
        }
    }
}
