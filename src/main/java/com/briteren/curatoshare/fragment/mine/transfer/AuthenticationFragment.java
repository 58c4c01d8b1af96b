/*
 * Collects both sides of an ID card plus an account and a verification code, uploads them through
 * the IdCardUploadContract presenter, then routes on the transfer check status. Tapping a card
 * side records its index, checks storage permission and offers camera or gallery through
 * ImageGridActivity. The picked image returns in onActivityResult and is compressed and stored
 * under that index. Submit is enabled only while both sides have files and both fields are
 * non-empty, checked after each pick and each keystroke. An EventBus message can finish the
 * activity.
 */
package com.briteren.curatoshare.fragment.mine.transfer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.transfer.AuthenticationActivity;
import com.briteren.curatoshare.activity.mine.transfer.TransferVerifyResultActivity;
import com.briteren.curatoshare.activity.mine.transfer.VerifyAccountActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.transfer.TransferCheckStatusBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.RoundImageView;
import com.briteren.curatoshare.widget.view.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.IdCardUploadContract;
import unnamed.IdCardUploadPresenter;
import unnamed.ImageItem;
import unnamed.ImagePickerHelper;
import unnamed.OptionListPopup;
import unnamed.PolicyManager;
import unnamed.PosterRenderer;
import unnamed.ToastUtil;
import unnamed.UnicornHelper;

/**
 * 实名认证
 */
public class AuthenticationFragment extends BaseFragment<IdCardUploadContract.Presenter> implements View.OnClickListener, IdCardUploadContract.View2 {
    private TextView headerText;
    private TextView agreementText;
    private ButtonOne submitButton;

    private EditText accountInput;
    private EditText codeInput;

    // 证件照界面控件初始化
    private int[] cardLayoutIds = new int[]{
            R.id.ly_add_front,
            R.id.rly_add_verse
    };    // 人像面，国徽面 布局id
    /**
     * Every id and view array here uses the same index: 0 is the portrait side and 1 the
     * national-emblem side. Each view array takes its size from its id array and is filled in
     * initView.
     */
    private View[] cardViews = new View[cardLayoutIds.length];

    private int[] cardIconIds = new int[]{
            R.id.iv_add_big,
            R.id.iv_add_verse
    };   // 人像面，国徽面 添加图标id
    private ImageView[] cardIcons = new ImageView[cardIconIds.length];

    private int[] cardPhotoIds = new int[]{
            R.id.iv_positive,
            R.id.iv_verse
    };   // 人像面，国徽面 照片id
    private RoundImageView[] cardPhotos = new RoundImageView[cardPhotoIds.length];

    private int[] cardBadgeIds = new int[]{
            R.id.iv_sfz_big,
            R.id.iv_sfz
    };   // 人像面，国徽面 证件标识id
    private ImageView[] cardBadges = new ImageView[cardBadgeIds.length];

    private int[] cardLabelIds = new int[]{
            R.id.tv_big,
            R.id.tv_verse
    };      // 人像面，国徽面 label id
    private TextView[] cardLabels = new TextView[cardLabelIds.length];

    /**
     * Index of the card side last tapped, 0 or 1; onActivityResult uses it to choose which slot
     * the returned image fills, so it must be set before the picker opens.
     */
    private int selectedIndex = 0;
    private int maxImages = 4;

    private OptionListPopup actionSheet;

    private Intent imageIntent;

    private Timer pollTimer;

    /**
     * Both maps are keyed by side index: pathsByIndex keeps the picked path and filesByIndex the
     * compressed file that is uploaded. Picking a side again overwrites its entry, so the submit
     * rule's count of two still means one file per side.
     */
    private Map<Integer, String> pathsByIndex = new HashMap<>();
    private Map<Integer, File> filesByIndex = new HashMap<>();

