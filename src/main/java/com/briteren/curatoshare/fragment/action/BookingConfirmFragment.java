/*
 * Shows a field booking either as an order waiting for confirmation or as the detail of an
 * existing order, depending on the fromDetail flag in the BookingOrderBean passed under "data".
 * readOrderArguments fills fields and static views from that bean, and initComponents then
 * branches. In detail mode it only sets the status and pay-type rows; in confirm mode it asks the
 * presenter for a priced quote. The quote comes back through showOrderConfirm, which overwrites
 * the amounts, price rows, confirm code and refund text before bindAmounts redraws them. The
 * submit button sends the order with that confirm code, showOrderSubmitted opens payment or the
 * result screen, and EventBus string events close the host activity when payment ends.
 */
package com.briteren.curatoshare.fragment.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.action.PayItActivity;
import com.briteren.curatoshare.adapter.discovery.BookingConfirmPriceListAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.BookingOrderBean;
import com.briteren.curatoshare.bean.detail.OrderBean;
import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.bean.discovery.FieldOrderConfirmBean;
import com.briteren.curatoshare.bean.vip.VipEffectiveBean;
import com.briteren.curatoshare.widget.view.BottomBar;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BookingFieldPresenter;
import unnamed.CommonUtils;
import unnamed.EventBusHelper;
import unnamed.FieldBookingContract;
import unnamed.LanguageManager;
import unnamed.StringUtil;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 此类用于 订单确认 和 订单详情
 */
public class BookingConfirmFragment extends BaseFragment<FieldBookingContract.FieldBookingPresenter> implements FieldBookingContract.FieldBookingView {

    // 费用规则列表
    private List<OrderBean.OrderPriceDetail> priceList;
    /**
     * Sent with both the quote and the submit request; confirm mode empties it for field type 7
     * rented with rent type 20.
     */
    private String bookDate;
    private String usePreferentialPolicy;
    private int payType;
    private String startTime;
    private String endTime;
    /**
     * Replaced by the bean's list when arguments are read, and sent to the presenter only while
     * packageId is blank.
     */
    private ArrayList<String> couponList = new ArrayList<>();

    // 以下设置为全局变量提供给页面作为参数

    // 套票id
    private String packageId;
    /**
     * Rows handed to the price adapter: copies of priceList from the arguments, or the server's
     * list once showOrderConfirm replaces it.
     */
    private List<OrderBean.OrderPriceDetail> priceDetailList = new ArrayList<>();
    private ArrayList<String> bookDates;
    /**
     * Set only by showOrderConfirm and sent back by requestSubmitOrder, so a submit before the
     * quote arrives carries null here.
     */
    private String orderConfirmCode;
    private int quantity;
    private String securityKey;
    private int fieldType;
    private String fieldTimeZone;
    private String dateAndTime;
    private String countryCode;
    // 价格信息
    private double totalTime;
    private String cancelInstruction;
    private String refundPolicyName;
    /**
     * -1 marks "not yet known" until the arguments or the quote supply a value; only an exact 0
     * switches the submit text to the appointment wording.
     */
    private double payAmount = -1;
    private double couponAndEquityAmount;

    private String fieldName;
    private int payStatus;
    private double price;
    /**
     * Shown by bindAmounts only when strictly between 0 and 100.
     */
    private float useMemberFreeDiscount;
    private double discountAmount;
    private double orderAmount;
    private String contact;
    private String phone;
    private String fieldId;
    private boolean fromDetail;
    private int rentType;
    /**
     * Values 0 and 10 select the member discount display in bindAmounts; any other value selects
     * the enterprise one.
     */
    private int identityType;
    /**
     * Shown by bindAmounts only when strictly between 0 and 10.
     */
    private double useEnterpriseDiscount;
    private String usePackageEquityId;

