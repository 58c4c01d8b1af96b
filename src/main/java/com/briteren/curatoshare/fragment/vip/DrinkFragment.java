/*
 * Shows one coupon, chosen by the type and id passed as arguments, and lets the user use it. Type
 * 1 coupons are loaded with the device location, and using one opens the list of drink spaces.
 * Type 2 coupons are loaded by id; using one requests the camera, then scans a code and checks it
 * against this coupon. Every presenter callback clears needRefresh and closes the loading dialog.
 * While the fragment is added, each callback then binds the coupon, shows a toast or shows the
 * network error view. onResume decides whether to reload from needRefresh, which onScanResult
 * sets.
 */
package com.briteren.curatoshare.fragment.vip;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.vip.DrinkSpaceActivity;
import com.briteren.curatoshare.activity.vip.FieldSpaceListActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.vip.DrinkBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.BottomBar;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.List;

import unnamed.ClickGuard;
import unnamed.CityLocationManager;
import unnamed.DateUtils;
import unnamed.DialogBuilder;
import unnamed.DrinkDetailContract;
import unnamed.DrinkDetailPresenter;
import unnamed.IntentNavigator;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;

//查看饮品详情的界面
public class DrinkFragment extends BaseFragment<DrinkDetailContract.Presenter> implements View.OnClickListener, DrinkDetailContract.View2 {

    //定义可见的布局控件
    private TextView tvCouponName, tvValidity, tvBenefits, tvDrinkType, tvExpand, tvCoffeeDetails, tvStoreNames, tvTypeLabel, tvUsage;
    private ImageView ivStatusBg, ivStatusIcon;
    private View layoutStores, layoutCoffeeSection, layoutCoffeeDetails, layoutTips;
    private Button btnStoreCount;
    private ButtonOne btnUse;
    private BottomBar bottomBar;
    /**
     * Checks scanned codes against this coupon in onScanResult.
     */
    private IntentNavigator couponChecker;

