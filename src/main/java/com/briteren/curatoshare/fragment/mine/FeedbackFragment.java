/*
 * Collects feedback text, with a live counter against 400, and optional images, then passes both
 * to a presenter for submission. initView makes the host window resize for the keyboard, adds a
 * toolbar submit action that stays hidden while the text box is empty, and connects the image
 * container's add and picker callbacks. Adding images first goes through storage or camera
 * permission checks and a runtime permission request. Picked images come back through
 * onActivityResult or an event-bus list of paths into the container. A successful submit shows a
 * toast and finishes the host activity; an error only shows a toast.
 */
package com.briteren.curatoshare.fragment.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.FeedbackActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.ui.common.ImagesListContainer;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ClickGuard;
import unnamed.FeedbackContract;
import unnamed.FeedbackPresenter;
import unnamed.KeyboardHelper;
import unnamed.PolicyManager;
import unnamed.ToastUtil;

/**
 * 内容: 添加意见反馈
 */
public class FeedbackFragment extends BaseFragment<FeedbackContract.Presenter> implements FeedbackContract.View2 {

    private EditText contentEdit;
    private View rootView;
    private TextView wordCountText;

    /**
     * Used only for the counter text; an empty box shows just this number.
     */
    private int maxLength = 400;
    private ImagesListContainer imagesContainer;
    /**
     * Request code from the container, saved so the camera permission callback can start the
     * picker with the same code.
     */
    private int pendingRequestCode;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_add_feedback;
    }

    @Override
    public void initView(View view) {
        rootView = view;

        // Casts the host to FeedbackActivity, so any other host activity throws here.
        KeyboardHelper.setAdjustResize(((FeedbackActivity) activity).getHostWindow());
        setBackTitleRight(R.string.submit, R.drawable.ic_gradient_icon, this::onSubmitClick);

        // 暂时隐藏右边“提交”按钮，直到有输入框输入文字
        getToolBarRightIcon().setVisibility(View.GONE);

        initInput();

        initImages();
    }

    private void onSubmitClick(View view) {
        // Repeated quick taps on submit are dropped before the presenter is called.
        if (ClickGuard.isRapidClickOnView(view)) {return;}

        submit(contentEdit.getText().toString());
    }

    private void initInput() {
        contentEdit = rootView.findViewById(R.id.et_desc);
        contentEdit.setFocusableInTouchMode(true);//使EditText触发一次获得焦点
        contentEdit.requestFocus();
        contentEdit.addTextChangedListener(textWatcher);
        // The counter view must be found here, before any text change reaches the watcher that
        // writes to it.
        wordCountText = rootView.findViewById(R.id.tv_txtnum);

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

        imagesContainer = rootView.findViewById(R.id.images_container);
    }

    private void initImages() {
        imagesContainer.setOnCameraClickListener(this::onCameraClick);
        imagesContainer.setOutClickListener(this::onImageClick);
    }

    private void onCameraClick() {
        // Whenever the policy reset flag is set, the add action is blocked with a
        // permission-denied toast; otherwise both storage permissions must be granted before the
        // container's add action runs.
        if(PolicyManager.getInstance().isPolicyReset()){
            ToastUtil.showToast(InitApp.appContext,R.string.permission_denied);
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            imagesContainer.onAddClick();
        } else {
            if(PolicyManager.getInstance().isPolicyReset()){
                ToastUtil.showToast(InitApp.appContext,R.string.permission_denied);
                return;
            }
            // Missing storage permissions lead to an explaining dialog, not a direct request.
            showPermissionDialog();
        }
    }

    private void onImageClick(int requestCode) {
        pendingRequestCode = requestCode;
        // Code 101 needs the camera permission first; any other code starts the gallery intent at
        // once with that code.
        if (pendingRequestCode == 101) {
            checkCameraPermission();
        } else {
            startActivityForResult(imagesContainer.getGoGalleryIntent(), pendingRequestCode);
        }
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Empty text shows just the limit, e.g. "400"; otherwise word_num is formatted with
            // the length and the limit, e.g. 12 and 400. The check below depends on the exact
            // empty-state text.
            wordCountText.setText(contentEdit.length() == 0 ? "" + maxLength : String.format(getString(R.string.word_num), contentEdit.length(), maxLength));

            // 没有输入内容时隐藏“提交”按钮
            if (wordCountText.getText().toString().equals("" + maxLength)) {
                getToolBarRightIcon().setVisibility(View.GONE);
            } else {
                getToolBarRightIcon().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void submit(String content) {
        // Sends the raw text and the container's current image files; the presenter reports back
        // through onFeedbackSubmitted or showError.
        presenter.submitFeedback(getActivity(), content, imagesContainer.getImagesFileList());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 with data is used; request 100 replaces the container's items and
        // request 101 appends to them.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                imagesContainer.setResultItems(data);
            } else if (data != null && requestCode == 101) {
                imagesContainer.appendResultItems(data);
            }
        }
    }

    @Override
    public void initComponents(Context context) {
    }

    @Override
    public void setPresenter(FeedbackContract.Presenter presenter) {
        if (presenter == null) {
            // Builds its own presenter, with this fragment as its view, only when handed null.
            this.presenter = new FeedbackPresenter(this);
        }
    }

    // 反馈成功
    @Override
    public void onFeedbackSubmitted() {
        if (!isAdded())
            return;

        ToastUtil.showToast(activity, R.string.feedback_add_success);
        // Closes the whole host activity once the feedback is accepted.
        activity.finish();
    }

    @Override
    public void showError(String error) {
        if (!isAdded())
            return;

        ToastUtil.showToast(activity, error);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Subscribe
    public void urlsUadate(List<String> urls) {
        Log.i("dick", "urls2:" + urls);
        // Replaces the container's images with the paths posted on the event bus.
        imagesContainer.setImagePaths(urls);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked: 1051 comes from the storage dialog and runs the
        // add action, while 998 comes from the camera check and starts the picker with the saved
        // code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1051) {
                imagesContainer.onAddClick();
            } else if (requestCode == 998) {
                startActivityForResult(imagesContainer.getGoGalleryIntent(), pendingRequestCode);
            }
        }
    }

    private void checkCameraPermission() {
        // Without the camera permission it requests it with code 998; once granted, it starts the
        // picker directly.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.CAMERA, 998);
        } else {
            startActivityForResult(imagesContainer.getGoGalleryIntent(), pendingRequestCode);
        }
    }

    private void showPermissionDialog() {
        permissionDialog.setTitle(R.string.permission_read_storage)
                .setConfirmText(R.string.next_time)
                .setCancelText(R.string.cancel)
                .setMessage(R.string.action_to_setup).setCancelable(false).setOnButtonClickListener(this::onStoragePermissionDialogResult)
                .show();
    }

    private void onStoragePermissionDialogResult(int which) {
        permissionDialog.dismiss();
        // Button 1 requests both storage permissions with code 1051; any other button calls
        // onPermissionCancelled.
        if (which == 1) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1051);
        } else {
            onPermissionCancelled();
        }
    }

}
