/*
 * A CoordinatorLayout behavior that slides its child off the bottom during vertical nested
 * scrolling and back in when the scroll reverses. It uses two translationY animators that are
 * created on first use. It never consumes scroll distance, so the scrolling view still gets the
 * full delta.
 */
package com.briteren.curatoshare.widget.behavior;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;

    private boolean enabled = true; //为 false 时不处理滚动

    public BottomNavigationBehavior() {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only a purely vertical nested scroll is accepted, and only accepted scrolls are passed
        // to onNestedPreScroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    /**
     * 根据滚动的方向隐藏或显示视图
     */
    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        if (!enabled) {
            return;
        }

        if (Math.abs(dx) > Math.abs(dy)) { //忽略以水平方向为主的滚动
            return;
        }
        if (dy > 0) {   //向下滑动
            if (hideAnimator == null) {
                // The end value is the child's height at first use; later height changes are not
                // applied because the animator is reused.
                hideAnimator = ObjectAnimator.ofFloat(child, "translationY", 0, child.getHeight());
                hideAnimator.setDuration(200);
            }
            // Hiding starts only while the child is shown and not already animating, so repeated
            // scroll events do not restart it.
            if (!hideAnimator.isRunning() && child.getTranslationY() <= 0) {    //平移>0表示隐藏
                hideAnimator.start();
            }
        } else if (dy < 0) {    //向上滑动
            if (showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(child, "translationY", child.getHeight(), 0);
                showAnimator.setDuration(200);
            }
            // Showing starts only once the child is fully hidden, that is, translated by at least
            // its height.
            if (!showAnimator.isRunning() && child.getTranslationY() >= child.getHeight()) { //平移为0表示显示
                showAnimator.start();
            }
        }
    }
}
