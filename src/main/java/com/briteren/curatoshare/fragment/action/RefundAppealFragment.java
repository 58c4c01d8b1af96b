/*
 * Collects a refund appeal: a reason from a picker, a description with a 500-character countdown
 * and up to nine images. After a confirmation dialog, these go to the presenter. The order id,
 * number, name and date come from the hosting RefundAppealActivity, so the fragment relies on that
 * host. The submit button is enabled only while a description and a reason are both present. Image
 * picking checks storage or camera permissions, and activity results feed the images container. A
 * successful submit posts "refund_success" and closes the activity.
 */
package com.briteren.curatoshare.fragment.action;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.RefundAppealActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.RefundPolicyBean;
import com.briteren.curatoshare.bean.discovery.RefundBean;
import com.briteren.curatoshare.ui.common.ImagesListContainer;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.DialogBuilder;
import unnamed.EventBusHelper;
import unnamed.OptionListPopup;
import unnamed.PolicyManager;
import unnamed.RefundContract;
import unnamed.RefundPresenterImpl;
import unnamed.StringUtil;
import unnamed.ToastUtil;

/**
 * @function 用于: 申请退款界面
 */

public class RefundAppealFragment extends BaseFragment<RefundContract.RefundPresenter> implements View.OnClickListener, RefundContract.RefundView {
    private EditText descriptionInput;
    private TextView countView, subtitleView, timeViewHolder, timeView, reasonView;
    private ButtonOne submitButton;
    private TextWatcher textWatcher;
    private ImagesListContainer imagesContainer;
    /**
     * Holds the last image source chosen: 101 for camera, any other value for gallery. It is
     * reused as the startActivityForResult code, including after the camera permission is granted.
     */
    private int requestCode;
    private List<String> reasonList;
    private View rootView;
    private OptionListPopup reasonPicker;
    private DialogBuilder submitConfirmDialog;
    private String orderId;

    @Override
    public void initView(View rootView) {
        this.rootView = rootView;
        setBackTitleRes(2131821944);

        // One watcher serves both the description and the reason view, so picking a reason
        // re-checks the button too.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left: typing 20 characters gives 480. This watcher does not
                // enforce the limit.
                countView.setText(String.valueOf(500 - descriptionInput.length()));
                // A count of exactly "500" means the description is empty. The button stays off
                // then, and also while no reason is chosen.
                if (countView.getText().toString().equals(500 + "") || StringUtil.isBlankString(reasonView.getText().toString())) {
                    submitButton.setEnabled(false);
                    submitButton.setFocusable(false);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setFocusable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // initViews must run first because bindActivityInfo and bindListeners use the views it
        // finds. textWatcher is built before this so bindListeners can attach it.
        initViews();
        bindActivityInfo();
        bindListeners();
    }

    @Override
    public void initComponents(Context context) {

    }

    private void initViews() {
        descriptionInput = (EditText) rootView.findViewById(R.id.et_input);
        descriptionInput.setFocusableInTouchMode(true);
        descriptionInput.requestFocus();
        countView = (TextView) rootView.findViewById(R.id.tv_count);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_title);
        timeViewHolder = (TextView) rootView.findViewById(R.id.tv_lev_map);
        timeView = (TextView) rootView.findViewById(R.id.time);
        reasonView = (TextView) rootView.findViewById(R.id.tv_appealReason);
        submitButton = (ButtonOne) rootView.findViewById(R.id.bt_submitButton);

        reasonList = new ArrayList<>();
        // Picker indices map straight into reasonList, which onReasonSelected relies on.
        String[] reasonArray = getResources().getStringArray(2130903057);
        reasonList.addAll(Arrays.asList(reasonArray));
        reasonPicker = new OptionListPopup(activity, reasonList);
        submitConfirmDialog = new DialogBuilder(activity);
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(descriptionInput.getWindowToken(), 0);

        imagesContainer = (ImagesListContainer) rootView.findViewById(R.id.imageList);
        // Starts disabled; only the text watcher turns it on.
        submitButton.setEnabled(false);
        submitButton.setFocusable(false);
    }

    private void bindActivityInfo() {
        // The cast throws ClassCastException if the host activity is any other class.
        RefundAppealActivity act = (RefundAppealActivity) activity;
        orderId = ((RefundAppealActivity) activity).getId();
        subtitleView.setText(act.getOrderNum());
        timeViewHolder.setText(act.getName());
        timeView.setText(act.getBookDate());
    }

    private void bindListeners() {
        // Caps the container at nine images.
        imagesContainer.setMaxImages(9);
        imagesContainer.setOnCameraClickListener(this::openImagePicker);
        imagesContainer.setOutClickListener(this::onImageSourceSelected);
        submitButton.setOnCpassClickListener(this::onSubmitClick);
        reasonView.setOnClickListener(this);
        descriptionInput.addTextChangedListener(textWatcher);
        reasonView.addTextChangedListener(textWatcher);
    }

