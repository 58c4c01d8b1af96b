/*
 * Receives the start, progress, completion and failure events of one file download.
 */
package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;

public interface DownloadCallback {
    void onStart();

    void onProgress(long current, long total, float progress, long speed);

    void onComplete(BaseDownloadTask task);

    void onFailure(BaseDownloadTask task);
}
