/*
 * Shows the signed-in user's recently ordered fields in a horizontal list above tabbed pages of
 * favourites, one page per field type. A load starts from onResume, from onHiddenChanged when the
 * fragment becomes visible, from pull-to-refresh, from network retry or after clearing. The
 * presenter reports recent orders through showRecentlyOrdered or showMessage, and both then
 * request field types. showFieldTypes then builds the tabs and pages and chooses which layout to
 * show from the recent-orders visibility already set, so the recent-orders result must arrive
 * first. Two app bar offset listeners share the toolbar, switching its style and fading the header
 * as the bar collapses.
 */
package com.briteren.curatoshare.fragment.fav;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.delegate.ViewPager1Delegate;
import com.baidu.mobstat.StatService;
import com.google.android.material.appbar.AppBarLayout;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.adapter.BasePagerAdapter;
import com.briteren.curatoshare.adapter.fav.FavFieldAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.TabbarItemBean;
import com.briteren.curatoshare.bean.common.FieldTypeListBean;
import com.briteren.curatoshare.bean.fav.RecentlyOrderedBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.RecommendView;
import com.briteren.curatoshare.widget.view.tab.TabViewNormal;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AmbassadorManager;
import unnamed.AppBarStateListener;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DialogBuilder;
import unnamed.PolicyManager;
import unnamed.RecentlyOrderedContracts;
import unnamed.RecentlyOrderedPresenterImpl;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

