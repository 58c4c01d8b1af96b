package unnamed;

/**
 * Notified with the new visibility whenever it changes.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean isVisible);
}
