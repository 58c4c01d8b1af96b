/*
 * Collects company invoice details for the order held by the host AppInvoiceActivity and sends an
 * issue request through the presenter. On start it shows the order number and pay amount and loads
 * saved invoice titles. It prefills the form from enterprise invoice info, or from the default
 * title for personal users or when that load fails. One text watcher keeps trimmed copies of all
 * eight fields, which both the submit checks and the request read; name, tax number and email are
 * required. Submitting may first show a type dialog whose dismissal sends the request, and the
 * same dialog object later shows the success message whose dismissal finishes the activity.
 */
package com.briteren.curatoshare.fragment.action;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.AppInvoiceActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.InvoiceListItemBean;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListBean;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import java.util.ArrayList;

import unnamed.CommonUtils;
import unnamed.InvoiceCompanyContract;
import unnamed.InvoiceCompanyPresenter;
import unnamed.InvoiceTitlePopup;
import unnamed.DialogBuilder;
import unnamed.KeyboardHelper;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

public class InvoiceCompanyFragment extends BaseFragment<InvoiceCompanyContract.Presenter> implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, InvoiceCompanyContract.View2, KeyboardHelper.KeyboardListener {

    private SpringScrollView scrollView;
    /**
     * Row to scroll to when the keyboard opens; set in onKeyBoardChange, and only its top position
     * is used.
     */
    private View focusedView;
    private TextView invoiceTitleText;              //订单编号
    private TextView tipsText;                      //提示信息
    private View nameRow;                           //名称
    private View detailRow;                         //详情
    private View addressRow;                        //地址
    private View phoneRow;                          //电话
    private View bankNameRow;                       //开户行
    private View bankAccountRow;                    //银行账号
    private View emailRow;                          //邮箱
    private View remarkRow;                         //备注
    private Button selectHistoryButton;
    private EditText nameEdit;                      //名称输入框
    private EditText taxNumberEdit;                 //税号输入框
    private EditText addressEdit;                   //地址输入框
    private EditText phoneEdit;                     //电话输入框
    private EditText bankNameEdit;                  //开户行输入框
    private EditText bankAccountEdit;               //银行账号输入框
    private EditText emailEdit;                     //邮箱输入框
    private EditText remarkEdit;                    //备注输入框
    private View historyToggle;
    private View expandableContent;
    private ImageView arrowIcon;
    private ButtonOne submitButton;
    /**
     * Trimmed copies of the inputs, refreshed by afterTextChanged; they stay null until the first
     * edit or setText, and TextUtils.isEmpty treats null as empty.
     */
    private String nameText;
    private String taxNumberText;
    private String addressText;
    private String phoneText;
    private String bankNameText;
    private String bankAccountText;
    private String emailText;
    private String remarkText;
    /**
     * Saved titles from showInvoiceTitleList; null until that callback arrives, and its size
     * decides whether submitInvoice shows the type dialog.
     */
    private ArrayList<InvoiceTitleListItemBean> invoiceTitleList;   //发票抬头列表
    private InvoiceTitlePopup titleSelectDialog;    //选择发票抬头对话框
    /**
     * One dialog builder reused for the type prompt and for the success message; each use sets its
     * own dismiss listener.
     */
    private DialogBuilder pickerDialog;             // 对话框
    private AppInvoiceActivity invoiceActivity;
    /**
     * Set only by showDefaultInvoiceTitle; when true, submitInvoice skips the type dialog.
     */
    private boolean fromHistory = false;            //数据回显标识
    /**
     * Reset to 0 on every submit and set to 1 only by onTypeSelected; sent as the last argument of
     * issueInvoice.
     */
    private int invoiceType = 0;                    //发票类型
    /**
     * Computed in onKeyBoardChange and read by scrollToFocusedField after the delay.
     */
    private int scrollOffset = 0;                   //滚动偏移量

    @Override
    public int getContentLayoutRes() {
        return 2131493004;
    }

