/*
 * Collects an enterprise membership application and submits it through the presenter. The form
 * holds industry, scale, company name, contact, phone with country code and optional qualification
 * images. initComponents loads the option arrays, sets up the toolbar and wires the listeners, and
 * prefills the phone and country for logged-in users. updateSubmitState runs on every text change
 * and enables submit only when four fields are filled in. On submit the phone is validated and a
 * loading dialog opens. Any images are uploaded first, and showUploadedPics then calls
 * submitApplication. Success opens the result screen, while either error callback closes the
 * loading dialog and shows a toast.
 */
package com.briteren.curatoshare.fragment.vip.enterprise;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.login.CodeSelectActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.vip.enterprise.ApplyEnterpriseVipActivity;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.login.PhoneCodeBean;
import com.briteren.curatoshare.bean.vip.VipCard;
import com.briteren.curatoshare.bean.vip.enterprise.EVipBenefitsBean;
import com.briteren.curatoshare.ui.common.ImagesListContainer;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.EnterpriseVipContract;
import unnamed.EnterpriseVipPresenter;
import unnamed.KeyboardHelper;
import unnamed.OptionListPopup;
import unnamed.PolicyManager;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 申请企业会员
 */
public class ApplyEnterpriseVipFragment extends BaseFragment<EnterpriseVipContract.Presenter> implements View.OnClickListener, EnterpriseVipContract.View2 {

    private TextView industryText, scaleText, phoneCodeText, scaleHintText;
    private EditText companyNameInput, contactInput, phoneInput;
    private View industryRow, scaleRow, countryRow;
    private ButtonOne submitButton;
    private ImagesListContainer imagesContainer;

    private OptionListPopup listDialog;
    private DialogBuilder dialogBuilder;
    /**
     * industryOptions and scaleOptions back the two pickers. scaleLabels is indexed by the chosen
     * industry position, so it needs at least as many entries as industryOptions.
     */
    private List<String> industryOptions, scaleOptions;
    private String[] scaleLabels;
    /**
     * countryIso is used to validate the phone and is sent with the application, and countryCode
     * is shown with a "+" prefix. Both keep these defaults until the logged-in prefill or a
     * CodeSelectActivity result changes them.
     */
    private String countryIso = "CN", countryCode = "86";
    /**
     * This list stays empty unless showUploadedPics replaces it, so an application without images
     * sends an empty list.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Both codes hold (position + 1) * 10 and stay 0 until a choice is made. Scale is not checked
     * by updateSubmitState, so 0 can be submitted.
     */
    private int industryCode, scaleCode;
    /**
     * This stores the image source code so the camera permission path can later launch the picker
     * under the same code.
     */
    private int pendingRequestCode;
    private final int defaultType = 0;

    @Override
    public boolean isEventBusEnabled() {
        // Returning true enables EventBus, which the @Subscribe methods below depend on.
        return true;
    }

    @Override
    public int getContentLayoutRes() {
        return 2131492952;
    }

    @Override
    public void initView(View v) {
        dialogBuilder = new DialogBuilder(activity);
        imagesContainer = v.findViewById(R.id.units_image);
        KeyboardHelper.attach(activity, visible -> onKeyboardVisibilityChanged(visible));
        industryRow = v.findViewById(R.id.rl_key_unit);
        scaleRow = v.findViewById(R.id.rl_unit_scale);
        countryRow = v.findViewById(R.id.rl_phone_code);
        industryText = v.findViewById(R.id.tv_client_industry);
        scaleText = v.findViewById(R.id.tv_scale_unit);
        phoneCodeText = v.findViewById(R.id.tv_card_code);
        scaleHintText = v.findViewById(R.id.tv_limit_hint);
        companyNameInput = v.findViewById(R.id.ev_units_name);
        contactInput = v.findViewById(R.id.ev_homeland);
        phoneInput = v.findViewById(R.id.ev_phone);
        submitButton = v.findViewById(R.id.btn_one_submit);
    }

