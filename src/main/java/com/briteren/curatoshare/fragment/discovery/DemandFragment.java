/*
 * Shows a form for sending an inquiry (name, phone with country code, email, date range, city,
 * field types and a free-text description) and submits it through the presenter. The date, city,
 * field-type and country pickers are opened with request codes 1, 2, 3 and 0. onActivityResult
 * copies their results into fields that submitForm later reads. afterTextChanged enables the
 * submit button only when all four text fields have text, and both that button and the Done key on
 * the description lead to submitForm. The verification-code cooldown lives in shared preferences
 * under demandCountdown, so it outlasts the fragment: onVerifyCodeSent stores the send time and
 * initComponents resumes the timer while that time is still within the interval.
 */
package com.briteren.curatoshare.fragment.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CitySelectorActivity;
import com.briteren.curatoshare.activity.common.DateSelectorActivity;
import com.briteren.curatoshare.activity.common.FieldTypeSelectorActivity;
import com.briteren.curatoshare.activity.login.CodeSelectActivity;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.discovery.DemandDesListItemBean;
import com.briteren.curatoshare.bean.discovery.GroundTypeListItemBean;
import com.briteren.curatoshare.bean.login.PhoneCodeBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.InquiryContract;
import unnamed.InquiryModelImpl;
import unnamed.KeyboardHelper;
import unnamed.LanguageManager;
import unnamed.SharedPrefsHelper;
import com.zhy.view.flowlayout.TagAdapter;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * The fragment is its own listener for text changes, clicks, editor actions, presenter callbacks
 * and keyboard visibility changes.
 */
