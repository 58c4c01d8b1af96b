/*
 * Collects and submits a booking for one field. A BookingFieldPanel, handed in through
 * setBookingData before initView, holds the shared selection state: times, dates, coupon codes and
 * package id. Setup reads the field id and rent type from it, then starts the field info, calendar
 * and discount loads. Each change of time, coupon, identity or package calls requestPriceInfo, and
 * the presenter answers in showOrderConfirm, which fills the prices, the coupon row and the
 * recommended package and may enable submit. Submit first fetches copywriting of type 2, which
 * shows a notice dialog or goes straight to openBookingConfirm; that method builds the
 * BookingOrderBean. EventBus events deliver coupon choices and string flags.
 */
package com.briteren.curatoshare.fragment.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CpassMapActivity;
import com.briteren.curatoshare.activity.login.CodeSelectActivity;
import com.briteren.curatoshare.activity.login.IdentitySelectActivity;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.TimeIntervalItemBean;
import com.briteren.curatoshare.bean.common.BookingCopywritingBean;
import com.briteren.curatoshare.bean.common.BookingOrderBean;
import com.briteren.curatoshare.bean.detail.FieldV1Bean;
import com.briteren.curatoshare.bean.detail.OrderBean;
import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.bean.discovery.FieldOrderConfirmBean;
import com.briteren.curatoshare.bean.vip.VipEffectiveBean;
import com.briteren.curatoshare.widget.view.BookingMemberCardView;
import com.briteren.curatoshare.widget.view.BookingScheduleView;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BookingFieldPresenter;
import unnamed.BookingFieldPanel;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DialogBuilder;
import unnamed.FieldBookingContract;
import unnamed.IntentNavigator;
import unnamed.KeyboardHelper;
import unnamed.MemberPackagePage;
import unnamed.PushMessageActionAdapter;
import unnamed.StringUtil;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 预定
 */
public class BookFragment extends BaseFragment<FieldBookingContract.FieldBookingPresenter> implements View.OnClickListener, FieldBookingContract.FieldBookingView, KeyboardHelper.KeyboardListener {


    private LinearLayout identityLayout;
    private TextView dateText, identityText, areaCodeText;
    private ImageView arrowIcon;
    private ButtonOne submitButton;
    private TextView tipText;
    private View tipLayout;
    private EditText contactEdit, phoneEdit;
    private BookingScheduleView scheduleView;
    private TextView fieldNameText, priceText, unitText, addressText, couponText, companyText, memberText, restStationText, totalPriceText;
    /**
     * countryCode and areaCode start at these defaults. bindListeners replaces them with the saved
     * values when the user is logged in and those values are not blank, and onActivityResult
     * replaces them after a pick in the area code list.
     */
    private String fieldId, countryCode = "CN", areaCode = "86", packagePrice, packageName;
    /**
     * price is the first price-list entry of the last confirmation, couponAmount is its
     * preferentialPolicyAmount and discountAmount its discountAmount. All three are copied into
     * the order at submit.
     */
    private double price, couponAmount = 0, discountAmount, extraAmount = 0;
    private IntentNavigator activityNavigator;
    /**
     * requestPriceInfo sets quantity to 1 on every call. restStation comes from
     * showFreeStationCount and gates submit for hourly space type 7 bookings. rentType is copied
     * from bookingData in initView.
     */
    private int quantity, restStation = 0, rentType;


    private String fieldName;
    private String address;
    private String copyAddress;
    private String fullAddress;
    /**
     * The coordinates are the store's GCJ-02 values and go to the map screen. payAmount and
     * orderAmount hold the amounts of the last order confirmation.
     */
    private double latitude = 0, longitude = 0, payAmount = 0, orderAmount = 0; //经纬度，默认位置

    /**
     * packageSelected is set by bindRecommendPackage so that the first card click loads the
     * package page. orderConfirmed is true only between a successful showOrderConfirm and the next
     * new time pick or confirmation error.
     */
    private boolean packageSelected, orderConfirmed;

    private List<OrderBean.OrderPriceDetail> priceList;
    private View couponEntry;
    /**
     * Holds the code of a type 0 preferential policy or a coupon's securityKey. It is sent with
     * every recalculation and with the final order, and it is cleared when a type 1 or 2 coupon is
     * picked or the policy type is negative.
     */
    private String securityKey;
    private RelativeLayout mapLayout;
    private SpringScrollView scrollView;
    private BookingFieldPanel bookingData;
    private MemberPackagePage memberBookView;
    private BookingMemberCardView memberCardView;
    private View loadingView;
    private DialogBuilder tipDialog;
    private LinearLayout enterpriseLayout;


    private final int initialState = 0;

    /**
     * Submission does not go straight to the confirm screen: fetching copywriting type 2 decides
     * between a notice dialog and an immediate openBookingConfirm.
     */
    private void onSubmitClick(View v) {
        fetchCopywriting(2);
    }

    private void onBackClick(View v) {
        finishActivity();
    }

