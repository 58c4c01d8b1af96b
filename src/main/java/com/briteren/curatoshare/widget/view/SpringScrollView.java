/*
 * Scroll view that, when dragged past its top or bottom, follows the finger at one third of the
 * drag distance and springs back to rest on release. A view registered with setTargetView grows
 * taller by the same amount during a downward pull and shrinks back as the spring settles. Scroll
 * changes are forwarded to an optional listener.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

/**
 * 弹性滚动视图, 下拉时可同时拉伸指定View的高度.
 */
public class SpringScrollView extends NestedScrollView {
    private ScrollChangeListener scrollChangeListener = null;
    private View targetView = null;

    private SpringAnimation springAnimation;

    /**
     * Raw Y where the current overscroll began. A value of 0 means it has not been captured yet,
     * and it is reset to 0 on release or when the drag reverses.
     */
    private float touchStartY;

    private int targetBaseHeight;

    public interface ScrollChangeListener {
        void onScrollPositionChanged(SpringScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    public SpringScrollView(Context context) {
        this(context, null);
    }

    public SpringScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        springAnimation = new SpringAnimation(this, SpringAnimation.TRANSLATION_Y, 0);

        springAnimation.getSpring().setStiffness(1000);
        // A damping ratio above 1 makes the spring overdamped, so it settles at 0 without
        // bouncing.
        springAnimation.getSpring().setDampingRatio(2);

        springAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                // Keeps the stretched target height in step with a downward translation, so both
                // reach the base height together.
                if (null != targetView) {
                    ViewGroup.LayoutParams lp = targetView.getLayoutParams();
                    // Negative values come from a pull past the bottom. They are clamped so the
                    // target never shrinks below its base height.
                    lp.height = targetBaseHeight + Math.max(0, (int) value);
                    targetView.setLayoutParams(lp);
                }
            }
        });
    }

    public void setTargetView(View view, int baseHeight) {
        this.targetView = view;
        this.targetBaseHeight = baseHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // At the top edge a downward drag is consumed here instead of scrolling. For
                // example, a 90 px pull gives translationY 30 and a target height of base + 30.
                if (getScrollY() <= 0) {
                    if (touchStartY == 0) {
                        touchStartY = ev.getRawY();
                    }

                    if (ev.getRawY() - touchStartY >= 0) {
                        setTranslationY((ev.getRawY() - touchStartY) / 3);

                        if (null != targetView) {
                            ViewGroup.LayoutParams lp = targetView.getLayoutParams();
                            lp.height = targetBaseHeight + (int) ((ev.getRawY() - touchStartY) / 3);
                            targetView.setLayoutParams(lp);
                        }
                        // Returning without calling super keeps NestedScrollView from scrolling
                        // during the pull.
                        return true;
                    } else {
                        // The finger moved above its start point, so the pull is dropped and super
                        // scrolls normally.
                        touchStartY = 0;
                        springAnimation.cancel();
                        setTranslationY(0);
                    }
                } else if ((getScrollY() + getHeight()) >= getChildAt(0).getMeasuredHeight()) {
                    // At the bottom edge the same handling applies to upward drags, which give a
                    // negative translation. The target view is not resized here.
                    if (touchStartY == 0) {
                        touchStartY = ev.getRawY();
                    }

                    if (ev.getRawY() - touchStartY <= 0) {
                        setTranslationY((ev.getRawY() - touchStartY) / 3);
                        return true;
                    } else {
                        touchStartY = 0;
                        springAnimation.cancel();
                        setTranslationY(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a displaced view needs the spring. The start point is cleared either way so
                // the next drag captures a fresh one.
                if (getTranslationY() != 0) {
                    springAnimation.start();
                }
                touchStartY = 0;
                break;
        }
        // Events not consumed above, including ACTION_DOWN, reach NestedScrollView for normal
        // scrolling.
        return super.onTouchEvent(ev);
    }

    public void setScrollViewListener(ScrollChangeListener scrollViewListener) {
        this.scrollChangeListener = scrollViewListener;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollPositionChanged(this, x, y, oldX, oldY);
        }
    }

}
