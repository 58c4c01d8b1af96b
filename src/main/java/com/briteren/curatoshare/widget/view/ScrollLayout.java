/*
 * Keeps a vertical offset that shifts all content down. It ranges from 0 when expanded to
 * collapsedOffset, which leaves the bottom PEEK_DP of the view showing. Touch handling decides
 * whether a gesture drags the panel, taking the associated list's scroll position into account,
 * and a drag moves the offset by the finger's travel. On release the panel settles at whichever
 * end is nearer. Every offset change reports the offset and a progress value, and each settle
 * reports the final status. collapsedOffset is known only after onSizeChanged.
 */
package com.briteren.curatoshare.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 地图页底部可上下拖动的面板：收起时只露出底部 PEEK_DP，展开时铺满。
 * 关联的列表滚到顶后继续下拉会拖动面板；松手时按过半与否停在展开或收起。
 */
public class ScrollLayout extends FrameLayout {

    private static final int PEEK_DP = 240;

    public enum Status {
        EXPANDED, COLLAPSED
    }

    private final int touchSlop;
    /**
     * PEEK_DP in pixels, 720 px at density 3.
     */
    private final int peek;
    /**
     * Distance of the panel top below the view top; 0 is fully expanded.
     */
    private int offset;
    /**
     * 0 until the first onSizeChanged, so any move before layout leaves the offset at 0.
     */
    private int collapsedOffset;
    private Status status = Status.COLLAPSED;
    private boolean enable = true;
    private boolean dragging;
    private float downY, lastY;
    private RecyclerView associatedView;
    private OnScrollChangedListener listener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        peek = (int) (PEEK_DP * getResources().getDisplayMetrics().density);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public void setAssociatedRecyclerView(RecyclerView recyclerView) {
        associatedView = recyclerView;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void expand() {
        moveTo(Status.EXPANDED);
    }

    public void collapse() {
        moveTo(Status.COLLAPSED);
    }

    public void toggle() {
        moveTo(status == Status.EXPANDED ? Status.COLLAPSED : Status.EXPANDED);
    }

    private void moveTo(Status target) {
        status = target;
        // Jumps straight to the end position with no animation.
        setOffset(target == Status.EXPANDED ? 0 : collapsedOffset);
        if (listener != null) listener.onScrollFinished(target);
    }

    private void setOffset(int value) {
        // Clamped to the range 0 to collapsedOffset.
        offset = Math.max(0, Math.min(collapsedOffset, value));
        // 内容整体下移 offset
        scrollTo(0, -offset);
        if (listener != null) {
            listener.onChildScroll(offset);
            // Progress is 1 when expanded and 0 when collapsed: with collapsedOffset 1200, an
            // offset of 300 gives 1 - 300 / 1200 = 0.75. A zero range, as before the first size
            // change, reports 1.
            listener.onScrollProgressChanged(collapsedOffset == 0 ? 1f : 1f - (float) offset / collapsedOffset);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a height of 1920 and a 720 px peek, collapsedOffset is 1200; a view shorter than the
        // peek cannot collapse at all.
        collapsedOffset = Math.max(0, h - peek);
        // Re-applies the current status after a size change so a collapsed panel keeps showing
        // only the peek.
        setOffset(status == Status.EXPANDED ? 0 : collapsedOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Touch coordinates ignore the scroll, so the panel top sits at y = offset; downY
                // >= offset means the gesture began on the panel, not in the empty area above it.
                if (!dragging && Math.abs(dy) > touchSlop && downY >= offset) {
                    // 面板未完全展开时直接拖面板；展开后仅在列表已到顶且下拉时拖面板
                    boolean listAtTop = associatedView == null || !associatedView.canScrollVertically(-1);
                    // Upward drags while fully expanded, and downward drags while the list can
                    // still scroll up, are left to the list.
                    dragging = offset > 0 || (dy > 0 && listAtTop);
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture is delivered to onTouchEvent.
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // 面板上方的空白处交给下面的地图
                return downY >= offset;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) dragging = true;
                // Moves by the change since the last event, so a finger 40 px lower than on the
                // previous move adds 40 to the offset.
                if (dragging) setOffset((int) (offset + ev.getY() - lastY));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Settles at the nearer end: with collapsedOffset 1200, releasing at 500
                    // expands and releasing at 600 collapses. Integer division rounds odd values
                    // down.
                    moveTo(offset < collapsedOffset / 2 ? Status.EXPANDED : Status.COLLAPSED);
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float progress);

        void onScrollFinished(Status status);

        void onChildScroll(int top);
    }
}
