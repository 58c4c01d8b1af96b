/*
 * Downloads the file at the intent's "url" and reports on the UpdateDialogManager handler. Message
 * what 1 carries a Bundle of sizes, speed and percent on each progress tick, and what 2 carries
 * the target file path on completion. The static downloadCallback, set through
 * setDownloadCallback, hears true on progress and false on failure. The service stops itself on
 * completion or failure, and onDestroy then cancels the download.
 */
package com.briteren.curatoshare.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.briteren.curatoshare.dialog.UpdateDialogManager;
import com.liulishuo.filedownloader.BaseDownloadTask;

import unnamed.DownloadCallback;
import unnamed.DownloadManager;
import unnamed.VisibilityListener;

public class UpdateService extends Service {
    private DownloadManager downloader;
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        this.context = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String downloadUrl = intent.getStringExtra("url");
        String downloadDir = intent.getStringExtra("downloadDir");
        String downloadFilename = intent.getStringExtra("downloadFilename");

        // Each start command creates a fresh DownloadManager. A second start replaces the
        // reference, so onDestroy cancels only the latest one.
        this.downloader = new DownloadManager(this.context);
        this.downloader.startDownload(downloadUrl, new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, float percent, long speed) {
                // Progress messages use what 1, with the values under the keys currentSize,
                // totalSize, networkSpeed and progress.
                Message message = new Message();
                message.what = 1;

                Bundle bundle = new Bundle();
                bundle.putLong("currentSize", currentBytes);
                bundle.putLong("totalSize", totalBytes);
                bundle.putLong("networkSpeed", speed);
                bundle.putFloat("progress", percent);

                message.setData(bundle);

                UpdateDialogManager.getInstance().handler.sendMessage(message);

                // The listener is told the download is running on every progress tick, not once.
                if (downloadCallback != null) {
                    downloadCallback.onDownloadStatus(true);
                }
            }

            @Override
            public void onComplete(BaseDownloadTask task) {
                Message message = new Message();
                message.what = 2;
                // Completion uses what 2 and passes the downloaded file's path as obj rather than
                // in a Bundle.
                message.obj = task.getTargetFilePath();

                UpdateDialogManager.getInstance().handler.sendMessage(message);
                // stopSelf leads to onDestroy, which calls cancelDownload even though the task has
                // already finished.
                UpdateService.this.stopSelf();
            }

            @Override
            public void onFailure(BaseDownloadTask task) {
                // Failure stops the service and reports it failed. Nothing is sent to the dialog
                // handler.
                UpdateService.this.stopSelf();

                if (downloadCallback != null) {
                    downloadCallback.onDownloadStatus(false);
                }
            }
        });

        // Not restarted after the process is killed: a restart would hand a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on onStartCommand having created the downloader before the service is destroyed.
        this.downloader.cancelDownload();
    }

    /**
     * Static, so the listener outlives each service instance until setDownloadCallback replaces
     * it.
     */
    public static VisibilityListener downloadCallback;

    public static void setDownloadCallback(VisibilityListener downloadCallback) {
        UpdateService.downloadCallback = downloadCallback;
    }
}