public class DemandFragment extends BaseFragment<InquiryContract.InquiryModel>
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        InquiryContract.InquiryView, KeyboardHelper.KeyboardListener {

    /**
     * Date picker results, -1 until a date is picked; updateDateText treats values above zero as
     * set. startMonth receives the extra named startYear and startMonthRaw the extra named
     * startMonth, and they are passed to DateUtils.formatDate in that order.
     */
    private int startMonth = -1;
    private int startMonthRaw = -1;
    private int startDay = -1;
    private int endYear = -1;
    private int endMonth = -1;
    private int endDay = -1;

    /**
     * These defaults apply unless a saved phone code or the country picker replaces them.
     * countryCode is kept without its leading "+".
     */
    private String countryIso = "CN", countryCode = "86";
    /**
     * Set only by the city picker and sent as is by submitForm, so it is null until a city is
     * chosen.
     */
    private String cityName;
    /**
     * Comma-joined fieldType values of the chosen field types, built in onActivityResult case 3;
     * null until that picker returns.
     */
    private String fieldTypeIds;

    private TextView sendCodeButton;
    private TextView countryCodeText;
    private LinearLayout countryLayout;
    private LinearLayout contactLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout fieldTypeLayout;
    private TextView cityText;
    private TextView dateText;
    private TextView fieldTypeText;
    private TextView countText;
    private ImageView backButton;
    private ImageView dateButton;
    private ButtonOne submitButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText descriptionEdit;
    /**
     * Drives the send-code button label; startCountdown replaces it each time it runs.
     */
    private CountDownTimer countdownTimer;

    private NestedScrollView scrollView;
    private TagFlowLayout tagLayout;

    /**
     * Last list returned by the field-type picker, whose items with status 1 count as chosen; it
     * is handed back to the picker on the next open.
     */
    private ArrayList<GroundTypeListItemBean> fieldTypeList;
    /**
     * -1 until a city is chosen; passed to the city picker as its id extra.
     */
    private int cityId = -1;

    private final int MODE_NONE2 = 0;
    private final int MODE_FIRST = 1;
    private final int MODE_SECOND = 2;
    private final int MODE_THIRD = 3;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_demand;
    }

    /**
     * Binds every view field from the inflated layout. initComponents uses these fields, so this
     * must have run first.
     */
    @Override
    public void initView(View contentView) {
        dateButton = (ImageView) contentView.findViewById(R.id.b_date);
        backButton = (ImageView) contentView.findViewById(R.id.b_back);
        countryCodeText = (TextView) contentView.findViewById(R.id.f_code);
        sendCodeButton = (TextView) contentView.findViewById(R.id.send_code);
        countryLayout = (LinearLayout) contentView.findViewById(R.id.country_layout);
        contactLayout = (LinearLayout) contentView.findViewById(R.id.contact_layout);
        cityLayout = (RelativeLayout) contentView.findViewById(R.id.city_layout);
        fieldTypeLayout = (RelativeLayout) contentView.findViewById(R.id.field_type_layout);
        cityText = (TextView) contentView.findViewById(R.id.city_text);
        dateText = (TextView) contentView.findViewById(R.id.date_text);
        fieldTypeText = (TextView) contentView.findViewById(R.id.field_type_text);
        countText = (TextView) contentView.findViewById(R.id.f_count);
        nameEdit = (EditText) contentView.findViewById(R.id.f_name);
        // Caps the name at 30 characters in English and 10 in other languages.
        setMaxLength(nameEdit, 30, 10);
        phoneEdit = (EditText) contentView.findViewById(R.id.f_phone);
        emailEdit = (EditText) contentView.findViewById(R.id.f_email);
        descriptionEdit = (EditText) contentView.findViewById(R.id.f_scription);
        submitButton = (ButtonOne) contentView.findViewById(R.id.demand_pid);
        // Starts disabled; afterTextChanged enables it once every required text field has content.
        submitButton.setEnabled(false);
        scrollView = (NestedScrollView) contentView.findViewById(R.id.scrollView);
        tagLayout = (TagFlowLayout) contentView.findViewById(R.id._tagView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initComponents(Context context) {
        //set country ui
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getPhoneCode())) {
            // The saved code's country is used for the check and the request too; with no match it stays "CN".
            countryCode = UserPrefs.getInstance().getPhoneCode();
            // Looks the saved code up in the smsCountry.json asset; the loop does not break, so if
            // several entries share the code, the last one's iso is kept.
            PhoneCodeBean codeBean = new Gson().fromJson(CommonUtils.readAssetFile(activity, "smsCountry.json"), PhoneCodeBean.class);
            for (PhoneCodeBean.PhoneCode code : codeBean.list) {
                if (code.phoneCode.equals(countryCode)) {
                    countryIso = code.iso;
                }
            }
        }
        // Shown with a plus sign, which countryCode itself never holds.
        countryCodeText.setText("+" + countryCode);
        // updateDateText rebuilds this text from the date fields, so the framework does not save
        // and restore it on its own.
        dateText.setSaveEnabled(false);
        backButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        fieldTypeLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // The loading dialog shown here is closed by onInquirySubmitted, showError or showMessage.
        submitButton.setOnCpassClickListener(v1 -> {
            showLoadingDialog();
            submitForm();
        });
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        // The watcher is already attached, so filling the saved phone runs afterTextChanged and
        // updates the counter and the button state.
        phoneEdit.setText(UserPrefs.getInstance().getPhone());
        emailEdit.addTextChangedListener(this);
        descriptionEdit.addTextChangedListener(this);
        // 300 characters in English and 100 otherwise, the same limits afterTextChanged shows in
        // the counter.
        setMaxLength(descriptionEdit, 300, 100);
        descriptionEdit.setOnEditorActionListener(this);
        descriptionEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Resumes a cooldown that began earlier; for example, a code sent 20 s ago with a 60 s
        // interval restarts the timer at 40 s.
        if (isCountdownRunning()) {
            startCountdown();
        }
        this.setupTags();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_back:
                activity.finish();
                break;
            case R.id.b_date://展览时间
                Bundle b1 = new Bundle();
                b1.putInt("from", 23);
                b1.putBoolean("isGlobalData", false);
                // Request code 1 is read in onActivityResult, which takes the six date extras.
                openActivityForResult(DateSelectorActivity.class, b1, 1);
                activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.city_layout://展览地点
                Bundle b2 = new Bundle();
                // Passes the current cityId, which is -1 when no city has been chosen yet.
                b2.putInt("id", cityId);
                b2.putBoolean("isGlobalData", false);
                openActivityForResult(CitySelectorActivity.class, b2, 2);
                activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.field_type_layout://选择场馆类型
                Bundle b3 = new Bundle();
                b3.putBoolean("isGlobalData", false);
                // The previous selection is passed back only once the picker has returned one.
                if (fieldTypeList != null) {
                    b3.putParcelableArrayList("datas", fieldTypeList);
                }
                b3.putString("from", "fieldDemand");
                openActivityForResult(FieldTypeSelectorActivity.class, b3, 3);
                activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.country_layout:
                ((BaseActivity) getActivity()).setBlurVisible(true, -1711276033);
                openActivityForResultSimple(CodeSelectActivity.class, 0);
                activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.send_code:
                // An empty phone only shows a toast; otherwise the number is checked against
                // countryIso, so changing the country changes which numbers pass.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtil.showToast(activity, getString(R.string.tip_form_empty));
                    return;
                }
                if (!CommonUtils.isValidPhoneNumber(phoneEdit.getText().toString(), countryIso)) {
                    ToastUtil.showToast(activity, getString(R.string.register_toast_pwd_num));
                    return;
                }
                showLoadingDialog();
                // The loading dialog is closed by onVerifyCodeSent or by an error callback.
                presenter.sendVerifyCode(activity, phoneEdit.getText().toString(), countryIso);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Country picker result; the plus sign is stripped so countryCode keeps its stored
            // form.
            case 0:
                ((BaseActivity) getActivity()).setBlurEnabled(false);
                if (resultCode == Activity.RESULT_OK) {
                    countryIso = data.getExtras().getString("iso");
                    countryCode = data.getExtras().getString("code").replace("+", "");
                    countryCodeText.setText("+" + countryCode);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    startMonth = data.getExtras().getInt("startYear");
                    startMonthRaw = data.getExtras().getInt("startMonth");
                    startDay = data.getExtras().getInt("startDay");
                    endYear = data.getExtras().getInt("endYear");
                    endMonth = data.getExtras().getInt("endMonth");
                    endDay = data.getExtras().getInt("endDay");
                    // Redraws dateText, whose displayed text is what submitForm sends as the date.
                    updateDateText();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    cityName = data.getExtras().getString("name");
                    cityId = data.getExtras().getInt("Constants.ID");
                    cityText.setText(cityName);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    // Builds two strings from the items with status 1: labels joined by 、 for
                    // display and fieldType values joined by commas for the request. For example,
                    // chosen labels A and B with types 3 and 5 give A、B and 3,5.
                    StringBuilder stringBuilder = new StringBuilder();
                    StringBuilder fieldTypeBuilder = new StringBuilder();
                    fieldTypeList = data.getExtras().getParcelableArrayList("datas");
                    if (fieldTypeList != null) {
                        for (GroundTypeListItemBean fieldTypeListItemBean : fieldTypeList) {
                            if (fieldTypeListItemBean.status == 1) {
                                stringBuilder.append(fieldTypeListItemBean.label);
                                stringBuilder.append("、");
                                fieldTypeBuilder.append(fieldTypeListItemBean.fieldType);
                                fieldTypeBuilder.append(",");
                            }
                            Log.i("dick", fieldTypeListItemBean.status + "|" + fieldTypeListItemBean.label);
                        }
                    }
                    // Drops the trailing separator that the loop leaves after the last item.
                    if (stringBuilder.length() > 0 && stringBuilder.substring(stringBuilder.length() - 1).equals("、")) {
                        stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
                    }
                    if (fieldTypeBuilder.length() > 0 && fieldTypeBuilder.substring(fieldTypeBuilder.length() - 1).equals(",")) {
                        fieldTypeBuilder = new StringBuilder(fieldTypeBuilder.substring(0, fieldTypeBuilder.length() - 1));
                    }
                    // Display text longer than 12 characters is cut to 12 plus "...", while
                    // fieldTypeIds keeps the full list.
                    if (stringBuilder.length() > 12) {
                        stringBuilder = new StringBuilder(stringBuilder.substring(0, 12) + "...");
                    }
                    Log.i("dick", "jieguooo::" + stringBuilder + "|" + fieldTypeBuilder);
                    fieldTypeText.setText(stringBuilder.toString());
                    // With nothing chosen this becomes an empty string rather than null.
                    fieldTypeIds = fieldTypeBuilder.toString();
                }

                break;
        }
    }

    //开始验证码倒计时
    private void startCountdown() {
        Log.v("info", "开始倒计时");
        // Cancels any running timer so that two timers never write to the button at once.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        sendCodeButton.setEnabled(false);
        // The duration comes from getRemainingSeconds and is at least 2 seconds. Each tick shows
        // the whole seconds that remain.
        countdownTimer = new CountDownTimer(getRemainingSeconds() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The format gets the whole seconds left as a long.
                sendCodeButton.setText(String.format(activity.getString(R.string.share_screenshot_new), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                Log.v("info", "倒计时结束");
                countdownTimer.cancel();
                // Lets the user send again and restores the normal label.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(activity.getString(R.string.send_code));
            }
        };
        countdownTimer.start();
    }

    //剩余倒计时秒数，最少2秒
    private int getRemainingSeconds() {
        // The interval comes from curato_share_sms_interval, default 60; with no stored send time
        // the full interval is used.
        int limitTime = SharedPrefsHelper.getInt(activity, "curato_share_sms_interval", 60);
        long lastTime = SharedPrefsHelper.getLong(activity, "demandCountdown", 0L);
        if (lastTime == 0) {
            return limitTime;
        }
        // Example: a limit of 60 and a send 45.5 s ago give 60 - 45 = 15; a send 59 s ago gives 1,
        // which is raised to 2. A send time in the future gives more than the limit and is capped
        // to limitTime.
        int i = (int) (limitTime - (System.currentTimeMillis() - lastTime) / 1000);
        if (i < 2) {
            return 2;
        }
        if (i < limitTime) {
            return i;
        }
        return limitTime;
    }

    //判断倒计时是否完成
    private boolean isCountdownRunning() {
        int limitTime = SharedPrefsHelper.getInt(activity, "curato_share_sms_interval", 60);
        long lastTime = SharedPrefsHelper.getLong(activity, "demandCountdown", 0L);
        if (lastTime == 0) {
            return false;
        }
        // Uses the same keys and defaults as getRemainingSeconds. The cooldown counts as running
        // while the whole seconds elapsed are below the limit.
        return (System.currentTimeMillis() - lastTime) / 1000 < limitTime;
    }

    @SuppressLint("SetTextI18n")
    private void updateDateText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (startMonth > 0 && endYear > 0) {
            if (LanguageManager.getInstance().isChinese()) {
                stringBuilder.append(DateUtils.formatDate(startMonth, startMonthRaw, startDay, "M月d日"));
                stringBuilder.append("  -  ");
                stringBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "M月d日"));
            } else {
                stringBuilder.append(DateUtils.formatDate(startMonth, startMonthRaw, startDay, "MMM d"));
                stringBuilder.append("  -  ");
                stringBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "MMM d"));
            }
        } else if (startMonth > 0) {
            if (LanguageManager.getInstance().isChinese()) {
                stringBuilder.append(DateUtils.formatDate(startMonth, startMonthRaw, startDay, "M月d日"));
            } else {
                stringBuilder.append(DateUtils.formatDate(startMonth, startMonthRaw, startDay, "EEE, MMM d"));
            }
        } else if (startMonth < 0) {
            if (LanguageManager.getInstance().isChinese()) {
                stringBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "M月d日"));
            } else {
                stringBuilder.append(DateUtils.formatDate(endYear, endMonth, endDay, "EEE, MMM d"));
            }
        }
        dateText.setText(stringBuilder.toString());
    }

    //加载配置好的“展览要求”标签
    private void setupTags() {
        // One tag per entry of the exhibitiionRequirementArray string array; each bean carries
        // only its label.
        List<DemandDesListItemBean> arr = new ArrayList<>();
        String[] stringArray = activity.getResources().getStringArray(R.array.exhibitiionRequirementArray);
        for (String s : stringArray) {
            DemandDesListItemBean bean = new DemandDesListItemBean();
            bean.label = s;
            arr.add(bean);
        }
        TagAdapter<DemandDesListItemBean> tagAdapter = new TagAdapter<DemandDesListItemBean>(arr) {
            @Override
            public View getView(FlowLayout parent, int position, DemandDesListItemBean requirementChooseBean) {
                return createTagView(requirementChooseBean.label);
            }
        };
        tagLayout.setAdapter(tagAdapter);
    }

    //创建tag布局
    private LinearLayout createTagView(String text) {
        // Inflated with tagLayout as parent for its layout params but not attached, because
        // TagFlowLayout adds the returned view itself.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tag_rec,
                tagLayout, false);
        TextView textView = (TextView) layout.findViewById(R.id.item_tag_text);
        textView.setText(text);
        // Tapping a tag replaces the description with the tag's label instead of appending it,
        // which also runs afterTextChanged.
        textView.setOnClickListener(v -> fillDescription(text, v));
        return layout;
    }

    //选择展览要求后，把内容填入“其他要求”中
    private void fillDescription(String des, View view) {
        descriptionEdit.setText(des);
    }

    //提交业务
    private void submitForm() {
        // Sends the displayed date string rather than the stored date fields, and the country iso
        // rather than the code; cityName and fieldTypeIds are null when their pickers never
        // returned.
        presenter.submitInquiry(activity, nameEdit.getText().toString(), phoneEdit.getText().toString(), countryIso, cityName, dateText.getText().toString(), emailEdit.getText().toString(), descriptionEdit.getText().toString(), fieldTypeIds);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The limit is 300 in English and 100 otherwise, matching setMaxLength on the description;
        // an empty description shows the limit alone.
        int maxL = LanguageManager.getInstance().isEnglish() ? 300 : 100;
        countText.setText(descriptionEdit.length() == 0 ? String.valueOf(maxL) : String.format(getString(R.string.max_word_text_w), descriptionEdit.length(), maxL));
        //判断按钮颜色
        if (nameEdit.getText().length() > 0 && phoneEdit.getText().length() > 0 && emailEdit.getText().length() > 0 && descriptionEdit.getText().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void onKeyBoardChange(boolean b) {
        // When the keyboard opens, scrolls to the section tied to the focused field: the country
        // row for the phone, the contact block for the email and the tag list for the description.
        if (b) {
            View view = null;
            if (phoneEdit.isFocused()) {
                view = countryLayout;
            } else if (emailEdit.isFocused()) {
                view = contactLayout;
            } else if (descriptionEdit.isFocused()) {
                view = tagLayout;
            }
            if (view != null) {
                // getTop is relative to the view's parent and is used directly as the scroll
                // offset.
                int scrollHeight = view.getTop();
                Log.i("dick", scrollHeight + "scrollHeighttt");
                // The scroll runs 300 ms later on the looper of the thread that calls this.
                new Handler().postDelayed(() -> scrollToY(scrollHeight), 300);
            }
        }
    }

    //页面滑动
    private void scrollToY(int scrollHeight) {
        scrollView.scrollTo(0, scrollHeight);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the description field submits, without showing the loading dialog, only when
        // the submit button is enabled (every required field filled).
        if (actionId == EditorInfo.IME_ACTION_DONE && submitButton.isEnabled()) {
            //submitform
            submitForm();
            return true;
        }
        return false;
    }

    @Override
    public void onVerifyCodeSent() {
        // The send time must be stored before startCountdown, because getRemainingSeconds reads
        // it to size the timer.
        SharedPrefsHelper.putLong(activity, "demandCountdown", System.currentTimeMillis());
        startCountdown();
        dismissLoadingDialog();
    }

    @Override
    public void showError(String message) {
        // Both error callbacks show the message and close the loading dialog opened by submit or
        // by send code.
        ToastUtil.showToast(activity, message);
        dismissLoadingDialog();
    }

    @Override
    public void onInquirySubmitted() {
        dismissLoadingDialog();
        ToastUtil.showToast(activity, activity.getString(R.string.submit_success));
        activity.finish();
    }

    @Override
    public void showMessage(String errorMessage) {
        ToastUtil.showToast(activity, errorMessage);
        dismissLoadingDialog();
    }

    @Override
    public void setPresenter(InquiryContract.InquiryModel presenter) {
        // Creates an InquiryModelImpl bound to this view when given null; a non-null argument
        // leaves presenter unchanged.
        if (presenter == null) {
            this.presenter = new InquiryModelImpl(this);
        }
    }

    private void setMaxLength(EditText editText, int max1, int max2) {
        // max1 applies in English and max2 in every other language; setFilters replaces any
        // filters the field had before.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(LanguageManager.getInstance().isEnglish() ? max1 : max2);//最大字符数
        editText.setFilters(new InputFilter[]{filter});
    }
}