    /**
     * bookingData must already be set here, because rentType is read from it and several views are
     * handed to it so the panel can update the member card, badge and discount rows itself.
     */
    @Override
    public void initView(View view) {
        KeyboardHelper.hideKeyboard(activity);
        submitButton = view.findViewById(R.id.btn_submmit);
        totalPriceText = view.findViewById(R.id.field_detail_booking_price);
        rentType = bookingData.getRentType();
        tipLayout = view.findViewById(R.id.field_detail_remark_layout);
        tipText = view.findViewById(R.id.field_detail_remark);
        fieldNameText = view.findViewById(R.id.field_detail_price_name);
        priceText = view.findViewById(R.id.field_detail_price);
        unitText = view.findViewById(R.id.field_detail_price_unit);
        dateText = view.findViewById(R.id.field_book_date);
        arrowIcon = view.findViewById(R.id.field_booking_jump);
        addressText = view.findViewById(R.id.field_address_text);
        identityText = view.findViewById(R.id.identity_text);
        bookingData.setTitleText(view.findViewById(R.id.member_card_title));
        bookingData.setPriceText(view.findViewById(R.id.member_card_price));
        identityLayout = view.findViewById(R.id.identity_layout);
        bookingData.setMemberBenefitLayout(view.findViewById(R.id.member_card_benefit_layout));
        areaCodeText = view.findViewById(R.id.area_code);
        bookingData.setSubtitleText(view.findViewById(R.id.coupon_content));
        couponText = view.findViewById(R.id.coupon_text);
        companyText = view.findViewById(R.id.company_text);
        memberText = view.findViewById(R.id.coupon_text_member);
        bookingData.setMemberIcon(view.findViewById(R.id.member_card_icon));
        bookingData.setBadgeText(view.findViewById(R.id.coupon_tag));
        mapLayout = view.findViewById(R.id.field_map_layout);
        enterpriseLayout = view.findViewById(R.id.ll_enterprise_coupon_layout);
        contactEdit = view.findViewById(R.id.contact_text);
        phoneEdit = view.findViewById(R.id.phone_text);
        scrollView = view.findViewById(R.id.scrollView);
        bookingData.setDiscountLayout(view.findViewById(R.id.member_card_discount_layout));
        couponEntry = view.findViewById(R.id.coupon_entry);
        loadingView = view.findViewById(R.id.field_detail_loading);
        restStationText = view.findViewById(R.id.field_detail_rest_station);
        scheduleView = view.findViewById(R.id.schedule_view);
        memberCardView = view.findViewById(R.id.field_member_card_layout);
        memberBookView = new MemberPackagePage(activity);
    }

    /**
     * Order matters. activityNavigator must exist before anything can submit. The coupon row is reset to
     * its empty state before data loads. Listeners are bound last, so the prefilled contact text
     * reaches an inputWatcher while orderConfirmed is still false and submit stays disabled.
     */
    @Override
    public void initComponents(Context context) {


        activityNavigator = new IntentNavigator(activity);
        setupToolbar();

        resetCouponView(true);

        // Starts the asynchronous loads (field info, calendar, discounts); their answers arrive
        // later through the view callbacks.
        refreshDisplay();

        bindListeners();
    }

    @SuppressLint("SetTextI18n")
    private void refreshDisplay() {


        // 根据身份数量决定是否隐藏布局
        if (UserPrefs.getInstance().getIdentityCount() <= 1) {
            this.identityLayout.setVisibility(View.GONE);
        } else {
            // With more than one identity, the panel writes the current enterprise name into
            // identityText.
            bookingData.setEnterpriseName(identityText);
        }

        // Every later request for this screen uses this fieldId.
        fieldId = bookingData.getBookingFieldId();

        scheduleView.setDateDisplayTxt(dateText);
        //用时时长提醒
        if (bookingData.getFieldDetail() != null && bookingData.getRentType() == 10) {
            if (bookingData.getFieldDetail().expired) { //用时结束
                ToastUtil.showToast(activity, R.string.toast_booking);
                scheduleView.initView(this, getToolBar(), false, false);
            } else {
                //能够显示续租按钮 可以  不能显示
                if (bookingData.getFieldDetail().renewable) {
                    if (bookingData.getRenewType() == PushMessageActionAdapter.ACTION_RETURN) {//歸還不判斷
                        scheduleView.initView(this, getToolBar(), false, false);
                    } else if (bookingData.getRenewType() == PushMessageActionAdapter.ACTION_EXTEND && bookingData.getFieldDetail().useDetail.size() < 4 || bookingData.getRenewType() == PushMessageActionAdapter.ACTION_RENEW && bookingData.getFieldDetail().useDetail.size() < 2) {
                        ToastUtil.showToast(activity, R.string.toast_booking_2);
                        scheduleView.initView(this, getToolBar(), false, false);
                    } else {
                        boolean flag = true;
                        for (TimeIntervalItemBean itemBean : bookingData.getFieldDetail().useDetail) {
                            if (bookingData.getRenewType() == PushMessageActionAdapter.ACTION_EXTEND && itemBean.businessStatus != 1) {  //不是预定状态
                                flag = false;
                            }
                        }
                        if (flag) {//全部是预约状态
                            scheduleView.initView(this, getToolBar(), false, true);
                        } else {
                            ToastUtil.showToast(activity, R.string.toast_booking_2);
                            scheduleView.initView(this, getToolBar(), false, false);
                        }
                    }
                } else { //无法续租
                    if (bookingData.getRenewType() != PushMessageActionAdapter.ACTION_RETURN) {//歸還
                        ToastUtil.showToast(activity, R.string.toast_booking_2);
                    }
                    scheduleView.initView(this, getToolBar(), false, false);
                }
            }
        } else {
            scheduleView.initView(this, getToolBar(), false, false);
        }
        // The callback fills the field name, price, address and coordinates; until it arrives the
        // map opens at 0,0 with empty names. It returns early if the fragment is no longer
        // attached.
        CurationShareApi.getInstance().fetchFieldInfo(getActivity(), fieldId, new CurationShareApi.FieldCallback() {
            @Override
            public void onLoaded(FieldV1Bean res) {
                if (!isAdded()) return;
                // Nothing is shown unless the model, includes and Store are all present.
                if (res.modelVo.model != null && res.modelVo.includes != null && res.modelVo.includes.Store != null) {
                    bookingData.setSourceTag(res.modelVo.includes.Store.timeZone);//保存当前场地的时区
                    // A store in the default time zone hides the enterprise row; otherwise the row
                    // shows the city of the store's time zone.
                    if (TimeZoneManager.getInstance().isDefaultTimeZone(bookingData.getSourceTag())) {
                        enterpriseLayout.setVisibility(View.GONE);
                    } else {
                        companyText.setText(TimeZoneManager.getInstance().getCityName(bookingData.getSourceTag()));
                    }
                    scheduleView.setCalendarCity(res.modelVo.includes.Store.cityName);

                    fieldName = res.modelVo.model.fieldName;
                    fieldNameText.setText(fieldName);
                    // The price field is a JSON array string. Only entries whose rentType is 10
                    // set priceText, so the last such entry wins; for example
                    // [{"rentType":10,"price":12.5}] shows 12.5 in the yuan format.
                    // showOrderConfirm later overwrites this text with the confirmed price.
                    JsonArray tmp = new JsonParser().parse(res.modelVo.model.price).getAsJsonArray();
                    for (JsonElement element : tmp) {
                        JsonObject obj = element.getAsJsonObject();
                        if (obj.get("rentType").getAsInt() == 10) {
                            priceText.setText(String.format(getString(R.string.yuan), CommonUtils.formatUpToTwoDecimals(obj.get("price").getAsDouble())));
                        }
                    }
                    fullAddress = CommonUtils.joinParts(res.modelVo.includes.Store.countryName, res.modelVo.includes.Store.provinceName, res.modelVo.includes.Store.cityName, res.modelVo.includes.Store.districtName);
                    address = res.modelVo.includes.Store.address;
                    // The copy address joins city, district and street with no separators, and an
                    // empty district adds nothing. City "A", district "" and street "B" give "AB".
                    copyAddress = res.modelVo.includes.Store.cityName + (TextUtils.isEmpty(res.modelVo.includes.Store.districtName) ? "" : res.modelVo.includes.Store.districtName) + res.modelVo.includes.Store.address;
                    addressText.setText(fullAddress);
                    latitude = res.modelVo.includes.Store.gcj02Latitude;
                    longitude = res.modelVo.includes.Store.gcj02Longitude;
                }

            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(activity, msg);
            }
        });

        //根据类型设置单位
        if (rentType == 10) {

            unitText.setText("/" + getString(R.string.time_hour));
        } else if (rentType == 20) {
            unitText.setText("/" + getString(R.string.ability_piece));
        }
        // Marks the times "-1" before the calendar loads, so submit stays off until a time is
        // picked.
        resetTimes();
        // The calendar list arrives in showCalendar.
        presenter.loadCalendar(getActivity(), fieldId, rentType);

        refreshSchedule();
    }