    private void openImagePicker() {
        // Both storage permissions must be granted. Otherwise a permission dialog appears, or just
        // a toast when PolicyManager reports a reset.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            imagesContainer.onAddClick();
        } else {
            //如果产品政策重置了则提示
            if (PolicyManager.getInstance().isPolicyReset()) {
                ToastUtil.showToast(InitApp.appContext, 2131821906);
                return;
            }
            // Show permission dialog
            showPermissionDialog();
        }
    }

    private void onImageSourceSelected(int selectType) {
        this.requestCode = selectType;
        // 101 goes through the camera permission check. Any other value opens the gallery intent
        // with that value as the request code.
        if (requestCode == 101) {
            openCamera();
        } else {
            startActivityForResult(imagesContainer.getGoGalleryIntent(), requestCode);
        }
    }

    private void onSubmitClick(View v) {
        showSubmitConfirmDialog();
    }

    /**
     * @param v 选择退款原因
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_appealReason) {
            reasonPicker.setOnOptionClickListener(this::onReasonSelected).show();
        }
    }

    private void onReasonSelected(int itemIdx) {
        reasonPicker.dismiss();
        reasonView.setText(reasonList.get(itemIdx));
    }

    /**
     * @function 提交申诉
     */
    private void submitAppeal() {
        // The loading dialog stays until onRefundSubmitted (success) or showError (failure) dismisses
        // it.
        showLoadingDialog();
        presenter.submitRefundWithImages(getActivity(), orderId, descriptionInput.getText().toString(), reasonView.getText().toString(), imagesContainer.getImagesFileList());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 with non-null data is used. Request 100 replaces the images and
        // 101 appends to them.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                imagesContainer.setResultItems(data);
            } else if (data != null && requestCode == 101) {
                imagesContainer.appendResultItems(data);
            }
        }
    }

    @Override
    public void setPresenter(RefundContract.RefundPresenter presenter) {
        // A presenter is created only when null is passed in, and it gets this fragment as its
        // view.
        if (presenter == null) {
            this.presenter = new RefundPresenterImpl(this);
        }
    }

    public void showSubmitConfirmDialog() {
        submitConfirmDialog.setTitle(2131821955)
                .setMessage(2131821978)
                .setPositiveButton(2131822098)
                .setNegativeButton(2131821977)
                .setOnItemClickListener(this::onSubmitDialogAction)
                .show();
    }

    private void onSubmitDialogAction(int idx) {
        // Index 1 submits; any other index only closes the dialog.
        if (idx == 1) {
            submitAppeal();
        }
        submitConfirmDialog.dismiss();
    }

    @Override
    public int getContentLayoutRes() {
        return 2131493043;
    }

    @Override
    public void onRefundSubmitted(String msg) {
        // The dialog is dismissed before the isAdded guard, so it never outlives a detached
        // fragment.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
        EventBusHelper.getInstance().post("refund_success");
        activity.finish();
    }

    @Override
    public void showError(String msg) {
        //提交失败
        dismissLoadingDialog();
    }

    @Subscribe
    public void urlsUadate(List<String> urls) {
        imagesContainer.setImagePaths(urls);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 998 is the camera request from openCamera; here a grant opens the add-image flow.
        if (requestCode == 998) {
            imagesContainer.onAddClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is checked. For 1051, which asks for two permissions, the first one
        // decides.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1051) {
                imagesContainer.onAddClick();
            } else if (requestCode == 998) {
                startActivityForResult(imagesContainer.getGoGalleryIntent(), this.requestCode);
            }
        }
    }

    private void openCamera() {
        // Without the camera permission, code 998 is requested unless PolicyManager reports a
        // reset. With it, the getGoGalleryIntent intent starts with code 101, whose result is
        // appended in onActivityResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //如果产品政策重置了则提示
            if (PolicyManager.getInstance().isPolicyReset()) {
                ToastUtil.showToast(InitApp.appContext, 2131821906);
                return;
            }
            requestPermission(Manifest.permission.CAMERA, 998);
        } else {
            startActivityForResult(imagesContainer.getGoGalleryIntent(), requestCode);
        }
    }

    private void showPermissionDialog() {
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        permissionDialog.setTitle(2131821788)
                .setNegativeButton(2131820757)
                .setPositiveButton(2131820844)
                .setMessage(2131821785)
                .setCancelable(false)
                .setOnItemClickListener(this::onPermissionDialogAction)
                .show();
    }

    private void onPermissionDialogAction(int idx) {
        permissionDialog.dismiss();
        // The dialog is dismissed before the choice is acted on. Index 1 requests both storage
        // permissions under 1051; any other index calls onPermissionCancelled.
        if (idx == 1) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1051);
        } else {
            onPermissionCancelled();
        }
    }


    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    /**
     * This and the following view callbacks are empty, so policy, refund detail and refund-error
     * results change nothing on this screen.
     */
    @Override
    public void showRefundPolicy(RefundPolicyBean refundPolicyBean) {

    }

    @Override
    public void showRefundError(String code, String errorMsg) {

    }

    @Override
    public void onRefundRequestFinished(String msg, int result) {

    }

    @Override
    public void showRefundDetail(RefundBean refundBean) {

    }

    @Override
    public void showPolicyError(String code, String errorMsg) {

    }
}
