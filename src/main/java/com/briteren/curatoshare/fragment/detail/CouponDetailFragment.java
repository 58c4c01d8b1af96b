/*
 * Shows one coupon's detail. initComponents reads the coupon type and id from the hosting
 * CouponDetailActivity and asks the presenter to load them, and the presenter answers through the
 * View2 callbacks, chiefly showCouponDetail, which fills the sections from a CouponItemBean. The
 * same load runs again on network retry, on the QR-code listener registered with
 * MessageCountManager, and after a third-party code is used, so showCouponDetail rebuilds its
 * store text and views from scratch each time. The click handlers switch between the collapsed and
 * full store text that showCouponDetail leaves in fields, copy or share the coupon, and open
 * related screens. A successful share request makes onResume close the page and open the send
 * history.
 */
package com.briteren.curatoshare.fragment.detail;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.CouponDetailActivity;
import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.activity.mine.benefit.SendHistoryActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.bean.mine.benefit.SendCouponShareBean;
import com.briteren.curatoshare.widget.view.BottomBar;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ButtonTwo;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import unnamed.CommonUtils;
import unnamed.CouponDetailContract;
import unnamed.CouponDetailPresenter;
import unnamed.CurationShareApi;
import unnamed.DateUtils;
import unnamed.DialogBuilder;
import unnamed.LanguageManager;
import unnamed.MessageCountManager;
import unnamed.QrCodes;
import unnamed.ShareDialog;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserPrefs;

/**
 * 优惠券详情页面
 */

public class CouponDetailFragment extends BaseFragment<CouponDetailContract.Presenter> implements CouponDetailContract.View2 {
    private TextView titleView;// 标题
    private TextView benefitView;//副标题
    private TextView validityView;// 有效期
    private TextView toggleStoreButton;// 显示更多门店
    private TextView symbolView;
    private AutofitTextView amountView;
    private TextView unitView;
    private TextView conditionView;// 减免条件
    private TextView fieldTypeView;// 领域
    private TextView detailView;// 适用范围
    private TextView toggleDetailButton;// "查看详情"
    private TextView typeLabelView;
    private TextView storeNoteView;
    private TextView useLimitView;// 使用限制
    private TextView usageView;// 使用说明
    private TextView statusView;// 使用状态
    private LinearLayout rulesLayout;// 使用规则入口
    private ImageView qrImageView;
    private ButtonTwo cpassButton;// 分享优惠券按钮
    private ButtonOne fieldListButton;// 领域列表
    private BottomBar bottomBar;
    private ImageView statusImageView;// 使用状态图标
    private TextView codeView;// 三方券码
    private LinearLayout storeListLayout;// 全部门店列表
    private LinearLayout storeDetailLayout;// 折叠后的门店列表
    private View conditionRow;// 减免条件布局
    private View amountRow;// 金额布局
    private View storeSection;
    private View infoSection;
    private View extraSection;
    private View giftSection;// 礼品
    private View detailSection;
    private View thirdPartySection;// 三方
    private View usedBadge;// 三方使用标记
    private TextView unusedHintView;
    private ButtonOne copyButton;// 复制按钮
    private View rootView;

    /**
     * Coupon kind taken from the activity. showCouponDetail has its own branches for 1
     * (hour-coupon amounts), 2 (cash), 3 (QR gift) and 4 (third-party code), and any other value
     * gets only the shared sections.
     */
    private int couponType;
    /**
     * String resource put in front of couponCode to form the QR content in the gift case, so it
     * must be read before the first load.
     */
    private String qrPrefix;// 二维码前缀
    /**
     * Id handed over by the activity. It is used for every reload, for useCoupon and in the QR
     * content, unlike couponId, which comes from the loaded bean.
     */
    private String couponCode;// 券码
    private String couponId;// 优惠券的id
    /**
     * How many leading entries of extraStoreViews go into the collapsed store layout. It is reset
     * on each showCouponDetail call.
     */
    private int extraStoreCount;// 折叠列表中额外显示的门店数
    /**
     * Twin rows for storeListLayout, one per distinct city and store. They are kept separately
     * because a view can have only one parent.
     */
    private List<TextView> extraStoreViews = new ArrayList<>();// 额外的textView
    /**
     * Holds the applicable-scope text in full, and abbreviatedStoreText holds it cut to the first
     * four enterprises. Both are rebuilt by showCouponDetail and read by onToggleDetailClick, so
     * that toggle depends on a finished load.
     */
    private StringBuilder fullStoreText;
    private StringBuilder abbreviatedStoreText;
    /**
     * Id of the coupon-customer record from the last load, sent with the share request.
     */
    private int customerId;
    /**
     * Set by the share callback. onResume checks it to leave the page.
     */
    private boolean shareSuccess = false;
    private ShareDialog shareHelper;
    /**
     * Only assigned when the loaded coupon is type 4. onCouponUsed copies this value to the
     * clipboard.
     */
    private String thirdPartyCode;// 三方券码
    /**
     * One dialog builder is reused for the share confirmation and is dismissed after any answer.
     */
    private DialogBuilder dialogBuilder;

