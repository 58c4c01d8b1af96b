package unnamed;

public interface DownloadCallback {
    void onStart();

    void onProgress(long current, long total, float progress, long speed);

    void onComplete(bfr task);

    void onFailure(bfr task);
}
