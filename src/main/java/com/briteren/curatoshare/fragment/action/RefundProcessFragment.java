/*
 * Shows the progress of an existing refund or appeal. initComponents asks the presenter for the
 * detail, using the id from the host RefundProcessActivity. showRefundDetail fills the booking
 * dates, the policy text, a money breakdown shown only in some states, the status and reason
 * texts, a hotline and a time zone, and then builds the progress timeline. The cancel button opens
 * a contact picker that starts an online consult or, after the CALL_PHONE permission, a phone
 * call, and the confirm button returns to MainActivity. The fragment also listens for String
 * events and closes on a cancelled or failed login.
 */
package com.briteren.curatoshare.fragment.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.RefundProcessActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.RefundPolicyBean;
import com.briteren.curatoshare.bean.discovery.RefundBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ButtonTwo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.OptionListPopup;
import unnamed.PopupMenu2;
import unnamed.RefundContract;
import unnamed.RefundPresenterImpl;
import unnamed.StringUtil;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;
import unnamed.UnicornHelper;

public class RefundProcessFragment extends BaseFragment<RefundContract.RefundPresenter>
        implements View.OnClickListener, RefundContract.RefundView {

    /**
     * Tag values that record whether the detail section is expanded.
     */
    private static String openTag = "open";
    private static String closeTag = "close";

    /**
     * Options come from the callHotline array. Position 0 starts a consult and position 1 starts a
     * call.
     */
    private OptionListPopup contactPicker;
    /**
     * Built lazily on first use with the city name of timeZone at that moment. Later changes to
     * timeZone do not change an existing popup.
     */
    private PopupMenu2 imagePopup;
    /**
     * Set in showRefundDetail to the refund or appeal hotline string. It is used both as the page
     * title and as the consult argument.
     */
    private String phoneNumber;
    /**
     * Working values overwritten by showBookingDates for each date range. Only the last values
     * remain.
     */
    private String startDate;
    private String endDate;
    /**
     * Null until showRefundDetail copies it from the refund record or the platform refund. It
     * drives the first timeline row and the popup.
     */
    private String timeZone;
    private TextView toggleView, orderPayText, commissionText, commissionPercentText, refundText, fieldNameText;
    private TextView bookingText, deductPercentText, deductAmountText, reasonText, remarkText;
    private TextView policyDescriptionText, refundAmountText, statusText;
    /**
     * 1 selects the refund texts and hotline; any other value selects the appeal ones.
     */
    private int refundType;
    private LinearLayout progressContainer, detailLayout, refundDetailLayout;
    private RelativeLayout orderPayLayout, deductLayout, commissionLayout, refundLayout;
    private ButtonTwo cancelButton;
    private ButtonOne confirmButton;
    private TextView titleText5;

    @Override
    public void initView(View view) {
        refundAmountText = (TextView) view.findViewById(R.id.refundAmountTv);
        titleText5 = (TextView) view.findViewById(R.id.title5);
        orderPayLayout = (RelativeLayout) view.findViewById(R.id.orderPayLayout);
        orderPayText = (TextView) view.findViewById(R.id.orderPayAmount);
        commissionLayout = (RelativeLayout) view.findViewById(R.id.commissionLayout);
        commissionPercentText = (TextView) view.findViewById(R.id.commissionPercent);
        policyDescriptionText = (TextView) view.findViewById(R.id.bookingTv);
        commissionText = (TextView) view.findViewById(R.id.commissionAmount);
        refundLayout = (RelativeLayout) view.findViewById(R.id.refundLayout);
        refundText = (TextView) view.findViewById(R.id.refundAmount);
        progressContainer = (LinearLayout) view.findViewById(R.id.progressContainer);
        cancelButton = (ButtonTwo) view.findViewById(R.id.buttonCancel);
        confirmButton = (ButtonOne) view.findViewById(R.id.buttonConfirm);
        toggleView = (TextView) view.findViewById(R.id.consultTv);
        detailLayout = (LinearLayout) view.findViewById(R.id.detailLayout);
        fieldNameText = (TextView) view.findViewById(R.id.fieldNameTv);
        bookingText = (TextView) view.findViewById(R.id.time);
        statusText = (TextView) view.findViewById(R.id.statusText);
        reasonText = (TextView) view.findViewById(R.id.reasonTv);
        remarkText = (TextView) view.findViewById(R.id.remarkTv);
        deductLayout = (RelativeLayout) view.findViewById(R.id.deductLayout);
        deductPercentText = (TextView) view.findViewById(R.id.deductPercentText);
        deductAmountText = (TextView) view.findViewById(R.id.deductAmountText);
        refundDetailLayout = (LinearLayout) view.findViewById(R.id.refundDetailLayout);

        // Starts expanded, matching the first branch of onClick.
        toggleView.setTag(openTag);
        toggleView.setText(getString(R.string.shrink));
    }

    @Override
    public void initComponents(Context context) {
        // The cast requires the host to be a RefundProcessActivity, and this local hides the field
        // of the same name.
        RefundProcessActivity activity = (RefundProcessActivity) this.activity;
        // The picker and buttons are prepared before the load, so they already exist when the
        // detail arrives.
        initContactPicker();
        bindButtons();
        presenter.loadRefundDetail(getActivity(), activity.getId());
    }

    /**
     * Appends one row per progress entry to progressContainer without removing existing children,
     * so each call adds a full set of rows.
     */
    @SuppressLint("SetTextI18n")
    private void showProgressList(RefundBean refundDetail) {
        // Holds the previous row's divider, so a future-status row can recolor the line leading
        // into it.
        View lastDivider = null;
        for (int i = 0; i < refundDetail.progress.size(); i++) {
            LinearLayout outerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.li_refund_process,
                    null, false);
            TextView titleText = (TextView) outerLayout.findViewById(R.id.title);
            TextView contentText = (TextView) outerLayout.findViewById(R.id.contentTv);
            ImageView statusIcon = (ImageView) outerLayout.findViewById(R.id.icon);
            View divider = outerLayout.findViewById(R.id.divider);
            ImageView popupButton = (ImageView) outerLayout.findViewById(R.id.item_popup_button);
            popupButton.setOnClickListener(view -> showTimeZonePopup(view));

            // The time-zone button appears only on the first row, and only when the order's time
            // zone is not the default one.
            if (i == 0 && !TimeZoneManager.getInstance().isDefaultTimeZone(timeZone)) {
                popupButton.setVisibility(View.VISIBLE);
            } else {
                popupButton.setVisibility(View.GONE);
            }

            // Status 1 is shown as current, 2 as passed and 3 as future; other values keep the
            // layout's icon.
            int status = refundDetail.progress.get(i).status;
            titleText.setText(refundDetail.progress.get(i).progressTitle);

            // Each content line is converted: first-row lines to the refund's time zone and later
            // rows to the default zone. Lines are joined with newlines and trimmed, so "a", "b"
            // becomes "a\nb\nb"-free "a\nb" with no trailing break.
            StringBuilder contentBuilder = new StringBuilder();
            for (int j = 0; j < refundDetail.progress.get(i).progressContent.size(); j++) {
                if (i == 0) {
                    contentBuilder.append(DateUtils.convertTimeZone(refundDetail.progress.get(i).progressContent.get(j),
                            timeZone));
                } else {
                    contentBuilder.append(DateUtils.convertTimeZone(refundDetail.progress.get(i).progressContent.get(j),
                            TimeZoneManager.getInstance().getDefaultTimeZoneId()));
                }

                contentBuilder.append("\n");
            }
            contentText.setText(contentBuilder.toString().trim());

            switch (status) {
                case 1:
                    statusIcon.setImageResource(R.mipmap.ic_status_current);
                    break;
                case 2:
                    statusIcon.setImageResource(R.mipmap.ic_status_passed);
                    break;
                case 3:
                    statusIcon.setImageResource(R.mipmap.ic_status_future);
                    // 未到达的节点：把上一项的连接线改成普通线色
                    if (lastDivider != null) {
                        lastDivider.setBackgroundColor(getResources().getColor(R.color.colorMainLine));
                    }
                    break;
                default:
                    break;
            }

            // The last row has no connector below it.
            if (i == refundDetail.progress.size() - 1) {
                divider.setVisibility(View.GONE);
            }
            progressContainer.addView(outerLayout);
            // Recorded after adding, so the next iteration can recolor this row's divider.
            lastDivider = divider;
        }
    }

    private void showTimeZonePopup(View v) {
        if (imagePopup == null) {
            imagePopup = new PopupMenu2(activity, TimeZoneManager.getInstance().getCityName(timeZone));
        }
        imagePopup.show(v);
    }

    private void bindButtons() {
        // The cancel button opens the contact options rather than cancelling anything directly.
        cancelButton.setOnCpassClickListener(view -> showContactOptions(view));

        confirmButton.setOnCpassClickListener(view -> backToHome(view));

        toggleView.setOnClickListener(RefundProcessFragment.this);
    }

    private void showContactOptions(View v) {
        contactPicker.setOnOptionClickListener(which -> onContactOptionSelected(which)).show();
    }

    /**
     * Position 0 opens a consult with phoneNumber. Position 1 requests CALL_PHONE with code 366,
     * which onPermissionGranted matches to place the call.
     */
    private void onContactOptionSelected(int which) {
        contactPicker.dismiss();
        switch (which) {
            case 0:
                UnicornHelper.openConsult(getContext(), phoneNumber);
                break;
            case 1:
                requestPermission("android.permission.CALL_PHONE", 366);
                break;
            default:
                break;
        }
    }

    private void backToHome(View v) {
        // Only the instance's class is used, so the intent targets MainActivity.
        MainActivity mainActivity = new MainActivity();
        Intent intent = new Intent(activity, mainActivity.getClass());
        // Together with SINGLE_TOP, this reuses an existing MainActivity below this screen and
        // clears the activities above it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Passes position 0 as an extra for MainActivity to read.
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consultTv:
                // Tags are compared with equals, so the view must carry a tag. initView sets
                // it to openTag.
                if (v.getTag().equals(openTag)) {
                    v.setTag(closeTag);
                    detailLayout.setVisibility(View.GONE);
                    ((TextView) v).setText(R.string.expand);
                } else if (v.getTag().equals(closeTag)) {
                    v.setTag(openTag);
                    detailLayout.setVisibility(View.VISIBLE);
                    ((TextView) v).setText(R.string.shrink);
                }
                break;
            default:
                break;
        }
    }

    private void initContactPicker() {
        // Copies the hotline array into a mutable list for the picker, so positions follow the
        // resource order.
        List<String> phones = new ArrayList<>();
        phones.addAll(Arrays.asList(getResources().getStringArray(R.array.callHotline)));
        contactPicker = new OptionListPopup(activity, phones);
    }

    @Override
    public void setPresenter(RefundContract.RefundPresenter presenter) {
        // When called with null, it creates a RefundPresenterImpl bound to this view. That
        // presenter field is what initComponents uses.
        if (presenter == null) {
            this.presenter = new RefundPresenterImpl(this);
        }
    }

    @Override
    @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
    public void showRefundDetail(RefundBean refundDetail) {
        // Dropped if the fragment is detached, since getString and the views need an attached
        // fragment.
        if (!isAdded()) {
            return;
        }
        refundType = refundDetail.refundOrAppeal;
        fieldNameText.setText(refundDetail.field.fieldName);
        showBookingDates(refundDetail);

        policyDescriptionText.setText(refundDetail.refundPolicyDetailDescription);
        String moneySymbol = getString(R.string.moneySymbol);
        // A blank remark hides the text. A non-blank one only sets the text and relies on the
        // layout's own visibility.
        if (StringUtil.isBlankString(refundDetail.remark)) {
            remarkText.setVisibility(View.GONE);
        } else {
            remarkText.setText(refundDetail.remark);
        }
        // The breakdown is shown for refunds (type 1), and for appeals only when
        // platformOrderRefund exists with status 20 or 40; otherwise the whole section is hidden.
        // The null check keeps appeals without that object from failing.
        if (refundType == 1 || (refundType == 2 && refundDetail.platformOrderRefund != null
                && (refundDetail.platformOrderRefund.status == 20 || refundDetail.platformOrderRefund.status == 40))) {
            refundAmountText.setText(moneySymbol + CommonUtils.formatUpToTwoDecimals(refundDetail.actualRefundAmount));
            double orderPayAmount = refundDetail.orderPayAmount;
            double commissionAmount = refundDetail.commissionAmount;
            double actualRefundAmount = refundDetail.actualRefundAmount;
            double policyDeductAmount = refundDetail.policyDeductAmount;
            double policyDeductPercent = refundDetail.policyDeductPercent;

            // A negative amount hides its row and zero still shows it. The commission and refund
            // rows below follow the same rule.
            if (orderPayAmount >= 0) {
                orderPayText.setText(moneySymbol + CommonUtils.formatUpToTwoDecimals(orderPayAmount));
                orderPayLayout.setVisibility(View.VISIBLE);
            } else {
                orderPayLayout.setVisibility(View.GONE);
            }
            if (commissionAmount >= 0) {
                commissionText.setText("-" + moneySymbol + CommonUtils.formatUpToTwoDecimals(commissionAmount));
                commissionPercentText.setText(String.format(getString(R.string.commissionRefund),
                        CommonUtils.formatUpToTwoDecimals(refundDetail.commissionPercent) + "%"));
                commissionLayout.setVisibility(View.VISIBLE);
            } else {
                commissionLayout.setVisibility(View.GONE);
            }
            if (actualRefundAmount >= 0) {
                refundText.setText(moneySymbol + CommonUtils.formatUpToTwoDecimals(actualRefundAmount));
                refundLayout.setVisibility(View.VISIBLE);
            } else {
                refundLayout.setVisibility(View.GONE);
            }
            // -1 is the exact sentinel for no policy deduction. Any other value shows the
            // deduction row with a minus sign.
            if (policyDeductPercent != -1) {
                deductPercentText.setText(String.format(getString(R.string.commissionRefund),
                        CommonUtils.formatUpToTwoDecimals(policyDeductPercent) + "%"));
                deductAmountText.setText("-" + moneySymbol + CommonUtils.formatUpToTwoDecimals(policyDeductAmount));
                deductLayout.setVisibility(View.VISIBLE);
            } else {
                deductLayout.setVisibility(View.GONE);
            }
            refundDetailLayout.setVisibility(View.VISIBLE);
        } else {
            refundDetailLayout.setVisibility(View.GONE);
        }

        if (refundType == 1) {
            // Without a record, timeZone keeps its previous value, which is null on the first
            // load.
            if (refundDetail.platformOrderRefundRecord != null) {
                timeZone = refundDetail.platformOrderRefundRecord.timeZone;
            }
            phoneNumber = getString(R.string.customerHotlineNo);
            statusText.setText(getString(R.string.refundInProgress));
            reasonText.setText(String.format(getString(R.string.refundReason),
                    !StringUtil.isBlankString(refundDetail.reason) && !refundDetail.reason.equals("null")
                            ? refundDetail.reason : ""));
        } else {
            if (refundDetail.platformOrderRefund != null) {
                timeZone = refundDetail.platformOrderRefund.timeZone;
            }
            phoneNumber = getString(R.string.appealHotlineNo);
            statusText.setText(getString(R.string.appealInProgress));
            reasonText.setText(String.format(getString(R.string.appealReason),
                    !StringUtil.isBlankString(refundDetail.reason) && !refundDetail.reason.equals("null")
                            ? refundDetail.reason : ""));
        }
        // Must follow the branch above, which sets phoneNumber (the page title, also the consult
        // source title) and timeZone for setBackTitle and showProgressList.
        setBackTitle(phoneNumber);
        showProgressList(refundDetail);
    }

    /**
     * Builds the booking text from the order's rent type, then appends the field's city when its
     * time zone is not the default one.
     */
    private void showBookingDates(RefundBean refundDetail) {
        StringBuffer bookDates = new StringBuffer();
        if (refundDetail.order.rentType == 10) {
            // Start and end are both bookDate, so only the single-date form is printed. It is
            // followed by the start and end times and the hour count formatted through the units
            // string.
            startDate = refundDetail.orderSummary.bookDate;
            endDate = refundDetail.orderSummary.bookDate;
            if (startDate.equals(endDate)) {
                bookDates.append(startDate);
            } else {
                bookDates.append(startDate);
                bookDates.append(" - ");
                bookDates.append(endDate);
            }
            bookDates.append(" ");
            bookDates.append(refundDetail.orderSummary.bookStartTime + " - " + refundDetail.orderSummary.bookEndTime);
            bookDates.append(" ");
            bookDates.append(
                    String.format(getString(R.string.units),
                            CommonUtils.formatUpToTwoDecimals(refundDetail.orderSummary.hour)));
        } else if (refundDetail.order.rentType == 20) {
            try {
                // bookDateRanges is a JSON array of objects with startDate and endDate. Each range
                // becomes its own line with dashes replaced by slashes, for example "X-Y" becomes
                // "X/Y".
                JSONArray bookDateRanges = new JSONArray(refundDetail.orderSummary.bookDateRanges);
                for (int j = 0; j < bookDateRanges.length(); j++) {
                    JSONObject dateObj = bookDateRanges.getJSONObject(j);
                    startDate = dateObj.getString("startDate").replace("-", "/");
                    endDate = dateObj.getString("endDate").replace("-", "/");
                    if (j != 0) {
                        bookDates.append("\n");
                    }
                    if (startDate.equals(endDate)) {
                        bookDates.append(startDate);
                    } else {
                        bookDates.append(startDate);
                        bookDates.append(" - ");
                        bookDates.append(endDate);
                    }
                }
            } catch (JSONException e) {
                // A parse failure keeps any lines already built and continues with the time-zone
                // suffix.
                e.printStackTrace();
            }
        }

        // This local hides the field: the suffix uses the order's field time zone, not the
        // refund's timeZone.
        String timeZone = refundDetail.order.fieldTimeZone;
        if (!TimeZoneManager.getInstance().isDefaultTimeZone(timeZone)) {
            bookDates.append("\n(");
            bookDates.append(TimeZoneManager.getInstance().getCityName(timeZone));
            bookDates.append(")");
        }
        bookingText.setText(bookDates.toString());
    }

    @Override
    public void showError(String msg) {
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    /**
     * Receives String events posted on the bus. Only "login_cancel" and "login_fail" close the
     * screen, and result must be non-null.
     */
    @Subscribe
    public void backToResult(String result) {
        if (result.equals("login_cancel") || result.equals("login_fail")) {
            activity.finish();
        }
    }

    /**
     * 授权回调
     */
    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {

        // 366 matches the CALL_PHONE request made in onContactOptionSelected.
        switch (requestCode) {
            case 366:
                CommonUtils.callHotline(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.a_fragment_refunding;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * The submit, error and policy callbacks from here to the end are left empty, because this
     * screen only displays an existing refund's detail.
     */
    @Override
    public void onRefundSubmitted(String msg) {

    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void showRefundError(String status, String error) {

    }

    @Override
    public void onRefundRequestFinished(String msg, int result) {

    }

    @Override
    public void showRefundPolicy(RefundPolicyBean refundPolicyBean) {

    }

    @Override
    public void showPolicyError(String status, String error) {

    }
}
