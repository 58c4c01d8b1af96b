/*
 * Receives a scroll view's new and previous scroll offsets on each change.
 */
package unnamed;

import android.widget.ScrollView;

public interface ScrollListener {
	void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
}
