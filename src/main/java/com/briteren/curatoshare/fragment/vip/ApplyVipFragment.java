/*
 * Collects a membership application from six text fields and a country code, prefills the fields
 * from any earlier application, and sends them through the presenter. Every text change recomputes
 * the remark counter and enables submit only when all six fields are non-empty. Submit checks the
 * phone against the chosen country, then shows a loading dialog and calls the presenter. The
 * presenter answers through showInfo, onInfoLoadFailed, onApplySubmitted and onSubmitFailed, and
 * each of them closes the loading dialog first. When the keyboard opens, the form scrolls to the
 * row that holds focus after a short delay.
 */
package com.briteren.curatoshare.fragment.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.CodeSelectActivity;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.vip.HMemberApplyBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;

import unnamed.BasePopupWindow;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.KeyboardHelper;
import unnamed.MemberApplyContract;
import unnamed.MemberApplyPresenter;
import unnamed.ToastUtil;

//提交会员申请的界面
public class ApplyVipFragment extends BaseFragment<MemberApplyContract.Presenter> implements TextWatcher, TextView.OnEditorActionListener, MemberApplyContract.View2, KeyboardHelper.KeyboardListener {

    //定义可见的布局控件
    private EditText etUsername, etPhone, etIdCard, etCompany, etPosition, etRemark;
    private TextView tvWordCount, tvCountryCode;
    private View rowUsername, rowPhone, rowIdCard, rowCompany, rowPosition, viewCountry;
    private ButtonOne btnSubmit;