    /**
     * Read from the "code" argument in initView; it goes with the upload and is forwarded to
     * AuthenticationActivity on a PASSED status.
     */
    private String pageCode;

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_authentication;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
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
    public void initComponents(Context context) {
        setBackTitleRes(R.string.idcard_upload);
        // One image per pick, matching onActivityResult, which reads only the first returned item.
        ImagePickerHelper.createImagePicker().setSelectLimit(1);
        // submitButton must already be bound by initView when this listener is attached.
        submitButton.setOnCpassClickListener(view -> onSubmitClick(view));
        setupAgreementText();
        initVerifyOptions();
    }

    /**
     * 上传证件照，完成认证
     */
    private void onSubmitClick(View v) {
        // Rapid repeated taps are dropped so only one upload starts; the loading dialog is
        // dismissed in onIdCardUploaded, showError or the status callbacks.
        if (ClickGuard.isRapidClick()) return;
        showLoadingDialog();
        submitIdCards();
    }

    private void submitIdCards() {
        ArrayList<File> files = new ArrayList<>();
        // The upload list order is fixed: portrait side from key 0 first, emblem side from key 1
        // second.
        files.add(filesByIndex.get(0));
        files.add(filesByIndex.get(1));
        presenter.uploadIdCard(activity, files, pageCode, getAccountText(), getCodeText());
    }