    @Override
    public int getContentLayoutRes() {
        return 2131492971;
    }

    /**
     * Only looks up views and creates helpers that need the activity. No data is bound until
     * showCouponDetail runs.
     */
    @Override
    public void initView(View root) {
        dialogBuilder = new DialogBuilder(activity);
        shareHelper = new ShareDialog(activity);
        this.rootView = root;
        titleView = (TextView) root.findViewById(com.briteren.curatoshare.R.id.title);
        benefitView = (TextView) root.findViewById(R.id.tv_benefit);
        validityView = (TextView) root.findViewById(R.id.tv_duration);
        toggleStoreButton = (TextView) root.findViewById(R.id.tv_store_more);
        // A tag of true means the short form is showing. The click handler unboxes getTag() to a
        // boolean, so the tag must be set before any click can arrive.
        toggleStoreButton.setTag(true);// tag 一开始为true
        symbolView = (TextView) root.findViewById(R.id.tv_symbol);
        unitView = (TextView) root.findViewById(R.id.tv_mount_unit);
        amountView = (AutofitTextView) root.findViewById(R.id.tv_amount);
        conditionView = (TextView) root.findViewById(R.id.tv_amount_condition);
        fieldTypeView = (TextView) root.findViewById(R.id.tv_field);
        toggleDetailButton = (TextView) root.findViewById(R.id.tv_store_detail);
        toggleDetailButton.setTag(true);// tag 一开始为true .
        detailView = (TextView) root.findViewById(R.id.tv_store);
        typeLabelView = (TextView) root.findViewById(R.id.tv_coupon_detail);
        storeNoteView = (TextView) root.findViewById(R.id.tv_coupon_detail_hint);
        useLimitView = (TextView) root.findViewById(R.id.tv_limit);
        usageView = (TextView) root.findViewById(R.id.tv_usage);
        statusView = (TextView) root.findViewById(R.id.tv_status);
        rulesLayout = (LinearLayout) root.findViewById(R.id.layout_rules);
        qrImageView = (ImageView) root.findViewById(R.id.iv_qr_code);
        cpassButton = (ButtonTwo) root.findViewById(R.id.bt_cpass);
        fieldListButton = (ButtonOne) root.findViewById(R.id.bt_field);
        bottomBar = (BottomBar) root.findViewById(R.id.barBottom);
        statusImageView = (ImageView) root.findViewById(R.id.iv_coupon_status);
        codeView = (TextView) root.findViewById(R.id.tv_three_coupon_code);
        storeListLayout = (LinearLayout) root.findViewById(R.id.layout_store_list);
        storeDetailLayout = (LinearLayout) root.findViewById(R.id.layout_store_detail);
        conditionRow = root.findViewById(R.id.layout_condition);
        amountRow = root.findViewById(R.id.layout_amount);
        storeSection = root.findViewById(R.id.layout_store);
        detailSection = root.findViewById(R.id.layout_detail);
        infoSection = root.findViewById(R.id.layout_info);
        extraSection = root.findViewById(R.id.layout_third_party);
        giftSection = root.findViewById(R.id.layout_gift_code);
        thirdPartySection = root.findViewById(R.id.layout_three_coupon_info);
        usedBadge = root.findViewById(R.id.iv_coupon_used);
        unusedHintView = (TextView) root.findViewById(R.id.tv_coupon_hint);
        copyButton = (ButtonOne) root.findViewById(R.id.bt_confirm);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void initComponents(Context context) {
        // The retry button reloads with the same type and id, so those fields must be filled
        // before the base fragment can show a network error.
        setBaseNetBtnListener(this::onNetRetryClick);
        setupToolbar();
        qrPrefix = getString(2131820881);// 二维码前缀
        // The host must be a CouponDetailActivity, or this cast throws. The type and id are read
        // before the first load and before any listener that reloads.
        CouponDetailActivity activity = (CouponDetailActivity) this.activity;
        couponType = activity.getType();
        couponCode = activity.getId();
        presenter.loadCouponDetail(getActivity(), couponType, couponCode);
        // Listeners are bound after initView has looked up every view they use.
        bindClickListeners();
        // Reloads the detail when the QR-code state changes. onDestroy clears this listener again.
        MessageCountManager.getInstance().setQRCodeListener(this::refreshCoupon);
    }

    private void onNetRetryClick(View v) {
        // Shows the loading dialog first, then repeats the same load as initComponents.
        showLoadingDialog();
        presenter.loadCouponDetail(getActivity(), couponType, couponCode);
    }

    /**
     * 二维码状态变化时重新获取详情。
     */
    private void refreshCoupon() {
        presenter.loadCouponDetail(getActivity(), couponType, couponCode);
    }

    @Override
    public void setPresenter(CouponDetailContract.Presenter presenter) {
        // When no presenter is supplied, creates a default one bound to this view.
        if (presenter == null) {
            this.presenter = new CouponDetailPresenter(this);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showCouponDetail(CouponItemBean bean) {
        // Callbacks can arrive after the fragment is detached. getString and getResources need an
        // attached fragment, so the method returns early in that case.
        if (!isAdded()) return;
        int atCurrentStoreLimit;// 企业最多显示4条
        // The bean must carry platformCoupon and platformCouponCustomer, because both are read
        // without null checks. couponId and customerId are kept for the field-list and share
        // actions.
        couponId = bean.platformCoupon.id;
        customerId = bean.platformCouponCustomer.id;
        // id为183的券显示使用规则
        if (couponId.equals("183")) {
            rulesLayout.setVisibility(View.VISIBLE);
        } else {
            rulesLayout.setVisibility(View.GONE);
        }
        titleView.setText(bean.platformCoupon.name);
        
        // The start and end timestamps are formatted as yyyy/MM/dd in TimeZoneManager's default
        // zone and passed as the two arguments of a format resource.
        validityView.setText(String.format(getString(2131821185),
                DateUtils.formatTimestamp(bean.platformCouponCustomer.useStartTime, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId()),
                DateUtils.formatTimestamp(bean.platformCouponCustomer.useEndTime, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId())));// 有效期
        useLimitView.setText(bean.platformCoupon.useLimit);// 使用限制
        usageView.setText(bean.platformCoupon.couponUsage);// 使用说明
        // useStatus 为0表示未使用
        if (bean.platformCouponCustomer.useStatus != 0) {
            cpassButton.setVisibility(View.GONE);// 分享优惠券
            statusImageView.setVisibility(View.VISIBLE);
            validityView.setTextColor(0xff999999);// 灰色  有效期颜色
            amountView.setTextColor(0xffcacad4);// 金额颜色
            symbolView.setTextColor(0xffcacad4);// $的颜色
            unitView.setTextColor(0xffcacad4);// 单位颜色
            // Status 2 and status 1 each set their own icon and label. Any other non-zero value
            // leaves the icon visible with the image and text it already had.
            if (bean.platformCouponCustomer.useStatus == 2) {
                statusImageView.setImageResource(2131624030);
                statusView.setText("*" + getString(2131821652));
            } else if (bean.platformCouponCustomer.useStatus == 1) {
                statusImageView.setImageResource(2131624424);
                statusView.setText("*" + getString(2131821651));
            }
        } else {// 优惠券未使用
            // The share button needs all three conditions: Chinese language, a personal account,
            // and a coupon that is not in a package (customerPackageId 0).
            cpassButton.setVisibility(LanguageManager.getInstance().isChinese()
                    && UserPrefs.getInstance().isPersonal() && bean.platformCouponCustomer.customerPackageId == 0 ? View.VISIBLE : View.GONE);
            statusImageView.setVisibility(View.GONE);
            validityView.setTextColor(0xff333333);// 深灰色
            amountView.setTextColor(0xff8c68fe);// 金额
            symbolView.setTextColor(0xff8c68fe);// $
            unitView.setTextColor(0xff8c68fe);// 单位
            // The type switch further down can hide the bottom bar again for types 3 and 4.
            bottomBar.setVisibility(View.VISIBLE);// 显示领域列表按钮
            statusView.setText("*" + getString(2131821647));// 未使用优惠券status显示
        }
        //-------------------门店 开始------------------------------
        fullStoreText = new StringBuilder();
        // Both builders are recreated on every load, so a refresh does not append to the previous
        // text.
        abbreviatedStoreText = new StringBuilder();
        storeSection.setVisibility(View.VISIBLE);
        // Counts down once per enterprise and ends below zero only when there are more than four.
        atCurrentStoreLimit = 4;
        // Identity types 0, 10 and 20 replace the full text with one fixed resource and leave the
        // abbreviated text empty. Values not listed leave both empty.
        switch (bean.platformCoupon.identityType) {
            case 0:
                fullStoreText = new StringBuilder(activity.getString(2131820859));
                break;
            case 10:
                fullStoreText = new StringBuilder(activity.getString(2131820860));
                break;
            case 20:
                fullStoreText = new StringBuilder(activity.getString(2131820861));
                break;
            case 30:
                atCurrentStoreLimit = 4;
                if (bean.platformCouponEnterpriseList != null) {
                    // Example with five enterprises: the limit goes 3, 2, 1, 0, -1. The first
                    // three go into the short text with a newline, the fourth without one, and the
                    // fifth appears only in the full text. With exactly four, the limit ends at 0,
                    // so the full text shows and there is no toggle.
                    for (int i = 0; i < bean.platformCouponEnterpriseList.size(); i++) {
                        String item = bean.platformCouponEnterpriseList.get(i).enterpriseName + activity.getString(2131820981);
                        if (i != bean.platformCouponEnterpriseList.size() - 1) {
                            fullStoreText.append(item).append("\n");
                        } else {
                            fullStoreText.append(item);
                        }
                        atCurrentStoreLimit--;
                        if (atCurrentStoreLimit >= 0) {
                            if (atCurrentStoreLimit > 0) {
                                abbreviatedStoreText.append(item).append("\n");
                            } else {
                                abbreviatedStoreText.append(item);
                            }
                        }
                    }
                }
                break;
        }
        detailView.setText(fullStoreText.toString());// 显示适用范围
        // A negative limit means some enterprises were cut, so the collapsed text and the "view
        // details" toggle are shown instead of the full text.
        if (atCurrentStoreLimit < 0) {// 企业多于4个
            toggleDetailButton.setVisibility(View.VISIBLE);
            detailView.setText(abbreviatedStoreText.toString());// 仅显示4条
        }
        detailSection.setVisibility(View.VISIBLE);
        // The counter, the twin list and both layouts are cleared because each reload calls this
        // method again. Without this, rows would pile up.
        extraStoreCount = 0;
        extraStoreViews.clear();
        storeListLayout.removeAllViews();
        storeDetailLayout.removeAllViews();
        // 去重列表
        List<String> duplicatesList = new ArrayList<>();
        // 同一城市的同一门店只显示一次
        if ((bean.platformCashCoupon != null && bean.platformCashCoupon.storeType == 2)
                || (bean.platformGiftCoupon != null && bean.platformGiftCoupon.storeType == 2)
                || (bean.platformHourCoupon != null && bean.platformHourCoupon.storeType == 2)) {
            if (bean.storeList != null && bean.storeList.size() > 0) {
                int totalCount = bean.storeList.size();// 门店列表长度
                StringBuilder subItemBuilder = new StringBuilder();
                // Line budget for the collapsed text. Each distinct store header and each field
                // line costs 1, and lines are appended only while the budget is above zero.
                // Example: store A with 3 fields takes it from 8 to 4. Store B with 5 fields
                // appends its header at 4, then fields at 3, 2 and 1, skips the last two, and ends
                // at -2.
                int innerCount = 8;
                for (int i = 0; i < totalCount; i++) {
                    CouponItemBean.StoreList city = bean.storeList.get(i);
                    StringBuilder firstLineBuilder = new StringBuilder();
                    // subItemBuilder is reset only while budget remains. After the loop it holds
                    // the text of the last store that started within the budget.
                    if (innerCount > 0) subItemBuilder = new StringBuilder();
                    // 用于记录该item是否在在数组中存在
                    int isExist = 0;
                    // For gift coupons (type 3) the list is hidden and no rows are built.
                    if (couponType == 3) {
                        storeListLayout.setVisibility(View.GONE);
                    } else {
                        firstLineBuilder.append("\n").append(city.cityName).append(" | ").append(city.storeName);
                        String cityAndStoreName = city.cityName + "|" + city.storeName;
                        // The first row is stored directly, and the i != 0 checks stop it from
                        // marking itself as a duplicate. Example rows (A,S1,f1), (A,S1,f2),
                        // (B,S2,f3): row 0 is new, row 1 is skipped as "A|S1", and row 2 is new.
                        if (i == 0) {
                            duplicatesList.add(city.cityName + "|" + city.storeName);// 存储
                        }
                        for (String str : duplicatesList) {
                            if (str.equals(cityAndStoreName)) {// 判断是否存在重复的  城市|门店
                                if (i != 0) isExist = 1;
                            }
                        }
                        if (isExist == 0) {// 不重复的
                            if (i != 0) {
                                duplicatesList.add(cityAndStoreName);
                            }
                            if (innerCount > 0) {
                                subItemBuilder.append("\n").append(city.cityName).append(" | ").append(city.storeName);
                            }
                            innerCount--;
                            TextView cityAndStoreNameView = new TextView(activity);
                            TextView cityAndStoreNameViewTwo = new TextView(activity);
                            // Scans every row again to gather all fields of the same city and
                            // store. In the example above, S1's entry lists both f1 and f2.
                            for (int j = 0; j < totalCount; j++) {
                                CouponItemBean.StoreList indoor = bean.storeList.get(j);
                                if (city.cityName.equals(indoor.cityName) && city.storeName.equals(indoor.storeName)) {
                                    // 在门店名后追加该门店的场地名
                                    firstLineBuilder.append("\n").append("·").append(indoor.fieldName);
                                    if (innerCount > 0) {
                                        subItemBuilder.append("\n").append("·").append(indoor.fieldName);
                                    }
                                    innerCount--;
                                }
                            }
                            // A store counts toward the collapsed layout only if budget is still
                            // left after all its fields.
                            if (innerCount > 0) {
                                extraStoreCount++;
                            }
                            // The same text goes into two views, one for the full list and one
                            // kept for the collapsed list.
                            cityAndStoreNameView.setText(firstLineBuilder);
                            cityAndStoreNameViewTwo.setText(firstLineBuilder);
                            cityAndStoreNameView.setLayoutParams(createLayoutParams());
                            cityAndStoreNameViewTwo.setLayoutParams(createLayoutParams());
                            storeListLayout.addView(cityAndStoreNameView);
                            extraStoreViews.add(cityAndStoreNameViewTwo);
                        }
                    }
                }
                if (couponType != 3) {
                    // A used-up budget means the collapsed form is shorter than the full list. The
                    // toggle and the collapsed layout then appear. Otherwise the toggle is hidden
                    // and the full list is shown.
                    if (innerCount <= 0) {
                        toggleStoreButton.setVisibility(View.VISIBLE);// 更多门店
                        storeDetailLayout.setVisibility(View.VISIBLE);
                    } else {
                        toggleStoreButton.setVisibility(View.GONE);
                        storeListLayout.setVisibility(View.VISIBLE);
                    }
                    storeNoteView.setVisibility(View.GONE);
                    // The collapsed layout gets the first extraStoreCount twin rows, then one more
                    // view holding subItemBuilder's text.
                    if (extraStoreCount > 0) {
                        for (int i = 0; i < extraStoreCount; i++) {
                            TextView txt = extraStoreViews.get(i);
                            storeDetailLayout.addView(txt);
                        }
                    }
                    TextView cityAndStoreNameViewThree = new TextView(activity);
                    cityAndStoreNameViewThree.setLayoutParams(createLayoutParams());
                    cityAndStoreNameViewThree.setText(subItemBuilder);
                    storeDetailLayout.addView(cityAndStoreNameViewThree);
                }
            }
        } else {
            storeNoteView.setText(2131820856);
            toggleStoreButton.setVisibility(View.GONE);
        }
        // Gift coupons override the section label and note after the store section has been built.
        if (couponType == 3) {
            storeNoteView.setVisibility(View.VISIBLE);
            typeLabelView.setText(2131820870);
            storeNoteView.setText(2131820871);
        }
        // 领域
        if (bean.fieldTypeList != null && bean.fieldTypeList.size() > 0) {
            StringBuilder indoorSb = new StringBuilder();
            int indoorCount = bean.fieldTypeList.size();
            for (int i = 0; i < indoorCount; i++) {
                CouponItemBean.FieldTypeList indoor = bean.fieldTypeList.get(i);
                if (i != indoorCount - 1) {
                    indoorSb.append(indoor.typeText).append("、");
                } else {
                    indoorSb.append(indoor.typeText);
                }
            }
            fieldTypeView.setText(indoorSb.toString());
        }
        //-------------------门店 结束------------------------------
        thirdPartySection.setVisibility(View.GONE);
        // 按优惠券类型区分显示-------------------------开始-----------------------------
        switch (couponType) {
            case 1:
                amountRow.setVisibility(View.VISIBLE);// 金额部分
                benefitView.setVisibility(View.GONE);// 副标题
                amountView.setVisibility(View.VISIBLE);// 金额
                symbolView.setVisibility(View.GONE);// $
                unitView.setVisibility(View.VISIBLE);// 单位
                // durationCouponType 1 reads subtractHour and 2 reads subtractDay. Any other value
                // reads subtractMin. Each case uses its own unit resource.
                if (bean.platformHourCoupon.durationCouponType == 1) {
                    amountView.setText(CommonUtils.formatUpToTwoDecimals(bean.platformHourCoupon.subtractHour));
                    unitView.setText(2131821268);
                } else if (bean.platformHourCoupon.durationCouponType == 2) {
                    amountView.setText(CommonUtils.formatUpToTwoDecimals(bean.platformHourCoupon.subtractDay));
                    unitView.setText(2131820897);
                } else {
                    amountView.setText(CommonUtils.formatUpToTwoDecimals(bean.platformHourCoupon.subtractMin));
                    unitView.setText(2131821604);
                }
                conditionRow.setVisibility(View.VISIBLE);// 减免条件
                // isConditional 0 shows the no-condition text. Otherwise the lower limit is
                // formatted into a resource, and the cash branch uses a different resource for
                // this.
                if (bean.platformHourCoupon.isConditional == 0) {
                    conditionView.setText(2131820877);
                } else {
                    conditionView.setText(String.format(getString(2131820876), CommonUtils.formatUpToTwoDecimals(bean.platformHourCoupon.applyLowerLimit)));
                }
                break;
            case 2:// 现金券
                amountRow.setVisibility(View.VISIBLE);// 金额部分
                benefitView.setVisibility(View.GONE);// 副标题
                amountView.setVisibility(View.VISIBLE);// 金额
                amountView.setText(CommonUtils.formatUpToTwoDecimals(bean.platformCashCoupon.amount));
                symbolView.setVisibility(View.VISIBLE);// $
                unitView.setVisibility(View.GONE);// 单位
                conditionRow.setVisibility(View.VISIBLE);// 减免条件
                if (bean.platformCashCoupon.isConditional == 0) {
                    conditionView.setText(2131820877);
                } else {
                    conditionView.setText(String.format(getString(2131820874), CommonUtils.formatUpToTwoDecimals(bean.platformCashCoupon.applyLowerLimit)));
                }
                break;
            case 3:
                amountRow.setVisibility(View.GONE);// 不显示金额部分
                giftSection.setVisibility(View.VISIBLE);// 礼品
                amountView.setVisibility(View.GONE);// 金额
                symbolView.setVisibility(View.GONE);// $
                unitView.setVisibility(View.GONE);// 单位
                Bitmap qrcodeBitmap;
                // Both paths encode qrPrefix + couponCode at 400 by 400. A used coupon goes
                // through encodeBitmap with two color resources, and an unused one goes through
                // plain encode.
                if (bean.platformCouponCustomer.useStatus != 0) {
                    qrcodeBitmap = QrCodes.encodeBitmap(qrPrefix + couponCode, 400, 400,
                            getResources().getColor(2131100123), getResources().getColor(2131100132));// 二维码显示
                } else {
                    // 生成二维码图片
                    qrcodeBitmap = QrCodes.encode(qrPrefix + couponCode, 400, 400);// 二维码显示
                }
                qrImageView.setImageBitmap(qrcodeBitmap);
                benefitView.setVisibility(View.VISIBLE);
                benefitView.setText(bean.platformGiftCoupon.benefit);// 副标题
                // A used gift coupon hides the bottom bar. An unused one shows it only under the
                // three share conditions, with the field-list button hidden.
                if (bean.platformCouponCustomer.useStatus != 0) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    // 中文 && 个人 && 不属于券包时显示分享按钮
                    if (LanguageManager.getInstance().isChinese() && UserPrefs.getInstance().isPersonal() && bean.platformCouponCustomer.customerPackageId == 0) {
                        bottomBar.setVisibility(View.VISIBLE);
                        fieldListButton.setVisibility(View.GONE);// 领域列表
                    } else {
                        bottomBar.setVisibility(View.GONE);
                    }
                }
                break;
            case 4:
                thirdPartyCode = bean.platformThirdCoupon.code;// 三方券码
                if (bean.platformCouponCustomer.useStatus == 0 || thirdPartyCode == null
                        || TextUtils.isEmpty(thirdPartyCode)) {
                } else {
                    codeView.setText(thirdPartyCode);
                }
                // Type 4 shows only the third-party block. The amount, gift, store, detail and
                // info sections and the bottom bar are all hidden.
                thirdPartySection.setVisibility(View.VISIBLE);
                amountRow.setVisibility(View.GONE);// 不显示金额部分
                giftSection.setVisibility(View.GONE);// 礼品
                amountView.setVisibility(View.GONE);// 金额
                symbolView.setVisibility(View.GONE);// $
                unitView.setVisibility(View.GONE);// 单位
                bottomBar.setVisibility(View.GONE);// 分享按钮
                storeSection.setVisibility(View.GONE);
                detailSection.setVisibility(View.GONE);
                infoSection.setVisibility(View.GONE);
                if (bean.platformCouponCustomer.useStatus == 0) {
                    usedBadge.setVisibility(View.GONE);
                    unusedHintView.setVisibility(View.VISIBLE);
                } else {
                    usedBadge.setVisibility(View.VISIBLE);
                    unusedHintView.setVisibility(View.GONE);
                }
                // Copying is allowed only while the coupon is unused and has a non-empty code.
                copyButton.setEnabled(bean.platformCouponCustomer.useStatus == 0 && thirdPartyCode != null
                        && !TextUtils.isEmpty(thirdPartyCode));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCouponUsed() {
        try {
            // Copies thirdPartyCode as plain text labelled "welfare", shows a toast, then reloads
            // so the page shows the used state. If any step throws, the exception is only logged
            // and no reload happens.
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);// 获取系统剪贴板
            ClipData clip = ClipData.newPlainText("welfare", thirdPartyCode);// 创建一个新的文本clip对象
            cmb.setPrimaryClip(clip);// 把数据集设置（复制）到剪贴板
            ToastUtil.buildLongTextToast(2131820892);
            presenter.loadCouponDetail(getActivity(), couponType, couponCode);
        } catch (Exception e) {
            Log.i("dick", e.toString());
        }
    }

    @Override
    public void showUseError(String errorMsg) {
        // Passes the error message from the presenter straight to a toast.
        ToastUtil.showToast(activity, errorMsg);
    }

    private LinearLayout.LayoutParams createLayoutParams() {
        // A new params object is built for each row: full width, wrap height, and a top margin of
        // -30 pixels that pulls the row up toward the previous one.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, -30, 0, 0);
        return params;
    }


    @Override
    public void showMessage(String msg) {
        // Returns early when detached, like showCouponDetail, because the toast needs the attached
        // activity.
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showNetworkError(String errorMsg) {
        if (!isAdded()) return;
        // The base fragment's network-error view offers the retry that onNetRetryClick handles.
        showNetError();
    }

    private void setupToolbar() {
        setBackTitleRes(2131820862);
    }

    private void bindClickListeners() {
        cpassButton.setOnCpassClickListener(this::onShareCouponClick);// 分享优惠券
        fieldListButton.setOnCpassClickListener(this::onFieldListClick);// 查看领域
        copyButton.setOnClickListener(this::onCopyCodeClick);// 复制券码
        rulesLayout.setOnClickListener(this::onRulesClick);
        toggleStoreButton.setOnClickListener(this::onToggleStoreClick);// 显示更多门店
        toggleDetailButton.setOnClickListener(this::onToggleDetailClick);// 查看详情
    }

    /**
     * 分享优惠券
     */
    private void onShareCouponClick(View v) {
        // A positive answer reaches onShareDialogResult with resultCode 1.
        dialogBuilder
                .setTitle(String.format(getString(2131822011),1)).setMessage(2131822012)
                .setNegativeText(2131820757).setPositiveText(2131820865).setOnButtonClickListener(this::onShareDialogResult).show();
    }

    private void onShareDialogResult(int resultCode) {
        // Result code 1 is the positive button. The share request is sent with customerId from the
        // last load.
        if (resultCode == 1) {
            showLoadingDialog();
            CurationShareApi.getInstance().requestCouponShareSingle(getActivity(), customerId, new CurationShareApi.CouponShareCallback() {
                @Override
                public void onLoaded(SendCouponShareBean sendCouponShareBean) {
                    // The flag is set before handing off to the share helper, so returning to this
                    // page afterwards triggers onResume's redirect.
                    shareSuccess = true;
                    dismissLoadingDialog();
                    shareHelper.setupShareWithId("", sendCouponShareBean.title, sendCouponShareBean.body, sendCouponShareBean.miniProgramLink, sendCouponShareBean.img);
                    shareHelper.shareToWechatFriend();
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDialog();
                    ToastUtil.showToast(activity, msg);
                }
            });
        }

        // The dialog is dismissed for every result, including cancel.
        dialogBuilder.dismiss();
    }

    /**
     * 查看领域
     */
    private void onFieldListClick(View v) {
        Bundle bundle = new Bundle();
        ArrayList<String> idList = new ArrayList<>();
        // The list is built from couponId in the loaded bean, so it holds a real id only after a
        // successful load.
        idList.add(couponId);
        bundle.putStringArrayList("id", idList);
        openActivityWithExtras(GDGFieldListActivity.class, bundle);
    }

    /**
     * 复制券码
     */
    private void onCopyCodeClick(View v) {
        // Sends couponCode, the id from the activity, rather than the bean's couponId.
        presenter.useCoupon(activity, couponCode);


    }

    // 打开使用规则页面时的Intent标志
    int[] intentFlags = new int[]{
            Intent.FLAG_ACTIVITY_CLEAR_TOP,
            Intent.FLAG_ACTIVITY_SINGLE_TOP};

    private void onRulesClick(View v) {
        // The rules page opens through UrlRouter with intentFlags, which reuse an existing
        // instance instead of stacking a new one.
        UrlRouter.getInstance().openUrlWithFlags(getActivity(), "http://coupon-rules.example/v2/manage/book/rules/?e_ua=User-Agent,Mozilla/5.0 (iPhone; CPU iPhone OS 10_3 like Mac OS X) AppleWebKit/603.1.30 (KHTML, like Gecko) Version/10.3 Mobile/14E277 Safari/603.1.30", intentFlags);
    }

    @SuppressLint("SetTextI18n")
    private void onToggleStoreClick(View v) {// 点击更多门店
        // A true tag means the collapsed layout is showing. The click swaps to the full list,
        // stores false and changes the label. The next click reverses this.
        if ((boolean) toggleStoreButton.getTag()) {
            showStoreLayout(true);// 显示收起
            toggleStoreButton.setTag(false);
            ((TextView) v).setText(2131821267);
        } else {
            showStoreLayout(false);
            toggleStoreButton.setTag(true);
            ((TextView) v).setText(2131820763);
        }
    }

    @SuppressLint("SetTextI18n")
    private void onToggleDetailClick(View v) {// 查看详情按钮点击
        // Same true/false convention as the store toggle. The click swaps detailView between the
        // full and abbreviated enterprise text built by showCouponDetail.
        if ((boolean) toggleDetailButton.getTag()) {
            toggleDetailButton.setTag(false);
            toggleDetailButton.setText(activity.getString(2131821267));
            detailView.setText(fullStoreText.toString());
        } else {
            toggleDetailButton.setTag(true);
            toggleDetailButton.setText(activity.getString(2131820763));
            detailView.setText(abbreviatedStoreText.toString());
        }
    }

    /**
     * 分享优惠券成功跳转到分享记录,关闭此页面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reached when the user comes back after a successful share. The page closes and the send
        // history opens.
        if (shareSuccess) {
            activity.finish();
            openActivity(SendHistoryActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the QR listener so a later state change cannot reload a destroyed fragment.
        MessageCountManager.getInstance().setQRCodeListener(null);
    }

    private void showStoreLayout(boolean flag) {
        // Exactly one of the two store layouts is visible after each call.
        if (flag) {// 显示全部门店的布局
            storeListLayout.setVisibility(View.VISIBLE);
            storeDetailLayout.setVisibility(View.GONE);
        } else {
            storeListLayout.setVisibility(View.GONE);
            storeDetailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
