package unnamed;

import android.view.View;

/**
 * The popup's content view and the view its enter and exit animations run on.
 */
public interface ViewPair {
    View createContentView();
    View getAnimTargetView();
}
