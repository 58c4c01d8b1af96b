/*
 * Shows an invoice image whose URL and status arrive as fragment arguments, and saves it to
 * storage on request. initComponents enables the save button only when status is "true" and the
 * URL is not blank. A tap checks read and write storage permissions and either starts saving,
 * shows a toast when PolicyManager reports a reset policy, or opens a dialog that requests both
 * permissions. Saving runs on a worker thread that loads the bitmap, writes it with FileUtils and
 * posts start, result and finish codes to a main-thread Handler, which shows toasts and handles
 * the loading dialog. Going back posts "invoice_issue_success" through EventBusHelper and finishes
 * the activity.
 */
package com.briteren.curatoshare.fragment.invoice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.EventBusHelper;
import unnamed.FileUtils;
import unnamed.PolicyManager;
import unnamed.PosterRenderer;
import unnamed.StringUtil;
import unnamed.ToastUtil;

public class InvoiceDetailFragment extends BaseFragment implements View.OnClickListener {

    private ImageView imageView;
    private String imageUrl;
    private ButtonOne saveButton;

    /**
     * The four message codes only need distinct values; handler maps each one to a toast or to the
     * loading dialog.
     */
    private final int msgSuccess = 111;
    private final int msgFailure = 222;
    private final int msgStart = 333;
    private final int msgFinish = 233;

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void initView(View rootView) {
        initBackIcon();
        imageView = rootView.findViewById(R.id.iv_share_content);
        saveButton = rootView.findViewById(R.id.btn_ok_poster);

        // Stays disabled until showImage has a usable image URL.
        saveButton.setEnabled(false);
        initListeners();
    }

    @Override
    public void initComponents(Context context) {
        // Without arguments nothing loads and the save button stays disabled.
        Bundle extras = getArguments();
        if (extras != null) {
            // Both branches below dismiss this dialog.
            showLoadingDialog();
            imageUrl = extras.getString("image_urls");
            // A missing status counts as "true"; for example status "false" with a valid URL still
            // goes to showImageError and a toast of msg.
            String retCode = extras.getString("status", "true");
            String msg = extras.getString("msg");
            if (retCode.equals("true") && !StringUtil.isBlankString(imageUrl))
                showImage(imageUrl);
            else
                showImageError(msg);
        }
    }

    private void initListeners() {
        saveButton.setOnCpassClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_ok_poster) {
            // Rapid repeated taps are ignored before any permission check.
            if (ClickGuard.isRapidClick()) return;

            // Saving starts only when both read and write storage permissions are granted.
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startSaveImage();
            } else {
                // After a policy reset only a toast appears, and no permission request is made.
                if (PolicyManager.getInstance().isPolicyReset())
                    ToastUtil.showToast(activity, R.string.no_permission_see_gallery);
                else
                    showStoragePermissionDialog();
            }
        }
    }

    private void startSaveImage() {
        // The start message goes first, so the loading dialog is queued before the worker can post
        // any result.
        handler.sendEmptyMessage(msgStart);
        new Thread(this::saveImage).start();
    }

    private void saveImage() {
        // Runs on the worker thread; any UI change is sent through handler.
        Bitmap bitmap = PosterRenderer.loadDefaultThumbnail(activity, imageUrl);
        if (bitmap != null) {
            // FileUtils.saveBitmap returning non-null counts as success.
            if (FileUtils.saveBitmap(bitmap) != null) handler.sendEmptyMessage(msgSuccess);
            else handler.sendEmptyMessage(msgFailure);
        } else {
            handler.sendEmptyMessage(msgFailure);
        }
        // Sent after both success and failure, so the loading dialog always closes after the toast
        // message.
        handler.sendEmptyMessage(msgFinish);
    }

    private void showStoragePermissionDialog() {
        // The dialog cannot be cancelled, so it closes only through a button in onStoragePermissionDialogClick.
        permissionDialog.message(R.string.image_save_album)
                .title(R.string.get_permission)
                .negativeText(R.string.no)
                .positiveText(R.string.ok).cancelable(false)
                .onButtonClick(this::onStoragePermissionDialogClick).showDialog();
    }

    /**
     * which equal to 1 requests both storage permissions with request code 1051; any other value
     * calls onPermissionCancelled.
     */
    private void onStoragePermissionDialogClick(int which) {
        permissionDialog.dismissDialog();
        if (which == 1)
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1051);
        else onPermissionCancelled();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgSuccess:
                    ToastUtil.showToast(activity, R.string.file_save_sucess);
                    break;
                case msgFailure:
                    ToastUtil.showToast(activity, R.string.picture_save_failed);
                    break;
                case msgStart:
                    showLoadingDialog();
                    break;
                case msgFinish:
                    dismissLoadingDialog();
                    break;
            }
        }
    };


    private void showImage(String url) {
        dismissLoadingDialog();
        // The dialog is dismissed even when the fragment is detached, but the view is not touched
        // in that case.
        if (!isAdded()) return;
        imageUrl = url;
        saveButton.setEnabled(true);
        CommonUtils.loadImagePlaceholder(imageUrl, imageView);
    }

    private void showImageError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        saveButton.setEnabled(false);
        ToastUtil.showToast(activity, msg);
    }

    private void initBackIcon() {
        setBackIcon(R.string.invoice_issue, this::onBackClick);
    }

    private void onBackClick(View view) {
        // The event is posted before the activity closes so listeners hear of the issued invoice.
        EventBusHelper.getInstance().post("invoice_issue_success");
        activity.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Saving starts only for request 1051 with the first grant result granted; a denial does
        // nothing here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 1051)
            startSaveImage();
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        // Uses the act_grade_stars_result layout, which must contain iv_share_content and
        // btn_ok_poster.
        return R.layout.act_grade_stars_result;
    }
}