    /**
     * Personal users load their VIP status; other identities load the enterprise discount for this
     * field and rent type.
     */
    private void refreshSchedule() {
        if (UserPrefs.getInstance().isPersonal()) {
            presenter.loadVipEffective(getActivity());
        } else {
            presenter.loadEnterpriseDiscount(getActivity(), fieldId, rentType);
        }
    }

    /**
     * This validates the phone and then opens the booking confirmation with a
     * fully built order. If the phone does not match countryCode, it toasts and stops, and nothing
     * is saved.
     */
    public void openBookingConfirm() {

        String phone = phoneEdit.getText().toString();
        if (!CommonUtils.isValidPhoneNumber(phone, countryCode)) {
            ToastUtil.showToast(activity, getString(R.string.phone_hint));
            return;
        }
        // Everything below is copied from the current fragment and panel state, so it reflects the
        // last showOrderConfirm. orderAmount is sent as 0 while payAmount is the confirmed value.
        BookingOrderBean orderBean = new BookingOrderBean();
        // Space type 7 with rent type 20 is the channel booking. It sends the day count, start date, end
        // date and the current quantity, with an empty bookDate. Every other case is a field booking
        // with quantity fixed at 1.
        if (bookingData.getSpaceType() == 7 && bookingData.getRentType() == 20) {//渠道
            orderBean.totalTime = bookingData.getTotalDays();
            orderBean.start = bookingData.getStartDate();
            orderBean.end = bookingData.getEndDate();
            orderBean.quantity = quantity;
            orderBean.bookDate = "";
        } else {//场地
            orderBean.totalTime = bookingData.getTotalHours();
            // When the start time is blank, the end time is sent in its place.
            orderBean.start = StringUtil.isBlankString(bookingData.getStartTime()) ? bookingData.getEndTime() : bookingData.getStartTime();
            orderBean.end = bookingData.getEndTime();
            orderBean.quantity = 1;
            orderBean.bookDate = bookingData.getBookDate();
        }
        orderBean.fieldID = fieldId;
        orderBean.fieldName = fieldName;
        orderBean.price = price;
        orderBean.fieldType = bookingData.getSpaceType();
        orderBean.couponNEquityAmount = couponAmount;
        orderBean.contact = contactEdit.getText().toString();
        orderBean.phone = phone;
        orderBean.couponList = bookingData.getCouponCodes();
        orderBean.dateAndTime = bookingData.getDateAndTimeClean();
        orderBean.priceList = priceList;
        orderBean.orderAmount = 0;
        orderBean.payAmount = payAmount;
        orderBean.countryCode = countryCode;
        orderBean.cancelInstruction = "";
        orderBean.refundPolicyName = "";
        orderBean.usePreferentialPolicy = bookingData.getUsePreferentialPolicy();
        orderBean.securityKey = securityKey;
        orderBean.discountAmount = discountAmount;
        orderBean.identityType = bookingData.getMaxDuration();
        orderBean.useEnterpriseDiscount = bookingData.getDiscount();
        orderBean.rentType = rentType;
        orderBean.fromDetail = false;
        orderBean.useMemberFreeDiscount = -1;
        orderBean.payType = 10;
        orderBean.payStatus = 10;
        orderBean.fieldTimeZone = bookingData.getSourceTag();
        orderBean.bookDates = bookingData.getBookDates();
        orderBean.packageId = bookingData.getPackageId();
        orderBean.usePackageEquityId = bookingData.getUsePackageEquityId();
        orderBean.packagePayAmount = packagePrice;
        orderBean.packageName = packageName;
        orderBean.isWithPackage = bookingData.isMemberBenefitVisible();
        // Opens the confirm screen before the contact is stored. The saved contact, phone and
        // codes are what bindListeners prefills next time.
        activityNavigator.openBookingConfirm(orderBean);

        UserPrefs.getInstance().saveContactInfo(contactEdit.getText().toString(), phoneEdit.getText().toString(), areaCode, countryCode);


    }