    private TextView fieldNameText;
    private TextView priceText;
    private TextView unitText;
    private TextView dateTimeText;
    private TextView totalAmountText;
    private TextView payAmountText;
    private TextView refundDescriptionText;
    private TextView refundPolicyText;
    private TextView discountTitleText;
    private TextView discountDescText;
    private TextView discountValueText;
    private TextView discountDeductionText;
    private TextView statusText;
    private TextView payTypeText;
    private TextView timeZoneText;
    private TextView packageNameText;
    private TextView packagePriceText;
    private RelativeLayout discountLayout;
    private RelativeLayout timeZoneLayout;
    //套票
    private RelativeLayout packageRow;
    private ImageView discountIcon;
    private View discountRow;
    private View preferentialRow;
    private View payTypeRow;
    private TextView preferentialAmountText;
    private ButtonOne submitButton;
    private BottomBar bottomBar;
    private RecyclerView priceRecyclerView;
    private BookingConfirmPriceListAdapter priceAdapter;
    private View detailRow;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_booking_confirm;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    /**
     * Required so payEndHandler receives the payment-result strings posted on EventBus.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView(View contentView) {

        fieldNameText = contentView.findViewById(R.id.field_name_text);
        priceText = contentView.findViewById(R.id.field_price_text);
        unitText = contentView.findViewById(R.id.price_unit_text);
        dateTimeText = contentView.findViewById(R.id.date_time);
        totalAmountText = contentView.findViewById(R.id.total_amount_text);
        payAmountText = contentView.findViewById(R.id.pay_amount_text);
        refundDescriptionText = contentView.findViewById(R.id.refund_description_text);
        refundPolicyText = contentView.findViewById(R.id.refund_policy_text);
        submitButton = contentView.findViewById(R.id.booking_confirm_btn);
        priceRecyclerView = contentView.findViewById(R.id.prices_recycler_view);
        bottomBar = contentView.findViewById(R.id.content_bottom_bar);
        discountTitleText = contentView.findViewById(R.id.discount_title_text);
        discountDescText = contentView.findViewById(R.id.discount_description_text);
        discountValueText = contentView.findViewById(R.id.discount_unit_text);
        discountDeductionText = contentView.findViewById(R.id.dis_deduction_text);
        statusText = contentView.findViewById(R.id.status_text);
        payTypeText = contentView.findViewById(R.id.payType_text);
        timeZoneText = contentView.findViewById(R.id.timeZone_text);
        packageNameText = contentView.findViewById(R.id.package_name_text);
        packagePriceText = contentView.findViewById(R.id.package_price_text);
        discountLayout = contentView.findViewById(R.id.preferential_field_layout);
        timeZoneLayout = contentView.findViewById(R.id.timeZoneRow);
        packageRow = contentView.findViewById(R.id.package_row);
        discountIcon = contentView.findViewById(R.id.preferential_icon);
        discountRow = contentView.findViewById(R.id.preferential_field_group);
        preferentialRow = contentView.findViewById(R.id.preferential_row);
        payTypeRow = contentView.findViewById(R.id.preferential_type_group);
        preferentialAmountText = contentView.findViewById(R.id.preferential_amount_text);
        detailRow = contentView.findViewById(R.id.status_group);
        // Each submit tap goes to onSubmitClick, which posts a new submit request.
        submitButton.setOnCpassClickListener(this::onSubmitClick);

    }

    /**
     * The loading dialog opened here is closed by whichever presenter callback answers:
     * showOrderSubmitted, showOrderError or showMessage.
     */
    private void onSubmitClick(View v) {
        showLoadingDialog();
        setLoadingMessage(R.string.loading_default_status);
        requestSubmitOrder();
    }

