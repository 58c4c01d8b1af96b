/*
 * Tabs are laid out only in a row, at equal, fixed or natural width, with plain rectangles between
 * them when a divider is set; no tab indicator is drawn and no drag or fling is handled, both of
 * which the library provides.
 */
package com.angcyo.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.angcyo.tablayout.delegate.ViewPager1Delegate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for DslTabLayout (com.github.angcyo.DslTablayout, served by no registry here): lays its
 * child tabs out in a row, selects a tab on tap or setCurrentItem, tells the select callback and
 * the ViewPager delegate, and scales the selected tab when gradient scale is on.
 */
public class DslTabLayout extends ViewGroup {

    private final DslTabLayoutConfig tabLayoutConfig = new DslTabLayoutConfig(this);
    private final Paint dividerPaint = new Paint();
    private ViewPager1Delegate viewPagerDelegate;
    private DslTabDivider tabDivider;
    private boolean itemIsEquWidth;
    private boolean drawDivider;
    private int itemWidth = -1;
    private int currentItemIndex = -1;

    public DslTabLayout(Context context) {
        this(context, null);
    }

    public DslTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dividerPaint.setColor(0xFFE5E5E5);
    }

    public DslTabLayoutConfig getTabLayoutConfig() {
        return tabLayoutConfig;
    }

    public void configTabLayoutConfig(Function1<? super DslTabLayoutConfig, Unit> config) {
        config.invoke(tabLayoutConfig);
        updateTabs();
    }

    public void setupViewPager(ViewPager1Delegate delegate) {
        viewPagerDelegate = delegate;
    }

    public void setItemIsEquWidth(boolean equWidth) {
        itemIsEquWidth = equWidth;
        requestLayout();
    }

    public void setItemWidth(int width) {
        itemWidth = width;
        requestLayout();
    }

    public void setDrawDivider(boolean draw) {
        drawDivider = draw;
        requestLayout();
    }

    public void setTabDivider(DslTabDivider divider) {
        tabDivider = divider;
        requestLayout();
    }

    public int getCurrentItemIndex() {
        return currentItemIndex;
    }

    /** Selects the tab at index; notify tells the callback and the pager, fromUser marks a tap. */
    public void setCurrentItem(int index, boolean notify, boolean fromUser) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        View item = getChildAt(index);
        if (index == currentItemIndex && item.isSelected()) {
            return;
        }
        if (notify && tabLayoutConfig.onSelectItemView != null
                && Boolean.TRUE.equals(tabLayoutConfig.onSelectItemView.invoke(item, index, true, fromUser))) {
            return;
        }
        int from = currentItemIndex;
        currentItemIndex = index;
        updateTabs();
        scrollToCurrent();
        if (notify && viewPagerDelegate != null) {
            viewPagerDelegate.onSetCurrentItem(from, index);
        }
    }

    void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = i == currentItemIndex;
            child.setSelected(selected);
            // Only the scale is set here; the library's config can also switch the text and icon
            // colors of selected and deselected tabs.
            float scale = !tabLayoutConfig.tabEnableGradientScale ? 1f
                    : selected ? tabLayoutConfig.tabMaxScale : tabLayoutConfig.tabMinScale;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setCurrentItem(indexOfChild(v), true, true));
        updateTabs();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        currentItemIndex = -1;
    }

    private int dividerSpace() {
        return drawDivider && tabDivider != null ? tabDivider.dividerWidth : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int space = widthSize - getPaddingLeft() - getPaddingRight() - dividerSpace() * Math.max(count - 1, 0);
        int total = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec;
            if (itemIsEquWidth && widthMode != MeasureSpec.UNSPECIFIED && count > 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(space / count, 0), MeasureSpec.EXACTLY);
            } else if (itemWidth > 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height));
            total += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        total += getPaddingLeft() + getPaddingRight() + dividerSpace() * Math.max(count - 1, 0);
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widthMode == MeasureSpec.AT_MOST ? Math.min(total, widthSize) : total;
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // children shorter than the row are measured again to fill it, so they center their content
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = height - getPaddingTop() - getPaddingBottom();
            if (child.getVisibility() != GONE && child.getMeasuredHeight() != h) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + dividerSpace();
        }
        // the first tab is selected by default
        if (currentItemIndex < 0 && getChildCount() > 0) {
            setCurrentItem(0, true, false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int space = dividerSpace();
        if (space <= 0) {
            return;
        }
        int quarter = (getHeight() - getPaddingTop() - getPaddingBottom()) / 4;
        View last = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (last != null) {
                canvas.drawRect(last.getRight(), getPaddingTop() + quarter, last.getRight() + space,
                        getHeight() - getPaddingBottom() - quarter, dividerPaint);
            }
            last = child;
        }
    }

    /** Scrolls sideways when the tabs are wider than the layout, so the current tab shows. */
    private void scrollToCurrent() {
        View child = getChildAt(currentItemIndex);
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth = Math.max(contentWidth, getChildAt(i).getRight());
        }
        int max = Math.max(contentWidth + getPaddingRight() - getWidth(), 0);
        if (child == null || getWidth() == 0 || max == 0) {
            return;
        }
        int target = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        // Jumps at once with scrollTo, where the library animates the scroll to the selected tab.
        scrollTo(Math.max(0, Math.min(target, max)), 0);
    }
}
