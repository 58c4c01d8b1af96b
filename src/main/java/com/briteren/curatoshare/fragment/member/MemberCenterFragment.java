/*
 * Shows the member center: the package end date, an expandable grid of benefit items, a list of
 * plan cards, and entries for online service and a phone hotline. initComponents wires the
 * listeners and adapter and then calls loadData, which asks the presenter for three things at
 * once: end time, equity list and package list. The presenter answers through the View2 callbacks
 * (show* and their error variants), and each of these returns early when the fragment is no longer
 * added. The grid uses 5 columns for Chinese and 4 otherwise, and the same number drives the
 * layout manager, the adapter and the collapsed-or-expanded height. Phone calls go through a
 * CALL_PHONE permission request with code 366, which onPermissionGranted turns into a hotline
 * call.
 */
package com.briteren.curatoshare.fragment.member;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.member.PlansManagerActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.activity.shop.PointCenterActivity;
import com.briteren.curatoshare.adapter.member.MemberCenterBenefitsAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.member.EquityItemBean;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.member.PackageEndtimeBean;
import com.briteren.curatoshare.bean.member.PackageListBean;
import com.briteren.curatoshare.manager.CGridLayoutManager;
import com.briteren.curatoshare.widget.view.PlansCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DateUtils;
import unnamed.LanguageManager;
import unnamed.MemberPackageContract;
import unnamed.MemberPackagePresenter;
import unnamed.OptionListPopup;
import unnamed.ToastUtil;
import unnamed.UnicornHelper;
import unnamed.UrlRouter;
import unnamed.UserPrefs;

public class MemberCenterFragment extends BaseFragment<MemberPackageContract.Presenter> implements View.OnClickListener, MemberPackageContract.View2 {

    private ImageView expandArrow;
    private TextView endtimeText, expandText, memberTitleText, plansCountText, nameText, serviceText, boldText;
    private RecyclerView benefitsRecyclerView;
    private NestedScrollView scrollView;
    private MemberCenterBenefitsAdapter benefitsAdapter;
    private OptionListPopup actionDialog;

