/*
 * Starts a file download through the shared FileDownloader instance and forwards its listener
 * events to a DownloadCallback. Pending becomes onStart, progress and paused both become
 * onProgress, completed becomes onComplete, and error becomes onFailure; warn is dropped.
 */
package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

public class DownloadManager {
    private FileDownloader downloader;
    /**
     * Holds only the id of the most recent startDownload, so cancelDownload affects that task
     * alone.
     */
    private int taskId;

    public DownloadManager(Context context) {
        downloader = FileDownloader.getImpl();
    }

    public void startDownload(String url, final DownloadCallback callback) {
        taskId = downloader.create(url)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        callback.onStart();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // The fraction is soFar over total as a float, so 512 of 2048 bytes gives
                        // 0.25; speed is the task's speed times 1024.
                        callback.onProgress(soFarBytes, totalBytes, (float) soFarBytes / totalBytes, task.getSpeed() * 1024);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        callback.onProgress(soFarBytes, totalBytes, (float) soFarBytes / totalBytes, task.getSpeed() * 1024);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        callback.onComplete(task);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        callback.onFailure(task);
                    }
                })
                .start();
    }

    /**
     * Pauses the task rather than removing it, and paused maps to onProgress, so the callback gets
     * one more progress event.
     */
    public void cancelDownload() {
        downloader.pause(taskId);
    }
}