    @Override
    public void initView(View view) {
        // The cast ties this fragment to AppInvoiceActivity, which supplies the order number, pay
        // amount and id used later.
        invoiceActivity = (AppInvoiceActivity) getActivity();
        // Registers for keyboard visibility callbacks, delivered to onKeyBoardChange.
        KeyboardHelper.attach(activity, this);
        pickerDialog = new DialogBuilder(activity);
        scrollView = view.findViewById(R.id.scrollView);
        invoiceTitleText = view.findViewById(R.id.title_text);
        tipsText = view.findViewById(R.id.tips_text);
        nameRow = view.findViewById(R.id.name_item);
        detailRow = view.findViewById(R.id.detail_item);
        addressRow = view.findViewById(R.id.address_item);
        phoneRow = view.findViewById(R.id.phone_item);
        bankNameRow = view.findViewById(R.id.bank_name_item);
        bankAccountRow = view.findViewById(R.id.bank_account_item);
        emailRow = view.findViewById(R.id.email_item);
        remarkRow = view.findViewById(R.id.remark_item);
        selectHistoryButton = view.findViewById(R.id.bt_history);
        nameEdit = view.findViewById(R.id.name_edit);
        taxNumberEdit = view.findViewById(R.id.detail_edit);
        addressEdit = view.findViewById(R.id.address_edit);
        phoneEdit = view.findViewById(R.id.phone_edit);
        bankNameEdit = view.findViewById(R.id.bank_name_edit);
        bankAccountEdit = view.findViewById(R.id.bank_account_edit);
        emailEdit = view.findViewById(R.id.email_edit);
        remarkEdit = view.findViewById(R.id.remark_edit);
        historyToggle = view.findViewById(R.id.history_container);
        arrowIcon = view.findViewById(R.id.arrow_icon);
        expandableContent = view.findViewById(R.id.expandable_content);
        submitButton = view.findViewById(R.id.bt);

    }

    @Override
    public void initComponents(Context context) {
        selectHistoryButton.setOnClickListener(this);
        // One watcher handles all eight fields, so an edit in any of them re-reads every field.
        nameEdit.addTextChangedListener(this);
        taxNumberEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        bankNameEdit.addTextChangedListener(this);
        bankAccountEdit.addTextChangedListener(this);
        emailEdit.addTextChangedListener(this);
        remarkEdit.addTextChangedListener(this);

        // The remark field is last, so its Done key submits through onEditorAction.
        remarkEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        remarkEdit.setOnEditorActionListener(this);
        // These focus listeners move the cursor to the start when a field loses focus.
        nameEdit.setOnFocusChangeListener(this);
        taxNumberEdit.setOnFocusChangeListener(this);
        addressEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        bankNameEdit.setOnFocusChangeListener(this);
        bankAccountEdit.setOnFocusChangeListener(this);
        emailEdit.setOnFocusChangeListener(this);
        remarkEdit.setOnFocusChangeListener(this);
        historyToggle.setOnClickListener(this);
        submitButton.setOnCpassClickListener(this::onSubmitClick);

        invoiceTitleText.setText(invoiceActivity.getOrderNum());
        // The pay amount is formatted to at most two decimals and inserted into the tips format
        // string.
        tipsText.setText(String.format(getString(2131822142), CommonUtils.formatUpToTwoDecimals(invoiceActivity.getPayAmount())));
        // Titles load in the background; until showInvoiceTitleList arrives, the history button
        // reports an empty list.
        presenter.loadInvoiceTitleList(getActivity());
        //判断是否为企业用户
        if (!UserPrefs.getInstance().isPersonal()) {
            requestEnterpriseInvoiceInfo();
        } else {
            presenter.loadDefaultInvoiceTitle(getActivity());
        }
    }

    private void onSubmitClick(View v) {
        submitInvoice();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText calls from the prefill callbacks also land here, so programmatic fills refresh
        // these copies and the button state too.
        nameText = nameEdit.getText().toString().trim();
        taxNumberText = taxNumberEdit.getText().toString().trim();
        addressText = addressEdit.getText().toString().trim();
        phoneText = phoneEdit.getText().toString().trim();
        bankNameText = bankNameEdit.getText().toString().trim();
        bankAccountText = bankAccountEdit.getText().toString().trim();
        emailText = emailEdit.getText().toString().trim();
        remarkText = remarkEdit.getText().toString().trim();
        updateSubmitEnabled();
    }