    private View expandButton, plansMoreView, emptyPlansView, plansCardsView, benefitsView, callView, headerView4;
    private LinearLayout plansContainer;
    /**
     * The adapter is built with this list, and showEquityList replaces the reference with each new
     * result.
     */
    private ArrayList<EquityItemBean> equityList = new ArrayList<>();

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_member_center;
    }

    @Override
    public void initView(View root) {
        // The popup's options come from a string array resource; onActionSelected handles only
        // positions 0 and 1 of it.
        List<String> actionList = new ArrayList<>();
        actionList.addAll(Arrays.asList(getResources().getStringArray(R.array.more_actions)));
        actionDialog = new OptionListPopup(activity, actionList);
        scrollView = root.findViewById(R.id.scroll_view);
        headerView4 = root.findViewById(R.id.header_view_4);
        // The top padding is the status bar height plus the toolbar height, so this header's
        // content starts below the transparent toolbar drawn over it.
        headerView4.setPadding(0, CommonUtils.getStatusBarHeight(activity) + getResources().getDimensionPixelSize(R.dimen.activity_head_height), 0, 0);
        endtimeText = root.findViewById(R.id.package_endtime_text);
        benefitsRecyclerView = root.findViewById(R.id.benefits_recycler_view);
        CGridLayoutManager benefitsLayoutManager;
        // The column count here has to match the one passed to the adapter in initComponents and
        // the divisor used in the height math in onClick.
        if (LanguageManager.getInstance().isChinese()) {
            benefitsLayoutManager = new CGridLayoutManager(activity, 5);
        } else {
            benefitsLayoutManager = new CGridLayoutManager(activity, 4);
        }
        // The grid does not scroll by itself. Its height is set explicitly in onClick and
        // showEquityList, and the outer NestedScrollView does the scrolling.
        benefitsLayoutManager.setVerticalScrollEnabled(false);
        benefitsRecyclerView.setLayoutManager(benefitsLayoutManager);
        expandButton = root.findViewById(R.id.expand_layout);
        expandText = root.findViewById(R.id.expand_text);
        expandArrow = root.findViewById(R.id.expand_arrow);
        plansMoreView = root.findViewById(R.id.member_plans_more_layout);
        memberTitleText = root.findViewById(R.id.member_plans_title_text);
        plansCountText = root.findViewById(R.id.member_plans_count_text);
        plansContainer = root.findViewById(R.id.member_plans_container);
        emptyPlansView = root.findViewById(R.id.member_plans_empty_layout);
        plansCardsView = root.findViewById(R.id.member_plans_cards_layout);
        nameText = root.findViewById(R.id.center_name_text);
        serviceText = root.findViewById(R.id.service_text);
        benefitsView = root.findViewById(R.id.online_service_layout);
        callView = root.findViewById(R.id.hot_line_layout);
        boldText = root.findViewById(R.id.bold_text);

        // A medium-weight font is loaded from app assets and applied to the three title-style
        // texts.
        Typeface boldTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        memberTitleText.setTypeface(boldTypeface);
        nameText.setTypeface(boldTypeface);
        boldText.setTypeface(boldTypeface);
    }

    @Override
    public void initComponents(Context context) {
        // The toolbar starts transparent. The scroll listener below fades in a white background
        // behind it.
        showHeaderOnly();
        setBackTitleRight(R.string.empty, R.drawable.base_ic_more_normal_dark, this::onMoreClick);
        getToolBar().applyTransparentStyle();

        // Fade the header background in while scrolling up to the header height
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // These fields live in the anonymous listener, so the last alpha survives between
            // scroll events.
            int alphaInteger = 0;
            float alphaFloat = 0;
            int scrollHeight = getResources().getDimensionPixelSize(R.dimen.member_center_header_height);
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha grows linearly with scroll distance. For example, with a header height of
                // 400 px and scrollY 200, alphaFloat is 0.5 and alphaInteger is 127.
                if (scrollY <= scrollHeight) {
                    alphaFloat = (float) scrollY / scrollHeight;
                    alphaInteger = (int) (alphaFloat * 255);
                    headerView.setBackgroundColor(Color.argb(alphaInteger, 255, 255, 255));
                } else {
                    // Past the header height the background is forced fully opaque only once. This
                    // covers fast flings that skip from below the threshold straight past it.
                    if (alphaInteger < 255) {
                        alphaInteger = 255;
                        headerView.setBackgroundColor(Color.argb(alphaInteger, 255, 255, 255));
                    }
                }
            }
        });

        // The adapter gets the same column count the layout manager was given in initView.
        benefitsAdapter = new MemberCenterBenefitsAdapter(activity, equityList, LanguageManager.getInstance().isChinese() ? 5 : 4);
        benefitsAdapter.setOnClickListener(this::onEquityClick);
        benefitsRecyclerView.setAdapter(benefitsAdapter);
        expandButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        plansMoreView.setOnClickListener(this);
        emptyPlansView.setOnClickListener(this);
        plansCardsView.setOnClickListener(this);
        benefitsView.setOnClickListener(this);
        callView.setOnClickListener(this);
        // Loading starts last, after the adapter and listeners exist, so that presenter callbacks
        // find every view ready.
        loadData();
    }

    private void onMoreClick(View view) {
        // The option listener is attached again on every show, before the popup opens.
        actionDialog.setOnOptionClickListener(this::onActionSelected).show();
    }

    /**
     * The popup is closed before acting. Position 0 opens the in-app consult, position 1 starts
     * the hotline permission flow, and any other position does nothing.
     */
    private void onActionSelected(int position) {
        actionDialog.dismiss();
        switch (position) {
            case 0:
                UnicornHelper.openConsult(getContext(), "会员中心");
                break;
            case 1:
                // The request code 366 is what onPermissionGranted checks before placing the call.
                requestPermission(Manifest.permission.CALL_PHONE, 366);
                break;
        }
    }

    private void onEquityClick(int typeId) {
        // Every benefit click is reported first. typeId 5 opens the points center on its tab
        // position 1; any other id opens the benefit manager filtered by that type.
        CurationShareApi.getInstance().reportEquity(typeId);
        if (typeId == 5) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("position", 1);
            openActivityWithExtras(PointCenterActivity.class, mBundle);
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putInt("type", typeId);
            openActivityWithExtras(BenefitManagerActivity.class, mBundle);
        }
    }

    private void loadData() {
        // The loading dialog is dismissed by the equity and package-list callbacks, their errors,
        // and onRequestFailed, but not by the end-time callbacks.
        showLoadingDialog();
        // The three requests are independent, and each result is drawn into its own section
        // whatever order they return in.
        presenter.loadPackageEndtime(getActivity(), UserPrefs.getInstance().getId());
        presenter.loadEquityList(getActivity(), UserPrefs.getInstance().getId());
        presenter.loadPackageList(getActivity());
    }

    @Override
    public void onClick(View v) {
        // The expand toggle runs before the rapid-click check, so it is never throttled. The
        // switch below has no case for this id.
        if (v.getId() == R.id.expand_layout) {
            if (benefitsAdapter.isExpanded()) {
                benefitsAdapter.setExpanded(false);
                ViewGroup.LayoutParams layoutParams = benefitsRecyclerView.getLayoutParams();
                // Collapsing shrinks the grid back to a single row's height.
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.gird_item_height1);
                benefitsRecyclerView.setLayoutParams(layoutParams);

                expandText.setText(getString(R.string.expand));
                expandArrow.animate().rotation(0);
            } else {
                benefitsAdapter.setExpanded(true);
                ViewGroup.LayoutParams layoutParams = benefitsRecyclerView.getLayoutParams();
                if (LanguageManager.getInstance().isChinese()) {
                    // Expanded height is one row height times the rounded-up row count. For
                    // example, 12 items in 5 columns gives 12/5 = 2, plus 1 for the remainder, so
                    // 3 rows.
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.gird_item_height1) * (equityList.size() / 5 + (equityList.size() % 5 == 0 ? 0 : 1));
                } else {
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.gird_item_height1) * (equityList.size() / 4 + (equityList.size() % 4 == 0 ? 0 : 1));
                }
                benefitsRecyclerView.setLayoutParams(layoutParams);

                expandText.setText(getString(R.string.expand_fold));
                expandArrow.animate().rotation(180);
            }
        }

        // Only the navigation actions below are protected against double taps.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.service_text:
                // The service link is fetched asynchronously and opened without sharing. Errors
                // and network failures are shown as toasts.
                CurationShareApi.getInstance().fetchQueryResult(activity, new CurationShareApi.QueryCallback() {
                    @Override
                    public void onLoaded(String url) {
                        UrlRouter.getInstance().openUrlNoShare(activity, url);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        ToastUtil.showToast(activity, errorMessage);
                    }

                    @Override
                    public void onNetworkError(String failureText) {
                        ToastUtil.showToast(activity, failureText);
                    }
                });
                break;
            // The empty placeholder and the card area both lead to the plans manager.
            case R.id.member_plans_empty_layout:
            case R.id.member_plans_cards_layout:
                openActivity(PlansManagerActivity.class);
                break;
            case R.id.member_plans_more_layout:
                // The more link opens the benefit manager with type 1.
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", 1);
                openActivityWithExtras(BenefitManagerActivity.class, mBundle);
                break;
            case R.id.hot_line_layout:
                requestPermission(Manifest.permission.CALL_PHONE, 366);
                break;
            case R.id.online_service_layout:
                UnicornHelper.openConsult(getContext(), "会员中心");
                break;
        }
    }

    @Override
    public void setPresenter(MemberPackageContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new MemberPackagePresenter(this);
        }
    }

    @Override
    public void showPackageEndtime(PackageEndtimeBean data) {
        if (!isAdded()) {
            return;
        }
        // The end timestamp is formatted in the package's own time zone before it is placed into
        // the localized sentence.
        String date = DateUtils.formatTimestamp(data.endTime, "yyyy/MM/dd", data.timeZone);
        String text = String.format(getString(R.string.member_package_endtime_text), date);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Three color spans split the sentence: the text before the date, the date itself in red,
        // and the text after it. All positions come from indexOf of the formatted date.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_343D47)), 0, text.indexOf(date), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_red)), text.indexOf(date), text.indexOf(date) + date.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (text.indexOf(date) < text.length()) {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_343D47)), text.indexOf(date) + date.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        endtimeText.setText(builder);
    }

    @Override
    public void showPackageEndtimeError() {
        if (!isAdded()) {
            return;
        }
        // With no end time, the message shows the hotline number instead, colored the same way as
        // the date in showPackageEndtime.
        String number = getString(R.string.benefit_hot_line);
        String text = String.format(getString(R.string.no_membership_dialog_des), number);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_343D47)), 0, text.indexOf(number), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_red)), text.indexOf(number), text.indexOf(number) + number.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (text.indexOf(number) < text.length()) {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_343D47)), text.indexOf(number) + number.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        endtimeText.setText(builder);
    }

    @Override
    public void showEquityList(ArrayList<EquityItemBean> list) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // The list is swapped before the height is computed, so the row count uses the new size.
        equityList = list;
        ViewGroup.LayoutParams layoutParams = benefitsRecyclerView.getLayoutParams();
        // The expanded height counts rows in groups of 5; the collapsed height is one row. This
        // method uses gird_item_height2, while onClick uses gird_item_height1.
        if (benefitsAdapter.isExpanded()) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.gird_item_height2) * (equityList.size() / 5 + (equityList.size() % 5 == 0 ? 0 : 1));
        } else {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.gird_item_height2);
        }
        benefitsRecyclerView.setLayoutParams(layoutParams);
        benefitsAdapter.setData(equityList);
        // The expand control appears only when there is more than one full row.
        if (equityList.size() > (LanguageManager.getInstance().isChinese() ? 5 : 4)) {
            expandButton.setVisibility(View.VISIBLE);
        } else {
            expandButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEquityListError() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        expandButton.setVisibility(View.GONE);
    }

    @Override
    public void showPackageList(PackageListBean data) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        renderPlans(data);
    }

    private void renderPlans(PackageListBean data) {
        // A null or empty result shows the empty placeholder and hides the cards, the container
        // and the more link.
        if (data.result == null || data.result.size() <= 0) {
            plansCountText.setText("");
            emptyPlansView.setVisibility(View.VISIBLE);
            plansContainer.setVisibility(View.GONE);
            plansCardsView.setVisibility(View.GONE);
            plansMoreView.setVisibility(View.GONE);
        } else {
            // The count text uses data.total from the server, not the number of cards in result.
            plansCountText.setText(String.format(getString(R.string.count_item), data.total));
            emptyPlansView.setVisibility(View.GONE);
            plansContainer.setVisibility(View.VISIBLE);
            plansCardsView.setVisibility(View.VISIBLE);
            // Old cards are removed first, so repeated callbacks do not stack duplicates.
            plansContainer.removeAllViews();

            for (int i = 0; i < data.result.size(); i++) {
                PlansCardView planView = new PlansCardView(activity);
                planView.setBg(data.result.get(i).image);
                planView.setValidity(data.result.get(i).startTime, data.result.get(i).endTime, data.result.get(i).timeZone, data.result.get(i).status);
                planView.setName(data.result.get(i).packageName);
                planView.setDesc(data.result.get(i).packageDesc);
                planView.setEquityList(data.result.get(i).packageEquities);
                planView.setContentPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.plans_card_padding_bottom));
                // The card's bean is kept in the view tag, so onPlanClick can read it back
                // without holding index state.
                planView.setTag(R.id.tag_plan, data.result.get(i));
                planView.setOnClickListener(this::onPlanClick);
                plansContainer.addView(planView);
            }

            // The more link shows only when the server reports more than 3 plans.
            if (data.total > 3) {
                plansMoreView.setVisibility(View.VISIBLE);
            } else {
                plansMoreView.setVisibility(View.GONE);
            }
        }
    }

    private void onPlanClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        // The tag is set in renderPlans. The detail screen opens with the bean's packageId and id
        // and the flag true.
        PackageBean data = (PackageBean) v.getTag(R.id.tag_plan);
        navigator.openPackageDetail(data.packageId, data.id, true);
    }

    @Override
    public void showPackageListError() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // On error the count is cleared and the more link hidden. Card and placeholder visibility
        // are left as they were.
        plansCountText.setText("");
        plansMoreView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestFailed() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the hotline request code leads to a call.
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }
}
