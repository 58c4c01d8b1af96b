/*
 * Runs the form for adding or editing one invoice title, as either a personal or a company title.
 * Arguments choose the mode (0 add, 1 edit) and the starting type; in edit mode the stored title
 * is fetched and fillForm copies it into the inputs. Every input shares one text watcher, which
 * caches the field values and refreshes the submit button. submit checks the title, the tax number
 * (personal only) and the email, then asks the presenter to add or update. The selected state of
 * the two radio icons is the shared switch: it decides which title and email inputs are read and
 * which fields are sent.
 */
package com.briteren.curatoshare.fragment.invoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import unnamed.CurationShareApi;
import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.InvoiceSubmitContract;
import unnamed.InvoiceSubmitPresenter;
import unnamed.KeyboardHelper;
import unnamed.ToastUtil;

public class InvoiceTitleFragment extends BaseFragment<InvoiceSubmitContract.Presenter> implements TextWatcher, View
        .OnClickListener, TextView.OnEditorActionListener, InvoiceSubmitContract.View2,
        KeyboardHelper.KeyboardListener, View.OnFocusChangeListener {

    /**
     * Compared with equals in saveTitle; submit maps mode 0 to addMode and mode 1 to editMode.
     */
    private static String addMode = "add_mode";
    private static String editMode = "edit_mode";
    private View addressRow;
    private View bankAccountRow;
    private View companyEmailRow;
    private View companyTitleRow;
    private DialogBuilder dialog;
    /**
     * Holds 0 or 10. onDefaultToggled and fillForm set it, and it is sent with every add or update
     * request.
     */
    private int isDefault;
    private View phoneRow;
    private View taxNumberRow;
    private View depositBankRow;
    private SpringScrollView scrollView;
    private Switch defaultSwitch;
    private ButtonOne submitButton;
    private View defaultRow;
    private EditText taxNumberInput;
    private EditText addressInput;
    private EditText phoneInput;
    private EditText depositBankInput;
    private EditText bankAccountInput;
    private EditText personalTitleInput;
    private EditText companyTitleInput;
    private EditText personalEmailInput;
    private EditText companyEmailInput;

    /**
     * Read from the "type" argument. Any value other than 0 or 1 takes neither branch in
     * initComponents or submit.
     */
    private int mode;//add new,edit
    private String titleId;
    private View hiddenRow;
    private ImageView personalRadio;
    private ImageView companyRadio;
    private View personalTitleRow;
    private View personalDetailRow;
    private View scrollTarget;
    private View personalEmailRow;
    private TextView personalTab;//个人tab
    private TextView companyTab;//单位tab
    private int invoiceType;//发票类型  传：个人：10 单位：20
    private TextView personalTitleLabel;//发票抬头标签
    private TextView taxNumberLabel;//税号标签
    private TextView phoneLabel;
    private TextView companyTitleLabel;//单位发票标签
    private TextView depositBankLabel;
    /**
     * These cached strings are refreshed on every edit by afterTextChanged and read by
     * updateSubmitButton and saveTitle; title and email are not cached and are read live.
     */
    private String taxNumber;//个人税号
    private View personalTaxRow;//个人税号
    private String address;
    private String phone;
    private String depositBank;//开户行
    private String bankAccount;//银行账户
    /**
     * Only fillForm sets this, and onTitleDeleted reads its def.
     */
    private InvoiceTitleListItemBean currentTitle;//发票抬头实体类

    @Override
    public int getContentLayoutRes() {
        return 2131493008;
    }

    /**
     * Binds every view the later handlers use. initComponents dereferences these fields, so this
     * must have run before it.
     */
    @Override
    public void initView(View rootView) {
        // initComponents dereferences the views bound here, so this method must run before it.
        dialog = new DialogBuilder(activity);
        KeyboardHelper.attach(activity, this);
        personalTaxRow = rootView.findViewById(R.id.personal_tax_row);
        defaultRow = rootView.findViewById(R.id.default_row);
        scrollView = (SpringScrollView) rootView.findViewById(R.id.scrollView);
        personalTitleRow = rootView.findViewById(R.id.personal_title_row);
        personalDetailRow = rootView.findViewById(R.id.personal_detail_row);
        taxNumberRow = rootView.findViewById(R.id.tax_number_row);
        addressRow = rootView.findViewById(R.id.address_row);
        phoneRow = rootView.findViewById(R.id.phone_row);
        depositBankRow = rootView.findViewById(R.id.deposit_bank_row);
        bankAccountRow = rootView.findViewById(R.id.bank_account_row);
        companyTitleRow = rootView.findViewById(R.id.company_title_row);
        companyEmailRow = rootView.findViewById(R.id.company_email_row);

        personalTitleInput = (EditText) rootView.findViewById(R.id.personal_title_input);
        companyTitleInput = (EditText) rootView.findViewById(R.id.company_title_input);
        personalTitleInput.setHint(2131821347);
        taxNumberInput = (EditText) rootView.findViewById(R.id.tax_number_input);
        addressInput = (EditText) rootView.findViewById(R.id.address_input);
        phoneInput = (EditText) rootView.findViewById(R.id.phone_input);
        depositBankInput = (EditText) rootView.findViewById(R.id.bank_name_input);
        bankAccountInput = (EditText) rootView.findViewById(R.id.bank_account_input);
        personalEmailInput = (EditText) rootView.findViewById(R.id.personal_email_input);
        companyEmailInput = (EditText) rootView.findViewById(R.id.company_email_input);

        defaultSwitch = (Switch) rootView.findViewById(R.id.default_switch);
        submitButton = (ButtonOne) rootView.findViewById(R.id.submit);
        hiddenRow = rootView.findViewById(R.id.hidden_row);
        hiddenRow.setVisibility(View.GONE);
        personalRadio = (ImageView) rootView.findViewById(R.id.personal_radio);
        companyRadio = (ImageView) rootView.findViewById(R.id.company_radio);
        personalEmailRow = rootView.findViewById(R.id.personal_email_row);
        personalTab = (TextView) rootView.findViewById(R.id.tv_personal);
        companyTab = (TextView) rootView.findViewById(R.id.tv_company);
        personalTitleLabel = (TextView) rootView.findViewById(R.id.personal_title_label);
        taxNumberLabel = (TextView) rootView.findViewById(R.id.tax_number_label);
        phoneLabel = (TextView) rootView.findViewById(R.id.phone_label);
        companyTitleLabel = (TextView) rootView.findViewById(R.id.company_title_label);
        depositBankLabel = (TextView) rootView.findViewById(R.id.deposit_bank_label);
    }

    @Override
    public void initComponents(Context context) {
        //获取mode 和 titleId
        Bundle bundle = getArguments();
        // Without arguments, mode stays 0 and neither radio is selected. getTitleText and
        // getEmailText then read the company inputs, and updateSubmitButton always enables the
        // button.
        if (bundle != null) {
            mode = bundle.getInt("type");
            titleId = bundle.getString("id");
            int type = bundle.getInt("invoiceType");
            // Only an "invoiceType" of 1 selects personal; any other value, including an absent
            // key read as 0, selects company.
            if (type == 1) {//个人
                switchInvoiceType(true);
            } else {//单位
                switchInvoiceType(false);
            }
        }
        // All nine inputs share this watcher, so an edit to any of them reruns afterTextChanged
        // and updateSubmitButton.
        personalTitleInput.addTextChangedListener(this);
        companyTitleInput.addTextChangedListener(this);
        taxNumberInput.addTextChangedListener(this);
        addressInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        depositBankInput.addTextChangedListener(this);
        bankAccountInput.addTextChangedListener(this);
        personalEmailInput.addTextChangedListener(this);
        companyEmailInput.addTextChangedListener(this);
        // With IME_ACTION_DONE, the keyboard's done key on the bank account field reaches
        // onEditorAction, which submits.
        bankAccountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        bankAccountInput.setOnEditorActionListener(this);
        personalRadio.setOnClickListener(this);
        companyRadio.setOnClickListener(this);
        personalTab.setOnClickListener(this);
        companyTab.setOnClickListener(this);
        submitButton.setOnCpassClickListener(this::onSubmitClick);
        // onFocusChange acts only on the listed input ids. The two tabs are registered as well but
        // match no case.
        personalTitleInput.setOnFocusChangeListener(this);
        taxNumberInput.setOnFocusChangeListener(this);
        addressInput.setOnFocusChangeListener(this);
        phoneInput.setOnFocusChangeListener(this);
        depositBankInput.setOnFocusChangeListener(this);
        bankAccountInput.setOnFocusChangeListener(this);
        personalTab.setOnFocusChangeListener(this);
        companyTab.setOnFocusChangeListener(this);
        switch (mode) {
            //新增
            case 0:
                setBackTitleRes(2131821397);
                // A new title starts as non-default, so 0 is sent unless the switch is turned on.
                isDefault = 0;
                defaultSwitch.setChecked(false);
                break;
            //编辑
            case 1:
                setBackTitleRight(2131821402, 2131230910, this::onDeleteIconClick);
                // Dismissed by fillForm or onFetchFailed, whichever fetch callback arrives.
                showLoadingDialog();
                // The fetch result goes to fillForm and a failure goes to onFetchFailed. Both
                // close the loading dialog before anything else.
                CurationShareApi.getInstance().fetchInvoiceTitle(getActivity(), titleId, new CurationShareApi
                        .InvoiceTitleCallback() {
                    @Override
                    public void onLoaded(InvoiceTitleListItemBean object) {
                        fillForm(object);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        onFetchFailed(errorMsg);
                    }
                });
                break;
        }
        getToolBar().refresh();
        // Registered after the add-mode setChecked(false), so that call skips onDefaultToggled.
        // The later setChecked in fillForm does pass through it, which re-derives isDefault and
        // refreshes the button.
        defaultSwitch.setOnCheckedChangeListener(this::onDefaultToggled);
        setRequiredLabels();
    }

    //保存按钮
    private void onSubmitClick(View v) {
        submit();
    }

    //删除提示
    private void onDeleteIconClick(View v) {
        // The dialog's button result goes to onDeleteDialogResult, which always dismisses it.
        dialog.setTitle(2131821399)
                .setContent(2131821400)
                .setCancelText(2131821393)
                .setConfirmText(2131821336)
                .setOnButtonClickListener(this::onDeleteDialogResult)
                .show();
    }

    private void onDeleteDialogResult(int on) {
        // Only a result of 1 asks the presenter to delete; any other value just closes the dialog.
        if (on == 1) {
            presenter.deleteInvoiceTitle(getActivity(), titleId);
        }
        dialog.dismiss();
    }

    private void onDefaultToggled(CompoundButton buttonView, boolean on) {
        // Gives 10 when on and 0 when off. For example, switching on stores 10, the same value
        // fillForm compares def against.
        isDefault = on ? 1 * 10 :0;
        updateSubmitButton();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for every watched input but only normalises the tax number. When
        // CommonUtils.removeNonUppercaseAlnum changes the text, it is written back and the cursor
        // is moved to the end. The write re-enters this watcher, but the second pass finds nothing
        // to change, so it stops.
        taxNumber = taxNumberInput.getText().toString().trim();
        String newTaxNumber = CommonUtils.removeNonUppercaseAlnum(taxNumber);
        if (!taxNumber.equals(newTaxNumber)) {
            taxNumberInput.setText(newTaxNumber);
            taxNumberInput.setSelection(newTaxNumber.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-reads all five cached fields on any edit, whichever input fired, then recomputes
        // whether submit is allowed.
        taxNumber = taxNumberInput.getText().toString().trim();
        address = addressInput.getText().toString().trim();
        phone = phoneInput.getText().toString().trim();
        depositBank = depositBankInput.getText().toString().trim();
        bankAccount = bankAccountInput.getText().toString().trim();
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // Personal needs a title, a tax number and an email; company needs a title and an email.
        // With neither radio selected, the button is enabled.
        if (personalRadio.isSelected()) {
            if (TextUtils.isEmpty(getTitleText()) || TextUtils.isEmpty(taxNumber) || TextUtils.isEmpty(getEmailText())) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        } else if (companyRadio.isSelected()) {
            if (TextUtils.isEmpty(getTitleText()) || TextUtils.isEmpty(getEmailText())) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false, so the editor keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
            return true;
        }
        return false;
    }

    private void submit() {
        // Checks run in order and stop at the first failure with its own toast. The email is
        // checked for emptiness before format, so a blank email gets the empty message rather than
        // the invalid one.
        if (TextUtils.isEmpty(getTitleText())) {
            ToastUtil.showToast(activity, 2131821403);
            return;
        }

        if (personalRadio.isSelected()) {
            if (TextUtils.isEmpty(taxNumber)) {
                ToastUtil.showToast(activity, 2131821391);
                return;
            }
        }

        if (TextUtils.isEmpty(getEmailText())) {
            ToastUtil.showToast(activity, 2131821341);
            return;
        }

        if (!CommonUtils.isEmail(getEmailText())) {
            ToastUtil.showToast(activity, 2131822174);
            return;
        }

        // Closed by whichever presenter callback arrives: onTitleAdded, showAddError,
        // onTitleUpdated or showUpdateError.
        showLoadingDialog();

        switch (mode) {
            case 0:
                saveTitle(addMode);
                break;
            case 1:
                saveTitle(editMode);
                break;
        }
    }

    /**
     * 请求新增或更新发票
     */
    private void saveTitle(String mode) {
        if (mode.equals(addMode)) {//新增
            if (personalRadio.isSelected()) {
                presenter.addInvoiceTitle(getActivity(), invoiceType, getTitleText(), taxNumber, address, phone,
                        depositBank, bankAccount, getEmailText(), isDefault);
            } else {
                // A company title sends empty strings for the five personal-only fields, so values
                // still cached from the hidden inputs are not sent.
                presenter.addInvoiceTitle(getActivity(), invoiceType, getTitleText(), "", "", "", "", "", getEmailText(), isDefault);
            }
        } else {//更新
            if (personalRadio.isSelected()) {
                presenter.updateInvoiceTitle(getActivity(), titleId, invoiceType, getTitleText(), taxNumber, address, phone,
                        depositBank, bankAccount, getEmailText(), isDefault);
            } else {
                presenter.updateInvoiceTitle(getActivity(), titleId, invoiceType, getTitleText(), "", "", "", "", "", getEmailText(), isDefault);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The radio icon and the tab text of each type are handled the same way.
        switch (v.getId()) {
            case R.id.personal_radio:
            case R.id.tv_personal:
                switchInvoiceType(true);
                updateSubmitButton();
                break;
            case R.id.company_radio:
            case R.id.tv_company:
                switchInvoiceType(false);
                updateSubmitButton();
                break;
        }
    }

    /**
     * 切换发票
     *
     * @param type 是否是个人发票  true为个人发票，false为单位发票
     */
    private void switchInvoiceType(boolean type) {
        // The radios' selected state set here is what getTitleText, getEmailText, fillTitle,
        // fillEmail, updateSubmitButton and saveTitle read.
        if (type) {//个人发票
            personalRadio.setSelected(true);
            companyRadio.setSelected(false);
            personalEmailRow.setVisibility(View.VISIBLE);
            taxNumberRow.setVisibility(View.VISIBLE);
            personalTaxRow.setVisibility(View.VISIBLE);
            defaultRow.setVisibility(View.VISIBLE);
            personalTitleRow.setVisibility(View.VISIBLE);//个人发票抬头
            personalDetailRow.setVisibility(View.VISIBLE);
            companyTitleRow.setVisibility(View.GONE);//单位发票抬头
            companyEmailRow.setVisibility(View.GONE);//单位发票邮箱
            // invoiceType becomes 10 for personal and 20 for company, and it is sent as the title
            // type.
            invoiceType = 10 * 1;
        } else {//单位发票
            companyRadio.setSelected(true);
            personalRadio.setSelected(false);
            personalEmailRow.setVisibility(View.GONE);
            taxNumberRow.setVisibility(View.GONE);
            personalTaxRow.setVisibility(View.GONE);
            defaultRow.setVisibility(View.GONE);
            personalTitleRow.setVisibility(View.GONE);//个人发票抬头
            personalDetailRow.setVisibility(View.GONE);
            companyTitleRow.setVisibility(View.VISIBLE);//单位发票抬头
            companyEmailRow.setVisibility(View.VISIBLE);//单位发票邮箱
            invoiceType = 10 * 2;
        }
    }

    @Override
    public void setPresenter(InvoiceSubmitContract.Presenter presenter) {
        // When given null, creates an InvoiceSubmitPresenter with this fragment as its view.
        if (presenter == null) {
            this.presenter = new InvoiceSubmitPresenter(this);
        }
    }

    public void fillForm(InvoiceTitleListItemBean data) {
        // The loading dialog is dismissed before the isAdded check, so it closes even if the
        // fragment has since been detached.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        isDefault = data.def;
        // The switch is checked only for def 10. If it was off, this fires onDefaultToggled, which
        // stores the same value again.
        defaultSwitch.setChecked(isDefault == 10);
        currentTitle = data;
        // Must run before fillTitle and fillEmail, because they pick their inputs from the radio
        // state. A type of 10 is personal; any other value is company.
        if (data.invoiceTitleType == 10) {//个人发票
            switchInvoiceType(true);
        } else {
            switchInvoiceType(false);
        }

        fillTitle(data.invoiceTitle);
        fillEmail(data.email);
        // Each setText goes through the text watcher, so the cached fields and the button state
        // follow the loaded data.
        taxNumberInput.setText(data.taxNumber);
        addressInput.setText(data.address);
        phoneInput.setText(data.phone);
        depositBankInput.setText(data.depositBank);
        bankAccountInput.setText(data.bankAccount);
    }

    public void onFetchFailed(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, errorMessage);
    }

    @Override
    public void onTitleAdded() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // On success it shows a toast, returns RESULT_OK to the calling activity and closes it.
        // onTitleUpdated does the same with its own message.
        ToastUtil.showToast(activity, 2131821407);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void showAddError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void onTitleUpdated() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, 2131821409);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void showUpdateError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void onTitleDeleted() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // The toast appears only when def is not 10 (the default). def itself is returned to the
        // caller in the "isDefault" extra.
        if (currentTitle.def != 10) {
            ToastUtil.showToast(activity, 2131821401);
        }
        Intent intent = new Intent();
        // The caller receives def as stored when the title was loaded; for example, 10 for a
        // default title.
        intent.putExtra("isDefault", currentTitle.def);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void showDeleteError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, message);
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
    public void onKeyBoardChange(boolean visible) {
        if (visible) {
            // Picks the row of whichever listed input has focus. The personal email input is not
            // in the chain, so with focus there the target stays null and no scroll is posted.
            scrollTarget = null;
            if (personalTitleInput.isFocused()) {
                scrollTarget = personalTitleRow;
            } else if (companyTitleInput.isFocused()) {
                scrollTarget = companyTitleRow;
            } else if (companyEmailInput.isFocused()) {
                scrollTarget = companyEmailRow;
            } else if (taxNumberInput.isFocused()) {
                scrollTarget = taxNumberRow;
            } else if (addressInput.isFocused()) {
                scrollTarget = addressRow;
            } else if (phoneInput.isFocused()) {
                scrollTarget = phoneRow;
            } else if (depositBankInput.isFocused()) {
                scrollTarget = depositBankRow;
            } else if (bankAccountInput.isFocused()) {
                scrollTarget = bankAccountRow;
            }

            if (scrollTarget != null) {
                // The 300 ms delay puts off the scroll. scrollToFocusedField reads scrollTarget
                // only when it runs.
                new Handler().postDelayed(this::scrollToFocusedField, 300L);
            }
        }
    }

    private void scrollToFocusedField() {
        // Scrolls so the row's top offset within its parent becomes the scroll position.
        scrollView.scrollTo(0, scrollTarget.getTop());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On losing focus, the listed inputs move their cursor back to the start. The email inputs
        // and the company title input are not listed and keep theirs.
        if (!hasFocus) {//失去焦点
            switch (v.getId()) {
                case R.id.personal_title_input:
                    personalTitleInput.setSelection(0);
                    break;
                case R.id.tax_number_input:
                    taxNumberInput.setSelection(0);
                    break;
                case R.id.address_input:
                    addressInput.setSelection(0);
                    break;
                case R.id.phone_input:
                    phoneInput.setSelection(0);
                    break;
                case R.id.bank_name_input:
                    depositBankInput.setSelection(0);
                    break;
                case R.id.bank_account_input:
                    bankAccountInput.setSelection(0);
                    break;
            }
        }
    }

    /**
     * 设置必填label后面加红色星号  HTML方式
     */
    @SuppressLint("SetTextI18n")
    private void setRequiredLabels() {
        // Each label is its string resource followed by an orange-red asterisk, rendered through
        // Html.fromHtml.
        personalTitleLabel.setText(Html.fromHtml(activity.getString(2131821396) + "<font color='#FF5500'>*</font>"));
        companyTitleLabel.setText(Html.fromHtml(activity.getString(2131821396) + "<font color='#FF5500'>*</font>"));
        taxNumberLabel.setText(Html.fromHtml(activity.getString(2131821390) + "<font color='#FF5500'>*</font>"));
        phoneLabel.setText(Html.fromHtml(activity.getString(2131821340) + "<font color='#FF5500'>*</font>"));
        depositBankLabel.setText(Html.fromHtml(activity.getString(2131821340) + "<font color='#FF5500'>*</font>"));
    }

    /**
     * 填充抬头
     */
    private void fillTitle(String title) {
        // Writes into whichever title input the current radio state selects, so the type must be
        // switched first.
        if (personalRadio.isSelected()) {
            personalTitleInput.setText(title);
        } else {
            companyTitleInput.setText(title);
        }
    }

    /**
     * 获取抬头
     */
    private String getTitleText() {
        // Returns the company input's trimmed text whenever personal is not selected, including
        // when neither radio is.
        if (personalRadio.isSelected()) {
            return personalTitleInput.getText().toString().trim();
        } else
            return companyTitleInput.getText().toString().trim();
    }

    /**
     * 填充邮箱
     */
    private void fillEmail(String email) {
        if (personalRadio.isSelected()) {
            personalEmailInput.setText(email);
        } else {
            companyEmailInput.setText(email);
        }
    }

    /**
     * 获取邮箱
     */
    private String getEmailText() {
        // Same rule as getTitleText, applied to the email inputs.
        if (personalRadio.isSelected()) {
            return personalEmailInput.getText().toString().trim();
        } else
            return companyEmailInput.getText().toString().trim();
    }
}
