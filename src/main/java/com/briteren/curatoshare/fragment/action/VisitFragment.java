/*
 * Drives the visit booking form inside VisitActivity. initComponents fills in the contact and
 * phone from the signed-in user. The submit button checks the date, then the contact, then the
 * phone, and stops at the first failure with a toast; otherwise it shows a loading dialog and asks
 * the presenter to submit. The presenter answers through onVisitSubmitted, which opens the result
 * page, or through the message callbacks, which close the dialog and show a toast. When the result
 * page later posts "appointment_success" on EventBus, the form's activity finishes.
 */
package com.briteren.curatoshare.fragment.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.action.VisitActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.VisitBean;
import com.briteren.curatoshare.bean.mine.VisitListBean;

import org.greenrobot.eventbus.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.VisitContract;
import unnamed.VisitPresenterImpl;

/**
 * @DESC: 预约到访：填写到访时间、联系人和手机号后提交，成功后打开结果页（from 9）
 */
public class VisitFragment extends BaseFragment<VisitContract.VisitPresenter> implements VisitContract.VisitView {
    /**
     * 到访类型：参观
     */
    private static final String VISIT_TYPE = "1";

    /**
     * Cast from getActivity in initView, so this fragment works only inside VisitActivity; that
     * activity supplies the visit id and the field's time zone.
     */
    private VisitActivity visitActivity;
    private EditText dateInput, contactInput, phoneInput, noteInput;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_visit;
    }

    @Override
    public void initView(View view) {
        visitActivity = (VisitActivity) getActivity();
        setBackTitleRes(R.string.visit_title);
        dateInput = view.findViewById(R.id.et_visit_date);
        contactInput = view.findViewById(R.id.et_visit_contact);
        phoneInput = view.findViewById(R.id.et_visit_phone);
        noteInput = view.findViewById(R.id.et_visit_note);
        view.findViewById(R.id.btn_visit_submit).setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void initComponents(Context context) {
        // The signed-in user's name and phone are filled in as the contact.
        contactInput.setText(UserPrefs.getInstance().getNick());
        phoneInput.setText(UserPrefs.getInstance().getPhone());
    }

    private void onSubmitClick(View view) {
        // The date is parsed before contact and phone are read, and its check runs first, so an
        // invalid date is reported ahead of an empty contact or phone.
        String date = parseVisitTime(dateInput.getText().toString().trim());
        String contact = contactInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (date == null) {
            ToastUtil.showToast(activity, R.string.visit_date_invalid);
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            ToastUtil.showToast(activity, R.string.visit_contact_empty);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(activity, R.string.phone_number_cannot_be_empty);
            return;
        }
        // A country code that is empty in the profile falls back to "86".
        String countryCode = UserPrefs.getInstance().getPhoneCode();
        // The dialog opened here is closed by whichever presenter callback arrives:
        // onVisitSubmitted, showSubmitMessage or showFailure.
        showLoadingDialog();
        // The note is optional and is sent trimmed, even when it is empty.
        presenter.submitVisit(getActivity(), date, VISIT_TYPE, contact, phone, visitActivity.getVisitId(),
                noteInput.getText().toString().trim(), TextUtils.isEmpty(countryCode) ? "86" : countryCode);
    }

    /**
     * The time is read in the field's time zone (the device's when unknown) and sent as
     * milliseconds; null when it does not parse.
     */
    private String parseVisitTime(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // Strict parsing rejects fields out of range; "2024-01-01 13:75" fails here instead of
        // rolling over to 14:15.
        format.setLenient(false);
        String timeZone = visitActivity.getFieldTimeZone();
        // With no zone, the format keeps the device default; an id TimeZone does not recognise
        // becomes GMT.
        if (!TextUtils.isEmpty(timeZone)) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        try {
            // parse reads from the start and may ignore trailing text, so extra characters after
            // the minutes do not cause a failure.
            Date date = format.parse(text);
            // Milliseconds since the epoch, sent as a decimal string.
            return String.valueOf(date.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void setPresenter(VisitContract.VisitPresenter presenter) {
        // When called with null, builds the default VisitPresenterImpl bound to this view.
        if (presenter == null) {
            this.presenter = new VisitPresenterImpl(this);
        }
    }

    @Override
    public void onVisitSubmitted(VisitBean visitBean) {
        dismissLoadingDialog();
        // The dialog is dismissed first; the result page opens only while the fragment is still
        // attached.
        if (!isAdded()) return;
        Bundle bundle = new Bundle();
        // A null result still opens the result page, with an empty id.
        bundle.putString("id", visitBean == null ? "" : visitBean.id);
        bundle.putInt("from", 9);
        openActivityWithExtras(BookResultActivity.class, bundle);
    }

    @Override
    public void showSubmitMessage(String msg) {
        showMessage(msg);
    }

    @Override
    public void showFailure(String message) {
        showMessage(message);
    }

    private void showMessage(String message) {
        dismissLoadingDialog();
        // The dialog is closed in every case, but the toast is skipped once the fragment is
        // detached.
        if (!isAdded()) return;
        ToastUtil.showToast(activity, message);
    }

    // The list, remove and cancel callbacks belong to the other visit screens.
    @Override
    public void showVisitList(VisitListBean vlb) {
    }

    @Override
    public void onVisitCancelled() {
    }

    @Override
    public void showListMessage(String msg) {
    }

    @Override
    public void showRemoveMessage(String msg) {
    }

    @Override
    public void showCancelMessage(String msg) {
    }

    @Override
    public void onVisitRemoved() {
    }

    @Override
    public boolean isEventBusEnabled() {
        // Returning true opts this fragment into EventBus so that backToResult receives posts.
        return true;
    }

    /**
     * The result page posts this when it closes; the form closes with it.
     */
    @Subscribe
    public void backToResult(String msg) {
        // Any other string posted on the bus is ignored.
        if (msg.equals("appointment_success")) {
            activity.finish();
        }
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
