/*
 * Lets the user drag a card view and either throw it off the left or right side or let it spring
 * back, reporting progress through SwipeCallback. The constructor records the card's laid-out
 * position and size and its parent's width, so it must run after layout. ACTION_MOVE moves and
 * tilts the card. ACTION_UP and ACTION_CANCEL call handleRelease, which throws the card out when
 * its center crosses a threshold, treats a near-zero move as a tap, and otherwise animates the
 * card home while resetRunnable winds the reported progress down.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class SwipeCardTouchListener implements View.OnTouchListener {

    private int activePointerId = INVALID_POINTER_ID;
    private static final int INVALID_POINTER_ID = -1;

    private float originX;
    private float originY;

    private Object data;
    private float maxRotation;
    private SwipeCallback callback;

    private float lastTouchX;
    private float progress;
    private View view = null;

    private int width;
    private int height;
    private float halfWidth;

    private int parentWidth;

    private float viewX;
    private float viewY;

    private float touchDownX;
    private float touchDownY;

    /**
     * The half of the card first touched: LEFT is the top half, RIGHT the bottom, and it sets
     * which way the card tilts.
     */
    private int side;
    private final int LEFT = 0;
    private final int RIGHT = 1;

    private boolean animating = false;

    /**
     * cos 45°, about 0.7071; used only to size the exit padding.
     */
    private float rotationFactor = (float) Math.cos(Math.toRadians(45));

    private boolean enabled = true;

    private int durationMs = 300;

    private boolean pressed = false;

    /**
     * Ticks every durationMs/20 ms (15 ms by default), reporting progress and then lowering it by
     * 0.1 until it reaches 0 or the card is pressed again. From 0.55 it reports 0.55, 0.45, … 0.05
     * and then a final 0.
     */
    private Runnable resetRunnable = new Runnable() {

        @Override
        public void run() {
            callback.onSwipeMove(progress, 0);

            if (progress > 0 && !pressed) {

                progress -= 0.1f;

                if (progress < 0) {
                    progress = 0;
                }

                view.postDelayed(this, durationMs / 20);

            }

        }
    };

    public SwipeCardTouchListener(View view, Object data, float maxRotation, SwipeCallback callback) {
        this.view = view;

        originX = view.getX();
        originY = view.getY();

        width = view.getWidth();
        height = view.getHeight();
        halfWidth = width / 2f;
        this.data = data;
        // The parent must be a ViewGroup that has already been measured; its width scales the
        // rotation and places the thresholds.
        parentWidth = ((ViewGroup) view.getParent()).getWidth();
        this.maxRotation = maxRotation;
        this.callback = callback;

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    callback.onDragStateChanged(true);
                    // Clearing the listener before cancelling keeps an interrupted throw animation
                    // from firing its swipe callbacks.
                    this.view.animate().setListener(null);
                    this.view.animate().cancel();

                    pressed = true;

                    // 记录触摸的pointerId，之后的滑动事件判断是否是同一pointer
                    activePointerId = event.getPointerId(0);
                    final float x = event.getX(activePointerId);
                    final float y = event.getY(activePointerId);

                    // 记下起始位置
                    touchDownX = x;
                    touchDownY = y;

                    // viewX and viewY restart from where the card really is, which may be partway
                    // through a spring-back.
                    viewX = this.view.getX();
                    viewY = this.view.getY();

                    if (y < height / 2) {
                        side = LEFT;
                    } else {
                        side = RIGHT;
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    // Only a lift of the tracked finger matters; with two fingers down, the other
                    // one takes over.
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    // 计算滑动的偏移值
                    final float dx = x - touchDownX;
                    final float dy = y - touchDownY;

                    // Event coordinates are relative to the card, which was moved under the
                    // finger, so dx and dy are the shift since the last placement and accumulate
                    // onto viewX and viewY.
                    viewX += dx;
                    viewY += dy;

                    // Tilt grows with horizontal travel: maxRotation 20, parentWidth 1000 and a
                    // 250 px drag give 10°, negated when the bottom half was grabbed.
                    float rotation = 2f * maxRotation * (viewX - originX) / parentWidth;

                    if (side == RIGHT) {
                        rotation = -rotation;
                    }

                    // 卡片跟随手指滑动而移动
                    if (enabled) {
                        // When disabled, positions still accumulate, but the card stays put and no
                        // progress is reported.
                        this.view.setX(viewX);
                        this.view.setY(viewY);
                        this.view.setRotation(rotation);

                        callback.onSwipeMove(getSwipeProgress(), getSwipeDirection());

                    }

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // There is no break, so ACTION_UP falls through into the ACTION_CANCEL release
                    // handling; only a real lift reports that dragging ended.
                    callback.onDragStateChanged(false);

                }
                case MotionEvent.ACTION_CANCEL: {
                    final int pointerIndex = event.getPointerCount();
                    // The pointer ID is clamped to the last valid index before reading the x that
                    // the disabled tap check uses.
                    lastTouchX = event.getX(Math.min(activePointerId, pointerIndex - 1));

                    activePointerId = INVALID_POINTER_ID;

                    handleRelease(event);

                    break;

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every event is consumed, and any exception is printed rather than passed on.
        return true;
    }

    // 滑动进度 0 ~ 1
    private float getSwipeProgress() {

        final float dx = viewX - originX;
        final float dy = viewY - originY;

        float threshold = 400;

        // Manhattan distance from the start, capped at 400 px: dx 120 and dy -80 give 200/400 =
        // 0.5.
        return Math.min(Math.abs(dx) + Math.abs(dy), threshold) / threshold;
    }

    private float getSwipeDirection() {

        if (isPastLeft()) {
            return -1f;
        }

        if (isPastRight()) {
            return 1f;
        }

        // Maps the card centre between the two thresholds onto −1…1. With parentWidth 1000 the
        // thresholds are 250 and 750, and a centre at 500 gives 0.
        final float direction = (viewX + halfWidth - getLeftThreshold())
                / (getRightThreshold() - getLeftThreshold());

        // Rescales 0…1 to −1…1; beyond the thresholds the early returns give exactly ±1.
        float d = direction * 2 - 1;

        return d;
    }

    private boolean handleRelease(MotionEvent event) {

        if (enabled) {

            // The card is thrown out once its centre is dragged a quarter of the parent width from
            // the middle; nearer the middle it springs back.
            if (isPastLeft()) {
                // The exit y follows the drag line evaluated at x = -width.
                animateOut(true, computeExitOffset(-width), 200);
                callback.onSwipeMove(1f, -1f);
            } else if (isPastRight()) {
                animateOut(false, computeExitOffset(parentWidth), 200);
                callback.onSwipeMove(1f, 1f);
            } else {
                // 判断卡片的位置是否和初次触摸时是同一位置
                final float deltaX = Math.abs(viewX - originX);
                final float deltaY = Math.abs(viewY - originY);

                // 如果在同一位置，认为是想点击卡片
                if (deltaX < 4 && deltaY < 4) {
                    callback.onTap(event, view, data);
                } else {
                    // 将卡片回弹到初始的位置
                    view.animate()
                            .setDuration(durationMs)
                            .setInterpolator(new OvershootInterpolator(1.5f))
                            .x(originX)
                            .y(originY)
                            .rotation(0)
                            .start();
                    // The decay starts from the distance at release; it is posted rather than run,
                    // so pressed is already false when it first runs.
                    progress = getSwipeProgress();
                    view.postDelayed(resetRunnable, 0);
                    pressed = false;
                }

                // Reset only after taps and spring-backs; a thrown card keeps its last viewX and
                // viewY.
                viewX = 0;
                viewY = 0;
                touchDownX = 0;
                touchDownY = 0;
            }

        } else {
            // With dragging disabled, a release within 4 px horizontally of the press counts as a
            // tap.
            if (Math.abs(lastTouchX - touchDownX) < 4) {
                callback.onTap(event, view, data);
            }

        }

        return false;
    }

    private boolean isPastLeft() {
        // Example: with parentWidth 1000 and width 300, the card is past left when viewX < 100 and
        // past right when viewX > 600.
        return viewX + halfWidth < getLeftThreshold();
    }

    private boolean isPastRight() {
        return viewX + halfWidth > getRightThreshold();
    }

    public float getLeftThreshold() {
        return parentWidth / 4f;
    }

    public float getRightThreshold() {
        return parentWidth * 3 / 4f;
    }

    public void animateOut(final boolean left, float y2, long duration) {
        animating = true;

        // The target is offset by the card's width plus the padding: with width 300 the padding is
        // about 124 px, so a left exit goes to about -424.
        float x = left ? -width - getExitPadding() : parentWidth + getExitPadding();

        view.animate()
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .translationX(x)
                .translationY(y2)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A left throw ends with onSwipeReset then onSwipeRight, and a right throw
                        // with onSwipeReset then onSwipeLeft.
                        if (left) {
                            callback.onSwipeReset();
                            callback.onSwipeRight(data);
                        } else {

                            callback.onSwipeReset();
                            callback.onSwipeLeft(data);
                        }

                        // animating is cleared only when the throw animation finishes.
                        animating = false;
                    }
                })
                .start();
    }

    // 沿起点到当前位置的直线计算离场时的 y 坐标
    private float computeExitOffset(int x) {
        LinearFunction linearFunction = new LinearFunction(
                new float[]{originX, viewX},
                new float[]{originY, viewY});

        return (float) linearFunction.getSlope() * x + (float) linearFunction.getIntercept();
    }

    private float getExitPadding() {
        // width / cos 45° − width, about 0.414 × width.
        return width / rotationFactor - width;
    }

    public interface SwipeCallback {
        void onSwipeRight(Object data);

        void onSwipeLeft(Object data);

        void onSwipeReset();

        void onSwipeMove(float progress, float direction);

        void onDragStateChanged(boolean dragging);

        void onTap(MotionEvent event, View view, Object data);

    }
}
