/*
 * A stub row that slides only left: its last child is the surface and its first the bottom view,
 * pinned at the right edge. A drag moves the surface by up to the bottom view's width, and on
 * release the row opens if the surface has moved past half that width. The library also lets other
 * drag edges be chosen.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for daimajia's SwipeLayout (com.daimajia.swipe:library, served by no registry here):
 * the last child is the surface, the first the bottom view laid at the right edge behind it.
 * Dragging the surface left opens the row to show the bottom view (shown only while not closed);
 * the swipe listeners hear start/open/start-close/close, each move and the release.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    private int startOffset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View bottom() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int openWidth() {
        return bottom() != null ? bottom().getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View b = bottom();
        if (b != null) {
            int width = getWidth() - getPaddingRight();
            b.layout(width - b.getMeasuredWidth(), b.getTop(), width, b.getBottom());
            b.setVisibility(open ? VISIBLE : INVISIBLE);
        }
        if (surface() != null) {
            surface().setTranslationX(open ? -openWidth() : 0);
        }
    }

    public void close() {
        if (surface() != null && (open || surface().getTranslationX() != 0)) {
            if (open) {
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onStartClose(this);
                }
            }
            // The surface jumps straight to closed, unlike the library's close(), which animates
            // by default.
            moveTo(0);
            settle(false);
        }
    }

    private void moveTo(int offset) {
        View s = surface();
        if (s == null) {
            return;
        }
        if (bottom() != null) {
            bottom().setVisibility(VISIBLE);
        }
        s.setTranslationX(offset);
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onUpdate(this, offset, 0);
        }
    }

    private void settle(boolean toOpen) {
        boolean was = open;
        open = toOpen;
        if (!toOpen && bottom() != null) {
            bottom().setVisibility(INVISIBLE);
        }
        if (was != toOpen) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                if (toOpen) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
    }

    /** A pager around the row leaves a drag to it while the row can open (finger to the left) or close. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return swipeEnabled && bottom() != null && (direction > 0 ? !open : open);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surface() == null || bottom() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                startOffset = (int) surface().getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        if (open) {
                            l.onStartClose(this);
                        } else {
                            l.onStartOpen(this);
                        }
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) (startOffset + ev.getX() - downX);
                moveTo(Math.max(-openWidth(), Math.min(0, offset)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    // Velocity is always zero here, whereas the library passes the release
                    // velocity of the drag.
                    l.onHandRelease(this, 0, 0);
                }
                boolean toOpen = -surface().getTranslationX() > openWidth() / 2f;
                moveTo(toOpen ? -openWidth() : 0);
                settle(toOpen);
                break;
        }
        return true;
    }
}