    private static void onKeyboardVisibilityChanged(boolean visible) {

    }

    @Override
    public void initComponents(Context context) {
        initOptions();
        initToolbar();
        bindListeners();
    }

    private void initToolbar() {
        getToolBar().setLeftIcon(2131230880, v -> onBackClick(v));
        getToolBar().setTitle(2131821059);
        // This starts the login screen without stopping setup. If login is cancelled or fails,
        // backToResult finishes the activity.
        if (!UserPrefs.getInstance().isLoggedIn()) {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
        }
    }

    private void onBackClick(View v) {
        // The back icon asks for confirmation instead of closing directly; button 1 of that dialog
        // finishes the activity.
        showSubmitConfirmDialog();
    }

    private void initOptions() {
        industryOptions = new ArrayList<>();
        industryOptions.addAll(Arrays.asList(getResources().getStringArray(2130903046)));

        scaleOptions = new ArrayList<>();
        scaleOptions.addAll(Arrays.asList(getResources().getStringArray(2130903045)));
        scaleLabels = getResources().getStringArray(2130903047);
    }

    private void bindListeners() {
        // 添加图片前检查存储权限
        imagesContainer.setOnCameraClickListener(() -> openGalleryOrRequest());
        // The container reports the chosen source as a request code: 101 goes through the camera
        // permission check, and any other code opens the gallery directly.
        imagesContainer.setOutClickListener(requestCode -> onImageSourceSelected(requestCode));
        // 下拉列表选择，行点击
        industryRow.setOnClickListener(this);
        scaleRow.setOnClickListener(this);
        countryRow.setOnClickListener(this);
        // 所有输入更改，更新提交按钮状态
        industryText.addTextChangedListener(textWatcher);
        companyNameInput.addTextChangedListener(textWatcher);
        contactInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        submitButton.setOnCpassClickListener(v -> onSubmitClick(v));

        // 登录状态，自动填充手机号和区号
        if (UserPrefs.getInstance().isLoggedIn()) {
            phoneInput.setText(UserPrefs.getInstance().getPhone());
            // A blank stored code keeps the default "86".
            countryCode = StringUtil.isBlankString(UserPrefs.getInstance().getPhoneCode()) ? countryCode : UserPrefs.getInstance().getPhoneCode();
            Gson gson = new Gson();
            String countryFile = CommonUtils.readAssetFile(activity, "smsCountry.json");
            PhoneCodeBean codeBean = gson.fromJson(countryFile, PhoneCodeBean.class);
            // The whole country list is scanned without breaking, so if several entries share the
            // code, the last one wins. With no match countryIso stays "CN".
            for (PhoneCodeBean.PhoneCode code : codeBean.list) {
                if (code.phoneCode.equals(countryCode)) {
                    countryIso = code.iso;
                }
            }
            phoneCodeText.setText("+" + countryCode);
            // This cast requires the host activity to be ApplyEnterpriseVipActivity.
            KeyboardHelper.setAdjustResize(((ApplyEnterpriseVipActivity) activity).getActivityWindow());
        }
    }