    private View focusedView = null; // 获取输入框焦点的view
    private DialogBuilder dialog;
    private SpringScrollView scrollView;
    /**
     * ISO code used to validate the phone and sent with the application; the country picker's
     * result replaces it.
     */
    private String countryIso = "CN";
    /**
     * Remark limit shown by the counter; it is used only for the counter text in afterTextChanged.
     */
    private int maxRemarkLength = 100;
    /**
     * Top of focusedView, captured when the keyboard opens and read by scrollToTarget 300 ms
     * later.
     */
    private int scrollTargetY;
    /**
     * Request code shared by onCountryClick and onActivityResult so the country picker's reply can
     * be recognised.
     */
    private final int countryRequestCode = 10;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_apply_vip;
    }

    @Override
    public void initView(View view) {
        // Registers this fragment for the onKeyBoardChange callbacks that drive the scroll-to-row
        // behaviour.
        KeyboardHelper.attach(activity, this);
        setBackTitleRes(R.string.authen_title_apply);

        showBlurView();
        dialog = new DialogBuilder(activity);
        scrollView = view.findViewById(R.id.scrollView);
        rowUsername = view.findViewById(R.id.rowUsername);
        rowPhone = view.findViewById(R.id.rowPhone);
        rowIdCard = view.findViewById(R.id.rowIdCard);
        rowCompany = view.findViewById(R.id.rowCompany);
        rowPosition = view.findViewById(R.id.rowPosition);
        etUsername = view.findViewById(R.id.etUsername);
        etPhone = view.findViewById(R.id.etPhone);
        etIdCard = view.findViewById(R.id.etIdCard);
        etCompany = view.findViewById(R.id.etCompany);
        etPosition = view.findViewById(R.id.etPosition);
        etRemark = view.findViewById(R.id.etRemark);
        tvWordCount = view.findViewById(R.id.tvWordCount);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        viewCountry = view.findViewById(R.id.viewCountry);
        tvCountryCode = view.findViewById(R.id.tvCountryCode);
    }

    @Override
    public void initComponents(Context context) {
        // All six fields share one watcher, so any edit re-evaluates the submit button and the
        // remark counter.
        etUsername.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        etIdCard.addTextChangedListener(this);
        etCompany.addTextChangedListener(this);
        etPosition.addTextChangedListener(this);
        etRemark.addTextChangedListener(this);
        // The Done action on the remark keyboard is routed to onEditorAction, which lets the user
        // submit from the last field.
        etRemark.setOnEditorActionListener(this);
        etRemark.setImeOptions(EditorInfo.IME_ACTION_DONE);
        viewCountry.setOnClickListener(this::onCountryClick);
        btnSubmit.setOnCpassClickListener(this::onSubmitClick);

        // Asks for an existing application to prefill. showInfo or onInfoLoadFailed closes this loading
        // dialog.
        showLoadingDialog();
        presenter.loadInfo(getActivity());
    }

    private void onCountryClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        ((BaseActivity) getActivity()).setBlurVisible(true, 0x99ffffff);
        openActivityForResultSimple(CodeSelectActivity.class, countryRequestCode);
        activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.stay_still); //从底部向上滑入的动画
    }

    private void onSubmitClick(View view) {
        submitApply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == countryRequestCode) {
            ((BaseActivity) getActivity()).setBlurEnabled(false);
            if (resultCode == Activity.RESULT_OK) {
                // Both extras are read only on RESULT_OK; a cancelled pick keeps the previous
                // country and code.
                countryIso = data.getExtras().getString("iso");
                tvCountryCode.setText(data.getExtras().getString("code"));
            }
        }
    }

    @Override
    public void setPresenter(MemberApplyContract.Presenter presenter) {
        // The argument is ignored; a MemberApplyPresenter bound to this view is created once, on
        // the first call.
        if (this.presenter == null) {
            this.presenter = new MemberApplyPresenter(this);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done is consumed even when the button is disabled, so an incomplete form never submits
        // from the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (btnSubmit.isEnabled()) {
                submitApply();
            }
            return true;
        }
        return false;
    }

    private void submitApply() {
        String phone = etPhone.getText().toString().trim();
        // The phone is checked against the selected country before anything else; on failure a
        // toast appears and no loading dialog or request starts.
        if (!CommonUtils.isValidPhoneNumber(phone, countryIso)) {
            ToastUtil.showToast(activity, R.string.toast_phone_error);
            return;
        }

        String username = etUsername.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        String company = etCompany.getText().toString().trim();
        String position = etPosition.getText().toString().trim();
        String remark = etRemark.getText().toString().trim();
        // The loading dialog opened here is closed by onApplySubmitted or onSubmitFailed.
        showLoadingDialog();
        presenter.submitMemberApply(getActivity(), username, idCard, countryIso, phone, company, position, remark);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With an empty remark the counter shows only the limit (100); otherwise both numbers go
        // into the format string, so a 12-character remark passes 12 and 100.
        tvWordCount.setText(etRemark.length() == 0 ? String.valueOf(maxRemarkLength)
                : String.format(getString(R.string.common_format_text_number), etRemark.length(), maxRemarkLength));

        // Each field needs at least one character. Length counts the raw text, so a field holding
        // only spaces counts as filled, while submit sends trimmed values.
        if (etUsername.length() > 0 && etPhone.length() > 0 && etIdCard.length() > 0
                && etCompany.length() > 0 && etPosition.length() > 0 && etRemark.length() > 0)
            btnSubmit.setEnabled(true);
        else
            btnSubmit.setEnabled(false);
    }

    @Override
    public void onKeyBoardChange(boolean ifVisible) {
        if (ifVisible) {
            // 键盘弹出时记录获得焦点的输入行
            focusedView = null;
            // Checks the fields in form order and maps the focused one to its whole row; the
            // remark field has no row and maps to itself.
            if (etUsername.isFocused())
                focusedView = rowUsername;
            else if (etPhone.isFocused())
                focusedView = rowPhone;
            else if (etIdCard.isFocused())
                focusedView = rowIdCard;
            else if (etCompany.isFocused())
                focusedView = rowCompany;
            else if (etPosition.isFocused())
                focusedView = rowPosition;
            else if (etRemark.isFocused())
                focusedView = etRemark;
            if (focusedView != null) {
                // 延迟300ms后滑动到该输入行的位置
                scrollTargetY = focusedView.getTop();
                new Handler().postDelayed(this::scrollToTarget, 300L);
            }
        }
    }

    private void scrollToTarget() {
        scrollView.scrollTo(0, scrollTargetY);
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void showInfo(HMemberApplyBean bean) {
        dismissLoadingDialog();
        // The dialog is closed even if the fragment is detached, but views are touched only while
        // it is still added.
        if (!isAdded()) return;
        fillForm(bean);
    }

    @Override
    public void onInfoLoadFailed(String notice) {
        dismissLoadingDialog();
    }

    private void fillForm(HMemberApplyBean bean) {
        // Relabels submit as a change action, because the form now holds an existing application.
        btnSubmit.setText(getString(R.string.common_change_btn));
        // Each setText fires afterTextChanged, so the counter and the submit button end up
        // matching the prefilled values.
        etUsername.setText(bean.username);
        etPhone.setText(bean.phone);
        etIdCard.setText(bean.idCard);
        etCompany.setText(bean.company);
        etPosition.setText(bean.position);
        etRemark.setText(bean.applyRemark);
        // Places the cursor after the prefilled remark.
        etRemark.setSelection(etRemark.length());
    }

    @Override
    public void onApplySubmitted() {
        dismissLoadingDialog();
        if (!isAdded()) return;

        // The OK result is set before the dialog opens, so the caller sees it however the screen
        // closes.
        activity.setResult(Activity.RESULT_OK);
        // Dismissing the success dialog in any way finishes the activity.
        dialog.setOnDismissListener(new BasePopupWindow.DismissListener() {

            @Override
            public void onDismiss() {
                activity.finish();
            }
        });
        dialog.setIconRes(R.mipmap.icon_apply_success)
                .setTitle(getString(R.string.vip_apply_success))
                .setContent(getString(R.string.vip_apply_reason))
                .setSingleButton().setConfirmTextRes(R.string.common_confirm_btn)
                .setOnButtonClickListener(this::onSuccessConfirm)
                .show();
    }

    private void onSuccessConfirm(int id) {
        // The confirm button finishes the activity and closes the dialog.
        activity.finish();
        dialog.dismiss();
    }


    @Override
    public void onSubmitFailed(String s) {
        // Failure closes the loading dialog and, while the fragment is still added, shows the
        // presenter's message as a toast.
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, s);
    }

}
