/*
 * Shows a swipeable banner of membership package cards and, for the card in view, its price
 * button, rules, benefits, coupons, activities and venues. It also runs the purchase and payment
 * check for that package. Arguments read in onAttach decide whether packages are treated as owned
 * (an original id is given) and which presenter is built, and the presenter answers through the
 * show callbacks. Each page change calls updatePriceDisplay, which reloads that package through
 * loadPackage. A purchase goes from startPurchase through the pay popup and an external payment,
 * then onResume runs verifyPayment, checkVipEffective and loadPaySuccess, with BackPressGuard
 * holding back press off.
 */
package com.briteren.curatoshare.fragment.member;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.member.PackageCouponActivity;
import com.briteren.curatoshare.activity.vip.DrinkActivity;
import com.briteren.curatoshare.adapter.member.MemberActivitiesAdapter;
import com.briteren.curatoshare.adapter.member.PackageCouponAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.action.PayInfoBean;
import com.briteren.curatoshare.bean.action.PayVerifyBean;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.bean.member.MemberActivitiesBean;
import com.briteren.curatoshare.bean.member.MemberVipPayBean;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.member.PackageEquityBean;
import com.briteren.curatoshare.bean.member.PackageShareBean;
import com.briteren.curatoshare.bean.member.PaySuccessBean;
import com.briteren.curatoshare.bean.vip.VipEffectiveBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.FreeVenueView;
import com.briteren.curatoshare.widget.view.MemberBenefitView;
import com.briteren.curatoshare.widget.view.OffsetTransformer;
import com.briteren.curatoshare.widget.view.PlansCardView;
import com.briteren.curatoshare.widget.view.PointProgressView;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BackPressGuard;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DateUtils;
import unnamed.DialogBuilder;
import unnamed.OptionPopup;
import unnamed.PackageContract;
import unnamed.PackageDetailPresenter;
import unnamed.PackagePresenter;
import unnamed.PayHelper;
import unnamed.PayPopup;
import unnamed.PolicyManager;
import unnamed.ShareDialog;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserPrefs;
import unnamed.WechatPayHelper;