    @Override
    public void onClick(View v) {
        // Clicks from the map, identity, coupon, area code and date views all land here; submit
        // and back use their own listeners.
        switch (v.getId()) {
            case R.id.field_map_layout:
                // Taps on the map row are ignored while the schedule panel is shown.
                if (!scheduleView.isPanelShown()) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putDouble("lat", latitude);
                    bundle2.putDouble("lon", longitude);
                    bundle2.putString("areaName", fieldName);
                    bundle2.putString("district", fullAddress);
                    bundle2.putString("address", address);
                    bundle2.putString("copyAddress", copyAddress);
                    openActivityWithExtras(CpassMapActivity.class, bundle2);
                }
                break;

            // Opens identity selection. backHandler handles the identity_success event by
            // re-reading the identity, reloading discounts and recalculating.
            case R.id.identity_layout: //企业优惠
                Bundle bundle3 = new Bundle();
                bundle3.putInt("from", 230);
                openActivityWithExtras(IdentitySelectActivity.class, bundle3);
                break;
            case R.id.coupon_entry: //gocoupon
                // Coupons cannot be picked while a package is selected; coupons and packages
                // exclude each other.
                if (bookingData.isMemberBenefitVisible()) {
                    return;
                }
                Log.i("BookFragment", "GOCOUPON---couponCodeee:" + bookingData.getCouponCode());
                // Hourly bookings pass the total hours and no book dates. Other rent types pass the day count and
                // the book dates.
                if (rentType == 10) {
                    activityNavigator.openCoupon(bookingData.getBookingFieldId(), rentType, orderAmount, bookingData.getTotalHours(), price, bookingData.getCouponCode(), null, bookingData.getBookDate(), bookingData.getStartTime(), bookingData.getEndTime());
                } else {
                    activityNavigator.openCoupon(bookingData.getBookingFieldId(), rentType, orderAmount, bookingData.getTotalDays(), price, bookingData.getCouponCode(), bookingData.getBookDates(), bookingData.getBookDate(), bookingData.getStartTime(), bookingData.getEndTime());
                }
                break;
            // Request code 0 is matched in onActivityResult, which also turns the blur back off.
            case R.id.area_code: //地区码
                ((BaseActivity) getActivity()).setBlurVisible(true, -1711276033);
                openActivityForResultSimple(CodeSelectActivity.class, 0);
                activity.overridePendingTransition(R.anim.anim_code_enter, R.anim.anim_code_history_exit);
                break;

            // Tapping the date opens the schedule panel where the date and times are picked.
            case R.id.field_book_date:
                scheduleView.setPanelShown(true);
                break;

        }
    }

    private void bindListeners() {
        identityLayout.setOnClickListener(this);
        couponEntry.setOnClickListener(this);
        areaCodeText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        // Submit starts disabled; only updateSubmitEnabled turns it on.
        submitButton.setEnabled(false);  //是否可以点击提交按钮
        submitButton.setFocusable(false);  //是否可以点击提交按钮
        // 设置监听
        dateText.addTextChangedListener(inputWatcher);
        phoneEdit.addTextChangedListener(inputWatcher);
        contactEdit.addTextChangedListener(inputWatcher);
        // Prefills the contact from saved preferences. The setText calls fire inputWatcher, but
        // orderConfirmed is still false, so submit stays off. A blank saved country or area code
        // keeps the current default.
        if (UserPrefs.getInstance().isLoggedIn()) {
            contactEdit.setText(UserPrefs.getInstance().getContact());
            phoneEdit.setText(UserPrefs.getInstance().getPhoneOfUser());
            countryCode = StringUtil.isBlankString(UserPrefs.getInstance().getCountryIsoCode()) ? countryCode : UserPrefs.getInstance().getCountryIsoCode();
            areaCode = StringUtil.isBlankString(UserPrefs.getInstance().getPhoneCodeOfUser()) ? areaCode : UserPrefs.getInstance().getPhoneCodeOfUser();
            areaCodeText.setText("+" + areaCode);
        }
        // Submit goes through setOnCpassClickListener, not through the onClick switch.
        submitButton.setOnCpassClickListener(v -> onSubmitClick(v));

        mapLayout.setOnClickListener(this);
    }

    /**
     * Asks the presenter to recalculate the order. It runs after any change
     * of coupon, identity or package. quantity is reset to 1 every time.
     */
    public void requestPriceInfo() {
        String bookDate = bookingData.getBookDate();//场地：预定时间
        String startDate = bookingData.getStartDate();
        String endDate = bookingData.getEndDate();
        quantity = 1;
        Log.i("BookFragment", "booking::" + fieldId + ",," + bookDate + ",," + bookingData.getStartTime() + ",," + bookingData.getEndTime());
        // The result comes back in showOrderConfirm or showOrderConfirmError. Rent types other
        // than 10 and 20 send no request.
        if (rentType == 10) {
            // A non-blank packageId holds a package id. Coupons and packages are exclusive, so the
            // coupon list is then sent empty.
            presenter.confirmFieldOrder(getActivity(), bookingData.getSpaceType(), rentType, fieldId, bookDate, bookingData.getStartTime(), bookingData.getEndTime(), String.valueOf(quantity), StringUtil.isBlankString(bookingData.getPackageId()) ? bookingData.getCouponCodes() : new ArrayList<String>(), bookingData.getUsePreferentialPolicy(), securityKey, null, bookingData.getPackageId());
            // Hourly bookings with space type 7 also query the remaining stations for the date; the
            // answer arrives in showFreeStationCount.
            if (bookingData.getSpaceType() == 7) {
                loadFreeStationCount(bookDate);
            }
        } else if (rentType == 20) {
            // Rent type 20 always confirms with space type 7, no date, and the start and end dates in
            // place of the start and end times.
            presenter.confirmFieldOrder(getActivity(), 7, rentType, fieldId, "", startDate, endDate, String.valueOf(quantity), StringUtil.isBlankString(bookingData.getPackageId()) ? bookingData.getCouponCodes() : new ArrayList<String>(), bookingData.getUsePreferentialPolicy(), securityKey, bookingData.getBookDates(), bookingData.getPackageId());
        }
    }

    /**
     * Sends the panel's current start and end times with the given date; the count arrives in
     * showFreeStationCount.
     */
    public void loadFreeStationCount(String bookDate) {

        Log.i("BookFragment", "获取工位数日期：" + bookDate);
        presenter.loadFreeStationCount(getActivity(), fieldId, bookingData.getStartTime(), bookingData.getEndTime(), bookDate);
    }

    /**
     * Reruns the submit check on every text change in the date, contact and phone fields; only
     * onTextChanged does anything.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitEnabled();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Submit needs a date, contact and phone that are not blank, plus a confirmed order. For space
     * type 7 with rent type 20, quantity must also be positive. For space type 7 with rent type 10,
     * a station must remain. Otherwise a real field must be chosen, not the "-1" marker set by
     * resetTimes.
     */
    private void updateSubmitEnabled() {
        // Any blank field or a missing confirmation disables submit, whatever the space and rent
        // type.
        boolean enabled = !StringUtil.isBlankString(dateText.getText().toString()) && !StringUtil.isBlankString(contactEdit.getText().toString()) && !StringUtil.isBlankString(phoneEdit.getText().toString()) && orderConfirmed;
        if (bookingData.getSpaceType() == 7 && bookingData.getRentType() == 20) {
            enabled = enabled && quantity > 0;
        } else if (bookingData.getSpaceType() == 7 && bookingData.getRentType() == 10) {
            enabled = enabled && (restStation > 0);
        } else {
            // For example, right after resetTimes both times are "-1", so a field booking cannot
            // be submitted even with contact, phone and date filled.
            enabled = enabled && !bookingData.getStartTime().equals("-1") && !bookingData.getEndTime().equals("-1");
        }
        submitButton.setEnabled(enabled);
        submitButton.setFocusable(enabled);
    }


    /**
     * When passed null, builds a BookingFieldPresenter that reports back to this fragment.
     */
    @Override
    public void setPresenter(FieldBookingContract.FieldBookingPresenter presenter) {
        if (presenter == null) {
            this.presenter = new BookingFieldPresenter(this);
        }
    }

    @Override
    public void showCalendar(List<CalendarInfoBean> calendars) {
        // The loading dialog is dismissed before the attach check, so it closes even when the
        // fragment is gone.
        dismissLoadingDialog();
        if (!isAdded()) return;
        scheduleView.setCalendarInfo(calendars);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showFieldDetail(BookingFieldDetailBean detailBean) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        List<TimeIntervalItemBean> timeItemBeans = detailBean.useDetail;
        // Gives the schedule the intervals for the date, then hides the loading view.
        scheduleView.setTimeIntervals(timeItemBeans);
        Log.i("BookFragment", "totalTimeeee:" + bookingData.getTotalHours());
        setLoadingViewVisible(false);
        // A zero-delay post puts the scroll behind the current main-thread work, after the
        // schedule has taken the new intervals.
        new Handler().postDelayed(this::clearSchedule, 0);
    }


    /**
     * Scrolls the schedule view to the selected time.
     */
    private void clearSchedule() {
        scheduleView.scrollToSelectedTime();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void showOrderConfirm(FieldOrderConfirmBean confirmBean) {
        if (!isAdded()) return;
        // Copywriting type 1 refreshes the tip banner for each new confirmation.
        fetchCopywriting(1);//获取提示词
        payAmount = confirmBean.orderDetail.payAmount;//支付金额 预估金额。
        orderAmount = confirmBean.orderDetail.orderAmount;//订单金额
        discountAmount = confirmBean.orderDetail.discountAmount;//折扣金额
        bookingData.setUsePackageEquityId(confirmBean.orderDetail.usePackageEquityId);
        showTotalPrice(payAmount);
        priceList = confirmBean.orderDetail.priceList;
        // An empty price list keeps the previous price.
        if (priceList.size() > 0) price = priceList.get(0).price;
        // A policy type above 0 is a coupon code, kept as the only couponCodes entry. Type 0 puts the
        // code in securityKey. A negative type clears securityKey and marks the coupon code "-1".
        if (confirmBean.orderDetail.usePreferentialPolicyType >= 0) {
            if (confirmBean.orderDetail.usePreferentialPolicyType != 0) {
                // 处理usePreferentialPolicyType不等于0的情况
                bookingData.setCouponCode(confirmBean.orderDetail.usePreferentialPolicyCode);
                bookingData.setCouponCodes(new ArrayList<String>());
                bookingData.getCouponCodes().add(bookingData.getCouponCode());
            } else {
                // 处理usePreferentialPolicyType等于0的情况
                securityKey = confirmBean.orderDetail.usePreferentialPolicyCode;
                bookingData.setCouponCode(confirmBean.orderDetail.usePreferentialPolicyCode);
            }
        } else {
            // 处理usePreferentialPolicyType小于0的情况
            securityKey = "";
            bookingData.setCouponCode("-1");
        }
        Log.i("BookFragment", "couponCode::" + bookingData.getCouponCode());
        // Overwrites the price loaded with the field info with the confirmed unit price.
        priceText.setText(String.format(getString(R.string.yuan), CommonUtils.formatUpToTwoDecimals(price)));
        couponText.setTextColor(getResources().getColor(R.color.soft_gradient_end));
        couponAmount = confirmBean.orderDetail.preferentialPolicyAmount;//使用的優惠券金額
        FieldOrderConfirmBean.OrderDetail.RecommendPackage recommendPackage = confirmBean.orderDetail.recommendPackage;//推荐的套餐信息。
        //会员和普通人折扣要区分
        if (UserPrefs.getInstance().isPersonal()) {
            // The member discount is an integer divided by ten for display: 85 shows 8.5 and the
            // row is visible, while 0 or 100 hide it.
            int discount = confirmBean.orderDetail.usableMemberBenefits.memberFreeDiscount;//用户享受的折扣率。
            bookingData.updateDiscountText(discount / 10F);
            if (discount < 100 && discount > 0) {
                bookingData.getDiscountLayout().setVisibility(View.VISIBLE);
            } else {
                bookingData.getDiscountLayout().setVisibility(View.GONE);
            }
        } else {
            updateDiscount(confirmBean.orderDetail.enterpriseDiscount);//企业折扣10.0为无折扣
        }

        // With no coupon applied, a positive usable count shows that count and enables the entry;
        // otherwise the row resets to the plain coupon label with the entry disabled.
        if (couponAmount <= 0) {
            if (confirmBean.usableCouponQuantity > 0) {
                couponText.setText(String.format(getString(R.string.available_num), confirmBean.usableCouponQuantity) + getString(R.string.available));
                if (payAmount <= 0) couponText.setTextColor(getResources().getColor(R.color.white));
                arrowIcon.setVisibility(View.VISIBLE);
                couponEntry.setEnabled(true);
                couponEntry.setFocusable(true);
            } else {
                resetCouponView(false);
            }
        } else {
            // With a coupon applied, the row shows the amount with a minus sign. The badge comes
            // from the first hour coupon and then the first cash coupon, so the cash coupon shows
            // when both lists exist.
            couponText.setText("-" + getString(R.string.rmb, CommonUtils.formatUpToTwoDecimals(couponAmount)));
            if (confirmBean.orderDetail.hourCoupons != null) {
                bookingData.showBadge(confirmBean.orderDetail.hourCoupons.get(0).name, confirmBean.orderDetail.hourCoupons.get(0).type, 0);
            }
            if (confirmBean.orderDetail.cashCoupons != null) {
                bookingData.showBadge(confirmBean.orderDetail.cashCoupons.get(0).name, confirmBean.orderDetail.cashCoupons.get(0).type, 0);
            }
            arrowIcon.setVisibility(View.VISIBLE);
            couponEntry.setEnabled(true);
            couponEntry.setFocusable(true);
            // With the package card selected, the coupon entry is locked and the badge shows the
            // recommended package. Its type comes from fieldTypeList: one entry such as [3] gives
            // 3, several give 100, and null gives 0.
            if (memberCardView.isSelected()) { //选择了套餐
                couponText.setTextColor(getResources().getColor(R.color.white));
                arrowIcon.setVisibility(View.GONE);
                couponEntry.setEnabled(false);
                couponEntry.setFocusable(false);
                int[] fileTypes = confirmBean.orderDetail.usableMemberBenefits.fieldTypeList;
                int fileType = 0;
                if (fileTypes != null) {//非空
                    if (fileTypes.length == 1) {
                        fileType = fileTypes[0];
                    } else {
                        fileType = 100;
                    }
                }
                bookingData.showBadge(recommendPackage.packageName, fileType, confirmBean.orderDetail.usableMemberBenefits.rentType);
            }
            bookingData.applyMemberBenefits(confirmBean);
        }

        // Only now can submit turn on; the recommended package card is then refreshed, or hidden
        // when there is none.
        orderConfirmed = true;
        updateSubmitEnabled();
        bindRecommendPackage(recommendPackage);
        dismissLoadingDialog();
    }

    @Override
    public void showOrderSubmitted(FieldOrderConfirmBean confirmBean) {

    }

    @Override
    public void showOrderConfirmError(String msg, String code) {

        // Clears the confirmation so submit turns off. Error code "601" also clears the chosen
        // times, total hours and coupon row.
        dismissLoadingDialog();

        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
        orderConfirmed = false;
        Log.i("BookFragment", "faill:" + code);
        if (code.equals("601")) resetBookingDate();
        updateSubmitEnabled();

    }

    /**
     * Result of the coupon list. The couponCodes list is emptied first so at most one coupon is sent. A
     * null item still clears it but does not trigger a recalculation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCouponData(CouponItemBean.CouponListItem data) {  //选择優惠券回调
        bookingData.setCouponCodes(new ArrayList<String>());//先清空-只运行一个优惠券
        if (data != null) {
            Log.i("BookFragment", "couponDataa22::" + data.type);
            // The badge type defaults to the coupon type, and a fieldTypeList with exactly one
            // entry replaces it. Type 1 with [5] gives 5, and type 1 with [5,6] stays 1. A type 0
            // coupon passes rent type 0 to the badge.
            int category = data.type;
            int[] types = data.fieldTypeList;
            int type = category;
            if (types != null) {//非空
                if (types.length == 1) {
                    type = types[0];
                } //多类型给默认值
            }
            bookingData.showBadge(data.name, type, data.type == 0 ? 0 : data.rentType);
            // Types 1 and 2 send a coupon code, which is added to the list unless it is "-1", and
            // they clear securityKey. Other types carry a securityKey instead, used only when it
            // is not blank.
            if (data.type == 1 || data.type == 2) {
                bookingData.setCouponCode(data.couponCode);
                if (!bookingData.getCouponCode().equals("-1"))
                    bookingData.getCouponCodes().add(data.couponCode);
                securityKey = "";
            } else {
                if (!StringUtil.isBlankString(data.securityKey)) {
                    securityKey = data.securityKey;
                    bookingData.resetSelection();
                }
            }
            // Turns the preferential policy on and reprices with the new choice.
            bookingData.setUsePreferentialPolicy("1");
            requestPriceInfo();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe
    public void backHandler(String flag) {
        // Login and payment outcomes close the screen. A date update clears the times and coupon.
        // An identity change reloads the discount and reprices. clear_coupons drops the discount
        // mode and reprices. Other strings are ignored.
        switch (flag) {
            case "login_success":
            case "login_fail":
            case "pay_success":
            case "pay_cancel":
            case "pay_time_out":
                activity.finish();
                break;
            case "update_booking_date_and_time":
                resetBookingDate();
                break;
            case "identity_success":
                bookingData.setEnterpriseName(identityText);
                bookingData.resetSelection();
                bookingData.hideBadge();
                refreshSchedule();
                requestPriceInfo();
                break;
            case "clear_coupons":
                bookingData.clearDiscountMode();
                bookingData.resetSelection();
                requestPriceInfo();
                break;
        }
    }


    /**
     * Calendars are loaded only for rent type 10. The argument is passed through as the date.
     */
    public void loadFieldDetail(String bookDate) {
        // The answer arrives in showFieldDetail; start and end are sent empty.
        if (bookingData.getRentType() == 10)
            presenter.loadFieldDetail(getActivity(), bookingData.getSpaceType(), rentType, fieldId, bookDate, "", "");
    }


    @Override
    public void showOrderError(String msg, String code) {

    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Any presenter message disables submit without changing orderConfirmed.
        submitButton.setEnabled(false);
        submitButton.setFocusable(false);
        ToastUtil.showToast(activity, msg);
    }

    /**
     * true shows the no-coupon text and false the plain coupon label. Both clear the badge text,
     * hide the arrow and disable the coupon entry.
     */
    public void resetCouponView(boolean hasCoupon) {
        bookingData.resetSelection();
        couponText.setTextColor(getResources().getColor(R.color.white));
        if (hasCoupon) couponText.setText(R.string.no_coupon);
        else couponText.setText(R.string.coupon);
        bookingData.getBadgeText().setText("");
        bookingData.getBadgeText().setBackgroundResource(2131100131);//用户优惠券徽标赋默认值
        arrowIcon.setVisibility(View.GONE);
        couponEntry.setEnabled(false);
        couponEntry.setFocusable(false);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the area code request from onClick. The blur is removed whatever the result, and
        // codes change only on RESULT_OK. A returned code "+44" is stored as "44" and shown as
        // "+44".
        if (requestCode == 0) {
            ((BaseActivity) getActivity()).setBlurEnabled(false);
            if (resultCode == Activity.RESULT_OK) {
                countryCode = data.getExtras().getString("iso");
                areaCode = data.getExtras().getString("code").replace("+", "");
                areaCodeText.setText("+" + areaCode);
            }
        }
    }

    @Override
    public void showFreeStationCount(int restStation) {
        this.restStation = restStation;
        setLoadingViewVisible(true);
        restStationText.setText(String.valueOf(this.restStation));
        scheduleView.setRestStation(this.restStation);
    }

    @Override
    public void showVipEffective(VipEffectiveBean bean) {
        if (!isAdded()) return;
        // freeDiscount is a fraction scaled to an integer percent and truncated: 0.5 becomes 50,
        // shown as 5.0 with the row visible, while 1.0 becomes 100 and hides the row.
        int discount = (int) (bean.memberOrderEquitiesDetail.freeDiscount * 100.0);
        bookingData.updateDiscountText(discount / 10F);
        if (discount < 100 && discount > 0) {
            bookingData.getDiscountLayout().setVisibility(View.VISIBLE);
        } else {
            bookingData.getDiscountLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public void showEnterpriseDiscount(double discount) {
        // Only stores the enterprise discount; the text and the row visibility change in
        // updateDiscount, called from showOrderConfirm.
        bookingData.setDiscountValue(discount);
    }

    /**
     * Stores and shows the enterprise discount. 8.5 shows the row, while 0 or 10.0 hide it.
     */
    private void updateDiscount(double discount) {
        bookingData.setDiscountValue(discount);
        bookingData.updateDiscountText(discount);
        Log.i("BookFragment", "折扣：：" + discount);
        // 折扣在 (0, 10) 之间才显示
        if (!(0.0 >= discount) && !(discount >= 10.0)) {
            bookingData.getDiscountLayout().setVisibility(View.VISIBLE);
        } else {
            bookingData.getDiscountLayout().setVisibility(View.GONE);
        }
    }


    private void setLoadingViewVisible(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * "-1" is the "no time chosen" marker that updateSubmitEnabled rejects.
     */
    private void resetTimes() {
        bookingData.setStartTime("-1");
        bookingData.setEndTime("-1");
        submitButton.setEnabled(false);
        submitButton.setFocusable(false);
    }


    /**
     * Clears the total hours, the chosen times and the coupon row after the booking date changes. The
     * schedule panel also calls it whenever it reloads the time list.
     */
    public void resetBookingDate() { //改变預定日期
        bookingData.setTotalHours(0);
        resetTimes();
        resetCouponView(true);
    }

    /**
     * The schedule panel reports a new time pick: the order priced before no longer matches it, so
     * submit stays off until the pick is confirmed and priced again.
     */
    public void setTimeSelected(boolean selected) {
        if (selected) orderConfirmed = false;
        updateSubmitEnabled();
    }


    /**
     * Called after each confirmation. It replaces the card listener and keeps the package price
     * and name for the order. packageSelected is set so the next card click loads the package
     * page.
     */
    private void bindRecommendPackage(FieldOrderConfirmBean.OrderDetail.RecommendPackage recommendPackage) {
        if (recommendPackage == null) {
            memberCardView.setVisibility(View.GONE);
            return;
        }
        packagePrice = recommendPackage.price;
        packageName = recommendPackage.packageName;
        packageSelected = true;
        // The id and saved-money text are fixed here and used by the listener callbacks below.
        String packageIdText = String.valueOf(recommendPackage.packageId);
        String savedPriceText = String.format(getString(R.string.yuan), recommendPackage.savedMoney);
        memberCardView.setVisibility(View.VISIBLE);
        memberCardView.setPackageInfo(recommendPackage.packageName, String.format(activity.getString(R.string.yuan), recommendPackage.price));
        memberCardView.setDiscount(String.format(activity.getString(R.string.copy_save_money), recommendPackage.savedMoney));
        memberCardView.setOnMemberClickListener(new BookingMemberCardView.OnMemberClickListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                bookingData.setMemberBenefitVisible(selected);

                // Selecting stores the package id in packageId, which makes the recalculation send no
                // coupons and locks the coupon row. Deselecting clears packageId; the coupon row is
                // then re-enabled only by the next showOrderConfirm.
                if (bookingData.isMemberBenefitVisible()) {
                    bookingData.setPackageId(packageIdText);
                    memberText.setText(String.format(getString(R.string.recommend_member_text), savedPriceText));
                    memberText.setVisibility(View.VISIBLE);
                    couponEntry.setEnabled(false);
                    couponEntry.setFocusable(false);
                } else {
                    bookingData.setPackageId("");
                    memberText.setVisibility(View.GONE);
                }
                requestPriceInfo();

            }

            @Override
            public void onCardClick() {
                memberBookView.show();
                // The package page is loaded on the first click and afterwards only when
                // isLoadPending returns true.
                if (packageSelected || memberBookView.isLoadPending()) {
                    packageSelected = false;
                    memberBookView.setLoadPending(true);
                    memberBookView.loadPackage(packageIdText);
                    memberBookView.setPriceText(recommendPackage.price);
                    memberBookView.setOnBookMemberSubmitListener(() -> selectPackage(packageIdText, savedPriceText));
                }
            }

            // Called when the package page submits. It checks the card, stores the id, locks the
            // coupon entry and reprices with the package.
            private void selectPackage(String id, String price) {//直接选中
                memberCardView.setCheckBox(true);
                bookingData.setPackageId(id);
                memberText.setText(String.format(getString(R.string.recommend_member_text), price));
                memberText.setVisibility(View.VISIBLE);
                couponEntry.setEnabled(false);
                couponEntry.setFocusable(false);
                requestPriceInfo();
            }
        });
    }

    @Override
    public void onKeyBoardChange(boolean shown) {
    }

    /**
     * The toolbar's left icon closes the hosting activity.
     */
    public void setupToolbar() {
        getToolBar().setTitle(R.string.order_info);//标题

        getToolBar().showBackButton();
        getToolBar().setLeftIcon(2131230878, v -> onBackClick(v));
    }

    /**
     * Shows the amount with at most two decimals in the yuan format.
     */
    public void showTotalPrice(double price) {
        totalPriceText.setText(String.format(getString(R.string.yuan), String.valueOf(CommonUtils.formatUpToTwoDecimals(price))));
    }

    /**
     * Must be called before initView, which reads the rent type from this panel.
     */
    public void setBookingData(BookingFieldPanel data) {
        this.bookingData = data;
    }

    public BookingFieldPanel getBookingData() {
        return bookingData;
    }


    public void finishActivity() {
        activity.finish();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.booking_field_activity;
    }


    /**
     * Type 1 loads the tip banner and type 2 the notice shown before submit. With no data, type 1
     * hides the banner and type 2 submits straight away.
     */
    private void fetchCopywriting(int type) {
        CurationShareApi.getInstance().fetchBookingCopywriting(activity, bookingData.getSpaceType(), bookingData.getRentType(), 1, type, new CurationShareApi.BookingCopywritingCallback() {
            @Override
            public void onLoaded(BookingCopywritingBean data) {
                if (data != null) {
                    if (type == 1) {
                        tipText.setText(data.content);
                        tipLayout.setVisibility(View.VISIBLE);
                    } else if (type == 2) {
                        showTipDialog(data.content);
                    }
                } else {
                    if (type == 1) {
                        tipLayout.setVisibility(View.GONE);
                    } else if (type == 2) {
                        openBookingConfirm();
                    }
                }
            }
        });
    }


    /**
     * The dialog cannot be cancelled; its confirm button is the way on to submit.
     */
    private void showTipDialog(String text) {
        tipDialog = new DialogBuilder(activity);
        tipDialog.setTitleRes(R.string.reminder_notice).setConfirmRes(R.string.ok).setMessage(text).setCancelable(false).setOnConfirmListener(this::onTipConfirm).show();
    }

    /**
     * An invalid phone still closes the dialog, after openBookingConfirm shows its toast.
     */
    private void onTipConfirm(int which) {
        openBookingConfirm();
        tipDialog.dismiss();
    }
}