    private void updateSubmitEnabled() {
        // Only name, tax number and email are required; address, phone, bank fields and remark may
        // be empty.
        if (!TextUtils.isEmpty(nameText) && !TextUtils.isEmpty(taxNumberText) && !TextUtils.isEmpty(emailText))
            submitButton.setEnabled(true);
        else
            submitButton.setEnabled(false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done submits; returning false for other actions leaves them to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitInvoice();
            return true;

        }
        return false;
    }

    private void submitInvoice() {
        // Cleared first so a type chosen on an earlier submit does not carry over.
        invoiceType = 0;
        // Checks run in order and stop at the first failure with a single toast; an empty email is
        // reported before a bad email format is checked.
        if (TextUtils.isEmpty(nameText)) {
            ToastUtil.showToast(activity, 2131821403);
        } else if (TextUtils.isEmpty(taxNumberText)) {
            ToastUtil.showToast(activity, 2131821391);
        } else if (TextUtils.isEmpty(emailText)) {
            ToastUtil.showToast(activity, 2131821341);
        } else if (!CommonUtils.isEmail(emailText)) {
            ToastUtil.showToast(activity, 2131822174); // 邮箱格式不正确
        } else {
            KeyboardHelper.hideKeyboard(activity);
            // The type dialog appears only when no default title was echoed and fewer than ten
            // saved titles are known, including when the list has not loaded; e.g. with 3 saved
            // titles and fromHistory false the dialog shows, while with 10 the request goes out
            // directly.
            if (!fromHistory && (invoiceTitleList == null || invoiceTitleList.size() < 10)) {
                // The delay gives the keyboard time to close before the dialog appears.
                new Handler().postDelayed(this::showTypeDialog, 500);
            } else {
                showLoadingDialog();
                presenter.issueInvoice(getActivity(), 1, invoiceActivity.getOrderNum(), 1,
                        1, nameText, taxNumberText, addressText, phoneText, bankNameText, bankAccountText, emailText, remarkText, invoiceType);
            }
        }
    }

    private void showTypeDialog() {
        // The request is sent on dismissal, so the choice made in onTypeSelected is already in
        // invoiceType when submitAfterDialog reads it.
        pickerDialog.setOnDismissListener(this::submitAfterDialog);
        pickerDialog.setTitleRes(2131821310).setMessageRes(2131821311).setImageRes(2131624442).setNegativeTextRes(2131821422).setPositiveTextRes(2131820845)
                .setOnButtonClickListener(which -> onTypeSelected(which)).showDialog();
    }

    private void submitAfterDialog() {
        // Sends the same fields as the direct path in submitInvoice, with invoiceType as set
        // through the dialog.
        showLoadingDialog();
        presenter.issueInvoice(getActivity(), 1, invoiceActivity.getOrderNum(), 1, 1, nameText,
                taxNumberText, addressText, phoneText, bankNameText, bankAccountText, emailText, remarkText, invoiceType);
    }

    private void onTypeSelected(int which) {
        // Only button 1 changes the type. Any other button leaves the 0 set in submitInvoice.
        if (which == 1) {
            invoiceType = 1;
        }
        // Dismissing runs submitAfterDialog through the listener set in showTypeDialog.
        pickerDialog.dismissDialog();
    }

