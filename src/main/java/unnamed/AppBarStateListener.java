/*
 * Turns an AppBarLayout's vertical offset into one of three states and calls onStateChanged only
 * when that state changes; subclasses supply the callback. The last state is kept in currentState,
 * which starts at IDLE, so a first offset in the middle of the range reports nothing.
 */
package unnamed;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
    private AppBarState currentState = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 means fully open; with a scroll range of 300, an offset of -300 gives COLLAPSED
        // and -120 gives IDLE.
        if (verticalOffset == 0) {
            if (currentState != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED);
            }
            currentState = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED);
            }
            currentState = AppBarState.COLLAPSED;
        } else {
            if (currentState != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE);
            }
            currentState = AppBarState.IDLE;
        }
    }

    /**
     * 应用栏状态变更回调
     *
     * @param appBarLayout 被监听的AppBarLayout
     * @param state        目前应用栏的状态
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);

}
