package unnamed;

/**
 * Marker for the presenter side of the XContract interfaces.
 */
public interface BasePresenter {
}
