package unnamed;

import android.view.View;

/**
 * Pairs a start view with an end view for implementers.
 */
public interface ViewPair {
    View getStartView();
    View getEndView();
}