    @Override
    public void onKeyBoardChange(boolean show) {
        // Only the keyboard opening is handled; hiding leaves the scroll position as it is.
        if (show) {
            focusedView = null;
            if (nameEdit.isFocused()) {
                focusedView = nameRow;
            } else if (taxNumberEdit.isFocused()) {
                focusedView = detailRow;
            } else if (addressEdit.isFocused()) {
                focusedView = detailRow;
            } else if (phoneEdit.isFocused()) {
                focusedView = detailRow;
            } else if (bankNameEdit.isFocused()) {
                focusedView = detailRow;
            } else if (bankAccountEdit.isFocused()) {
                focusedView = detailRow;
            } else if (emailEdit.isFocused()) {
                focusedView = emailRow;
            } else if (remarkEdit.isFocused()) {
                focusedView = remarkRow;
            }

            if (focusedView != null) {
                //计算滑动偏移距离
                scrollOffset = focusedView.getTop();
                // Each later field adds one more multiple of the same dimension; e.g. with
                // detailRow top 400 px and a 50 px step, phone gives 400 + 3 × 50 = 550, while the
                // tax number adds nothing and stays at 400.
                if (addressEdit.isFocused()) {
                    //地址
                    scrollOffset = scrollOffset + getResources().getDimensionPixelSize(2131165617) * 2;
                } else if (phoneEdit.isFocused()) {
                    //电话
                    scrollOffset = scrollOffset + getResources().getDimensionPixelSize(2131165617) * 3;
                } else if (bankNameEdit.isFocused()) {
                    //开户行
                    scrollOffset = scrollOffset + getResources().getDimensionPixelSize(2131165617) * 4;
                } else if (bankAccountEdit.isFocused()) {
                    //银行账号
                    scrollOffset = scrollOffset + getResources().getDimensionPixelSize(2131165617) * 5;
                }
                //延迟300ms后滚动
                new Handler().postDelayed(this::scrollToFocusedField, 300);
            }
        }
    }

