/*
 * Collects a unit name, an email and an optional remark for the order held by the host
 * AppInvoiceActivity and sends an issue request through the presenter. It shows the order number
 * and pay amount, and keeps trimmed copies of the three fields through one text watcher that also
 * enables the submit button. It validates those copies before calling issueInvoice. Unlike the
 * company form there is no type dialog or saved-title lookup, so the request goes out right after
 * validation. On success a dialog is shown whose dismissal finishes the activity, and on failure
 * the message is shown as a toast.
 */
package com.briteren.curatoshare.fragment.action;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.AppInvoiceActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.InvoiceOtherContract;
import unnamed.InvoiceOtherPresenter;
import unnamed.KeyboardHelper;
import unnamed.ToastUtil;

public class InvoiceOtherFragment extends BaseFragment<InvoiceOtherContract.Presenter> implements TextWatcher, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, InvoiceOtherContract.View2, KeyboardHelper.KeyboardListener {

    private TextView orderNumText;                    //订单编号
    private TextView tipsText;                      //提示文字
    private View nameRow;                           //单位名称
    private View emailRow;                          //邮箱
    private View remarkRow;                         //备注
    private EditText nameEdit;                      //单位名称输入框
    private EditText emailEdit;                     //邮箱输入框
    private EditText remarkEdit;                    //备注输入框
    private ButtonOne submitButton;                 //提交
    private String nameText;                        //单位名称
    private String emailText;                   //邮箱
    private String remarkText;                      //备注
    private DialogBuilder pickerDialog;             // 对话框
    private AppInvoiceActivity invoiceActivity;
    private SpringScrollView scrollView;
    /**
     * Row scrolled to when the keyboard opens; read again when the delayed scroll runs.
     */
    private View focusedView;

    @Override
    public int getContentLayoutRes() {
        return 2131493007;
    }

    @Override
    public void initView(View view) {
        invoiceActivity = (AppInvoiceActivity) getActivity();
        // Keyboard visibility changes arrive in onKeyBoardChange.
        KeyboardHelper.attach(activity, this);
        pickerDialog = new DialogBuilder(activity);
        scrollView = view.findViewById(R.id.scrollView);
        orderNumText = view.findViewById(R.id.title_text);
        tipsText = view.findViewById(R.id.tips_text);
        nameRow = view.findViewById(R.id.name_item);
        emailRow = view.findViewById(R.id.email_item);
        remarkRow = view.findViewById(R.id.remark_item);
        nameEdit = view.findViewById(R.id.name_edit);
        emailEdit = view.findViewById(R.id.email_edit);
        remarkEdit = view.findViewById(R.id.remark_edit);
        submitButton = view.findViewById(R.id.bt);

    }

    @Override
    public void initComponents(Context context) {
        nameEdit.addTextChangedListener(this);
        emailEdit.addTextChangedListener(this);
        remarkEdit.addTextChangedListener(this);
        // Done on the remark field submits through onEditorAction.
        remarkEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        remarkEdit.setOnEditorActionListener(this);
        nameEdit.setOnFocusChangeListener(this);
        emailEdit.setOnFocusChangeListener(this);
        remarkEdit.setOnFocusChangeListener(this);
        submitButton.setOnCpassClickListener(this::onSubmitClick);

        orderNumText.setText(invoiceActivity.getOrderNum());
        // The pay amount is formatted to at most two decimals for the tips text.
        tipsText.setText(String.format(getString(2131822142), CommonUtils.formatUpToTwoDecimals(invoiceActivity.getPayAmount())));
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
        // One watcher serves all three fields, so all are re-read on any edit. emailText holds
        // the trimmed email field.
        nameText = nameEdit.getText().toString().trim();
        emailText = emailEdit.getText().toString().trim();
        remarkText = remarkEdit.getText().toString().trim();
        updateSubmitEnabled();
    }

    private void updateSubmitEnabled() {
        // Remark is optional; name and email must be non-empty, while the email format is checked
        // only on submit.
        if (!TextUtils.isEmpty(nameText) && !TextUtils.isEmpty(emailText)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitInvoice();
            return true;
        }
        return false;
    }

    private void submitInvoice() {
        // Checks stop at the first failure with one toast; an empty email is reported before a bad
        // format, so an empty email never reaches isEmail.
        if (TextUtils.isEmpty(nameText)) {
            ToastUtil.showToast(activity, 2131821403);
        } else if (TextUtils.isEmpty(emailText)) {
            ToastUtil.showToast(activity, 2131821341);
        } else if (!CommonUtils.isEmail(emailText)) {
            ToastUtil.showToast(activity, 2131822174); // 邮箱格式不正确
        } else {
            KeyboardHelper.hideKeyboard(activity);
            // The loading dialog stays up until showIssueSuccess or showIssueError closes it.
            showLoadingDialog();
            presenter.issueInvoice(getActivity(), 3,
                    invoiceActivity.getOrderNum(), 1, 1, nameText, emailText, remarkText);
        }
    }

    @Override
    public void onKeyBoardChange(boolean show) {
        // Only the keyboard opening triggers a scroll.
        if (show) {
            focusedView = null;
            if (nameEdit.isFocused()) {
                focusedView = nameRow;
            } else if (emailEdit.isFocused()) {
                focusedView = emailRow;
            } else if (remarkEdit.isFocused()) {
                focusedView = remarkRow;
            }

            if (focusedView != null) {
                //延迟300ms后滚动
                new Handler().postDelayed(this::scrollToFocusedField, 300);
            }
        }
    }

    private void scrollToFocusedField() {
        // Reads the row's top when the scroll runs, 300 ms after the keyboard opened, rather than
        // an offset stored earlier.
        scrollView.scrollTo(0, focusedView.getTop());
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
    public void setPresenter(InvoiceOtherContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new InvoiceOtherPresenter(this);
        }
    }

    @Override
    public void showIssueSuccess() {
        dismissLoadingDialog(); // 关闭loading对话框
        // The loading dialog is closed before this check, so it does not outlive a detached
        // fragment.
        if (!isAdded()) return;
        // Any dismissal of the success dialog finishes the host activity through
        // finishPage.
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
        dismissLoadingDialog(); // 关闭loading对话框
        // The toast needs the fragment attached; the loading dialog above is closed either way.
        if (!isAdded()) return;
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus loss the cursor returns to the start so long text shows its beginning.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.name_edit:
                    //重置光标位置
                    nameEdit.setSelection(0);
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


}
