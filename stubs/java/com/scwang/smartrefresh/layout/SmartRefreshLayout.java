/*
 * Moves the views at once, with no animation. A pull shifts every child by half the finger's
 * travel, and finishing snaps them straight back, where the library animates the return.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, served by no registry here): one
 * content view with an optional header above and footer below (the children that implement
 * RefreshHeader / RefreshFooter). Pulling down at the top refreshes, pulling up at the bottom or
 * scrolling to the end loads more; the listeners are called and finishRefresh / finishLoadMore
 * put the content back.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean noMoreData;
    private float headerInset;
    private float footerInset;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::onContentScrolled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            View v = header.getView();
            int y = getPaddingTop() + (int) headerInset - v.getMeasuredHeight();
            v.layout(v.getLeft(), y, v.getRight(), y + v.getMeasuredHeight());
            if (changed) {
                header.onInitialized(() -> this, v.getMeasuredHeight(), v.getMeasuredHeight() * 2);
            }
        }
        if (footer != null) {
            View v = footer.getView();
            int y = getHeight() - getPaddingBottom() - (int) footerInset;
            v.layout(v.getLeft(), y, v.getRight(), y + v.getMeasuredHeight());
            if (changed) {
                footer.onInitialized(() -> this, v.getMeasuredHeight(), v.getMeasuredHeight() * 2);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    /** Scrolling the content to its end starts loading more, as a pull-up would. */
    private void onContentScrolled() {
        if (content != null && state == RefreshState.None && canLoadMore()
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    private boolean canLoadMore() {
        return isEnabled() && enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    private int headerHeight() {
        return header != null && header.getView().getHeight() > 0 ? header.getView().getHeight()
                : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private int footerHeight() {
        return footer != null && footer.getView().getHeight() > 0 ? footer.getView().getHeight()
                : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && state == RefreshState.None) {
            float dy = ev.getY() - downY;
            boolean atTop = content == null || !content.canScrollVertically(-1);
            boolean atBottom = content == null || !content.canScrollVertically(1);
            dragging = (dy > touchSlop && isEnabled() && enableRefresh && atTop)
                    || (dy < -touchSlop && canLoadMore() && atBottom);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return isEnabled();
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int offset = (int) ((ev.getY() - downY) / 2);
                    moveSpinner(offset);
                    if (offset > 0) {
                        setState(offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else if (offset < 0) {
                        setState(-offset >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (state == RefreshState.ReleaseToLoad) {
                        startLoadMore();
                    } else {
                        moveSpinner(0);
                        setState(RefreshState.None);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        moveSpinner(headerHeight());
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onReleased(this, headerHeight(), headerHeight() * 2);
            header.onStartAnimator(this, headerHeight(), headerHeight() * 2);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        moveSpinner(-footerHeight());
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.onReleased(this, footerHeight(), footerHeight() * 2);
            footer.onStartAnimator(this, footerHeight(), footerHeight() * 2);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /** Moves content, header and footer together by offset (down is positive). */
    private void moveSpinner(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        if (header != null && offset >= 0) {
            header.onMoving(dragging, offset / (float) headerHeight(), offset, headerHeight(), headerHeight() * 2);
        }
        if (footer != null && offset <= 0) {
            footer.onMoving(dragging, -offset / (float) footerHeight(), -offset, footerHeight(), footerHeight() * 2);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        for (RefreshInternal part : new RefreshInternal[]{header, footer}) {
            if (part != null) {
                part.onStateChanged(this, old, newState);
            }
        }
    }

    /** Shows the finish state for the time the header or footer asks, then puts the content back. */
    private void finish(RefreshState running, RefreshState finishing, RefreshInternal part, int delayed) {
        postDelayed(() -> {
            if (state != running) {
                return;
            }
            setState(finishing);
            // Always reports success to onFinish, because no finish method here takes the success
            // flag that the library's overloads accept.
            int shown = part != null ? part.onFinish(this, true) : 0;
            postDelayed(() -> {
                if (state == finishing) {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
            }, Math.max(shown, 0));
        }, Math.max(delayed, 0));
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshLayout setHeaderInsetStart(float insetDp) {
        headerInset = insetDp * getResources().getDisplayMetrics().density;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setFooterInsetStart(float insetDp) {
        footerInset = insetDp * getResources().getDisplayMetrics().density;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        finish(RefreshState.Refreshing, RefreshState.RefreshFinish, header, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        finish(RefreshState.Loading, RefreshState.LoadFinish, footer, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(0);
        return setNoMoreData(true);
    }
}
