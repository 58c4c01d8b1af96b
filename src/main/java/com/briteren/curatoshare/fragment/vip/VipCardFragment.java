/*
 * Shows one personal membership card built from the fragment arguments and runs the apply flow
 * behind its button. initView finds the views and builds the option popup and the shared dialog
 * builder. initComponents then reads the arguments, fills in the name, validity and price, and
 * uses memberLevel to pick the level icon, badge and visible rows. A tap on the apply button
 * passes the rapid-click guard and the login and personal-identity checks, then branches on
 * purchaseStep and applyStatus. It either hands memberId to the presenter, opens the application
 * form or shows a status dialog. A successful form result sets applyStatus to 0, so the next tap
 * shows the pending dialog instead of the form.
 */
package com.briteren.curatoshare.fragment.vip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.IdentitySelectActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.vip.ApplyVipActivity;
import com.briteren.curatoshare.base.BaseFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.OptionListPopup;
import unnamed.UnicornHelper;
import unnamed.UserPrefs;
import unnamed.VipCardPresenter;

public class VipCardFragment extends BaseFragment implements View.OnClickListener {

    private ImageView levelIcon;
    private CircleImageView avatarView;
    private TextView nameView, validityView, levelTagView, priceView, promotionTagView, originalPriceView,
            discountView, benefitsView;
    private ImageView badgeView;
    private Button applyButton;
    private View footerView;

    private Bundle arguments;
    /**
     * memberId is passed to the presenter on tap. dialogMessage is the body of both status-2
     * dialogs. The other strings come from the arguments in initComponents.
     */
    private String memberId, memberName, memberValidity, memberBenefits, dialogMessage;
    /**
     * purchaseStep 0 sends taps to the presenter, and any other value switches to the applyStatus
     * branches. applyStatus -1 opens the form, 0 shows the pending dialog, 2 shows a dialog chosen
     * by dialogType, and any other value makes the tap do nothing.
     */
    private int memberLevel, purchaseStep = 0, applyStatus = -1, dialogType = 0;
    /**
     * dialogType equal to typeSingle gives the two-button status-2 dialog; any other value gives
     * the one-button version.
     */
    private final int typeNone = 0, typeSingle = 1;
    /**
     * This request code is used both to launch ApplyVipActivity and to match its result in
     * onActivityResult.
     */
    private final int requestCodeApply = 10;

    private boolean memberExpired;

    /**
     * Options come from a string array resource. onContactDialogResult maps position 0 to an
     * online consult and position 1 to a phone call.
     */
    private OptionListPopup listDialog;
    /**
     * One builder is reused for every confirmation dialog here. Each call site sets its own icon,
     * title, message, buttons and listener before show.
     */
    private DialogBuilder dialogBuilder;

    private VipCardPresenter vipCardPresenter;

    @Override
    public int getContentLayoutRes() {
        return 2131493070;
    }

