/*
 * Result screen with a title, a tip line that changes when the host activity reports rewards, and
 * a button that opens MineEvaluateActivity. Below them, a list first asks the presenter for
 * orders. If that request fails, it finds the user's city location and shows nearby fields
 * instead. While the page scrolls, the header background fades in and the toolbar icon changes.
 * The toolbar's right button posts "evaluate_success" on the event bus and closes the screen.
 * Every screen subscribed with backToResult also closes when that event arrives. After any
 * response, each later onResume loads the orders again.
 */
package com.briteren.curatoshare.fragment.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.EvaluateResultActivity;
import com.briteren.curatoshare.activity.action.OrderEvaluateActivity;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.activity.mine.MineEvaluateActivity;
import com.briteren.curatoshare.adapter.detail.MoreOrderAdapter;
import com.briteren.curatoshare.adapter.discovery.DiscoveryIndexGroundListAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.bean.mine.OrderListItemBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CityLocationManager;
import unnamed.ClickGuard;
import unnamed.EventBusHelper;
import unnamed.HomeListPresenter;
import unnamed.HomeListContract;
import unnamed.ToastUtil;

public class EvaluateResultFragment extends BaseFragment<HomeListContract.Presenter> implements View.OnClickListener, HomeListContract.View2 {

    /**
     * Assigned in initView by casting the host activity, so the host has to be an
     * EvaluateResultActivity.
     */
    private EvaluateResultActivity resultActivity;
    private NestedScrollView scrollView;
    private TextView titleText2;
    private TextView tipText;
    private Button evaluateButton;

    private TextView statusText;
    private RecyclerView orderList;


    /**
     * Starts true, and every response handler sets it to false. onResume reloads only while it is
     * false. So the first resume does not repeat the load started in initComponents, but a resume
     * after a response, such as on return from an order screen, reloads the list.
     */
    private boolean dataLoaded = true;
    private MoreOrderAdapter moreOrderAdapter;
    private DiscoveryIndexGroundListAdapter fieldAdapter;
    /**
     * 0 means the blur view is hidden and the first toolbar icon is shown; 1 means the blur view
     * is shown with the second icon. The scroll listener only acts when this value changes.
     */
    private int scrollState = 0;