    /**
     * Coupon id from the arguments; it is sent with every load and passed to the store list, the
     * drink space list and the scan check.
     */
    private String couponId = "";
    /**
     * Selects the branch in bindCoupon, loadCoupon and onUseClick: type 1 uses the drink artwork
     * and store list, type 2 the coffee artwork and details. The default is 1.
     */
    private int couponType;
    /**
     * Cleared by every presenter callback and by the permission grant; set by onScanResult.
     */
    private boolean needRefresh = true;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_drink;
    }

    @Override
    public void initView(View view) {
        couponChecker = new IntentNavigator(activity);
        // Without arguments there is no coupon to show, so the host activity is closed.
        if (getArguments() == null) {
            activity.finish();
            return;
        }
        couponType = getArguments().getInt("type", 1);
        couponId = getArguments().getString("id", "");
        setBackTitleRes(R.string.authen_title_dic);
        ivStatusBg = view.findViewById(R.id.ivStatusBg);
        ivStatusIcon = view.findViewById(R.id.ivStatusIcon);
        tvCouponName = view.findViewById(R.id.tvCouponName);
        tvValidity = view.findViewById(R.id.tvValidity);
        tvBenefits = view.findViewById(R.id.tvBenefits);
        tvDrinkType = view.findViewById(R.id.tvDrinkType);
        layoutStores = view.findViewById(R.id.layoutStores);
        tvStoreNames = view.findViewById(R.id.tvStoreNames);
        btnStoreCount = view.findViewById(R.id.btnStoreCount);
        tvUsage = view.findViewById(R.id.tvUsage);
        btnUse = view.findViewById(R.id.btnUse);
        bottomBar = view.findViewById(R.id.bottomBar);
        layoutCoffeeSection = view.findViewById(R.id.layoutCoffeeSection);
        layoutTips = view.findViewById(R.id.layoutTips);
        layoutCoffeeDetails = view.findViewById(R.id.layoutCoffeeDetails);
        tvCoffeeDetails = view.findViewById(R.id.tvCoffeeDetails);
        tvTypeLabel = view.findViewById(R.id.tvTypeLabel);
        tvExpand = view.findViewById(R.id.tvExpand);
        tvExpand.setOnClickListener(this);
    }

    @Override
    public void initComponents(Context context) {
        // The retry button of the network error view hides that view and loads the coupon again.
        setBaseNetBtnListener(this::onCouponRetryClick);
        btnStoreCount.setOnClickListener(this::onStoreCountClick);
        btnUse.setOnCpassClickListener(this::onUseClick);
        loadCoupon();
    }

    private void onCouponRetryClick(View view) {
        hideNetError();
        loadCoupon();
    }

    private void onStoreCountClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("id", couponId);
        openActivityWithExtras(FieldSpaceListActivity.class, bundle);
    }

    private void onUseClick(View view) {
        // Type 1 opens the drink space list for this coupon. Type 2 requests the camera with code
        // 998, which onPermissionGranted checks before scanning. Any other type does nothing.
        if (couponType == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("id", couponId);
            openActivityWithExtras(DrinkSpaceActivity.class, bundle);
        } else if (couponType == 2) {
            requestPermission(Manifest.permission.CAMERA, 998);
        }
    }

    @Override
    public void setPresenter(DrinkDetailContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new DrinkDetailPresenter(this);
        }
    }

    @Override
    public void showDrink(DrinkBean bean) {
        needRefresh = false;
        dismissLoadingDialog();
        if (!isAdded()) return;

        // showDrink and showDrinkInfo behave the same: both end in bindCoupon.
        bindCoupon(bean);
    }

    @Override
    public void showMessage(String notice) {
        needRefresh = false;
        dismissLoadingDialog();
        if (!isAdded()) return;

        ToastUtil.showToast(activity, notice);
    }

    @Override
    public void showDrinkInfo(DrinkBean bean) {
        needRefresh = false;
        dismissLoadingDialog();
        if (!isAdded()) return;

        bindCoupon(bean);
    }

    @Override
    public void showDrinkInfoError(String notice) {
        needRefresh = false;
        dismissLoadingDialog();
        if (!isAdded()) return;

        ToastUtil.showToast(activity, notice);
    }

    @Override
    public void showError(String message) {
        needRefresh = false;
        dismissLoadingDialog();
        if (!isAdded()) return;

        // Unlike the other failures, this one swaps the content for the network error view and its
        // retry button.
        showNetError();
    }

    private void bindCoupon(DrinkBean dto) {
        ivStatusBg.setVisibility(View.VISIBLE);
        tvCouponName.setText(dto.couponName);
        // Both validity dates use yyyy/MM/dd in TimeZoneManager's default time zone and fill the
        // two placeholders of the validity string.
        tvValidity.setText(String.format(getString(R.string.authen_dec_time),
                DateUtils.formatTimestamp(dto.useStartTime, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId()),
                DateUtils.formatTimestamp(dto.useEndTime, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId())));
        tvBenefits.setText(dto.couponBenefits);
        tvDrinkType.setText(dto.drinkTypeText);
        tvUsage.setText(dto.couponUsage);
        if (couponType == 1) {
            // For type 1, status 0 is the only unused state: dark validity text and a visible
            // bottom bar with the use button. Any other status greys the text, hides the bar and
            // shows a label: the gift one for status 1, the used one otherwise.
            if (dto.useStatus == 0) {
                ivStatusBg.setImageResource(R.mipmap.bg_drink_unused);
                ivStatusIcon.setVisibility(View.GONE);
                tvValidity.setTextColor(0xFF333333);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                ivStatusBg.setImageResource(R.mipmap.bg_drink_used);
                ivStatusIcon.setVisibility(View.VISIBLE);
                ivStatusIcon.setImageResource(dto.useStatus == 1 ? R.mipmap.item_label_gift : R.mipmap.item_label_used);
                tvValidity.setTextColor(0xFF999999);
                bottomBar.setVisibility(View.GONE);
            }

            if (dto.storeCount <= 0) {
                layoutStores.setVisibility(View.GONE);
            } else {
                layoutStores.setVisibility(View.VISIBLE);
                // Store names are joined with newlines and no trailing break, so three stores give
                // three lines. The button shows storeCount rather than the list size.
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < dto.storeList.size(); i++) {
                    names.append(dto.storeList.get(i).storeName);
                    if (i != dto.storeList.size() - 1) {
                        names.append("\n");
                    }
                }
                tvStoreNames.setText(names.toString());
                btnStoreCount.setText(String.format(getString(R.string.coupon_view_store_num), dto.storeCount));
            }

            layoutStores.setVisibility(dto.storeCount <= 0 ? View.GONE : View.VISIBLE);
            layoutTips.setVisibility(View.VISIBLE);
            layoutCoffeeSection.setVisibility(View.GONE);
            layoutCoffeeDetails.setVisibility(View.GONE);
        } else if (couponType == 2) {
            // For type 2, status 10 is unused. Status 20 shows the gift label and 40 the past
            // label, which is set after the used one. Any other status shows the used label.
            if (dto.useStatus == 10) {
                ivStatusBg.setImageResource(R.mipmap.bg_coffee_unuse);
                ivStatusIcon.setVisibility(View.GONE);
                tvValidity.setTextColor(0xFF333333);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                ivStatusBg.setImageResource(R.mipmap.bg_coffee_used);
                ivStatusIcon.setVisibility(View.VISIBLE);
                ivStatusIcon.setImageResource(dto.useStatus == 20 ? R.mipmap.item_label_gift : R.mipmap.item_label_used);
                if (dto.useStatus == 40) {
                    ivStatusIcon.setImageResource(R.mipmap.item_label_past2);
                }
                tvValidity.setTextColor(0xFF999999);
                bottomBar.setVisibility(View.GONE);
            }

            layoutStores.setVisibility(View.GONE);
            layoutTips.setVisibility(View.GONE);
            layoutCoffeeSection.setVisibility(View.VISIBLE);
            tvTypeLabel.setText(R.string.coupon_app_coffee_limit);
            // Only the first four entries are shown. The expand link appears when there are more,
            // and the full list is kept on it as a tag for onClick.
            if (dto.coffeeCouponDetails != null && !dto.coffeeCouponDetails.isEmpty()) {
                tvCoffeeDetails.setText(formatCoffeeDetailsLimited(dto.coffeeCouponDetails, 4));
                layoutCoffeeDetails.setVisibility(View.VISIBLE);
                tvExpand.setVisibility(dto.coffeeCouponDetails.size() > 4 ? View.VISIBLE : View.GONE);
                tvExpand.setTag(R.id.tag_coffee_details, dto.coffeeCouponDetails);
            } else {
                layoutCoffeeDetails.setVisibility(View.GONE);
            }
            // A usableRange of 10 overrides any list with the all-stores text and hides the expand
            // link.
            if (dto.usableRange == 10) {
                tvCoffeeDetails.setText(R.string.coupon_app_coffee_all);
                tvExpand.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the flag is false, then clears it. Because the flag starts true, the
        // first resume does not reload. A resume right after onScanResult has set the flag also
        // skips the reload.
        if (!needRefresh)
            loadCoupon();
        needRefresh = false;
    }

    private void loadCoupon() {
        showLoadingDialog();

        if (couponType == 1) {
            // Type 1 needs coordinates, so the request waits for the location callback; other
            // types load by id at once.
            CityLocationManager.getInstance().locateAndSave(this::requestCouponsAt);
        } else {
            presenter.loadDrinkById(activity, couponId);
        }
    }

    private void requestCouponsAt(CPASSLocation location) {
        presenter.loadDrinkByLocation(getActivity(), couponId, location.latitude, location.longitude);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvExpand) {
            // Expanding works one way only: the link hides and the text is rebuilt from the full
            // list stored in its tag.
            v.setVisibility(View.GONE);
            tvCoffeeDetails.setText(formatCoffeeDetails((List<DrinkBean.CoffeeCouponDetailsBean>) v.getTag(R.id.tag_coffee_details)));
        }
    }

    private CharSequence formatCoffeeDetails(List<DrinkBean.CoffeeCouponDetailsBean> list) {
        return formatCoffeeDetailsLimited(list, list.size());
    }

    /**
     * Builds one line per entry for the first maxCount entries: the city plus " | " when a city is
     * present, then the store name and item name with no separator. For six entries and a maxCount
     * of 4, four lines are built, with breaks only between them. A null or empty list gives an
     * empty string.
     */
    private CharSequence formatCoffeeDetailsLimited(List<DrinkBean.CoffeeCouponDetailsBean> list, @IntRange(from = 0) int maxCount) {
        if (list == null || list.isEmpty()) {
            return "";
        }

        int displayCount = Math.min(maxCount, list.size());
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < displayCount; i++) {
            DrinkBean.CoffeeCouponDetailsBean bean = list.get(i);
            if (!TextUtils.isEmpty(bean.getCityName())) {
                stringBuilder.append(bean.getCityName());
                stringBuilder.append(" | ");
            }
            stringBuilder.append(bean.getStoreName());
            stringBuilder.append(bean.getName());
            if (i != displayCount - 1) {
                stringBuilder.append("\n");
            }
        }
        return stringBuilder;
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        needRefresh = false;
        super.onPermissionGranted(requestCode, permissions, grantResults);
        // Only request code 998, the camera request from onUseClick, starts the scanner.
        if (requestCode == 998) {
            UIUtils.startScanning(this);
        }
    }

    @Override
    public synchronized void onScanResult(String uri) {
        // Sets needRefresh so the next onResume skips its reload.
        needRefresh = true;
        // When handleOrderUri returns false for this coupon, a tips dialog opens with a single
        // confirm button that only closes it.
        if (!couponChecker.handleOrderUri(uri, couponId, false)) {
            DialogBuilder dialog = new DialogBuilder(getActivity());
            dialog.setContentRes(R.string.authen_unused_code);
            dialog.setConfirmTextRes(R.string.common_confirm_btn);
            dialog.setTitleRes(R.string.authen_tips_sure);
            dialog.setIconRes(R.mipmap.icon_dialog_tips);
            dialog.setOnButtonClickListener(id -> dismissDialog(dialog, id)).show();
        }
    }

    private static void dismissDialog(DialogBuilder dialog, int id) {
        dialog.dismiss();
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
