/*
 * Creates an unstarted animator that grows or shrinks a view by rewriting its layout-params height
 * on each animation frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 布局动画
 */
public class AnimHelper {

    private static final long DURATION = 300;

    /**
     * 把 view 的高度从当前高度渐变到 targetHeight（px），调用方 start()
     */
    public static ValueAnimator animateHeight(Context context, final View view, int targetHeight) {
        // Starts from getHeight(), which is 0 before the first layout; for example, animating a
        // new view to 200 px runs from 0 to 200 over 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), targetHeight);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        return animator;
    }
}