    @SuppressLint("SetTextI18n")
    private void readOrderArguments() {

        // Copies the order passed in under "data" into fields and fills the static rows.
        // initComponents reads fromDetail and the other fields afterwards, so this must run first.
        // With no arguments or no "data", every field keeps its default and payAmount stays -1.
        Bundle args = getArguments();

        if (args != null) {

            // A missing bean leaves every field at its default, and the views keep their layout
            // text.
            final BookingOrderBean bookingOrder = (BookingOrderBean) args.getSerializable("data");
            if (bookingOrder != null) {

                fromDetail = bookingOrder.fromDetail;
                fieldType = bookingOrder.fieldType;
                rentType = bookingOrder.rentType;
                fieldId = bookingOrder.fieldID;
                fieldName = bookingOrder.fieldName;
                price = bookingOrder.price;
                couponAndEquityAmount = bookingOrder.couponNEquityAmount;
                bookDate = bookingOrder.bookDate;
                startTime = bookingOrder.start;
                endTime = bookingOrder.end;
                contact = bookingOrder.contact;
                quantity = bookingOrder.quantity;
                phone = bookingOrder.phone;
                couponList = bookingOrder.couponList;
                totalTime = bookingOrder.totalTime;
                dateAndTime = bookingOrder.dateAndTime;
                payAmount = bookingOrder.payAmount;
                priceList = bookingOrder.priceList;
                countryCode = bookingOrder.countryCode;
                orderAmount = bookingOrder.orderAmount;
                cancelInstruction = bookingOrder.cancelInstruction;
                refundPolicyName = bookingOrder.refundPolicyName;
                useMemberFreeDiscount = bookingOrder.useMemberFreeDiscount;
                discountAmount = bookingOrder.discountAmount;
                identityType = bookingOrder.identityType;
                useEnterpriseDiscount = bookingOrder.useEnterpriseDiscount;
                usePreferentialPolicy = bookingOrder.usePreferentialPolicy;
                securityKey = bookingOrder.securityKey;
                payType = bookingOrder.payType;
                payStatus = bookingOrder.payStatus;
                fieldTimeZone = bookingOrder.fieldTimeZone;
                bookDates = bookingOrder.bookDates;
                packageId = bookingOrder.packageId;
                usePackageEquityId = bookingOrder.usePackageEquityId;

                // A blank policy name leaves the layout's text in place; showOrderConfirm may fill
                // it from the server later.
                if (!StringUtil.isBlankString(refundPolicyName))
                    refundPolicyText.setText(refundPolicyName);

                // Passing false copies the argument rows into priceDetailList before the adapter
                // is built.
                if (priceList != null && priceList.size() > 0)
                    setupPriceList(false);

                fieldNameText.setText(fieldName);

                // The time-zone row appears only when the field's zone differs from the default,
                // and then shows its trimmed city name.
                if (TimeZoneManager.getInstance().isDefaultTimeZone(fieldTimeZone)) {
                    timeZoneLayout.setVisibility(View.GONE);
                } else {
                    timeZoneLayout.setVisibility(View.VISIBLE);
                    timeZoneText.setText(TimeZoneManager.getInstance().getCityName(fieldTimeZone).trim());
                }

                priceText.setText(String.format(getString(R.string.field_unit_price), CommonUtils.formatUpToTwoDecimals(price)));
                unitText.setText("/" + getString(R.string.cpass_time));

                // Field type 7 with rent type 20 is priced per calendar day; every other
                // combination uses the per-time unit. This overrides the text set just above.
                if (fieldType == 7 && rentType == 20) {
                    unitText.setText("/" + getString(R.string.calendar_day));
                } else {
                    unitText.setText("/" + getString(R.string.cpass_time));
                }

                // Needs fromDetail, so it must follow the copy of the bean.
                setupTitleAndBottomBar();

                if (!StringUtil.isBlankString(dateAndTime))
                    dateTimeText.setText(dateAndTime);

                if (!StringUtil.isBlankString(cancelInstruction))
                    refundDescriptionText.setText(cancelInstruction);

                //套票
                if(bookingOrder.isWithPackage){
                    packageRow.setVisibility(View.VISIBLE);
                    packageNameText.setText(bookingOrder.packageName);
                    packagePriceText.setText(bookingOrder.packagePayAmount);
                }else{
                    packageRow.setVisibility(View.GONE);
                }

                // Draws amounts from the argument values; in confirm mode showOrderConfirm calls
                // it again with the server's figures.
                bindAmounts();
            }
        }
    }

    /**
     * With isLoadingApi false, each row of priceList is copied field by field and appended to
     * priceDetailList; with true, priceDetailList is taken as already holding the server rows.
     * Each call builds a new layout manager and adapter.
     */
    private void setupPriceList(boolean isLoadingApi) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        priceRecyclerView.setLayoutManager(layoutManager);
        priceRecyclerView.setNestedScrollingEnabled(false);