    @Override
    public void initView(View v) {
        List<String> stringList = new ArrayList<>();
        // The list is copied into an ArrayList because Arrays.asList returns a fixed-size view of
        // the array.
        stringList.addAll(Arrays.asList(getResources().getStringArray(2130903058)));
        listDialog = new OptionListPopup(activity, stringList);
        dialogBuilder = new DialogBuilder(activity);
        levelIcon = v.findViewById(R.id.iv_level_icon);
        avatarView = v.findViewById(R.id.civ_vip_head);
        nameView = v.findViewById(R.id.tv_vip_name);
        // createFromAsset throws if the font file is missing from assets, so this path must match
        // the packaged asset.
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        nameView.setTypeface(tf);
        badgeView = v.findViewById(R.id.iv_vip_badge);
        validityView = v.findViewById(R.id.tv_vip_validity);
        levelTagView = v.findViewById(R.id.tv_vip_tag);
        priceView = v.findViewById(R.id.tv_vip_price);
        promotionTagView = v.findViewById(R.id.tv_promotion_tag);
        originalPriceView = v.findViewById(R.id.tv_origin_price);
        discountView = v.findViewById(R.id.tv_discount);
        benefitsView = v.findViewById(R.id.tv_vip_benefit);
        applyButton = v.findViewById(R.id.btn_one_apply);
        footerView = v.findViewById(R.id.ll_vip_footer);
    }


    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void initComponents(Context context) {
        applyButton.setOnClickListener(this);
        CommonUtils.loadImageWithDefaultError(UserPrefs.getInstance().getIcon(), avatarView);
        arguments = getArguments();
        // Without arguments no card data is shown, and memberId stays null, which is the value the
        // presenter receives on tap.
        if (arguments != null) {
            memberId = arguments.getString("memberId", "");
            memberName = arguments.getString("memberName", "");
            nameView.setText(memberName);
            // getInt returns 0 when the key is absent. No switch case matches 0, so the views keep
            // their layout defaults.
            memberLevel = arguments.getInt("memberLevel");
            levelTagView.setVisibility(memberLevel == 1 ? View.VISIBLE : View.GONE);
            memberValidity = arguments.getString("memberValidity", "");
            memberExpired = arguments.getBoolean("memberExpired");
            memberBenefits = arguments.getString("memberBenefits", "");
            double price = arguments.getDouble("price", 0);
            // The -1.0 default means no promotion: updatePriceView treats any promotion price of 0
            // or less as a single price.
            double promotionPrice = arguments.getDouble("promotionPrice", -1.0);
            // This runs before the level switch, so level 1 afterwards clears the price texts this
            // call wrote.
            updatePriceView(memberLevel, price, promotionPrice);
            if (!TextUtils.isEmpty(memberValidity)) {
                validityView.setText(memberValidity);
            }
            // Level 1 clears price and benefits and hides the apply button and footer. Levels 2
            // and 3 set their icon and badge and hide the footer. Level 4 shows the apply button
            // and shows the footer only to logged-out users.
            switch (memberLevel) {
                case 1:
                    levelIcon.setImageResource(2131624425);
                    priceView.setText("");
                    promotionTagView.setVisibility(View.GONE);
                    originalPriceView.setText("");
                    discountView.setVisibility(View.GONE);
                    benefitsView.setText("");
                    applyButton.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                    break;
                case 2:
                    levelIcon.setImageResource(2131624426);
                    badgeView.setImageResource(2131624438);
                    footerView.setVisibility(View.GONE);
                    break;
                case 3:
                    levelIcon.setImageResource(2131624427);
                    badgeView.setImageResource(2131624439);
                    footerView.setVisibility(View.GONE);
                    break;
                case 4:
                    levelIcon.setImageResource(2131624428);
                    badgeView.setImageResource(2131624440);
                    applyButton.setVisibility(View.VISIBLE);
                    applyButton.setTextColor(getResources().getColor(2131100087));
                    if (UserPrefs.getInstance().isLoggedIn()) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    private void updatePriceView(int memberLevel, double originalPrice, double promotionPrice) {
        // 无可用套餐时不显示价格
        if (!UserPrefs.getInstance().hasUsablePlans()) {
            // The price views keep whatever the layout defines when no plan is usable.
            return;
        }

        // 原价等于促销价或者促销价留空，显示单个价格
        if (originalPrice == promotionPrice || promotionPrice <= 0) {
            priceView.setText(String.format(getString(2131822142), CommonUtils.formatUpToTwoDecimals(originalPrice)));
            promotionTagView.setVisibility(View.VISIBLE);
            originalPriceView.setText("");
            discountView.setVisibility(View.GONE);
        }
        // 否则显示原价加促销价
        else {
            priceView.setText(String.format(getString(2131822142), CommonUtils.formatUpToTwoDecimals(promotionPrice)));
            promotionTagView.setVisibility(View.VISIBLE);
            originalPriceView.setText(String.format(getString(2131822142), CommonUtils.formatUpToTwoDecimals(originalPrice)));
            discountView.setVisibility(View.VISIBLE);
            originalPriceView.getPaint().setAntiAlias(true);//抗锯齿
            // setFlags replaces the whole flag set, leaving only strike-through and anti-alias on
            // for this paint.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }


    @Override
    public void onClick(View v) {
        // 限制快速点击
        if (ClickGuard.isRapidClickOnView(v)) return;
        if (v.getId() == R.id.btn_one_apply) {
            onApplyClick();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 366 is the request code used in onContactDialogResult, so a CALL_PHONE grant from the
        // contact list dials the hotline.
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Login is checked before identity, and each check returns early, so only logged-in personal
     * users reach the purchase or status branches below.
     */
    public void onApplyClick() {
        // 未登录，跳转登录页
        if (!UserPrefs.getInstance().isLoggedIn()) {
            LoginActivity.startLogin(activity);
            // The login screen slides in from the bottom while the current screen stays in place.
            activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
            return;
        }
        // 非个人身份，提示选择身份
        if (!UserPrefs.getInstance().isPersonal()) {
            showIdentityDialog();
            return;
        }
        if (purchaseStep == 0) {
            // The tap does nothing while vipCardPresenter is null.
            if (vipCardPresenter != null) {
                vipCardPresenter.onVipCardClick(memberId);
            }
        } else {
            if (applyStatus == -1) {
                // The result comes back through onActivityResult under requestCodeApply.
                openActivityForResultSimple(ApplyVipActivity.class, requestCodeApply);
            } else if (applyStatus == 0) {
                // This pending-state dialog has only one button, and its listener just dismisses
                // the dialog.
                dialogBuilder.setIcon(2131624442)
                        .setTitle(getString(2131822234))
                        .setMessage(getString(2131822229))
                        .hideLeftButton()
                        .setRightText(2131821269)
                        .setOnButtonClickListener((which) -> onPurchaseDialogDismiss(which))
                        .show();
            } else if (applyStatus == 2) {
                if (dialogType == typeSingle) {
                    // Button 0 opens the contact option list and button 1 reopens the application
                    // form; see onApplyDialogResult.
                    dialogBuilder.setIcon(2131624442)
                            .setTitle(getString(2131822216))
                            .setMessage(dialogMessage)
                            .setLeftText(2131820572)
                            .setRightText(2131822211)
                            .setOnButtonClickListener((which) -> onApplyDialogResult(which))
                            .show();
                } else {
                    // This one-button variant only dismisses the dialog.
                    dialogBuilder.setIcon(2131624442)
                            .setTitle(getString(2131822216))
                            .setMessage(dialogMessage)
                            .hideLeftButton()
                            .setRightText(2131821269)
                            .setOnButtonClickListener(which -> onBenefitDialogResult(which))
                            .show();
                }
            }
        }
    }

    private void onPurchaseDialogDismiss(int which) {
        dialogBuilder.dismiss();
    }

    private void onApplyDialogResult(int which) {
        // The builder is dismissed after either branch, so the contact list or the form replaces
        // the dialog.
        if (which == 0) {
            listDialog.setOnOptionClickListener(which1 -> onContactDialogResult(which1)).show();
        } else if (which == 1) {
            openActivityForResultSimple(ApplyVipActivity.class, requestCodeApply);
        }
        dialogBuilder.dismiss();
    }

    private void onContactDialogResult(int which1) {
        // The popup is closed first. Position 0 opens an online consult tagged with a fixed label.
        // Position 1 requests CALL_PHONE under 366, which onPermissionGranted turns into a hotline
        // call. Other positions only close the popup.
        listDialog.dismiss();
        switch (which1) {
            case 0:
                UnicornHelper.openConsult(getContext(), "申请会员");
                break;
            case 1:
                requestPermission(Manifest.permission.CALL_PHONE, 366);
                break;
        }
    }

    private void onBenefitDialogResult(int which) {
        dialogBuilder.dismiss();
    }

    /**
     * This dialog is shown to logged-in users whose account is not personal; its result is handled
     * in onIdentityDialogResult.
     */
    private void showIdentityDialog() {
        dialogBuilder.setIcon(2131624442)
                .setTitle(getString(2131822220))
                .setMessage(getString(2131822219))
                .setLeftText(2131820757)
                .setRightText(2131821271)
                .setOnButtonClickListener((which) -> onIdentityDialogResult(which))
                .show();
    }

    private void onIdentityDialogResult(int which) {
        // Only button 1 opens identity selection, tagged with from 210. Any button closes the
        // dialog.
        if (which == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 210);
            openActivityWithExtras(IdentitySelectActivity.class, bundle);
            activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
        }
        dialogBuilder.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the application form moves applyStatus to 0. A cancel leaves it at
        // -1, so the next tap reopens the form.
        if (requestCode == requestCodeApply && resultCode == Activity.RESULT_OK) {
            applyStatus = 0;
        }
    }
}