public class PackageDetailFragment extends BaseFragment<PackageContract.Presenter>

        implements View.OnClickListener, PackageContract.View2 {

    private TextView firstTitleView;

    private TextView secondTitleView;

    private TextView thirdTitleView;

    private TextView fourthTitleView;

    private ButtonOne buyButton;

    private BGABanner banner;

    private ViewGroup bonusLayout;

    private ViewGroup couponLayout;

    private ViewGroup activitiesLayout;

    private PointProgressView bonusProgressView;

    private TextView bonusTextView;

    private RecyclerView couponRecyclerView;

    private PackageCouponAdapter couponAdapter;

    private RecyclerView activitiesRecyclerView;

    private MemberActivitiesAdapter activitiesAdapter;

    private View ruleLayout;

    private TextView ruleExpandView;

    private TextView ruleTextView;

    private MemberBenefitView benefitView;

    private FreeVenueView freeVenueView;

    private View couponMoreView;

    /**
     * Package id passed in the arguments. It picks the banner page in showPackages for packages
     * that are not owned, is the id loaded in detail-only mode, and is the only id that
     * showPackage will auto-purchase.
     */
    private String selectedId;

    /**
     * Set from the arguments; showPackage uses it once and then clears it, so only the first
     * package detail that arrives can start an automatic purchase.
     */
    private boolean autoPurchase;

    /**
     * True when an original id was passed; it switches presenter, titles, card content, button
     * text, coupon actions and which id field is sent to the server.
     */
    private boolean isOwned;

    /**
     * When set, a single package is loaded by selectedId instead of a list by packageType, and the
     * plain package presenter receives this flag.
     */
    private boolean detailOnly;

    /**
     * Package type from the arguments, sent to loadPackageList and used to choose the screen title
     * when the package is not owned and not detail-only.
     */
    private int packageType;

    private ShareDialog shareDialog;

    /**
     * Pay popup built by the last fetchVipPayInfo answer; the cancel dialog can show it again, and
     * later pay results dismiss it.
     */
    private PayPopup payPopup;

    /**
     * Option popup shown by verifyPayment after a first code error of 5010; its choice is kept in
     * selectedOption before the check runs again.
     */
    private OptionPopup optionPopup;

    /**
     * A new cancel-payment dialog is built on each close of the pay popup, so this holds only the
     * most recent one.
     */
    private DialogBuilder cancelPayDialog;

    private WechatPayHelper wechatPayHelper;

    /**
     * Original id from the arguments. If it is non-empty the screen is in owned mode, and
     * showPackages matches list entries against it instead of selectedId.
     */
    private String originalId;

    /**
     * Coupon id kept between a camera permission request and the scan result that uses it.
     */
    private String scanCouponId;

    /**
     * Cleared on each onResume and set by the first code error in verifyPayment, so a second code
     * error in the same resume cycle does not open another option popup.
     */
    private boolean verifyFailed;

    /**
     * Option picked in the option popup; verifyPayment compares it with OptionPopup.OPTION_ONE to
     * decide whether a repeated code error shows a toast.
     */
    private int selectedOption;

    /**
     * True once an external payment has been launched. onResume then verifies the order; a
     * successful verification or a pay info error sets it back to false.
     */
    private boolean awaitingPayResult;

    private DecimalFormat decimalFormat;

    private OffsetTransformer offsetTransformer;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * List last given to showPackages; onMoreVenuesClick reads it, while the other handlers read
     * the presenter's list by the same banner index.
     */
    private List<PackageBean> packages;

    private DialogBuilder contactDialog;

    /**
     * Pay type picked in the pay popup, saved to UserPrefs when checkVipEffective runs.
     */
    private int payType;

    /**
     * Order returned by fetchVipPayInfo. Its member order id is what verifyPayment,
     * checkVipEffective, cancelOrder and loadPaySuccess send, so those calls need it to be set
     * first.
     */
    private MemberVipPayBean vipPayBean;

    public PackageDetailFragment() {
        awaitingPayResult = false;
        decimalFormat = new DecimalFormat("0");
        // The transformer gets a negative 30 dp offset, and showPackages applies it to the
        // banner's pager together with setClipChildren(false).
        offsetTransformer = new OffsetTransformer(-UIUtils.dpToPx(30));
        // Only page selection matters here: each newly selected page updates the buy button and
        // reloads that package's details.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Indexes the presenter's list by pager position, so that list has to be in the
                // same order as the list bound to the banner in showPackages.
                updatePriceDisplay(((PackageContract.Presenter)
                        presenter).getPackages().get(position));
            }
        };

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        wechatPayHelper = new WechatPayHelper();
        // getArguments() is read without a null check, so this fragment must be created with an
        // arguments Bundle.
        selectedId = getArguments().getString("id");
        originalId = getArguments().getString("id_original");
        packageType = getArguments().getInt("type");
        autoPurchase = getArguments().getBoolean("automatic",
                false);
        detailOnly = getArguments().getBoolean("detail_only",
                false);
        // Owned mode depends only on whether an original id was passed; for example, a null or
        // empty id_original gives a package that is not owned.
        isOwned = !TextUtils.isEmpty(originalId);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void initView(View view) {
        this.getToolBar().hideExtraView();
        // All views are looked up here, so the listeners and data methods below need initView to
        // have run first.
        this.buyButton = (ButtonOne) view.findViewById(2131296651);
        this.banner = (BGABanner) view.findViewById(2131296461);
        this.bonusProgressView = (PointProgressView) view.findViewById(2131298232);
        this.bonusTextView = (TextView) view.findViewById(2131299023);
        this.couponRecyclerView = (RecyclerView) view.findViewById(2131298551);
        this.activitiesRecyclerView = (RecyclerView) view.findViewById(2131298554);
        this.ruleLayout = view.findViewById(2131297794);
        this.ruleTextView = (TextView) view.findViewById(2131298996);
        this.ruleExpandView = (TextView) view.findViewById(2131298978);
        this.benefitView = (MemberBenefitView) view.findViewById(2131299138);
        this.freeVenueView = (FreeVenueView) view.findViewById(2131299140);
        this.couponMoreView = view.findViewById(2131296700);
        this.bonusLayout = (ViewGroup) view.findViewById(2131297744);
        this.couponLayout = (ViewGroup) view.findViewById(2131297741);
        this.activitiesLayout = (ViewGroup) view.findViewById(2131297740);
        this.shareDialog = new ShareDialog(this.activity);
        // The benefit view reports a bonus progress string, which updateBonusProgress turns into
        // the progress bar and coloured label.
        this.benefitView.setBonusIncreaseListener(new MemberBenefitView.BonusIncreaseListener() {
            @Override
            public void onResult(String progress) {
                PackageDetailFragment.this.updateBonusProgress(progress);
            }
        });
        this.freeVenueView.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View moreView) {
                PackageDetailFragment.this.onMoreVenuesClick(moreView);
            }
        });
        // Both views send their clicks to this fragment's onClick, which tells them apart by view
        // id.
        this.ruleExpandView.setOnClickListener(this);
        this.couponMoreView.setOnClickListener(this);
        // Each banner page is inflated by BGABanner and filled by bindPlanCard with the
        // PackageBean at that position.
        this.banner.setAdapter(new BGABanner.Adapter<View, PackageBean>() {
            @Override
            public void fillBannerItem(BGABanner bannerView,
                                          View itemView, PackageBean bean, int position) {
                PackageDetailFragment.this.bindPlanCard(bannerView,
                        itemView, bean, position);
            }
        });
        this.firstTitleView = (TextView) view.findViewById(2131298086);
        this.secondTitleView = (TextView) view.findViewById(2131298085);
        this.thirdTitleView = (TextView) view.findViewById(2131298100);
        this.fourthTitleView = (TextView) view.findViewById(2131298101);
        // The same font asset is loaded once and applied to all four title views.
        Typeface typeface = Typeface.createFromAsset(this.getResources().getAssets(),
                "fonts/source_han_sans_cn_medium.otf");
        this.firstTitleView.setTypeface(typeface);
        this.secondTitleView.setTypeface(typeface);
        this.thirdTitleView.setTypeface(typeface);
        this.fourthTitleView.setTypeface(typeface);
        // The toolbar's right icon opens the share flow.
        this.getToolBar().setRightIcon(2131230908, new View.OnClickListener() {
            @Override
            public void onClick(View shareView) {
                PackageDetailFragment.this.onShareClick(shareView);
            }
        });
    }

    /**
     * An empty string hides the bonus section and resets the bar to 0. Otherwise the string must
     * parse as an integer; for example, "60" sets progress 60 and colours the part of the label
     * that matches the second formatted string.
     */
    private void updateBonusProgress(String progress) {
        if (TextUtils.isEmpty(progress)) {
            this.bonusLayout.setVisibility(View.GONE);
            this.bonusProgressView.setProgress(0);
        } else {
            this.bonusLayout.setVisibility(View.VISIBLE);
            this.bonusProgressView.setProgress(Integer.valueOf(progress));
            String bonusText = getString(2131821862, progress);
            SpannableStringBuilder builder = StringUtil.applySpans(bonusText, getString(2131821863, progress), new ForegroundColorSpan(Color.parseColor("#F04252")));
            this.bonusTextView.setText(builder);
        }
    }

    /**
     * Opens the venue list in mode 1 for the package in view, using the list stored by
     * showPackages and the banner's current index.
     */
    private void onMoreVenuesClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putString("memberPackageName", this.packages.get(this.banner.getCurrentItem()).packageName);
        PackageBean current = this.packages.get(this.banner.getCurrentItem());
        // Owned packages send packageId and the others send id, the same rule startPurchase uses.
        bundle.putString("packageId", this.isOwned ? current.packageId : current.id);
        this.openActivityWithExtras(FieldListActivity.class, bundle);
    }

    /**
     * Owned cards show dates instead of a price: status 20 shows the start time, status 40 shows
     * the start to end range with its status, and any other status sets neither.
     */
    private void bindPlanCard(BGABanner bannerView, View itemView, PackageBean bean, int position) {
        PlansCardView cardView = (PlansCardView) itemView.findViewById(2131297595);
        cardView.setBg(bean.image);
        cardView.setName(bean.packageName);
        cardView.setDesc(bean.packageDesc);
        if (this.isOwned) {
            switch (bean.status) {
                case 20:
                    cardView.setDate(bean.startTime, bean.timeZone);
                    break;
                case 40:
                    cardView.setValidity(bean.startTime, bean.endTime, bean.timeZone, bean.status);
            }
        } else {
            // Packages that are not owned show price next to the original price.
            cardView.setPrice(bean.price, bean.originalPrice);
        }

        // Equities are set only when the list is present; a null list leaves the card's equity
        // area as it is.
        if (bean.packageEquities != null) {
            cardView.setEquityList(bean.packageEquities);
        }

    }

    /**
     * Blocked with a toast while PolicyManager reports a policy reset. Otherwise the share details
     * are requested and the dialog is shown at once, with the web share content filled in when the
     * request answers.
     */
    private void onShareClick(View view) {
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, 2131821906);
            return;
        }

        Log.i("jdoe", this.selectedId + ":selectedId");
        // An empty answer leaves the dialog without web share data.
        CurationShareApi.getInstance().fetchPackageShareDetail(this.activity, this.selectedId, new CurationShareApi.PackageShareDetailCallback() {
            @Override
            public void onLoaded(PackageShareBean bean) {
                PackageDetailFragment.this.shareDialog.setWebShare("5",
                        bean.title, "", bean.subTitle, bean.url,
                        bean.image, null, "", "");
            }

            @Override
            public void onEmpty() {
            }
        });
        // If the dialog asks for a permission check, storage write permission is requested with
        // code 1053.
        this.shareDialog.setPermissionCallback(new ShareDialog.PermissionCallback() {
            @Override
            public void checkPermission() {
                PackageDetailFragment.this.requestStoragePermission();
            }
        }).setLoadingDialog(this.getLoadingDialog(true)).show();
    }

    private void requestStoragePermission() {
        this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 1053);
    }

    /**
     * Shows the loading dialog before the first load; showPackages, showPackagesError or
     * showPackage dismisses it.
     */
    @Override
    public void initComponents(Context context) {
        this.showLoadingDialog();
        this.buyButton.setOnCpassClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageDetailFragment.this.onBuyClick(view);
            }
        });
        // Detail-only mode loads one package by selectedId; otherwise the list for packageType is
        // loaded, and each page then loads its own details through updatePriceDisplay.
        if (!this.detailOnly) {
            this.presenter.loadPackageList(context, this.packageType);
        } else {
            this.presenter.loadPackage(this.getActivity(), this.selectedId);
        }

        // Owned and detail-only screens get the same title, and list screens pick theirs by
        // packageType being 1 or not.
        int titleRes;
        if (this.isOwned) {
            titleRes = 2131821849;
        } else if (!this.detailOnly) {
            if (this.packageType == 1) {
                titleRes = 2131821851;
            } else {
                titleRes = 2131821850;
            }
        } else {
            titleRes = 2131821849;
        }

        this.setBackTitleRightListener(titleRes, -1, (View.OnClickListener) null);
    }

    /**
     * The bounds check keeps a click before the list arrives, or with a stale index, from doing
     * anything; for example, index 3 with 3 packages is ignored.
     */
    private void onBuyClick(View view) {
        if (this.banner.getCurrentItem() < ((PackageContract.Presenter)
                this.presenter).getPackages().size()) {

            PackageBean bean = ((PackageContract.Presenter)
                    this.presenter).getPackages().get(this.banner.getCurrentItem());
            // An owned package with status 20 cannot be bought again; updatePriceDisplay also
            // disables the button in this case.
            if (this.isOwned && bean.status == 20) {
                return;
            }

            this.startPurchase(((PackageContract.Presenter)
                    this.presenter).getPackages().get(this.banner.getCurrentItem()));
        }
    }

    @Override
    public void onClick(View view) {
        // Fast repeated clicks on the same view are dropped by ClickGuard.
        if (!ClickGuard.isRapidClickOnView(view)) {
            switch (view.getId()) {
                case 2131296700:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("type", this.isOwned);
                    bundle.putString("id", this.presenter.getCurrentPackageId());
                    this.openActivityWithExtras(PackageCouponActivity.class, bundle);
                    break;
                case 2131298978:
                    // The rule text is expanded only while the expand label shows one particular
                    // string; expanding removes the line limit and hides the label for good.
                    if (this.ruleExpandView.getText().equals(this.getString(2131820763))) {
                        this.ruleTextView.setMaxLines(2147483647);
                        this.ruleExpandView.setVisibility(View.GONE);
                    }
            }

        }
    }

    /**
     * A new presenter is built only when null is passed, and a non-null one is not stored. isOwned
     * is read here, so the choice of presenter depends on onAttach having run before this call.
     */
    @Override
    public void setPresenter(PackageContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = this.isOwned ? new PackageDetailPresenter(this) : new PackagePresenter(this, this.detailOnly);
        }

    }

    /**
     * A null or empty list, or a banner not yet built, leaves the screen unchanged apart from
     * closing the loading dialog.
     */
    @Override
    public void showPackages(List<PackageBean> list) {
        this.dismissLoadingDialog();
        if (this.banner != null && list != null) {
            if (list.isEmpty()) {
                return;
            }

            this.packages = list;
            this.banner.setData(2131493310, list, null);
            // Pager settings and the page listener are applied again on each call. This is
            // harmless because the same transformer and listener objects are reused.
            this.banner.getViewPager().setPageTransformer(false, this.offsetTransformer);
            this.banner.getViewPager().setClipChildren(false);
            this.banner.setOnPageChangeListener(this.pageChangeListener);
            // Looks for the entry whose id matches originalId (owned) or selectedId (not owned),
            // skipping entries with an empty id. No match ends with index 0; for example, three
            // entries with the match at position 2 give index 2.
            if (list.size() > 1) {
                int index = 0;

                while (true) {
                    if (index >= list.size()) {
                        index = 0;
                        break;
                    }

                    if (!TextUtils.isEmpty(list.get(index).id)) {
                        if (this.isOwned) {
                            if (list.get(index).id.equals(this.originalId)) {
                                break;
                            }
                        } else if (list.get(index).id.equals(this.selectedId)) {
                            break;
                        }
                    }

                    ++index;
                }

                // Index 0 means the first page is already in view, so its price is set directly.
                // Any other index moves the pager there and leaves the price update to the page
                // change listener set above.
                if (index == 0) {
                    this.updatePriceDisplay(list.get(0));
                } else {
                    this.banner.getViewPager().setCurrentItem(index, true);
                }
            } else {
                this.updatePriceDisplay(list.get(0));
            }
        }

    }

    @Override
    public void showPackagesError(String message) {
        this.dismissLoadingDialog();
        ToastUtil.showToast(this.getActivity(), message);
    }

    /**
     * Receives the details requested by updatePriceDisplay or, in detail-only mode, by
     * initComponents.
     */
    @Override
    public void showPackage(PackageBean bean) {
        this.dismissLoadingDialog();
        this.benefitView.setData(bean);
        this.showRule(bean.packageRule);
        // Auto-purchase starts only for the package that was asked for, and the flag is then
        // cleared whatever the result, so a later page change never triggers it.
        if (this.autoPurchase && bean.id.equals(this.selectedId)) {
            this.startPurchase(bean);
        }

        this.autoPurchase = false;
    }

    /**
     * Clears the benefit view and shows the message, but does not dismiss the loading dialog.
     */
    @Override
    public void showPackageError(String message) {
        this.benefitView.setData(null);
        ToastUtil.showToast(this.getActivity(), message);
    }

    @Override
    public void showActivities(List<MemberActivitiesBean> list) {
        this.bindActivities(list);
    }

    /**
     * Hides the whole activities section.
     */
    @Override
    public void showActivitiesError(String message) {
        this.activitiesLayout.setVisibility(View.GONE);
    }

    /**
     * The "more" link appears only beyond eight coupons; for example, 9 coupons show it and 8 hide
     * it.
     */
    @Override
    public void showCoupons(List<CouponItemBean.CouponListItem> list, boolean hasMore) {
        this.showCoupons(list);
        this.couponMoreView.setVisibility(list != null && list.size() > 8 ? View.VISIBLE : View.GONE);
    }

    /**
     * A null list hides the coupon section.
     */
    @Override
    public void showCouponsError(String message) {
        this.showCoupons((List) null);
    }

    /**
     * Only refreshes the benefit view; the equity list passed in is not read here.
     */
    @Override
    public void showEquities(List<PackageEquityBean> list) {
        if (this.benefitView != null) {
            this.benefitView.refresh();
        }

    }

    @Override
    public void showEquitiesError(String message) {
    }

    @Override
    public void showFields(List<FieldListItemBean> list) {
        this.showVenues(list);
    }

    /**
     * Clears the venue view.
     */
    @Override
    public void showFieldsError(String message) {
        this.freeVenueView.setData(null);
    }

    /**
     * Opens the result screen with the paid package's id, end date formatted as yyyy/MM/dd,
     * effective days and name, and turns back press on again.
     */
    @Override
    public void showPaySuccess(PaySuccessBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getPackageId());
        bundle.putInt("from", 30);
        bundle.putString("date", DateUtils.formatTimestamp(bean.getEndTime(), "yyyy/MM/dd", "Asia/Shanghai"));
        bundle.putInt("time", bean.getEffectiveDays());
        // renew is true only when getIsMonthPackageExist() returns 0.
        bundle.putBoolean("renew", bean.getIsMonthPackageExist() == 0);
        bundle.putString("name", bean.getPackageName());
        this.openActivityWithExtras(BookResultActivity.class, bundle);
        BackPressGuard.setBackPressEnabled(true);
    }

    /**
     * Closes the pay popup, shows the message and turns back press on again.
     */
    @Override
    public void showPaySuccessError(String message) {
        this.payPopup.dismiss();
        ToastUtil.showToast(this.activity, message);
        BackPressGuard.setBackPressEnabled(true);
    }

    private void showVenues(List<FieldListItemBean> list) {
        this.freeVenueView.setData(list);
    }

    /**
     * Null hides the section. Otherwise the adapter is built once and later updated, while the
     * layout manager is replaced on each call to suit the new list size.
     */
    private void showCoupons(List<CouponItemBean.CouponListItem> list) {
        if (list == null) {
            this.couponLayout.setVisibility(View.GONE);
        } else {
            if (this.couponAdapter == null) {
                this.couponAdapter = new PackageCouponAdapter(list, this.isOwned) {
                    @Override
                    public void onUseCoupon(CouponItemBean.CouponListItem item) {
                        // Owned coupons act by useStatus and type; any useStatus other than 0 or 4
                        // does nothing. A coupon on a package that is not owned starts buying the
                        // package in view instead.
                        if (PackageDetailFragment.this.isOwned) {
                            if (item.useStatus == 0) {
                                // For useStatus 0, types 1 and 2 open the field list by the
                                // coupon's id, type 4 starts the scan flow, and any other type
                                // opens the drink space by couponCustomerId.
                                if (item.type != 1 && item.type != 2) {
                                    if (item.type == 4) {
                                        // Kept for onScanResult, which runs after the camera
                                        // permission (code 998) is granted and scanning starts.
                                        PackageDetailFragment.this.scanCouponId = String.valueOf(item.couponCustomerId);
                                        PackageDetailFragment.this.requestPermission("android.permission.CAMERA", 998);
                                    } else {
                                        PackageDetailFragment.this.navigator.openDrinkSpace(String.valueOf(item.couponCustomerId));
                                    }
                                } else {
                                    PackageDetailFragment.this.navigator.openFieldList(String.valueOf(item.id));
                                }
                            } else if (item.useStatus == 4) {
                                String viewStartTime = PackageDetailFragment.this.getString(2131821839, DateUtils.formatTimestamp(item.startDate, "yyyy/MM/dd", item.timeZone));
                                ToastUtil.showToast(PackageDetailFragment.this.getActivity(), viewStartTime);
                            }
                        } else {
                            PackageDetailFragment.this.startPurchase(((PackageContract.Presenter)
                                    PackageDetailFragment.this.presenter).getPackages().get(PackageDetailFragment.this.banner.getCurrentItem()));
                        }

                    }
                };
                // Item taps go to onCouponClick, separate from the adapter's onUseCoupon action.
                this.couponAdapter.setOnMyItemClickListener((itemView, item, position) -> onCouponClick(itemView, item, position));
                this.couponRecyclerView.setAdapter(this.couponAdapter);
            } else {
                this.couponAdapter.updateData(list);
            }

            LinearLayoutManager layoutManager;
            // More than two coupons use a horizontal grid with two rows, and two or fewer use a
            // single horizontal row; for example, three coupons fill two rows. Vertical scrolling
            // is turned off in both cases.
            if (list.size() > 2) {
                layoutManager = new GridLayoutManager(this.getActivity(), 2, 0, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
            } else {
                layoutManager = new LinearLayoutManager(this.getActivity(), 0, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
            }

            this.couponRecyclerView.setLayoutManager(layoutManager);
            this.couponRecyclerView.scrollToPosition(0);
            // An empty list hides the section, even though the adapter and layout manager have
            // been set.
            this.couponLayout.setVisibility(!list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A coupon on a package that is not owned starts buying the current package. An owned type 4
     * coupon opens DrinkActivity with type 2, and other owned coupons open the coupon detail by
     * type and couponCustomerId.
     */
    private void onCouponClick(View view, CouponItemBean.CouponListItem item, int position) {
        if (!this.isOwned) {
            this.startPurchase(((PackageContract.Presenter) this.presenter).getPackages().get(this.banner.getCurrentItem()));
        } else if (item.type == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(item.couponCustomerId));
            bundle.putInt("type", 2);
            this.openActivityWithExtras(DrinkActivity.class, bundle);
        } else {
            this.navigator.openCouponDetail(item.type, item.couponCustomerId);
        }

    }

    /**
     * The adapter, horizontal layout manager and spacing decoration are set up only once. Adding
     * the decoration again on each update would stack the spacing, so later calls only swap the
     * data.
     */
    private void bindActivities(List<MemberActivitiesBean> list) {
        if (this.activitiesAdapter == null) {
            this.activitiesAdapter = new MemberActivitiesAdapter(list);
            this.activitiesAdapter.setOnMyItemClickListener((itemView, bean, position) -> onActivityClick(itemView, bean, position));
            this.activitiesRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), 0, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
            decoration.setFirstColumnOffset(this.getResources().getDimensionPixelSize(2131165705),
                    this.getResources().getDimensionPixelSize(2131165661));
            this.activitiesRecyclerView.addItemDecoration(decoration);
            this.activitiesRecyclerView.setAdapter(this.activitiesAdapter);
        } else {
            this.activitiesAdapter.updateData(list);
        }

        this.activitiesRecyclerView.scrollToPosition(0);
        // 8 and 0 are View.GONE and View.VISIBLE, so an empty list hides the activities section.
        this.activitiesLayout.setVisibility(list.isEmpty() ? 8 : 0);
    }

    /**
     * The activity link opens only for owned packages or when the package in view has effectStatus
     * set; otherwise the tap does nothing.
     */
    private void onActivityClick(View view, MemberActivitiesBean bean, int position) {
        if (this.isOwned || ((PackageContract.Presenter) this.presenter).getPackages().get(this.banner.getCurrentItem()).effectStatus) {
            UrlRouter.getInstance().openUrlNoShare(this.getActivity(), bean.getActivityLink());
        }
    }

    /**
     * Refreshes the buy button for one package and then reloads its details. The loading dialog
     * shown here is dismissed by showPackage or showPackagesError once the loadPackage call answers.
     */
    private void updatePriceDisplay(PackageBean bean) {
        this.showLoadingDialog();
        // A price of exactly 0.0 falls back to the original price; for example, price 0.0 with
        // original price 199 formats 199.
        String price = CommonUtils.formatUpToTwoDecimals(bean.price == 0.0 ? bean.originalPrice : bean.price);
        String highlight;
        // For owned packages the highlighted text is a yyyy/MM/dd date: the start time for status
        // 20 and the end time for any other status.
        if (this.isOwned) {
            highlight = DateUtils.formatTimestamp(bean.status == 20 ? bean.startTime : bean.endTime, "yyyy/MM/dd",
                    "Asia/Shanghai");
        } else {
            highlight = this.getString(2131821827, price);
        }
        String buttonText;
        // Owned packages with status 20 or 40 get a date message, and other owned statuses and all
        // packages that are not owned get the price message.
        if (this.isOwned) {
            switch (bean.status) {
                default:
                    buttonText = this.getString(2131821827, price);
                    break;
                case 20:
                    buttonText = this.getString(2131821824, highlight);
                    break;
                case 40:
                    buttonText = this.getString(2131821823, highlight);
            }
        } else {
            buttonText = this.getString(2131821827, price);
        }

        SpannableStringBuilder builder = StringUtil.applySpans(buttonText, highlight,
                new ForegroundColorSpan(this.getResources().getColor(2131099693)));
        this.buyButton.setText(builder);
        // The button is disabled only for an owned package with status 20, matching the early
        // return in onBuyClick.
        this.buyButton.setEnabled(!this.isOwned || bean.status != 20);
        // Loads the details for the package in view; showPackage then fills the rule and benefits
        // and may start an auto-purchase.
        this.presenter.loadPackage(this.getActivity(), bean.id);
    }

    /**
     * An empty rule hides the rule section. Otherwise the line check is posted so the line count
     * is read after the new text has been laid out.
     */
    private void showRule(String rule) {
        if (TextUtils.isEmpty(rule)) {
            this.ruleLayout.setVisibility(View.GONE);
        } else {
            this.ruleLayout.setVisibility(View.VISIBLE);
            this.ruleTextView.setText(rule);
            this.ruleTextView.post(new Runnable() {
                @Override
                public void run() {
                    PackageDetailFragment.this.updateRuleExpand();
                }
            });
        }
    }

    private void updateRuleExpand() {
        // Rules under four lines are shown in full; longer rules are cut to two lines with an end
        // ellipsis, and the expand label is shown. For example, 3 lines stay whole and 5 lines
        // show 2.
        if (this.ruleTextView.getLineCount() < 4) {
            this.ruleExpandView.setVisibility(View.GONE);
            this.ruleTextView.setMaxLines(2147483647);
        } else {
            this.ruleExpandView.setVisibility(View.VISIBLE);
            this.ruleTextView.setMaxLines(2);
            this.ruleTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

    }

    /**
     * A user who is not logged in is sent to login instead. An empty package id, or a failed
     * ensureLoggedInRes check, stops the purchase before any request.
     */
    private void startPurchase(PackageBean bean) {
        // Owned packages are bought by packageId and the others by id.
        String packageId = this.isOwned ? bean.packageId : bean.id;
        if (UserPrefs.getInstance().isLoggedIn()) {
            if (TextUtils.isEmpty(packageId)) {
                return;
            }
            if (!ensureLoggedInRes(2131821826, 2131821825)) {
                return;
            }

            this.showLoadingDialog();
            // Back press stays disabled for the whole payment flow. It is enabled again by
            // showPaySuccess, showPaySuccessError, a failed pay info request, a paid order that is
            // not yet in effect, or choosing the negative option in the cancel dialog.
            BackPressGuard.setBackPressEnabled(false);
            // Creates the order for this package; the answer builds the pay popup from the order's
            // package name, effective days and price.
            CurationShareApi.getInstance().fetchVipPayInfo(this.getActivity(), packageId, 1, new CurationShareApi.GenericCallback<MemberVipPayBean>() {
                @Override
                public void onLoaded(final MemberVipPayBean info) {
                    // Stored before the popup is built because verification, effect checks and
                    // cancelling all read the order id from this field.
                    PackageDetailFragment.this.vipPayBean = info;
                    PackageDetailFragment.this.dismissLoadingDialog();
                    PackageDetailFragment.this.payPopup = (new PayPopup(PackageDetailFragment.this.activity,
                            PackageDetailFragment.this.vipPayBean.getMemberOrderDetail().getPackageName(),
                            PackageDetailFragment.this.getString(2131821864, String.valueOf(info.getMemberOrderDetail().getEffectiveDays())),
                            StringUtil.toDouble(info.getMemberOrderDetail().getPrice()))).setFirstDescRes(2131821829).setSecondDescRes(2131821828);
                    // With the popup background disabled, the popup closes only through its own
                    // close action, which leads to the cancel dialog.
                    PackageDetailFragment.this.payPopup.setBackgroundEnabled(false)
                            .setOnPayListener(new PayPopup.OnPayListener() {
                                @Override
                                public void onPay(int selectedPayType) {
                                    startPayment(info, selectedPayType);
                                }
                            });
                    PackageDetailFragment.this.payPopup.setOnCloseListener(new PayPopup.OnCloseListener() {
                        @Override
                        public void onClose() {
                            onPayCancelled();
                        }
                    });
                    PackageDetailFragment.this.payPopup.show();
                }

                private void startPayment(final MemberVipPayBean info, final int selectedPayType) {
                    // Stored here so checkVipEffective can save the chosen pay type after payment.
                    PackageDetailFragment.this.payType = selectedPayType;
                    // Requests payment parameters for the order with the chosen pay type. The
                    // channel in the answer decides which payment helper is launched.
                    CurationShareApi.getInstance().fetchPayInfo(PackageDetailFragment.this.getActivity(), String.valueOf(info.getMemberOrderId()),
                            selectedPayType, 20, new CurationShareApi.PayInfoCallback() {
                                @Override
                                public void onSuccess(PayInfoBean payInfo, int channel) {
                                    // Channel 20 starts wechatPayHelper with the signed
                                    // parameters, and channel 30 passes orderInfo to PayHelper.
                                    // Both set awaitingPayResult so that onResume verifies the
                                    // order, while any other channel launches nothing.
                                    switch (channel) {
                                        case 20:
                                            PackageDetailFragment.this.wechatPayHelper.pay(PackageDetailFragment.this.activity, "vip_pay_type",
                                                    payInfo.timeStamp, payInfo.packageValue, payInfo.appId, payInfo.prepayId, payInfo.partnerId,
                                                    payInfo.nonceStr, payInfo.sign);
                                            PackageDetailFragment.this.awaitingPayResult = true;
                                            break;
                                        case 30:
                                            PayHelper.pay(PackageDetailFragment.this.activity, payInfo.orderInfo);
                                            PackageDetailFragment.this.awaitingPayResult = true;
                                    }

                                }

                                @Override
                                public void onError(String message) {
                                    // A failed request clears the wait flag, so the next onResume
                                    // does not verify this order, and offers the contact dialog.
                                    PackageDetailFragment.this.awaitingPayResult = false;
                                    PackageDetailFragment.this.dismissLoadingDialog();
                                    ToastUtil.showToast(PackageDetailFragment.this.activity, message);
                                    PackageDetailFragment.this.showContactServiceDialog();
                                }
                            });
                }

                // Closing the pay popup does not end the order directly; the user is asked first
                // in the cancel dialog.
                private void onPayCancelled() {
                    PackageDetailFragment.this.payPopup.dismiss();
                    PackageDetailFragment.this.showCancelPayDialog();
                }

                // Clears the order so onResume and later calls do not act on it, turns back press
                // on, and offers the contact dialog.
                @Override
                public void onError(String message) {
                    PackageDetailFragment.this.vipPayBean = null;
                    BackPressGuard.setBackPressEnabled(true);
                    PackageDetailFragment.this.dismissLoadingDialog();
                    ToastUtil.showToast(PackageDetailFragment.this.activity, message);
                    PackageDetailFragment.this.showContactServiceDialog();
                }

            });
        } else {
            LoginActivity.startLogin(this.activity);
        }

    }

    /**
     * The contact dialog is built once and reused, with its texts and listener set again each time
     * it is shown.
     */
    private void showContactServiceDialog() {
        if (this.contactDialog == null) {
            this.contactDialog = new DialogBuilder(this.activity);
        }

        this.contactDialog.setTitle(2131821766)
                .setMessage(2131821764)
                .setPositiveButton(2131821779)
                .setNegativeButton(2131820848)
                .setOnClickListener(new DialogBuilder.OnClickListener() {
                    @Override
                    public void onClick(int result) {
                        PackageDetailFragment.this.onPhoneDialogResult(result);
                    }
                })
                .show();
    }

    private void onPhoneDialogResult(int result) {
        // Result 1 requests the phone call permission with code 366, which onPermissionGranted
        // maps to calling the hotline; the dialog closes for either result.
        if (result == 1) {
            this.requestPermission("android.permission.CALL_PHONE", 366);
        }

        this.contactDialog.dismiss();
    }

    private void showCancelPayDialog() {
        // Built as non-cancelable, so the user has to pick one of the two buttons.
        this.cancelPayDialog = new DialogBuilder(this.activity);
        this.cancelPayDialog.setCancelable(false)
                .setTitle(2131822307)
                .setMessage(2131822306)
                .setPositiveButton(2131822334)
                .setNegativeButton(2131821765)
                .setOnClickListener(new DialogBuilder.OnClickListener() {
                    @Override
                    public void onClick(int result) {
                        PackageDetailFragment.this.onCancelPayDialogResult(result);
                    }
                })
                .show();
    }

    private void onCancelPayDialogResult(int result) {
        // Result 1 reopens the pay popup for the same order, with back press still off. Any other
        // result turns back press on and cancels the order through cancelOrder.
        if (result == 1) {
            this.cancelPayDialog.dismiss();
            this.payPopup.show();
        } else {
            BackPressGuard.setBackPressEnabled(true);
            this.cancelOrder();
            this.cancelPayDialog.dismiss();
        }

    }

    /**
     * Sends the order id of the current vipPayBean; both outcomes only close the loading dialog,
     * and the text returned is not shown.
     */
    private void cancelOrder() {
        this.showLoadingDialog();
        CurationShareApi.getInstance().fetchVipOrderText(this.getActivity(), String.valueOf(this.vipPayBean.getMemberOrderId()),
                new CurationShareApi.TextCallback() {
                    @Override
                    public void onLoaded(String text) {
                        PackageDetailFragment.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(String message) {
                        PackageDetailFragment.this.dismissLoadingDialog();
                    }
                });
    }

    /**
     * Only payStatus 20 goes on to load the success details, with back press off until they
     * arrive. Any other status closes the popup and turns back press on.
     */
    private void checkVipEffective() {
        // Saves the chosen pay type before asking whether the order has taken effect.
        UserPrefs.getInstance().setPayType(this.payType);
        CurationShareApi.getInstance().fetchVipEffective(this.getActivity(),
                String.valueOf(this.vipPayBean.getMemberOrderId()),
                new CurationShareApi.VipEffectiveCallback() {
            @Override
            public void onLoaded(VipEffectiveBean bean) {
                PackageDetailFragment.this.payPopup.dismiss();
                BackPressGuard.setBackPressEnabled(bean.payStatus != 20);
                PackageDetailFragment.this.dismissLoadingDialog();
                if (bean.payStatus == 20) {
                    PackageDetailFragment.this
                            .presenter.loadPaySuccess(PackageDetailFragment.this.getActivity(),
                            PackageDetailFragment.this.vipPayBean.getMemberOrderId());
                }
            }

            // Code errors and other errors only close the loading dialog and show the message,
            // leaving the pay popup open.
            @Override
            public void onCodeError(String code, String message) {
                PackageDetailFragment.this.dismissLoadingDialog();
                ToastUtil.showToast(PackageDetailFragment.this.activity, message);
            }

            @Override
            public void onError(String message) {
                PackageDetailFragment.this.dismissLoadingDialog();
                ToastUtil.showToast(PackageDetailFragment.this.activity, message);
            }
        });
    }

    /**
     * Runs on the main thread for every String posted to the event bus, since isEventBusEnabled
     * returns true.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void handleEventBus(String msg) {
        // The first switch maps a message to an index and the equals checks confirm the exact
        // text, so any other message leaves -1 and does nothing.
        byte eventIndex = -1;
        switch (msg.hashCode()) {
            case -1867169789:
                if (msg.equals("success")) {
                    eventIndex = 1;
                }
                break;
            case 1887716419:
                if (msg.equals("back_to_member_package_detail")) {
                    eventIndex = 0;
                }
        }

        // "back_to_member_package_detail" starts a purchase of the package in view, and "success"
        // finishes the host activity.
        switch (eventIndex) {
            case 0:
                this.startPurchase(((PackageContract.Presenter)
                        this.presenter).getPackages().get(this.banner.getCurrentItem()));
                break;
            case 1:
                this.activity.finish();
            default:
        }
    }

    /**
     * Asks the server whether the current order is paid. A paid order moves on to
     * checkVipEffective, and an unpaid one only shows a toast, keeping awaitingPayResult set.
     */
    private void verifyPayment() {
        this.showLoadingDialog();
        CurationShareApi.getInstance().verifyPayment(this.getContext(), String.valueOf(this.vipPayBean.getMemberOrderId()), 20, new CurationShareApi.PayVerifyCallback() {
            @Override
            public void onSuccess(PayVerifyBean bean) {
                PackageDetailFragment.this.dismissLoadingDialog();
                if (bean.isPaid) {
                    PackageDetailFragment.this.checkVipEffective();
                    PackageDetailFragment.this.awaitingPayResult = false;
                } else {
                    ToastUtil.showToast(PackageDetailFragment.this.activity, 2131821773);
                }

            }

            @Override
            public void onCodeError(String code) {
                PackageDetailFragment.this.dismissLoadingDialog();
                // A code error after a retry ends here: with OPTION_ONE chosen it shows a toast,
                // and with any other option it returns silently.
                if (PackageDetailFragment.this.verifyFailed && PackageDetailFragment.this.selectedOption == OptionPopup.OPTION_ONE) {
                    ToastUtil.showToast(PackageDetailFragment.this.activity, 2131821776);
                    return;
                } else {
                    if (PackageDetailFragment.this.verifyFailed) {
                        return;
                    }

                    // On the first code error, only "5010" opens the option popup. Other codes
                    // show nothing but still mark the check as failed.
                    if (code.equals("5010")) {
                        PackageDetailFragment.this.optionPopup = new OptionPopup(PackageDetailFragment.this.activity);
                        PackageDetailFragment.this.optionPopup.setBackgroundEnabled(false)
                                .setOnOptionClickListener(new OptionPopup.OptionClickListener() {
                                    @Override
                                    public void onClick(int option) {
                                        retryVerify(option);
                                    }
                                })
                                .show();
                    }
                }

                PackageDetailFragment.this.verifyFailed = true;
            }

            // Keeps the chosen option, closes the popup and runs the check again; verifyFailed is
            // still set, so a second code error follows the branches above.
            private void retryVerify(int option) {
                PackageDetailFragment.this.selectedOption = option;
                PackageDetailFragment.this.optionPopup.dismiss();
                PackageDetailFragment.this.verifyPayment();
            }

            @Override
            public void onNetworkError(String message) {
                PackageDetailFragment.this.dismissLoadingDialog();
                ToastUtil.showToast(PackageDetailFragment.this.activity, message);
            }
        });
    }

    /**
     * Resuming after an external payment app is where payment verification starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reset on each resume so one failed verification does not block the option popup on a
        // later return.
        this.verifyFailed = false;
        // Verification needs both a launched payment and a stored order, since the order id comes
        // from vipPayBean.
        if (this.awaitingPayResult && this.vipPayBean != null) {
            this.verifyPayment();
        }

    }

    /**
     * Code 366 calls the hotline and code 998 starts the scanner for a type 4 coupon; other codes,
     * such as 1053 from sharing, do nothing here.
     */
    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 366) {
            CommonUtils.callHotline(this.activity);
        } else if (requestCode == 998) {
            UIUtils.startScanning(this);
        }
    }

    /**
     * Passes the scanned path to the navigator together with the coupon id stored before scanning.
     */
    @Override
    public synchronized void onScanResult(String path) {
        this.navigator.handleOrderUri(path, this.scanCouponId, false);
    }

    /**
     * No view is given for top inset handling.
     */
    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Layout resource for this fragment's content.
     */
    @Override
    public int getContentLayoutRes() {
        return 2131493020;
    }

    /**
     * Registers the fragment on the event bus so handleEventBus receives String events.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
