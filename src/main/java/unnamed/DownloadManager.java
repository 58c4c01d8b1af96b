package unnamed;

import android.content.Context;

public class DownloadManager {
    private bgh downloader;
    /**
     * Id of the most recent download; starting another overwrites it, so cancelDownload reaches
     * only the latest task.
     */
    private int taskId;

    public DownloadManager(Context context) {
        downloader = bgh.a();
    }

    public void startDownload(String url, final DownloadCallback callback) {
        taskId = downloader.a(url)
                .a(new bfx() {
                    @Override
                    protected void a(bfr task, long soFarBytes, long totalBytes) {
                        callback.onStart();
                    }

                    @Override
                    protected void b(bfr task, long soFarBytes, long totalBytes) {
                        // Casting first makes this a float division, e.g. 512 of 2048 bytes gives
                        // 0.25; a total of 0 gives NaN or Infinity, not an exception. The speed
                        // value is multiplied by 1024.
                        callback.onProgress(soFarBytes, totalBytes, (float) soFarBytes / totalBytes, task.r() * 1024);
                    }

                    @Override
                    protected void b(bfr task) {
                    }

                    @Override
                    protected void c(bfr task, long soFarBytes, long totalBytes) {
                        callback.onProgress(soFarBytes, totalBytes, (float) soFarBytes / totalBytes, task.r() * 1024);
                    }

                    @Override
                    protected void a(bfr task) {
                        callback.onComplete(task);
                    }

                    @Override
                    protected void a(bfr task, Throwable e) {
                        callback.onFailure(task);
                    }
                })
                .c();
    }

    public void cancelDownload() {
        downloader.a(taskId);
    }
}
