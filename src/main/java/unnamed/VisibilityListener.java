package unnamed;

/**
 * Told the update download's status: true on each progress tick, false when it fails.
 */
public interface VisibilityListener {
    void onDownloadStatus(boolean downloading);
}
