/*
 * Shows one shared dialog that tracks an APK download and then launches the system package
 * installer for the downloaded file. The caller must first open it with showDownloadingDialog,
 * which stores the application context, the force-update flag and the listener, and builds the
 * views. A download source then posts messages to the public handler: what 1 carries progress
 * values in a Bundle, and what 2 carries the finished file path in obj. Dismissing the dialog
 * notifies the listener, stops UpdateService and drops the view references. In force-update mode
 * there is no cancel button and the dialog cannot be cancelled.
 */
package com.briteren.curatoshare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.service.UpdateService;

import java.io.File;

import unnamed.CommonUtils;

public class UpdateDialogManager {
	/**
	 * showDownloadingDialog sets the dialog and view fields, and dismissal sets them back to null,
	 * so every update method checks the dialog before it touches a view.
	 */
	private AlertDialog dialog;
	private TextView tvTitle;
	private TextView tvDownloadSize;
	private TextView tvNetSpeed;
	private TextView tvProgress;
	private ProgressBar pbProgress;
	private Button cancel;
	private Button install;
	private View viewDowloadState;

	private Context mContext;
	private static UpdateDialogManager _instance;
	/**
	 * doFinishDownload sets the downloaded file path, and the install button reads it so the user
	 * can launch the installer again.
	 */
	private String apkPath;

	private UpdateDialogManager() {
	}

	private boolean isForceUpdate = false;
	private OnUpdateListener onUpdateListener;

	/**
	 * Creates the instance on the first call and returns the same object on later calls.
	 */
	public static UpdateDialogManager getInstance() {
		if (_instance == null) {
			synchronized (UpdateDialogManager.class) {
				if (_instance == null) {
					_instance = new UpdateDialogManager();
				}
			}
		}
		return _instance;
	}

	/**
	 * Each call builds a new dialog and replaces all view fields, so only the most recent dialog
	 * receives progress updates.
	 */
	public void showDownloadingDialog(Context context, boolean isForceUpdate,
	                                  OnUpdateListener onUpdateListener) {
		// Keeps the application context, which outlives the calling screen and is used later to
		// format sizes, stop the service and start the installer.
		this.mContext = context.getApplicationContext();
		this.isForceUpdate = isForceUpdate;
		this.onUpdateListener = onUpdateListener;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_download_update, null);
		tvTitle = view.findViewById(R.id.tv_update_title);
		viewDowloadState = view.findViewById(R.id.view_download_state);
		tvDownloadSize = view.findViewById(R.id.tv_update_size);
		tvNetSpeed = view.findViewById(R.id.tv_update_net_speed);
		tvProgress = view.findViewById(R.id.tv_update_progress);
		pbProgress = view.findViewById(R.id.pb_update);
		cancel = view.findViewById(R.id.btn_cancel);
		cancel.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
		cancel.setOnClickListener(v -> {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		});
		install = view.findViewById(R.id.btn_install);
		// The install button stays hidden until doFinishDownload shows it.
		install.setVisibility(View.GONE);
		install.setOnClickListener(v -> installApp(apkPath));
		builder.setView(view);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// Together with the hidden cancel button, a force update leaves no way to dismiss the
		// dialog before the download finishes.
		dialog.setCancelable(!isForceUpdate);
		dialog.setOnDismissListener(dialog -> {
			if (this.onUpdateListener != null) {
				this.onUpdateListener.onDismiss();
			}

			//停止服务
			Intent updateIntent = new Intent(mContext, UpdateService.class);
			mContext.stopService(updateIntent);

			// The dismissed dialog can be an older one if showDownloadingDialog ran again, so
			// fields are cleared only when it is still the current dialog, which leaves a newer
			// dialog's views in place.
			if (this.dialog == dialog) {
				this.onUpdateListener = null;
				this.dialog = null;
				tvTitle = null;
				viewDowloadState = null;
				tvDownloadSize = null;
				tvNetSpeed = null;
				tvProgress = null;
				pbProgress = null;
				cancel = null;
				install = null;
			}
		});
		dialog.show();
	}


	/**
	 * progress is a fraction: 0.4567 sends 45.67 to the text formatter, and the cast truncates it
	 * to 45 on the bar. The method does nothing until showDownloadingDialog has stored a context.
	 */
	public void doUpdateData(long currentSize, long totalSize, float progress, long netSpeed) {
		if (mContext == null) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			tvTitle.setText(R.string.app_downloading);
			viewDowloadState.setVisibility(View.VISIBLE);
			String downloadSizeFileSize = Formatter.formatFileSize(mContext,
					currentSize);
			String totalSizeFileSize = Formatter.formatFileSize(mContext,
					totalSize);
			tvDownloadSize.setText(downloadSizeFileSize + "/" + totalSizeFileSize);
			String netSpeedFormat = Formatter.formatFileSize(mContext, netSpeed);
			tvNetSpeed.setText(netSpeedFormat + "/S");
			tvProgress.setText(CommonUtils.formatUpToTwoDecimals(progress * 100) + "%");
			pbProgress.setMax(100);
			pbProgress.setProgress((int) (progress * 100));
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that first creates the singleton.
	 * Message codes other than 1 and 2 are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					Bundle bundle = msg.getData();
					long currentSize = bundle.getLong("currentSize");
					long totalSize = bundle.getLong("totalSize");
					long netSpeed = bundle.getLong("networkSpeed");
					float progress = bundle.getFloat("progress");
					doUpdateData(currentSize, totalSize, progress, netSpeed);
					break;
				case 2:
					doFinishDownload((String) msg.obj);
					break;
			}
		}
	};


	/**
	 * The installer is launched even when no dialog is showing, and the path is kept so the
	 * install button can retry.
	 */
	private void doFinishDownload(String apkPath) {
		this.apkPath = apkPath;

		if (dialog != null && dialog.isShowing()) {
			tvTitle.setText(R.string.app_download_finish);
			viewDowloadState.setVisibility(View.GONE);
			pbProgress.setProgress(100);
			cancel.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
			install.setVisibility(View.VISIBLE);
		}

		installApp(apkPath);
	}

	private void installApp(String filePath) {
		File apkFile = new File(filePath);
		if (!apkFile.exists()) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from the application context rather than an activity requires a new
		// task.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri apkUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//如果SDK版本 >= 24
			//第二参数一定要与XML文件中的一致，才可以正常读取到文件的位置
			apkUri = FileProvider.getUriForFile(mContext,
					mContext.getApplicationContext().getPackageName() + ".provider"
					, apkFile);
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			//如果SDK版本 < 24
			apkUri = Uri.fromFile(apkFile);
		}
		install.setDataAndType(
				apkUri,
				"application/vnd.android.package-archive");
		mContext.startActivity(install);
	}

	/**
	 * Returns null before the first dialog is shown and after the current one is dismissed.
	 */
	public AlertDialog getDownloadDialog() {
		return dialog;
	}

	public interface OnUpdateListener {

		void onDismiss();
	}
}