    @Override
    public void initView(View view) {
        headerText = view.findViewById(R.id.tv_header);
        agreementText = view.findViewById(R.id.tv_agreement);
        for (int i = 0, size = cardLayoutIds.length; i < size; i++) {
            cardViews[i] = view.findViewById(cardLayoutIds[i]);
            // The tag holds the side index so the shared onClick handler can tell which card was
            // tapped.
            cardViews[i].setOnClickListener(this);
            cardViews[i].setTag(R.id.position, i);
            cardIcons[i] = view.findViewById(cardIconIds[i]);
            cardPhotos[i] = view.findViewById(cardPhotoIds[i]);
            cardBadges[i] = view.findViewById(cardBadgeIds[i]);
            cardLabels[i] = view.findViewById(cardLabelIds[i]);

            submitButton = view.findViewById(R.id.btn_submit);
            // Starts disabled; only the both-images-and-both-fields rule turns it back on.
            submitButton.setEnabled(false);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageCode = bundle.getString("code");
        }

        Typeface mTvFontface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        headerText.setTypeface(mTvFontface);

        accountInput = view.findViewById(R.id.et_account);
        codeInput = view.findViewById(R.id.et_verification_code);
        // One watcher serves both fields because it rereads both texts rather than the one that
        // changed.
        accountInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        // After a policy reset the user is told to log in again and no picker opens.
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, R.string.sensitive_setting_please_login_again);
            return;
        }

        // 记录点击的证件面位置
        selectedIndex = (int) v.getTag(R.id.position);
        // Both storage permissions must already be granted to go straight to the source dialog;
        // otherwise the rationale dialog can request them under code 1051, and a grant reopens the
        // dialog.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showPhotoSourceDialog();
        } else {
            showPermissionRationale();
        }
    }

    /**
     * 添加图片
     */
    private void showPhotoSourceDialog() {
        String[] titles = getResources().getStringArray(R.array.shareItem3);
        DialogInterface.OnClickListener listener = (dialog, which) -> onPhotoSourceSelected(dialog, which);
        new AlertDialog.Builder(getContext()).setTitle("").setItems(titles, listener).create().show();
    }

    private void onPhotoSourceSelected(DialogInterface dialog, int which) {
        // which is the tapped item's position in the shareItem3 array; only positions 0 and 1 are
        // handled and any other does nothing.
        switch (which) {
            case 0://拍照
                //请求权限
                openCamera();
                break;
            case 1://从相册选择
                openGallery();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1004 is handled and the request code is not checked, so camera and
        // gallery results take the same path.
        if (resultCode == 1004) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            String imagePath = images.get(0).path;
            pathsByIndex.put(selectedIndex, imagePath);
            // The upload uses the compressed copy, while the preview below loads the original
            // path.
            File imgFile = new File(PosterRenderer.saveCompressedJpeg(imagePath));
            filesByIndex.put(selectedIndex, imgFile);

            // Swaps the add icon for the photo and badge and changes the label, for the tapped
            // side only.
            cardIcons[selectedIndex].setVisibility(View.GONE);
            cardPhotos[selectedIndex].setVisibility(View.VISIBLE);
            cardBadges[selectedIndex].setVisibility(View.VISIBLE);
            cardLabels[selectedIndex].setText(R.string.tip_select_sfz_correct);
            CommonUtils.loadImageWithPlaceholder(imagePath, cardPhotos[selectedIndex], R.drawable.mine_ic_default_img);

            // Example: with only the portrait side picked the map holds one entry, so the button
            // stays disabled even with both fields filled; picking the emblem side makes it two
            // and enables it.
            if (filesByIndex.size() == 2
                    && !TextUtils.isEmpty(getAccountText()) && !TextUtils.isEmpty(getCodeText())) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    private void openCamera() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // 998 is the code onRequestPermissionsResult matches to go on to takePhoto once the
            // camera is allowed.
            requestPermission(Manifest.permission.CAMERA, 998);
        } else {
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read, and a denial or empty result does nothing. The
        // request code picks what resumes: 1051 reopens the photo source dialog and 998 starts the
        // camera.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1051) {//获取读与写的权限
                showPhotoSourceDialog();
            } else if (requestCode == 998) {
                takePhoto();
            }
        }
    }

    private void takePhoto() {
        //跳转到 ImageGridActivity
        imageIntent = new Intent(activity, ImageGridActivity.class);
        // Differs from openGallery only by the TAKE extra and request code 101 instead of 100.
        imageIntent.putExtra("TAKE", true);
        startActivityForResult(imageIntent, 101);
    }

    private void openGallery() {
        imageIntent = new Intent(activity, ImageGridActivity.class);
        startActivityForResult(imageIntent, 100);
    }

    /**
     * 检测权限
     */
    private void showPermissionRationale() {
        permissionDialog
                .setTitle(R.string.camera_storage_permission)
                .setContent(R.string.request_camera_permission)
                .setConfirmText(R.string.forward)
                .setCancelText(R.string.exit)
                .setCancelable(false)
                .setOnResultListener(result -> onPermissionDialogResult(result))
                .show();
    }

    private void onPermissionDialogResult(int result) {
        permissionDialog.dismiss();
        // Result 1 requests both storage permissions under code 1051; any other value calls
        // onPermissionCancelled.
        if (result == 1) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1051);
        } else {
            onPermissionCancelled();
        }
    }

    @Subscribe
    public void goBackHandler(String message) {
        // Both messages finish the hosting activity; any other string is ignored.
        if (message.equals("authentication_success")) {
            activity.finish();
        } else if (message.equals("withdraw_success")) {
            activity.finish();
        }
    }

    /**
     * 启动为 AuthenticationActivity
     */
    private void startAuthenticationActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("code", pageCode);
        openActivityWithExtras(AuthenticationActivity.class, bundle);
    }

    @Override
    public void onIdCardUploaded() {
        // Returns early once the fragment is detached, so no dialog or activity is touched after
        // it leaves its host.
        if (!isAdded()) {
            return;
        }
        dismissLoadingDialog();
        CurationShareApi.getInstance().fetchTransferStatus(activity, new CurationShareApi.TransferCheckCallback() {
            @Override
            public void onGetCheckStatusSuccess(TransferCheckStatusBean bean) {
                AuthenticationFragment.this.dismissLoadingDialog();
                String checkStatus = bean.checkStatus;
                // EMPTY opens account verification and PASSED opens AuthenticationActivity with
                // the same code; PENDING and any other status both open the result page with the
                // status and failure reason.
                if (checkStatus.equals("EMPTY")) {
                    openActivity(VerifyAccountActivity.class);
                } else if (checkStatus.equals("PENDING")) {
                    showCheckResult(bean, checkStatus);
                } else if (checkStatus.equals("PASSED")) {
                    startAuthenticationActivity();
                } else {
                    showCheckResult(bean, checkStatus);
                }
            }

            @Override
            public void onFail(String reason) {
                AuthenticationFragment.this.dismissLoadingDialog();
                // The dialog is dismissed first, but the toast needs an attached fragment and is
                // skipped after detach.
                if (!isAdded()) {
                    return;
                }
                ToastUtil.showToast(activity, reason);
            }
        });
    }

    private void showCheckResult(TransferCheckStatusBean bean, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("reason", bean.failedReason);
        openActivityWithExtras(TransferVerifyResultActivity.class, bundle);
    }

    @Override
    public void showError(String msg) {
        if (!isAdded()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void setPresenter(IdCardUploadContract.Presenter presenter) {
        // A new IdCardUploadPresenter bound to this view is created only when the argument is
        // null.
        if (presenter == null) {
            this.presenter = new IdCardUploadPresenter(this);
        }
    }

    // 协议拼接
    private void setupAgreementText() {
        String policy = getString(R.string.cr_privacy_policy);
        // The formatted text must contain the policy string, because its first index bounds both
        // spans below.
        String p1 = String.format(getString(R.string.agreement_verification), policy);

        AgreementSpan policySpan = new AgreementSpan();
        policySpan.updateDrawState(agreementText.getPaint());
        //点击隐私政策
        policySpan.setListener(v -> onAgreementClick(v));

        SpannableStringBuilder spannableString = new SpannableStringBuilder(p1);
        // Example: if the policy text starts at index 12 and is 6 characters long, characters 0 to
        // 11 get colorBlack33 and 12 to 17 become the clickable span; later text keeps the
        // TextView defaults.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlack33)), 0, p1.indexOf(policy), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int index = p1.indexOf(policy) + policy.length();
        spannableString.setSpan(policySpan, p1.indexOf(policy), index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannableString);
        // LinkMovementMethod delivers taps to the ClickableSpan; without it the span would not
        // respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onAgreementClick(View v) {
        // The policy link opens the verification option sheet built in initVerifyOptions.
        showVerifyOptions();
    }

    private void showVerifyOptions() {
        actionSheet.setOnOptionClickListener(which -> onVerifyOptionClick(which)).show();
    }

    private void onVerifyOptionClick(int which) {
        actionSheet.dismiss();
        // Position 0 opens an online consultation; position 1 asks for CALL_PHONE under code 366,
        // which onPermissionGranted turns into a hotline call.
        switch (which) {
            case 0:
                UnicornHelper.openConsult(getContext(), "实名认证");
                break;
            case 1:
                requestPermission(Manifest.permission.CALL_PHONE, 366);
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }
    }

    private void initVerifyOptions() {
        List<String> options = new ArrayList<>();
        options.addAll(Arrays.asList(getResources().getStringArray(R.array.verification_options)));
        // Built once from the verification_options array and reused each time showVerifyOptions
        // runs.
        actionSheet = new OptionListPopup(activity, options);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poll timer, if one exists, when the fragment is destroyed.
        cancelPollTimer();
    }

    private void cancelPollTimer() {
        if (null != pollTimer) {
            pollTimer.cancel();
            pollTimer.purge();
        }
    }

    private String getAccountText() {
        return accountInput.getText().toString();
    }

    private String getCodeText() {
        return codeInput.getText().toString();
    }

    // Inner Class

    class AgreementSpan extends ClickableSpan {
        /**
         * Span for the policy text, drawn in colorMain without underline; setListener must be
         * called before a tap, because onClick calls the listener directly.
         */
        private View.OnClickListener clickListener;

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.colorMain));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        public void setListener(View.OnClickListener listener) {
            clickListener = listener;
        }
    }

    /**
     * Reapplies the submit rule on every change in either field, so clearing one field disables
     * the button again.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (filesByIndex.size() == 2
                    && !TextUtils.isEmpty(getAccountText()) && !TextUtils.isEmpty(getCodeText())) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
