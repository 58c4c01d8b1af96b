/*
 * Shows one enterprise membership card from a serialized VipCard in the arguments and picks the
 * visible rows by its evipStatus. Status 20 shows the activated row. Status 30 with a positive
 * remainingCount shows the enterprise logo, name and end date. Every other case shows the price
 * and an action button labelled from the card, including 30 with no remaining count. Taps are
 * rate-limited and need login. The activated row opens a contact dialog that can request call
 * permission and dial, and the action button calls the parent fragment's checkLoginAndLocate.
 */
package com.briteren.curatoshare.fragment.vip.enterprise;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.vip.VipCard;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.DialogBuilder;
import unnamed.UserPrefs;

/**
 * 企业会员卡片
 */
public class EnterpriseVipCardFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView logoView;
    private TextView packageNameView, benefitsView, enterpriseNameView, priceView;
    private LinearLayout priceRow, activatedRow, customerRow;
    private Button actionButton;

    private DialogBuilder dialogBuilder;
    /**
     * Set through setParentFragment; it must be set before the action button is tapped.
     */
    private EnterpriseVipFragment parentFragment;

    private String vipCardId;
    private int evipStatus;
    /**
     * Set through setRemainingCount. It must be set before initComponents, or status 30 is handled
     * like the default case.
     */
    private int remainingCount;

    @Override
    public void initView(View v) {
        dialogBuilder = new DialogBuilder(activity);
        logoView = v.findViewById(R.id.civ_enterprise_logo);
        packageNameView = v.findViewById(R.id.tv_level_name);
        benefitsView = v.findViewById(R.id.tv_evip_benefit);
        enterpriseNameView = v.findViewById(R.id.tv_conpany_name);
        priceView = v.findViewById(R.id.tv_evip_price);
        priceRow = v.findViewById(R.id.ll_vip_price);
        activatedRow = v.findViewById(R.id.ll_evip_activated);
        customerRow = v.findViewById(R.id.ll_vip_customer);
        actionButton = v.findViewById(R.id.btn_evip_action);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initComponents(Context context) {
        Bundle arguments = getArguments();
        // Java assertions are normally disabled on Android, so missing arguments would fail with a
        // NullPointerException on the next line instead.
        assert arguments != null;
        VipCard item = (VipCard) arguments.getSerializable("data");
        // A null card skips all view setup, but the listeners below are still attached.
        if (item != null) {
            vipCardId = item.id;
            evipStatus = item.evipStatus;
            packageNameView.setText(item.enterprisePackageName);
            benefitsView.setText(item.enterpriseBenefitsDesc);
            // 状态 30 且 remainingCount > 0 时显示企业信息，其余非 20 的状态显示价格和按钮
            switch (evipStatus) {
                case 20:
                    activatedRow.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.GONE);
                    break;
                case 30:
                    // When remainingCount is 0 or less, case 30 falls through to the default
                    // layout.
                    if (remainingCount > 0) {
                        activatedRow.setVisibility(View.GONE);
                        actionButton.setVisibility(View.GONE);
                        priceRow.setVisibility(View.GONE);
                        enterpriseNameView.setVisibility(View.VISIBLE);
                        // The logo is loaded at a sixth of the screen width.
                        CommonUtils.loadImage(item.logoImgUrl, logoView, CommonUtils.getScreenWidth() / 6);
                        enterpriseNameView.setText(item.enterpriseName);
                        // The end time is formatted as year/month/day into the string resource,
                        // replacing the plain benefits text set above.
                        benefitsView.setText(String.format(activity.getString(2131821063), DateUtils.formatMillis(item.effectEndTime, "yyyy/MM/dd")));
                        // The customer row is shown only when enterpriseCustomerStatus is 0.
                        customerRow.setVisibility(item.enterpriseCustomerStatus == 0 ? View.VISIBLE : View.GONE);
                        break;
                    }
                default:
                    activatedRow.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                    priceRow.setVisibility(View.VISIBLE);
                    actionButton.setText(item.btnLabel);
                    priceView.setText(item.enterprisePriceDesc);
                    break;
            }
        }
        initListeners();
    }

    public void showContactDialog() {
        dialogBuilder.setTitleRes(2131821057)
                .setMessageRes(2131821054)
                .setLeftText(2131821269)
                .setRightText(2131820848)
                .setOnButtonClickListener(b -> onContactDialogResult(b)).show();
    }

    private void onContactDialogResult(int b) {
        // Button 1 requests CALL_PHONE under 366, which onPermissionGranted turns into a call. Any
        // button closes the dialog.
        if (b == 1) {
            requestPermission(Manifest.permission.CALL_PHONE, 366);
        }
        dialogBuilder.dismiss();
    }

    private void initListeners() {
        activatedRow.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 限制快速点击，未登录先跳转登录页
        if (ClickGuard.isRapidClick()) return;
        // Logged-out users are sent to login whichever view was tapped.
        if (!UserPrefs.getInstance().isLoggedIn()) {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
        } else if (v.getId() == R.id.ll_evip_activated) {
            showContactDialog();
        } else if (v.getId() == R.id.btn_evip_action) {
            // Both flags are passed as true to the parent, which must already be set.
            parentFragment.checkLoginAndLocate(true, true);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 366) {
            // On a CALL_PHONE grant, this dials a fixed number.
            CommonUtils.callPhone(activity, "+8613800000000");
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    public void setParentFragment(final EnterpriseVipFragment p) {
        parentFragment = p;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public int getContentLayoutRes() {
        return 2131492982;
    }

    public void setRemainingCount(int count) {
        // The count only affects status 30, and only if it is set before initComponents runs.
        remainingCount = count;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }
}