public class FavMainFragment extends BaseFragment<RecentlyOrderedContracts.RecentlyOrderedPresenter>
        implements RecentlyOrderedContracts.RecentlyOrderedView {

    /**
     * Backing list handed to the adapter at creation; later data reaches the adapter through
     * setItems.
     */
    private ArrayList<RecentlyOrderedBean.RecentlyOrdered> recentOrders;
    private FavFieldAdapter adapter;

    /**
     * True while the ambassador view is slid out and dimmed; animateAmbassador checks it so a
     * slide in either direction plays at most once in a row.
     */
    private boolean animShown;
    private SmartRefreshLayout refreshLayout;
    private View emptyLayout, collapsedTitleView;
    private View recentOrderLayout, tabContainer, ambassadorView;
    private ImageView emptyIcon, moreButton;
    private TextView emptyText, titleText8, sectionTitle, emptyHintText;
    private LottieAnimationView lottieView;
    private ButtonOne emptyButton;
    private RecommendView recommendView;
    private NestedScrollView emptyScrollView;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private DslTabLayout tabLayout;
    private ViewPager viewPager;
    private DialogBuilder actionDialog;
    private Typeface typeface;

    private List<TabbarItemBean> tabItems = new ArrayList<>();

    private BasePagerAdapter pagerAdapter;
    /**
     * Rebuilt on every showFieldTypes call, index-aligned with fragmentTitles and tabItems;
     * showRecentlyOrderedFailure also reads its size to tell whether pages already exist.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> fragmentTitles = new ArrayList<>();

    /**
     * Last state reported by the AppBarStateListener, used to detect the move from COLLAPSED to an
     * intermediate state.
     */
    private AppBarStateListener.AppBarState appBarState = AppBarStateListener.AppBarState.EXPANDED;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_fav_main;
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
        actionDialog = new DialogBuilder(activity);

        setStatusPadding(R.id.top_bar);
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyIcon = view.findViewById(R.id.empty_icon);
        emptyText = view.findViewById(R.id.empty_text);
        emptyButton = view.findViewById(R.id.empty_button);
        recommendView = view.findViewById(R.id.recommend_view);
        setStatusPadding(R.id.netenable);
        refreshLayout = (SmartRefreshLayout) findViewInContent(R.id.refreshLayout);
        appBarLayout = view.findViewById(R.id.app_bar);
        toolbar = view.findViewById(R.id.toolbar_share);
        collapsedTitleView = view.findViewById(R.id.title_layout_share);
        recentOrderLayout = view.findViewById(R.id.recommend_layout);
        titleText8 = view.findViewById(R.id.tvTitle8);
        moreButton = view.findViewById(R.id.btn_more);
        sectionTitle = view.findViewById(R.id.section_header);
        // The font is loaded from the app's assets on every initView and applied to both section
        // titles.
        typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        titleText8.setTypeface(typeface);
        sectionTitle.setTypeface(typeface);
        emptyHintText = view.findViewById(R.id.empty_text_hint);
        emptyScrollView = view.findViewById(R.id.recommend_scrollview);
        recyclerView = view.findViewById(R.id.recycler);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabContainer = view.findViewById(R.id.tabLayout_container);
        viewPager = view.findViewById(R.id.viewPager);
        lottieView = (LottieAnimationView) findViewInContent(R.id.lottie_live);
        // initComponents dereferences these views, so initView must run before it.
        ambassadorView = findViewInContent(R.id.ambassador);
    }

    @Override
    public void initComponents(final Context context) {
        setBaseNetBtnListener(this::onNetRetryClick);
        setupToolbar();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadRecentlyOrdered(getActivity());
            }
        });
        initRecyclerView();
    }


    private void onNetRetryClick(View view) {
        hideNetError();
        showLoadingDialog(false);
        presenter.loadRecentlyOrdered(getActivity());
    }
    private void setupToolbar() {

        // The toolbar is sized to the status bar plus one tab height so its content sits below the
        // status bar.
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height = CommonUtils.getStatusBarHeight(activity)
                + getResources().getDimensionPixelSize(R.dimen.tab_height);
        toolbar.setLayoutParams(lp);
        showHeaderOnly();
        getToolBar().applyTransparentStyle();
        getToolBar().setTitleWithColor(getString(R.string.tab_fav), R.color.color_333);
        // This listener tracks coarse states: the collapsed title shows only when fully collapsed,
        // and leaving COLLAPSED for an in-between state switches the toolbar to the opaque style.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                if (state == AppBarState.EXPANDED) {
                    appBarState = AppBarState.EXPANDED;
                    collapsedTitleView.setVisibility(GONE);
                } else if (state == AppBarState.COLLAPSED) {
                    appBarState = AppBarState.COLLAPSED;
                    getToolBar().applyTransparentStyle();
                    collapsedTitleView.setVisibility(VISIBLE);
                } else {
                    if (appBarState == AppBarState.COLLAPSED) {
                        getToolBar().applyOpaqueStyle();
                    }
                    appBarState = AppBarState.IDLE;
                    collapsedTitleView.setVisibility(GONE);
                }
            }
        });
        // This listener reacts to each pixel of offset: header background and title colour fade in
        // over scrollRange, and a 0/1 state flag toggles blur and toolbar style at the halfway
        // point so each switch runs once per crossing.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int alpha = 0, lastOffset = 0, state = 0;
            float ratio = 0f;
            // Fade distance is the header image height minus the status bar; e.g. 600 - 60 gives a
            // scrollRange of 540 pixels.
            int scrollRange = FavMainFragment.this.getResources().getDimensionPixelSize(R.dimen.header_img_height)
                    - CommonUtils.getStatusBarHeight(FavMainFragment.this.activity);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offsetAbs) {
                int thisOffset = Math.abs(offsetAbs);
                if (thisOffset <= scrollRange) {
                    // With scrollRange 540 and an offset of -270, ratio is 0.5 and alpha 127, so
                    // the header gets alpha 63 and the title alpha 127.
                    ratio = (thisOffset / (float) scrollRange);
                    alpha = (int) (ratio * 255);
                    headerView.setBackgroundColor(Color.argb((int) (alpha * 0.5), 255, 255, 255));
                    getToolBar().setTitleRGB(Color.argb(alpha, 0x33, 0x33, 0x33));
                    // At or below half the range, here 270 pixels, the flag returns to 0 and the
                    // blur is hidden; above it the flag becomes 1 and the blur is shown.
                    if (thisOffset <= scrollRange / 2) {
                        if (state == 1) {
                            state = 0;
                            hideBlurView();
                            getToolBar().applyTransparentStyle();
                        }
                    } else {
                        if (state == 0) {
                            state = 1;
                            showBlurView();
                            getToolBar().applyOpaqueStyle();
                        }
                    }
                } else {
                    if (state == 0) {
                        state = 1;
                        showBlurView();
                        getToolBar().applyOpaqueStyle();
                    }

                    if (alpha < 255) {
                        alpha = 255;
                        headerView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        getToolBar().setTitleRGB(Color.argb(alpha, 0x33, 0x33, 0x33));
                    }
                }

            }
        });
    }

    private void showHeader() {
        headerView.setVisibility(VISIBLE);
    }

    private void hideHeader() {
        headerView.setVisibility(GONE);
    }

    private void initRecyclerView() {
        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setFirstColumnOffset(getResources().getDimensionPixelSize(R.dimen.fav_item_margin), 0);
        recyclerView.addItemDecoration(decoration);
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(lm);
        recentOrders = new ArrayList<>();
        adapter = new FavFieldAdapter(activity, recentOrders);
        // Each tapped card opens FieldActivity with its id and rent type.
        adapter.setOnItemClickListener((id, rentType) -> openField(id, rentType));
        recyclerView.setAdapter(adapter);
        moreButton.setOnClickListener(this::onMoreClick);
        ambassadorView.setOnClickListener(this::onAmbassadorClick);
    }

    private void openField(String id, int rentType) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("rentType", rentType);
        openActivityWithExtras(FieldActivity.class, bundle);
    }


    private void onMoreClick(View view) {
        // Rapid repeat taps are ignored so the confirm dialog isn't stacked.
        if (ClickGuard.isRapidClickOnView(view)) return;
        actionDialog.setTitle(R.string.tip)
                .setMessage(R.string.fav_recent_confirm)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.confirm)
                .setOnButtonClickListener(this::onOptionSelected)
                .show();
    }

    /**
     * Index 1 starts clearing the recent orders under a loading dialog; any other index only
     * closes the dialog.
     */
    private void onOptionSelected(int position) {
        if (position == 1) {
            showLoadingDialog();
            presenter.clearRecentlyOrdered(getActivity());
        }
        actionDialog.dismiss();
    }

    private void onAmbassadorClick(View view) {
        AmbassadorManager.getInstance().openAmbassador(activity);
    }

    @Override
    public void setPresenter(RecentlyOrderedContracts.RecentlyOrderedPresenter presenter) {
        // A new RecentlyOrderedPresenterImpl bound to this view is created only when the argument
        // is null; a non-null argument is not assigned here.
        if (presenter == null) {
            this.presenter = new RecentlyOrderedPresenterImpl(this);
        }
    }

    @Override
    public void showRecentlyOrdered(RecentlyOrderedBean response) {
        // Every presenter callback checks isAdded first, since results can arrive after the
        // fragment has been detached.
        if (!isAdded()) {
            return;
        }
        // Field types are requested before the list is applied, and the recent-orders visibility
        // set below is what showFieldTypes later reads to pick its layout.
        presenter.loadFieldTypes(getActivity());
        // An empty order list hides the whole recent-orders section rather than showing an empty
        // carousel.
        if (response.orderList.size() == 0) {
            recentOrderLayout.setVisibility(GONE);
        } else {
            recentOrderLayout.setVisibility(VISIBLE);
            adapter.setItems(response.orderList);
        }
    }
    /**
     * The server's message is only shown as a toast. Field types are still loaded, so the tabs appear
     * anyway.
     */
    @Override
    public void showMessage(String msg) {
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
        presenter.loadFieldTypes(getActivity());
    }

    public interface LoadingListener {
        void showLoading();

        void hideLoading();
    }

    /**
     * Gives the child pages access to this fragment's loading dialog.
     */
    private LoadingListener loadingListener = new LoadingListener() {
        @Override
        public void showLoading() {
            showLoadingDialog();
        }

        @Override
        public void hideLoading() {
            dismissLoadingDialog();
        }
    };

    @Override
    public void showFieldTypes(FieldTypeListBean response) {
        // The dialog is dismissed here only for an empty type list; with tabs it stays up, and the
        // pages get loadingListener, whose hideLoading dismisses it.
        if (response.fieldTypeList.size() <= 0) {
            dismissLoadingDialog();
        }
        if (!isAdded()) {
            return;
        }
        // Ends a pull-to-refresh after a 500 ms delay.
        refreshLayout.finishRefresh(500);
        // All three lists are cleared first so a reload replaces the tabs and pages instead of
        // appending to them.
        tabItems.clear();
        fragmentTitles.clear();
        fragments.clear();
        for (int i = 0; i < response.fieldTypeList.size(); i++) {
            TabbarItemBean tab = new TabbarItemBean();
            tab.title = response.fieldTypeList.get(i).fieldTypeName;
            tab.offIcon = R.drawable.icon_fav;
            tab.onIcon = R.drawable.icon_fav;
            tabItems.add(tab);
            fragmentTitles.add(response.fieldTypeList.get(i).fieldTypeName);

            FavFieldFragment fragment = new FavFieldFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fieldType", response.fieldTypeList.get(i).fieldType);
            bundle.putInt("rentType", response.fieldTypeList.get(i).rentType);
            fragment.setArguments(bundle);
            fragment.setOnLoadingListener(loadingListener);
            // Flings in a child page drive the ambassador slide in animateAmbassador.
            fragment.setOnFavFlingListener(this::animateAmbassador);
            fragments.add(fragment);
        }
        // Four layouts result: recent orders with tabs, recent orders with the recommendation
        // view, tabs only, or the empty state with no button.
        if (recentOrderLayout.getVisibility() == VISIBLE) {
            emptyLayout.setVisibility(GONE);
            sectionTitle.setVisibility(VISIBLE);
            emptyHintText.setVisibility(GONE);
            if (tabItems.size() > 0) {
                showHeader();
                viewPager.setVisibility(VISIBLE);
                emptyScrollView.setVisibility(GONE);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout
                        .getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                if (behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                    int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                    // A non-zero offset means the bar was scrolled; setting it to 0 returns the
                    // app bar to its fully expanded position for the new content.
                    if (topAndBottomOffset != 0) {
                        appBarLayoutBehavior.setTopAndBottomOffset(0);
                    }
                    // Allow dragging the app bar while tabs are shown
                    appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            return true;
                        }
                    });
                }
            } else {
                hideHeader();
                viewPager.setVisibility(GONE);
                emptyScrollView.setVisibility(VISIBLE);
                // With no pages, nested scrolling is turned off on the recommendation view so it
                // does not drive the app bar, and dragging is blocked below.
                emptyScrollView.setNestedScrollingEnabled(false);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout
                        .getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                if (behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                    int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                    if (topAndBottomOffset != 0) {
                        appBarLayoutBehavior.setTopAndBottomOffset(0);
                    }
                    // Block dragging the app bar when there are no tabs
                    appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            return false;
                        }
                    });
                }
            }
        } else {
            sectionTitle.setVisibility(GONE);
            emptyHintText.setVisibility(VISIBLE);
            hideHeader();
            // Without recent orders the header stays hidden whether or not tabs exist.
            if (tabItems.size() > 0) {
                emptyLayout.setVisibility(GONE);
                viewPager.setVisibility(VISIBLE);
                emptyScrollView.setVisibility(GONE);
            } else {
                emptyLayout.setVisibility(VISIBLE);
                // -1 for the button text makes showEmptyState hide the button.
                showEmptyState(R.drawable.icon_intention_nodata, R.string.fav_no_fav, -1, null);
                viewPager.setVisibility(GONE);
                emptyScrollView.setVisibility(GONE);
            }
        }
        // setupTabs and setupPager run even with zero items, so an earlier load's tabs and pages
        // are removed.
        tabContainer.setVisibility(tabItems.size() <= 0 ? GONE : VISIBLE);
        setupTabs(tabItems);
        setupPager(fragments, fragmentTitles);
    }

    /**
     * Direction 0 slides the ambassador view back from 120 pixels right to its place at full
     * opacity; 1 and 2 slide it 120 pixels right and dim it to 0.7; other values slide it in
     * without changing animShown or alpha. Nothing happens unless the ambassador is ready.
     */
    private void animateAmbassador(int direction) {
        if (AmbassadorManager.getInstance().isAmbassadorReady()) {
            TranslateAnimation anim;
            switch (direction) {
                case 0:
                    // Slide-in runs only if the view is currently out; e.g. two 0 events in a row
                    // animate once at most.
                    if (!animShown) {
                        return;
                    }
                    anim = new TranslateAnimation(120, 0, 0, 0);
                    ambassadorView.setAlpha(1F);
                    animShown = false;
                    break;
                case 1:
                    if (animShown) {
                        return;
                    }
                    anim = new TranslateAnimation(0, 120, 0, 0);
                    ambassadorView.setAlpha(0.7F);
                    animShown = true;
                    break;
                case 2:
                    if (animShown) {
                        return;
                    }
                    anim = new TranslateAnimation(0, 120, 0, 0);
                    ambassadorView.setAlpha(0.7F);
                    animShown = true;
                    break;
                default:
                    anim = new TranslateAnimation(120, 0, 0, 0);
                    break;
            }

            anim.setDuration(200);
            // Fill-after keeps the view at the end position once the 200 ms animation stops.
            anim.setFillAfter(true);

            ambassadorView.setAnimation(anim);
            anim.startNow();
        }
    }

    @Override
    public void showFieldTypesError(String error) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        refreshLayout.finishRefresh(500);
        ToastUtil.showToast(activity, error);
        showHeader();
        // The recommendation view is shown only if no pages exist from an earlier successful load.
        emptyScrollView.setVisibility(tabItems.size() > 0 ? GONE : VISIBLE);
    }

    @Override
    public void onRecentlyOrderedCleared() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, R.string.fav_recent_tail_cleared);
        // After clearing, the whole load chain runs again so the section and tabs reflect the
        // empty list.
        checkLoginAndLoad();
    }

    @Override
    public void showClearError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void showRecentlyOrderedFailure(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        refreshLayout.finishRefresh(500);
        // If recent orders or pages are already on screen, the failure is only a toast; otherwise
        // the network error view replaces the content.
        if ((adapter != null && adapter.getItemCount() > 0) || fragments.size() > 0) {
            ToastUtil.showToast(activity, message);
        } else {
            showNetError();
        }
    }


    private void setupTabs(List<TabbarItemBean> list) {
        // Tab views from an earlier load are removed before one TabViewNormal per title is added.
        tabLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TabViewNormal item = new TabViewNormal(activity, list.get(i).title);
            tabLayout.addView(item);
        }
        // The selected tab scales up to 1.1 while the others stay at 1.0.
        tabLayout.getTabLayoutConfig().setTabEnableGradientScale(true);
        tabLayout.getTabLayoutConfig().setTabMaxScale(1.1f);
        tabLayout.getTabLayoutConfig().setTabMinScale(1.0f);
        tabLayout.setCurrentItem(0, true, true);
        // ViewPager1Delegate links the tab layout and the pager so selecting either moves the
        // other.
        final ViewPager1Delegate delegate = new ViewPager1Delegate(viewPager, tabLayout);
        tabLayout.setupViewPager(delegate);
    }

    private void setupPager(List<Fragment> pages, List<String> titles) {
        // A new adapter is built for each call because the page list is replaced on every reload.
        pagerAdapter = new BasePagerAdapter(getChildFragmentManager(), pages, titles);
        viewPager.removeAllViews();
        viewPager.removeAllViewsInLayout();
        viewPager.setAdapter(pagerAdapter);
        // Setting the offscreen limit to the page count keeps every favourites page alive while
        // swiping between them.
        viewPager.setOffscreenPageLimit(pages.size());
        if (pages.size() > 0) {
            viewPager.setCurrentItem(0);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume acts only when the fragment is visible; visibility changes under a shared
        // container arrive through onHiddenChanged instead, which repeats the same steps.
        if (!isHidden()) {
            CurationShareApi.getInstance().reportPage(activity, "com.briteren.curatoshare.activity.FavActivity");
            // Page analytics start and end are sent only while the policy reset flag is false.
            if (!PolicyManager.getInstance().isPolicyReset()) {
                StatService.onPageStart(activity, "pv_collect");
            }
            hideNetError();
            // Each time the page becomes visible it reloads from the server and checks the
            // ambassador again.
            checkLoginAndLoad();
            observeAmbassador();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CurationShareApi.getInstance().reportPage(activity, "com.briteren.curatoshare.activity.FavActivity");
            if (!PolicyManager.getInstance().isPolicyReset()) {
                StatService.onPageStart(activity, "pv_collect");
            }
            hideNetError();
            checkLoginAndLoad();
            observeAmbassador();
        } else {
            if (!PolicyManager.getInstance().isPolicyReset()) {
                StatService.onPageEnd(activity, "pv_collect");
            }
            // Hiding clears the pager's views; setupPager gives it a new adapter on the next load.
            viewPager.removeAllViews();
            viewPager.removeAllViewsInLayout();
        }
    }

    private void checkLoginAndLoad() {
        // Logged-out users get the empty state with a login button instead of a request.
        if (UserPrefs.getInstance().isLoggedIn()) {
            showLoadingDialog(false);
            presenter.loadRecentlyOrdered(getActivity());
        } else {
            emptyLayout.setVisibility(VISIBLE);
            showEmptyState(R.drawable.pic_empty, R.string.fav_empty, R.string.tab_me_unlogin,
                    this::onLoginClick);
        }
    }

    private void onLoginClick(View view) {
        LoginActivity.startLogin(activity);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_top);
    }

    private void showEmptyState(int icon, int text, int buttonText, View.OnClickListener click) {
        emptyIcon.setImageResource(icon);
        emptyText.setText(getString(text));
        // The button is hidden when either the text is -1 or no listener is given, so both are
        // needed to show it.
        if (buttonText == -1 || click == null) {
            emptyButton.setVisibility(GONE);
        } else {
            emptyButton.setVisibility(VISIBLE);
            emptyButton.setText(getString(buttonText));
            emptyButton.setOnCpassClickListener(click);
        }
        // The recommendation view is refreshed each time the empty state is shown.
        recommendView.refresh(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any running pull-to-refresh is stopped when the fragment pauses, hidden or not.
        refreshLayout.finishRefresh();
        if (!isHidden()) {
            if (!PolicyManager.getInstance().isPolicyReset()) {
                StatService.onPageEnd(activity, "pv_collect");
            }
            viewPager.removeAllViews();
            viewPager.removeAllViewsInLayout();
        }
    }

    private void observeAmbassador() {
        // The manager calls back with onReady or onUnavailable; readiness here also lets fling
        // events in animateAmbassador move the view.
        AmbassadorManager.getInstance().checkAmbassador(getActivity(), new AmbassadorManager.AmbassadorListener() {
            @Override
            public void onReady() {
                ambassadorView.setVisibility(VISIBLE);
                // The Lottie animation is loaded from an asset and started only when the
                // ambassador is ready.
                lottieView.setAnimation("ambassador.json");
                lottieView.playAnimation();
            }

            @Override
            public void onUnavailable() {
                ambassadorView.setVisibility(GONE);
            }
        });
    }
}