    private void openGalleryOrRequest() {
        // Both storage permissions must be granted to add an image directly.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            imagesContainer.onAddClick();
        } else {
            // When the policy is reset, only a toast is shown and no permission is requested.
            if (PolicyManager.getInstance().isPolicyReset()) {
                ToastUtil.showToast(InitApp.appContext, 2131821906);
                return;
            }
            // 需要获取读取存储权限
            showPermissionRationale();
        }
    }

    private void onImageSourceSelected(int requestCode) {
        pendingRequestCode = requestCode;
        if (pendingRequestCode == 101) {
            openCamera();
        } else {
            startActivityForResult(imagesContainer.getGoGalleryIntent(), pendingRequestCode);
        }
    }

    private void onSubmitClick(View v) {
        // A phone number that fails validation for countryIso stops submission before the loading
        // dialog opens.
        if (!CommonUtils.isValidPhoneNumber(phoneInput.getText().toString(),countryIso)) {
            ToastUtil.showToast(activity, getString(2131822178));
            return;
        }
        // The loading dialog stays open until onApplySubmitted, showApplyError or showError closes
        // it.
        showLoadingDialog();
        if (imagesContainer.getImagesFileList().size() > 0) {
            // 上传图片
            presenter.uploadQualificationPics(imagesContainer.getImagesFileList());
        } else {
            submitApplication();
        }
    }

    @Override
    public void setPresenter(EnterpriseVipContract.Presenter presenter) {
        if (presenter == null) {
            // With a null argument, a presenter bound to this view is created.
            this.presenter = new EnterpriseVipPresenter(this);
        }
    }

    @Override
    public void showBenefits(EVipBenefitsBean bean) {

    }

    @Override
    public void showVipCardsError(String errMsg) {

    }

    @Override
    public void showVipCards(ArrayList<VipCard> list) {

    }

    @Override
    public void showBenefitError(String errMsg) {

    }

    @Override
    public void showApplyStatus(int status) {

    }

    @Override
    public void onClick(View v) {
        // Both pickers share showOptionDialog. Country code selection opens a separate screen
        // whose result comes back under request 0.
        switch (v.getId()) {
            case R.id.rl_key_unit:
                showOptionDialog(industryOptions, industryText);
                break;
            case R.id.rl_unit_scale:
                showOptionDialog(scaleOptions, scaleText);
                break;
            case R.id.rl_phone_code:
                ((BaseActivity) getActivity()).setBlurVisible(true, 0x99FFFFFF);
                this.openActivityForResultSimple(CodeSelectActivity.class, 0);
                activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
                break;
        }
    }

    private void updateSubmitState() {
        // Industry is required through its display text, but scale is not checked. Each keystroke
        // re-runs this check through textWatcher.
        if (StringUtil.isBlankString(companyNameInput.getText().toString())
                || StringUtil.isBlankString(contactInput.getText().toString())
                || StringUtil.isBlankString(phoneInput.getText().toString())
                || StringUtil.isBlankString(industryText.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.setFocusable(false);
        } else {
            submitButton.setEnabled(true);
            submitButton.setFocusable(true);
        }
    }

    @Subscribe
    public void urlsUadate(List<String> urls) {
        Log.i("devlog", "企业会员附件图片:" + urls);
        // Replaces the container's images with the URLs carried by the event.
        imagesContainer.setImagePaths(urls);
    }

    @Subscribe
    public void backToResult(String b) {
        // Only these three strings finish the activity, and other String events are ignored. The
        // login outcomes cover the login started from initToolbar.
        if (b.equals("login_cancel") || b.equals("login_fail") || b.equals("success")) {
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            ((BaseActivity) getActivity()).setBlurEnabled(false);
            if (resultCode == Activity.RESULT_OK) {
                countryIso = data.getExtras().getString("iso");
                // The picker may return the code with a "+", which is stripped and re-added for
                // display: "+44" is stored as "44" and shown as "+44". Both extras must be present
                // when the result is OK.
                countryCode = data.getExtras().getString("code").replace("+", "");
                phoneCodeText.setText("+" + countryCode);
            }
        }
        // Image results arrive with resultCode 1004. Request 100 replaces the current selection
        // and 101 appends to it.
        if (resultCode == 1004) {
            // 获取图片回传
            if (data != null && requestCode == 100) {
                imagesContainer.setResultItems(data);
            } else if (data != null && requestCode == 101) {
                imagesContainer.appendResultItems(data);
            }
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * One watcher is shared by the industry text and the three inputs; only onTextChanged does
     * anything.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void showSubmitConfirmDialog() {
        dialogBuilder.setTitleRes(2131821051)
                .setMessageRes(2131821052)
                .setLeftText(2131821053)
                .setRightText(2131822334)
                .setOnButtonClickListener(b -> onSubmitConfirmResult(b))
                .show();
    }

    private void onSubmitConfirmResult(int which) {
        if (which == 1) {
            activity.finish();
        }
        dialogBuilder.dismiss();
    }

    private void showOptionDialog(List<String> list, TextView input) {
        // A new popup is built for each picker, and the field keeps it so onOptionSelected can
        // close it.
        listDialog = new OptionListPopup(activity, list);
        listDialog.setOnOptionClickListener(position -> onOptionSelected(input, list, position)).show();
    }

    private void onOptionSelected(TextView input, List list, int position) {
        listDialog.dismiss();
        input.setText((CharSequence) list.get(position));
        if (input == industryText) {
            // For example, industry position 2 gives industryCode 30 and fills the hint with
            // scaleLabels[2]. Scale position 0 gives scaleCode 10.
            industryCode = (position + 1) * 10;
            scaleHintText.setText(String.format(activity.getString(2131821100), scaleLabels[position], activity.getString(2131821101)));
        } else if (input == scaleText) {
            scaleCode = (position + 1) * 10;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant for request 998 opens the add-image picker.
        if (requestCode == 998) {
            imagesContainer.onAddClick();
        }
    }

    @Override
    public void showUploadedPics(List<String> urls) {
        // The upload callback can arrive after the fragment is detached, so nothing is done then.
        if (!isAdded()) return;
        imageUrls = urls;
        // 图片上传，提交表单
        submitApplication();
    }

    @Override
    public void onApplySubmitted() {
        if (!isAdded()) return;
        dismissLoadingDialog();
        Bundle bundle = new Bundle();
        // The result screen is opened with from 20.
        bundle.putInt("from", 20);
        openActivityWithExtras(BookResultActivity.class, bundle);
    }

    private void submitApplication() {
        // Field values are read at call time, so edits made during an image upload go into the
        // submission.
        presenter.submitEnterpriseApply(getContext(),
                industryCode,
                scaleCode,
                companyNameInput.getText().toString(), contactInput.getText().toString(),
                phoneInput.getText().toString(),
                countryIso, imageUrls);
    }

    /**
     * Failure paths close the loading dialog opened in onSubmitClick before showing the
     * message.
     */
    @Override
    public void showApplyError(String errMsg) {
        dismissLoadingDialog();
        ToastUtil.showToast(activity, errMsg);
    }

    @Override
    public void showError(String errMsg) {
        // General presenter errors also close the loading dialog before showing the message.
        dismissLoadingDialog();
        ToastUtil.showToast(activity, errMsg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is checked. Request 1051 (storage, from the rationale
        // dialog) adds an image, and 998 launches the picker under pendingRequestCode.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1051) {
                imagesContainer.onAddClick();
            } else if (requestCode == 998) {
                startActivityForResult(imagesContainer.getGoGalleryIntent(), pendingRequestCode);
            }
        }
    }

    private void openCamera() {
        // Without camera permission, CAMERA is requested under 998. With it, the container's
        // picker intent is launched under pendingRequestCode, whose result onActivityResult
        // appends.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.CAMERA, 998);
        } else {
            startActivityForResult(imagesContainer.getGoGalleryIntent(), pendingRequestCode);
        }
    }

    private void showPermissionRationale() {
        // permissionDialog is inherited. It cannot be cancelled, so the user must pick a button.
        permissionDialog.setTitleRes(2131821788)
                .setRightText(2131820844)
                .setLeftText(2131820757)
                .setMessageRes(2131821785)
                .setCancelable(false)
                .setOnButtonClickListener((which) -> onPermissionRationaleResult(which))
                .show();
    }

    private void onPermissionRationaleResult(int which) {
        permissionDialog.dismiss();
        // Button 1 requests both storage permissions under 1051, handled in
        // onRequestPermissionsResult. Any other button calls onPermissionCancelled.
        if (which == 1) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1051);
        } else {
            onPermissionCancelled();
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }
}