        if (!isLoadingApi && priceList != null) {
            for (int i = 0; i < priceList.size(); i++) {

                OrderBean.OrderPriceDetail priceDetail = priceList.get(i);
                OrderBean.OrderPriceDetail orderPriceList = new OrderBean.OrderPriceDetail();
                orderPriceList.startTime = priceDetail.startTime;
                orderPriceList.endTime = priceDetail.endTime;
                orderPriceList.startDate = priceDetail.startDate;
                orderPriceList.endDate = priceDetail.endDate;
                orderPriceList.amount = priceDetail.amount;
                orderPriceList.price = priceDetail.price;
                orderPriceList.day = priceDetail.day;
                priceDetailList.add(orderPriceList);

            }
        }

        priceAdapter = new BookingConfirmPriceListAdapter(priceDetailList, rentType, totalTime);
        priceRecyclerView.setAdapter(priceAdapter);

    }

    @Override
    public void initComponents(final Context context) {

        readOrderArguments();

        // Detail mode sends no quote request and shows what the arguments carried.
        if (fromDetail) {

            detailRow.setVisibility(View.GONE);
            // 支付方式显示
            if (payStatus == 10) {
                statusText.setText(R.string.cpass_booking_awaiting_payment);
                payTypeRow.setVisibility(View.GONE);
            } else {
                statusText.setText(R.string.pay_order_status);
                payTypeText.setText(CommonUtils.bindStatusText(activity, payTypeRow, payType));
            }

            // Only personal users ask the presenter for VIP status; the answer is delivered to
            // showVipEffective.
            if (UserPrefs.getInstance().isPersonal()) {
                presenter.loadVipEffective(getActivity());
            }

        } else {

            detailRow.setVisibility(View.VISIBLE);
            payTypeRow.setVisibility(View.GONE);
            statusText.setText(R.string.cpass_booking_awaiting_payment);
            // For day rentals of field type 7, the single bookDate is sent empty; the bookDates
            // list still goes with the request.
            if (fieldType == 7 && rentType == 20) {
                bookDate = "";
            }

            // The answer arrives at showOrderConfirm or showOrderConfirmError, and both close the
            // dialog opened next.
            requestPriceInfo();
            showLoadingDialog();

        }

    }

    @Override
    public void showFreeStationCount(int count) {

    }

    @Override
    public void setPresenter(FieldBookingContract.FieldBookingPresenter currentPresenter) {
        // A BookingFieldPresenter bound to this view is created only when null is passed in.
        if (currentPresenter == null)
            presenter = new BookingFieldPresenter(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showOrderConfirm(FieldOrderConfirmBean data) {

        // The dialog is dismissed before the isAdded check, so it closes even if the fragment is
        // already detached.
        dismissLoadingDialog();

        if (!isAdded())
            return;

        // The server rows replace the list, so the following setupPriceList(true) shows them
        // without copying.
        priceDetailList = data.orderDetail.priceList;

        payAmount = data.orderDetail.payAmount;
        // Rent type 10 counts hours; any other rent type counts days.
        totalTime = rentType == 10 ? data.orderDetail.hour : data.orderDetail.days;

        orderConfirmCode = data.orderConfirmCode;
        useMemberFreeDiscount = data.orderDetail.useMemberFreeDiscount;
        discountAmount = data.orderDetail.discountAmount;
        orderAmount = data.orderDetail.orderAmount;
        couponAndEquityAmount = data.orderDetail.preferentialPolicyAmount;
        // A policy name from the arguments wins; the server's name is used only when that one is
        // blank.
        if (StringUtil.isBlankString(refundPolicyName)) {
            refundPolicyName = data.refundPolicyName;
        }
        setupPriceList(true);

        StringBuffer buffer = new StringBuffer();
        if (!StringUtil.isBlankString(refundPolicyName)) {
            refundPolicyText.setText(refundPolicyName);
        } else {
            refundPolicyText.setVisibility(View.GONE);
        }

        // Descriptions are joined with no separator. With none, an empty text is set below, which
        // clears the layout's text.
        if (data.refundPolicyDescriptions != null && data.refundPolicyDescriptions.size() > 0) {

            for (int i = 0, size = data.refundPolicyDescriptions.size(); i < size; i++)
                buffer.append(data.refundPolicyDescriptions.get(i));

        }

        refundDescriptionText.setText(buffer);

        // Redraws every amount row with the server's figures just stored.
        bindAmounts();

    }

    @Override
    public void showOrderConfirmError(String msg, String resultCode) {

        dismissLoadingDialog();

        if (!isAdded())
            return;

        // Result code "601" suppresses the toast; a null resultCode would throw here.
        if (!resultCode.equals("601"))
            ToastUtil.showToast(activity, msg);

    }

    @Override
    public void showOrderSubmitted(FieldOrderConfirmBean data) {

        dismissLoadingDialog();
        if (!isAdded())
            return;

        Bundle bundle = new Bundle();
        bundle.putString("id", data.platformOrderId);
        bundle.putInt("fieldType", fieldType);
        bundle.putInt("rentType", rentType);

        // Example: a pay amount of 12.5 opens PayItActivity with scenario 10 and price 12.5. A pay
        // amount of 0 or less goes straight to BookResultActivity with from 8.
        if (data.orderDetail.payAmount > 0) {
            bundle.putInt("scenario", 10);
            bundle.putDouble("price", data.orderDetail.payAmount);
            openActivityWithExtras(PayItActivity.class, bundle);
        } else {
            bundle.putInt("from", 8);
            openActivityWithExtras(BookResultActivity.class, bundle);
        }


    }

    @Subscribe
    public void payEndHandler(String event) {
        // Any String posted on EventBus reaches this method; only these four values close the host
        // activity.
        if (event.equals("pay_cancel")
                || event.equals("pay_time_out")
                || event.equals("pay_success")
                || event.equals("identity_success")) {
            activity.finish();
        }
    }

    @Override
    public void showOrderError(String content, String resultCode) {

        dismissLoadingDialog();

        if (!isAdded())
            return;

        ToastUtil.buildLongTextToast(content);

        // Result code "601" asks other screens to refresh booking date and time through EventBus,
        // then closes this screen; other codes only show the long toast.
        if (resultCode.equals("601")) {
            EventBusHelper.getInstance().post("update_booking_date_and_time");
            activity.finish();
        }

    }

    @Override
    public void showEnterpriseDiscount(double discount) {

    }

    @Override
    public void showCalendar(List<CalendarInfoBean> data) {

    }

    @Override
    public void showFieldDetail(BookingFieldDetailBean data) {

    }

    @Override
    public void showVipEffective(VipEffectiveBean bean) {
    }

    @Override
    public void showMessage(String message) {
        // Only closes the loading dialog; the message itself is not shown.
        dismissLoadingDialog();
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Must run after the submit text is set in bindAmounts, because for a zero pay amount it
     * replaces that text.
     */
    private void applyZeroAmountSubmitText() {
        // The -1 "unknown" value keeps the pay-it text.
        if (payAmount == 0) {
            submitButton.setText(getString(R.string.cpass_booking_appointment));
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindAmounts() {

        // This string is the currency sign, used as the prefix for every amount row below.
        String preferentialText = getString(R.string.currency_sign);

        payAmountText.setText(preferentialText + CommonUtils.formatUpToTwoDecimals(payAmount));
        // The currency sign and amount are wrapped in a font tag so that Html.fromHtml colours
        // them inside the button text.
        String content = activity.getString(R.string.payit_pay_it) + " " +
                "<font color='#F8E71C'>" +
                activity.getString(R.string.currency_sign) +
                CommonUtils.formatUpToTwoDecimals(payAmount) +
                "</font>";

        Spanned res = Html.fromHtml(content);
        submitButton.setText(res);
        applyZeroAmountSubmitText();

        totalAmountText.setText(preferentialText + CommonUtils.formatUpToTwoDecimals(orderAmount));
        // The deduction row always shows a minus sign, even for a zero amount.
        discountDeductionText.setText("-" + activity.getString(R.string.currency_sign) + CommonUtils.formatUpToTwoDecimals(discountAmount));

        // The row is made visible first and hidden again when the discount value is out of range.
        if (identityType != 0 && identityType != 10) {

            discountRow.setVisibility(View.VISIBLE);
            // Example: 8.5 is shown as "8.5" in Chinese and as (10 - 8.5) * 10 = "15.0" in other
            // languages.
            if (useEnterpriseDiscount > 0.0d && useEnterpriseDiscount < 10.0d) {

                // 折扣转为百分比优惠
                String content2 = LanguageManager.getInstance().isChinese() ?
                        CommonUtils.formatOneDecimal(useEnterpriseDiscount) :
                        CommonUtils.formatOneDecimal((10.0 - useEnterpriseDiscount) * 10.0);
                discountValueText.setText(String.format(activity.getString(R.string.discount), content2));

            } else
                discountRow.setVisibility(View.GONE);

            discountTitleText.setText(R.string.deduction_enterprise);
            discountDescText.setText(R.string.enterprise_member_name);
            discountLayout.setBackgroundResource(R.drawable.shape_s20_me32b09);
            discountIcon.setImageResource(R.mipmap.
                    ic_mine_pic_member);

        } else {

            discountRow.setVisibility(View.VISIBLE);
            discountDescText.setText(R.string.member_transfer);
            discountTitleText.setText(R.string.deduction_member);

            // Example: 80 is shown as 80 / 10 = "8.0" in Chinese and as 100 - 80 = "20.0" in other
            // languages; 0 or 100 hides the row.
            if (useMemberFreeDiscount < 100f && useMemberFreeDiscount > 0.0f) {

                String content2 = LanguageManager.getInstance().isChinese() ?
                        CommonUtils.formatOneDecimal(useMemberFreeDiscount / 10.0) :
                        CommonUtils.formatOneDecimal(100f - useMemberFreeDiscount);
                discountValueText.setText(String.format(activity.getString(R.string.discount), content2));

            } else
                discountRow.setVisibility(View.GONE);

            discountLayout.setBackgroundResource(R.drawable.shape_s20_ff32b09);
            discountIcon.setImageResource(R.mipmap.ic_mine_crown);

        }

        // The coupon and equity row is shown only for a positive amount.
        if (couponAndEquityAmount > 0) {
            preferentialRow.setVisibility(View.VISIBLE);
            preferentialAmountText.setText("-" + preferentialText + CommonUtils.formatUpToTwoDecimals(couponAndEquityAmount));
        } else
            preferentialRow.setVisibility(View.GONE);

    }

    private void setupTitleAndBottomBar() {

        // Detail mode hides the bottom bar, so no submit is offered, and titles the screen as an
        // order detail.
        if (fromDetail) {
            bottomBar.setVisibility(View.GONE);
            setBackTitleRes(R.string.order_detail_title);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            setBackTitleRes(R.string.default_order_title);
        }

    }

    private void requestPriceInfo() {
        // When a package id is set, an empty coupon list is sent instead of the selected coupons;
        // the quote comes back through showOrderConfirm.
        presenter.confirmFieldOrder(getActivity(), fieldType, rentType, fieldId, bookDate, startTime, endTime, String.valueOf(quantity),
                StringUtil.isBlankString(packageId) ? couponList : new ArrayList<>(), usePreferentialPolicy, securityKey, bookDates, packageId);
    }

    /**
     * 请求提交订单
     */
    private void requestSubmitOrder() {

        // Sends the confirm code and pay amount received from the quote; the same package rule
        // empties the coupon list.
        presenter.submitFieldOrder(getActivity(), fieldType, rentType, fieldId, bookDate, startTime, endTime, String.valueOf(quantity),
                orderConfirmCode, StringUtil.isBlankString(packageId) ? couponList : new ArrayList<>(), contact, phone, countryCode, usePreferentialPolicy, bookDates, packageId, usePackageEquityId, payAmount, securityKey);
    }


}