    @Override
    public int getContentLayoutRes() {
        return 2131492983;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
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
    public void initView(View view) {
        resultActivity = (EvaluateResultActivity) getActivity();
        scrollView = view.findViewById(R.id.scrollView);
        titleText2 = view.findViewById(2131296914);
        tipText = view.findViewById(2131296910);
        evaluateButton = view.findViewById(2131296911);
        statusText = view.findViewById(2131296913);
        orderList = view.findViewById(2131296912);

        // The font is read from the app assets each time the view is built.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        titleText2.setTypeface(typeface);
    }

    @Override
    public void initComponents(Context context) {
        setupScroll();
        // resultActivity is assigned in initView and must already be set here.
        if (resultActivity.getHasRewards()) {
            tipText.setText(2131821028);
        }
        evaluateButton.setOnClickListener(this);
        orderList.setLayoutManager(new LinearLayoutManager(activity));
        // Turning off nested scrolling lets the list scroll as part of the outer NestedScrollView,
        // whose listener drives the header.
        orderList.setNestedScrollingEnabled(false);
        loadOrders();
    }

    private void loadOrders() {
        showLoadingDialog();
        // Dismissed later by showOrders, showFields or showFieldError, so on the fallback path the
        // dialog stays up until the fields arrive.
        presenter.loadOrders(getActivity(), "20");
    }

    private void setupScroll() {
        showHeaderOnly();
        getToolBar().setRightButton(2131821200, 2131230843, v -> onRightButtonClick(v));
        getToolBar().applyDefaultStyle();
        // Fades the header background and swaps the toolbar icon while scrolling
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // These fields sit on the listener object, so alpha keeps its value from one scroll
            // event to the next.
            int alpha = 0;
            float ratio = 0F;
            int logCount = 0;
            int threshold = getResources().getDimensionPixelSize(2131165730);

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example with a threshold of 200: scrollY 50 gives ratio 0.25, alpha 63 and a
                // background alpha of 31. At scrollY 150 the position is past half the threshold,
                // so state 1 shows the blur view. Beyond 200 the header background becomes fully
                // transparent once, while the blur view stays shown.
                if (scrollY <= threshold) {
                    ratio = (float) scrollY / threshold;
                    alpha = (int) (255 * ratio);
                    headerView.setBackgroundColor(Color.argb((int) (alpha * 0.5), 255, 255, 255));
                    // Half of the threshold is where the blur view and the icon switch back and
                    // forth.
                    if (scrollY <= threshold / 2) {
                        if (scrollState == 1) {
                            scrollState = 0;
                            hideBlurView();
                            getToolBar().setButtonRight(2131230843);
                        }
                    } else {
                        if (scrollState == 0) {
                            scrollState = 1;
                            showBlurView();
                            getToolBar().setButtonRight(2131230841);
                        }
                    }
                } else {
                    if (scrollState == 0) {
                        scrollState = 1;
                        showBlurView();
                        getToolBar().setButtonRight(2131230841);
                    }
                    // alpha reaches 255 only here, so this block runs once each time the scroll
                    // passes the threshold. Scrolling back under the threshold resets alpha.
                    if (alpha < 255) {
                        Log.e("执行次数", "=" + (++logCount));
                        alpha = 255;
                        headerView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    }
                }
            }
        });
    }

    private void onRightButtonClick(View v) {
        postEvaluateResult("evaluate_success");
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that come too quickly are ignored.
        if (ClickGuard.isRapidClickOnView(v)) return;

        switch (v.getId()) {
            case 2131296911:
                openActivity(MineEvaluateActivity.class);
                break;
        }

    }

    @Override
    public void setPresenter(HomeListContract.Presenter presenter) {
        // Builds a HomeListPresenter bound to this view when the argument is null.
        if (presenter == null)
            this.presenter = new HomeListPresenter(this);
    }

    @Override
    public void showOrders(ArrayList<OrderListItemBean> orders) {
        dataLoaded = false;
        // The dialog is dismissed before the isAdded check, so it closes even when the fragment
        // has been detached.
        dismissLoadingDialog();
        if (!isAdded()) return;
        statusText.setText(2131821030);
        // A new adapter is built for each response and replaces whatever the list showed before.
        moreOrderAdapter = new MoreOrderAdapter(activity, orders);
        moreOrderAdapter.setOnItemClickListener(new MoreOrderAdapter.OnOrderClickListener() {
            @Override
            public void onOrderCardClick(String id) {
                // Both callbacks pass the order id under "id". Tapping the card opens the order;
                // tapping the button opens the evaluation screen.
                Bundle extras = new Bundle();
                extras.putString("id", id);
                openActivityWithExtras(OrderActivity.class, extras);
            }

            @Override
            public void onOrderButtonClick(String orderId) {
                Bundle extras = new Bundle();
                extras.putString("id", orderId);
                openActivityWithExtras(OrderEvaluateActivity.class, extras);
            }
        });
        orderList.setAdapter(moreOrderAdapter);
    }

    @Override
    public void showOrderError(String error) {
        // The loading dialog stays up here. It is dismissed later by showFields or
        // showFieldError.
        if (!isAdded()) return;
        dataLoaded = false;
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.showToast(activity, error);
        }
        // No orders to show: fall back to nearby fields
        CityLocationManager.getInstance().locate(new CityLocationManager.CPASSLocationCallback() {
            @Override
            public void onGetCPASSLocation(CPASSLocation location) {
                // The located region code, latitude and longitude are passed unchanged to the
                // nearby-fields request.
                requestFieldsByLocation(location);
            }
        });
    }

    private void requestFieldsByLocation(CPASSLocation location) {
        presenter.loadNearbyFields(getActivity(), location.regionCode, location.latitude, location.longitude);
    }

    @Override
    public void showFields(ArrayList<FieldListItemBean> fieldList) {
        dataLoaded = false;
        dismissLoadingDialog();
        if (!isAdded()) return;
        statusText.setText(2131821031);
        // This adapter replaces the order adapter, and the status text changes to match.
        fieldAdapter = new DiscoveryIndexGroundListAdapter(fieldList, false);
        fieldAdapter.setOnMyItemClickListener((view, bean, position) -> onFieldClick(view, bean, position));
        orderList.setAdapter(fieldAdapter);
    }

    private void onFieldClick(View view, FieldListItemBean bean, int position) {
        Bundle extras = new Bundle();
        // The field screen receives the field id and the rent type from the tapped item.
        extras.putString("id", bean.fieldId);
        extras.putInt("rentType", bean.rentType);

        openActivityWithExtras(FieldActivity.class, extras);
    }

    @Override
    public void showFieldError(String error) {
        // On failure the list keeps whatever adapter it already had; only a toast is shown.
        dataLoaded = false;
        dismissLoadingDialog();
        if (!isAdded()) return;
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.showToast(activity, error);
        }

    }

    /**
     * isEventBusEnabled returns true for this fragment. Any String event can reach this method,
     * but only "evaluate_success" closes the screen.
     */
    @Subscribe
    public void backToResult(String action) {
        if (action.equals("evaluate_success")) {
            activity.finish();
        }
    }

    public void postEvaluateResult(String action) {
        // Posting before finishing lets the other subscribed screens close along with this one.
        EventBusHelper.getInstance().post(action);
        activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            loadOrders();
        }
    }
}
