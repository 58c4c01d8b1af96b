/*
 * Debounces clicks with static state shared by all callers: the time of the last checked click and
 * the identity hash of the last clicked view. Both are updated on each check.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击
 */
public class ClickGuard {

    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;
    private static int lastViewHash;

    /**
     * 同一个 view 在间隔内再次点击时返回 true；点了另一个 view 不算
     */
    public static boolean isRapidClickOnView(View view) {
        int viewHash = System.identityHashCode(view);
        boolean sameView = viewHash == lastViewHash;
        lastViewHash = viewHash;
        // The time is recorded even for a different view. For example, tapping A then B 200 ms
        // apart returns false for B, and tapping B again 200 ms later returns true.
        return isRapidClickWithin(MIN_CLICK_INTERVAL) && sameView;
    }

    /**
     * 距上次点击不足间隔时返回 true
     */
    public static boolean isRapidClick() {
        // Clearing the stored hash means the next isRapidClickOnView call does not count as the
        // same view.
        lastViewHash = 0;
        return isRapidClickWithin(MIN_CLICK_INTERVAL);
    }

    /**
     * 距上次点击不足 interval 毫秒时返回 true，并记下本次点击
     */
    public static boolean isRapidClickWithin(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean rapid = lastClickTime != 0 && now - lastClickTime < interval;
        lastClickTime = now;
        return rapid;
    }
}
