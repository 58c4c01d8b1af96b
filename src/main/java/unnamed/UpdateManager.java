/*
 * Starts an app update download and shows its progress dialog. startUpdate always shows the
 * dialog. It starts the download service with the URL, cache directory and file name only when
 * that service isn't already running, so a repeat call only shows the dialog again instead of
 * starting a second download.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.briteren.curatoshare.dialog.UpdateDialogManager;
import com.briteren.curatoshare.service.UpdateService;

/**
 * 新版本升级弹窗管理类
 */

public class UpdateManager {

    /**
     * Lazily created by getInstance with double-checked locking on the class object.
     */
    private static UpdateManager instance = null;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取APP更新包下载路径
     *
     * @return 更新包下载路径
     */
    private String getDownloadDir() {
        return FileUtils.getCacheDirPath();
    }

    /**
     * 获取APP更新包文件名
     *
     * @param activity 当前的Activity对象
     * @return 更新包文件名
     */
    private String getApkFileName(Activity activity) {
        // Built from a fixed prefix and the device fingerprint, so each device reuses one file
        // name across downloads.
        return "CPASS" + CommonUtils.getDeviceFingerprint() + ".apk";
    }

    /**
     * 开始下载升级包
     */
    public void startUpdate(Activity activity, String downloadUrl, boolean isForceUpdate, VisibilityListener downloadListener) {
        // Convenience overload with no update-dialog listener.
        startUpdate(activity, downloadUrl, isForceUpdate, downloadListener, null);
    }

    /**
     * 开始下载升级包
     */
    public void startUpdate(Activity activity, String downloadUrl, boolean isForceUpdate, VisibilityListener downloadListener, UpdateDialogManager.OnUpdateListener updateListener) {
        // The download callback is set before the running check, so each call replaces it
        // whichever branch runs.
        UpdateService.setDownloadCallback(downloadListener);
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // 当前的service已在后台运行
        if (ServiceUtils.isServiceRunning(manager, "com.briteren.curatoshare.service.UpdateService")) {
            // 创建弹窗对象
            UpdateDialogManager.getInstance().showDownloadingDialog(activity, isForceUpdate, updateListener);
        } else {
            // 创建弹窗对象
            UpdateDialogManager.getInstance().showDownloadingDialog(activity, isForceUpdate, updateListener);
            // 开启下载APP的服务
            Intent downloadService = new Intent(activity, UpdateService.class);
            downloadService.putExtra("url", downloadUrl);
            downloadService.putExtra("downloadDir", getDownloadDir());
            downloadService.putExtra("downloadFilename", getApkFileName(activity));
            // The service is started only in this branch. The running check above matches it by
            // its fully qualified class name as a string, so renaming the service class would stop
            // that check from matching.
            activity.startService(downloadService);
        }
    }

    public void hideDialog() {
        // Hides, rather than dismisses, the download dialog; the service is not stopped here.
        UpdateDialogManager.getInstance().getDownloadDialog().hide();
    }
}