    private void scrollToFocusedField() {
        // Scrolls to the offset stored when the keyboard opened, with horizontal position 0.
        scrollView.scrollTo(0, scrollOffset);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_history:
                // A null or empty list shows a toast instead of the popup.
                if (invoiceTitleList == null || invoiceTitleList.size() == 0) {
                    ToastUtil.showToast(activity, 2131821408);
                } else {
                    // A new popup is built on each tap from the current list; picking an entry
                    // calls fillHistoryFields.
                    titleSelectDialog = new InvoiceTitlePopup(activity, invoiceTitleList);
                    titleSelectDialog.setOnTitleClickListener(this::fillHistoryFields).showDialog();
                }
                break;
            case R.id.history_container:
                // The arrow's rotation serves as the open state: 0 means collapsed, and any other
                // value, including one mid-turn, takes the collapse branch.
                if (arrowIcon.getRotation() == 0) {
                    YoYo.with(Techniques.SlideInDown).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            ViewGroup.LayoutParams params = expandableContent.getLayoutParams();
                            // Height is set when the slide-in starts so the content has room to
                            // slide into.
                            params.height = getResources().getDimensionPixelSize(2131165756); // 设置目标高度（单位px）
                            expandableContent.setLayoutParams(params);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).duration(300).playOn(expandableContent);
                    // Rotating to 180 marks the panel open for the next tap.
                    arrowIcon.animate().rotation(180);

                } else {
                    YoYo.with(Techniques.SlideOutUp).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewGroup.LayoutParams params = expandableContent.getLayoutParams();
                            // Height drops to 0 only after the slide-out ends, so the content
                            // stays visible while it slides.
                            params.height = 0;
                            expandableContent.setLayoutParams(params);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).duration(300).playOn(expandableContent);
                    arrowIcon.animate().rotation(0);
                }
                break;
        }
    }

    /**
     * Fills the six title fields from a picked entry; email and remark keep their values and
     * fromHistory is not changed, and each setText refreshes the cached strings through
     * afterTextChanged.
     */
    private void fillHistoryFields(String invoiceTitle, String taxNumber, String address,
                                   String phone, String depositBank, String bankAccount) {
        nameEdit.setText(invoiceTitle);
        taxNumberEdit.setText(taxNumber);
        addressEdit.setText(address);
        phoneEdit.setText(phone);
        bankNameEdit.setText(depositBank);
        bankAccountEdit.setText(bankAccount);
        titleSelectDialog.dismissDialog();
    }

    @Override
    public void setPresenter(InvoiceCompanyContract.Presenter presenter) {
        // Builds an InvoiceCompanyPresenter bound to this view when null is passed.
        if (presenter == null) {
            this.presenter = new InvoiceCompanyPresenter(this);
        }
    }

    @Override
    public void showIssueSuccess() {
        // The loading dialog is closed before the isAdded check so it does not stay up when the
        // fragment has been detached.
        dismissLoadingDialog();
        if (!isAdded()) return;
        // Replacing the dismiss listener stops the reused dialog from calling submitAfterDialog
        // again; dismissing the success message finishes the activity instead.
        pickerDialog.setOnDismissListener(this::finishPage);
        pickerDialog.setTitleRes(2131821384).setMessageRes(2131821385)
                .setImageRes(2131624404).singleButton()
                .setPositiveTextRes(2131821210)
                .setOnButtonClickListener(which -> onDialogButtonClick(which))
                .showDialog();
    }

    private void finishPage() {
        activity.finish();
    }

    private void onDialogButtonClick(int which) {
        // Dismissing here fires finishPage through the listener set in showIssueSuccess.
        pickerDialog.dismissDialog();
    }

    @Override
    public void showIssueError(String message) {
        //提交失败
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void showDefaultInvoiceTitle(InvoiceTitleListItemBean listItemBean) {
        if (!isAdded()) return;
        // This marks the data as echoed, which makes submitInvoice submit without the type
        // dialog. Email is not filled from the default title.
        fromHistory = true;
        nameEdit.setText(listItemBean.invoiceTitle);
        taxNumberEdit.setText(listItemBean.taxNumber);
        addressEdit.setText(listItemBean.address);
        phoneEdit.setText(listItemBean.phone);
        bankNameEdit.setText(listItemBean.depositBank);
        bankAccountEdit.setText(listItemBean.bankAccount);
    }

    @Override
    public void showDefaultTitleError(String message) {
        if (!isAdded()) return;
    }

    @Override
    public void showInvoiceTitleList(InvoiceTitleListBean invoiceTitleListBean) {
        if (!isAdded()) return;
        // Stores the result list as it comes; a null list is treated as no titles by the history
        // button and by submitInvoice.
        invoiceTitleList = invoiceTitleListBean.result;
    }

    @Override
    public void showLoadError(String message) {
        if (!isAdded()) return;
    }

    @Override
    public void showEnterpriseInvoiceInfo(InvoiceListItemBean invoiceListItemBean) {
        if (!isAdded()) return;
        // Maps enterprise fields onto the form: license number into tax number, mobile into phone,
        // card number into bank account; email is not filled and fromHistory stays false.
        taxNumberEdit.setText(invoiceListItemBean.businessLicenseNumber);
        nameEdit.setText(invoiceListItemBean.name);
        addressEdit.setText(invoiceListItemBean.address);
        bankNameEdit.setText(invoiceListItemBean.bankName);
        phoneEdit.setText(invoiceListItemBean.mobileTelephone);
        bankAccountEdit.setText(invoiceListItemBean.bankCardNumber);
    }

    @Override
    public void showInvoiceInfoError(String message) {
        if (!isAdded()) return;
        ToastUtil.showToast(activity, message);
        // On failure the form falls back to the default title, the same path personal users take.
        presenter.loadDefaultInvoiceTitle(getActivity());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus loss is handled; moving the cursor to 0 brings long text back to its start.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.name_edit:
                    //重置光标位置
                    nameEdit.setSelection(0);
                    break;
                case R.id.detail_edit:
                    taxNumberEdit.setSelection(0);
                    break;
                case R.id.address_edit:
                    addressEdit.setSelection(0);
                    break;
                case R.id.phone_edit:
                    phoneEdit.setSelection(0);
                    break;
                case R.id.bank_name_edit:
                    bankNameEdit.setSelection(0);
                    break;
                case R.id.bank_account_edit:
                    bankAccountEdit.setSelection(0);
                    break;
                case R.id.email_edit:
                    emailEdit.setSelection(0);
                    break;
                case R.id.remark_edit:
                    remarkEdit.setSelection(0);
                    break;
            }
        }
    }

    // 获取企业开票信息
    private void requestEnterpriseInvoiceInfo() {
        // The host activity's id goes with the request; the result arrives in
        // showEnterpriseInvoiceInfo or showInvoiceInfoError.
        presenter.loadEnterpriseInvoiceInfo(getActivity(), invoiceActivity.getId());
    }
}
