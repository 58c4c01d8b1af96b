/*
 * Lays out adapter items as a stack of overlapping cards and lets the user drag the top card away.
 * onLayout recycles child views and calls fillStack, which asks the adapter for up to maxVisible
 * views. It inserts each view at child index 0 so later items sit underneath, positions it by
 * gravity in layoutCard, then offsets and tilts it in applyStackTransform. setupTopCard attaches a
 * SwipeCardTouchListener to the child at topIndex; its callbacks drive updateStackForDrag while
 * dragging and forward exits, taps and scroll progress to the listeners. An AdapterDataSetObserver
 * registered in setAdapter requests layout on data changes, and layoutInProgress suppresses
 * requestLayout while onLayout changes the children.
 */
package com.briteren.curatoshare.widget.fling;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.StyleableAttrs;
import unnamed.SwipeCardTouchListener;

/**
 * 滑出卡片布局
 */
public class SwipeFlingAdapterView extends BaseFlingAdapterView {

    // 适配器
    private Adapter adapter;
    // 最大显示数
    private int maxVisible = 3;
    // 卡片滑动监听
    private FlingListener flingListener;
    // 卡片点击监听
    private OnItemClickListener onItemClickListener;
    // 卡片滑动回调监听
    private SwipeCardTouchListener topCardListener;
    // 最小适配器数量
    private int minStackInAdapter = 6;
    // 滑动结束的虚拟距离比率
    private float swipeThreshold = 2.0f;
    /**
     * Views removed by recycleExtraViews, offered back to the adapter as convertView in fillStack,
     * which always takes the front entry.
     */
    private ArrayList<View> recycledViews = new ArrayList<View>();
    /**
     * Adapter position of the last view fillStack added. Since each card is inserted at child
     * index 0, this equals the child index of the topmost card when no view was skipped as GONE:
     * with 5 items and maxVisible 3, children are [pos2, pos1, pos0], topIndex is 2, and
     * getChildAt(2) is position 0's view.
     */
    private int topIndex = 0;
    /**
     * True only for the duration of onLayout, so requestLayout calls raised while cards are added
     * or removed do not schedule another pass.
     */
    private boolean layoutInProgress = false;
    /**
     * Child currently bound as the top card with the touch listener; onSwipeReset clears it after
     * removing the view.
     */
    private View selectedView = null;
    // 每个卡片的叠加距离
    private int stackOffset;
    /**
     * Read only in setupTopCard, so a change applies to the listener created at the next rebuild
     * of the stack, not to one already attached.
     */
    public boolean isNeedSwipe = true;
    /**
     * Resting top and left of the top card, captured after the first layout that has a selected
     * view; updateStackForDrag measures card targets from selectedViewTop.
     */
    private int selectedViewTop;
    private int selectedViewLeft;
    /**
     * Observer registered on the current adapter, or null when no adapter is set.
     */
    private AdapterDataSetObserver dataSetObserver;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index within the styleable array: 0 maxVisible, 1
        // minStackInAdapter, 2 swipeThreshold, 3 stackOffset in pixels. Absent ones keep the
        // defaults 3, 6 and 2.0, and stackOffset falls back to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.SwipeFlingAdapterView, defStyle, 0);
        maxVisible = a.getInt(0, maxVisible);
        minStackInAdapter = a.getInt(1, minStackInAdapter);
        swipeThreshold = a.getFloat(2, swipeThreshold);
        stackOffset = a.getDimensionPixelOffset(3, 0);
        a.recycle();
    }

    public void setIsNeedSwipe(boolean isNeedSwipe) {
        this.isNeedSwipe = isNeedSwipe;
    }

    @Override
    public View getSelectedView() {
        return selectedView;
    }

    @Override
    public void requestLayout() {
        // Requests raised while onLayout is adding or removing cards, including ones bubbling up
        // from children, are dropped so the pass does not trigger itself again.
        if (!layoutInProgress) {
            super.requestLayout();
        }
    }

    /**
     * 处理卡片栈布局
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Nothing is built until an adapter is set; the layoutInProgress flag is not touched on
        // this path.
        if (adapter == null) return;
        // 标记正在布局
        layoutInProgress = true;
        int adapterCount = adapter.getCount();
        if (adapterCount == 0) {
            // 没有卡片可显示，回收所有视图
            recycleExtraViews(0);
        } else {
            // 顶部卡片是否仍在显示中
            View topCard = getChildAt(topIndex);
            // When the child at topIndex is still the selected card, only the last child survives
            // recycling and fillStack restarts at position 1 to rebuild the cards under it,
            // leaving the existing touch listener attached. Otherwise every child is recycled, the
            // stack is rebuilt from position 0, and a new listener is bound.
            if (selectedView != null && topCard != null && topCard == selectedView) {
                // 回收除当前可见的卡片
                recycleExtraViews(1);
                // 填充新卡片
                fillStack(1, adapterCount);
            } else {
                // 删除所有的卡片
                recycleExtraViews(0);
                // 填写新的卡片
                fillStack(0, adapterCount);
                // 设置当前顶部的卡片
                setupTopCard();
            }
        }
        layoutInProgress = false;
        // The saved position starts at (0, 0), so it is captured on the first layout that has a
        // selected view; a card resting exactly at (0, 0) keeps the check true and is captured
        // again on later layouts.
        if (selectedViewTop == 0 && selectedViewLeft == 0) {
            // 先初始化的时候，只进入了一次
            // 记录当前顶部卡片的位置
            if (selectedView != null) {
                selectedViewTop = selectedView.getTop();
                selectedViewLeft = selectedView.getLeft();
            }
        }
        // 当适配器剩余数量小于最少数量时
        if (adapterCount < minStackInAdapter && flingListener != null) {
            flingListener.onAdapterAboutToEmpty(adapterCount);
        }

    }

    /**
     * 删除并回收超出上限的子视图
     *
     * @param limit 上限
     */
    private void recycleExtraViews(int limit) {
        // Always removes child index 0, the bottom-most card, so the last limit children remain.
        // Example: 3 children with limit 1 removes two views and keeps the former index 2, the top
        // card; limit 0 empties the view.
        while (getChildCount() - limit > 0) {
            View child = getChildAt(0);
            // 删除
            removeViewInLayout(child);
            // 回收
            recycledViews.add(child);
        }
    }

    /**
     * 填充卡片至容器内
     *
     * @param fromIndex 开始下标
     * @param desiredCount 卡片个数
     */
    private void fillStack(int fromIndex, int desiredCount) {
        int adapterCount = desiredCount;
        int visibleCount = maxVisible;
        // desiredCount is the adapter count, so positions fromIndex up to min(count, maxVisible) -
        // 1 are built. For 10 items from 0 with maxVisible 3 that is 0, 1, 2; for 2 items it is
        // only 0 and 1.
        for (int i = fromIndex; i < Math.min(adapterCount, visibleCount); i++) {
            View convertView = null;
            // The adapter may reuse the offered view or return a new one; either way the entry
            // leaves the recycled list.
            if (recycledViews.size() > 0) {
                // 如果有回收视图则重用回收数据项
                convertView = recycledViews.get(0);
                recycledViews.remove(convertView);
            }
            View newUnderChild = adapter.getView(i, convertView, this);
            // Views returned as GONE are not added and do not move topIndex.
            if (newUnderChild.getVisibility() != GONE) {
                // 存在视图时，添加到栈布局
                layoutCard(newUnderChild, i);
                // 记录当前栈到那个下标
                topIndex = i;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void layoutCard(View newBelowChild, int i) {
        // The cast requires FrameLayout.LayoutParams on the card, which generateLayoutParams
        // supplies when the card is inflated against this view; any other type throws
        // ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) newBelowChild
                .getLayoutParams();
        // Index 0 places each new card beneath those already added, so the lower adapter position
        // is drawn on top.
        addViewInLayout(newBelowChild, 0, lp, true);
        // Cards needing layout are measured against the spec saved in onMeasure, less padding and
        // margins; otherwise cleanupLayoutState clears the pending layout flags and the previous
        // measurement is used.
        if (newBelowChild.isLayoutRequested()) {
            // 需要布局时，对其进行重新测量
            newBelowChild.measure(
                    ViewGroup.getChildMeasureSpec(
                            getWidthMeasureSpec(),
                            getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                            lp.width),
                    ViewGroup.getChildMeasureSpec(
                            getHeightMeasureSpec(),
                            getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                            lp.height));
        } else {
            cleanupLayoutState(newBelowChild);
        }
        // 获取控件大小
        int childWidth = newBelowChild.getMeasuredWidth();
        int childHeight = newBelowChild.getMeasuredHeight();
        int gravity = lp.gravity;
        // -1 is FrameLayout.LayoutParams' unset gravity, treated as top-start as a FrameLayout
        // would.
        if (gravity == -1) {
            gravity = Gravity.TOP | Gravity.START;
        }
        int layoutDirection = getLayoutDirection();
        // Turns relative horizontal gravity into an absolute side using the current layout
        // direction; vertical gravity is taken as is.
        final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int childTop;
        int childLeft;
        // 计算水平部分（x坐标）
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // Example: width 1080, no padding or margins, child 900 gives (1080 - 900) / 2 =
                // 90.
                childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - childWidth) / 2 +
                        lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.END:
                childLeft = getWidth() + getPaddingRight() - childWidth - lp.rightMargin;
                break;
            case Gravity.START:
            default:
                childLeft = getPaddingLeft() + lp.leftMargin;
                break;
        }
        // 计算垂直部分（y坐标）
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                // Example: height 1600, no padding or margins, child 1200 gives (1600 - 1200) / 2
                // = 200.
                childTop = (getHeight() + getPaddingTop() - getPaddingBottom() - childHeight) / 2 +
                        lp.topMargin - lp.bottomMargin;
                break;
            case Gravity.BOTTOM:
                childTop = getHeight() - getPaddingBottom() - childHeight - lp.bottomMargin;
                break;
            case Gravity.TOP:
            default:
                childTop = getPaddingTop() + lp.topMargin;
                break;
        }
        // 将卡片移至指定位置
        newBelowChild.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

        // Applied after layout because offsetTopAndBottom shifts the bounds just set.
        applyStackTransform(newBelowChild, i);
    }

    private void applyStackTransform(View newBelowChild, int i) {
        // Positions in [0, maxVisible) move down by stackOffset times min(i, 2), so cards past the
        // third stay level with it: with stackOffset 20 px, positions 0, 1, 2, 3 move 0, 20, 40,
        // 40 px. Rotation is set only for positions 0 to 2.
        if(i > -1 && i < maxVisible) {
            // 叠卡时，重新定义每个卡片的坐标高度
            int stackIndex = i>2?2:i;
            newBelowChild.offsetTopAndBottom(stackOffset * stackIndex);
            if(i == 0) {
                // 当前卡片居中显示
                newBelowChild.setRotation(0);
            } else if(i == 1) {
                // 下一个卡片向右倾斜显示
                newBelowChild.setRotation(4);
            } else if(i == 2) {
                // 再下一个向左倾斜显示
                newBelowChild.setRotation(-4);
            }
        }
    }

    /**
     * 当滑动的时候，重新计算卡片位置。以达到跟随效果
     */
    private void updateStackForDrag(float progress) {
        // With three or more children, the loop moves child indices topIndex-2 and topIndex-1 as
        // slots 2 and 1. With exactly two children, it moves only topIndex-1 as slot 1; a single
        // child leaves nothing to move.
        int count = getChildCount();
        if(count > 1) {
            int cardIndex = 2;
            int sTopIndex = topIndex - 2;
            if(count == 2) {
                cardIndex = 1;
                sTopIndex = topIndex - 1;
            }
            // Only the size of the drag matters, so left and right drags shift the stack alike.
            progress = Math.abs(progress);
            for (int index = sTopIndex; index < topIndex; index++) {
                View view = getChildAt(index);
                // The target top is selectedViewTop + stackOffset * (slot - progress), and
                // subtracting the current top makes the offset land there. Example: stackOffset
                // 20, slot 2, progress 0.5 and selectedViewTop 100 give 30 - top + 100, so the
                // card ends at 130.
                float offset = stackOffset * (cardIndex - progress);
                // 由于要考虑面板内布局位移，所以需要动态偏移上顶部距离
                int offsetTop = (int) offset - view.getTop() + selectedViewTop;
                view.offsetTopAndBottom(offsetTop);
                if(cardIndex == 2) {
                    // 最后一个面板的旋转角度由-4度，变至4度
                    view.setRotation(-4 + 8 * progress);
                } else if(cardIndex == 1) {
                    // 次后的面板由4度，变至-4度
                    view.setRotation(4 - 8 * progress);
                }
                // The next child up is one slot closer to the top card.
                cardIndex--;
            }
        }
    }

    /**
     * 设置当前顶部卡片
     */
    private void setupTopCard() {
        if (getChildCount() > 0) {
            // The listener is created only when a FlingListener is already set, so
            // setFlingListener must come before the layout that builds the stack for swiping to
            // work. The listener gets adapter.getItem(0) as the top card's data and swipeThreshold
            // as its threshold.
            selectedView = getChildAt(topIndex);
            if (selectedView != null && flingListener != null) {
                //设置顶部卡片触摸监听事件
                topCardListener = new SwipeCardTouchListener(
                        selectedView, adapter.getItem(0), swipeThreshold,
                        new SwipeCardTouchListener.SwipeCallback() {
                            @Override
                            public void onSwipeReset() {
                                // 删除当前顶部卡片，并清空选择，回调卡片已退出方法
                                removeViewInLayout(selectedView);
                                selectedView = null;
                                flingListener.onCardExited();
                            }

                            // SwipeCardTouchListener reports a left exit as onSwipeRight
                            @Override
                            public void onSwipeRight(Object dataObject) {
                                flingListener.onLeftCardExit(dataObject);
                            }

                            @Override
                            public void onSwipeLeft(Object dataObject) {
                                flingListener.onRightCardExit(dataObject);
                            }

                            @Override
                            public void onTap(MotionEvent ev, View view, Object dataObject) {
                                // Taps that ClickGuard flags as rapid on this view never reach
                                // onItemClickListener.
                                if (ClickGuard.isRapidClickOnView(view)) return;
                                // 点击响应事件
                                if (onItemClickListener != null)
                                    onItemClickListener.onItemClicked(ev, view, dataObject);
                            }

                            @Override
                            public void onSwipeMove(float progress, float absMoveXDistance) {
                                // The cards beneath move first, then the listener gets the same
                                // progress and the horizontal distance.
                                updateStackForDrag(progress);
                                flingListener.onScroll(progress, absMoveXDistance);
                            }

                            @Override
                            public void onDragStateChanged(boolean isBusy) {
                                flingListener.onSwipeStateChanged(isBusy);
                            }
                        });
                // Disabling keeps the listener attached but passes isNeedSwipe to it.
                topCardListener.setEnabled(isNeedSwipe);
                selectedView.setOnTouchListener(topCardListener);
            }
        }
    }

    public SwipeCardTouchListener getTopCardListener() {
        // Null until setupTopCard has run with a FlingListener set.
        if (topCardListener == null) {
            throw new NullPointerException("flingCardListener is null");
        }

        return topCardListener;
    }

    public void setMaxVisible(int MAX_VISIBLE) {
        // Used by the next fillStack and as the bound in applyStackTransform; existing cards keep
        // their layout until then.
        this.maxVisible = MAX_VISIBLE;
    }

    public void setMinStackInAdapter(int minAdapterStack) {
        this.minStackInAdapter = minAdapterStack;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old adapter stops its changes from requesting layout here; no
        // layout is requested by this method itself.
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            dataSetObserver = null;
        }

        this.adapter = adapter;

        if (this.adapter != null && dataSetObserver == null) {
            dataSetObserver = new AdapterDataSetObserver();
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    public void setFlingListener(FlingListener onFlingListener) {
        this.flingListener = onFlingListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives inflated cards FrameLayout.LayoutParams, whose gravity and margins layoutCard
        // reads.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Callbacks invoked from the top card's swipe listener and from the end of onLayout.
     */
    public interface FlingListener {
        /**
         * Called when the top card exited to the left.
         *
         * @param dataObject 顶部卡片的数据项
         */
        void onLeftCardExit(Object dataObject);

        /**
         * Called when the top card exited to the right.
         *
         * @param dataObject 顶部卡片的数据项
         */
        void onRightCardExit(Object dataObject);

        /**
         * 当适配器剩余数量少于最小数量时调用
         *
         * @param itemsInAdapter 适配器剩余卡片数量
         */
        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * 顶部卡片已从布局中移除时调用
         */
        void onCardExited();

        /**
         * 卡片滑动时
         *
         * @param scrollProgressPercent 滑动百分比
         * @param absMoveXDistance 移动的绝对值距离
         */
        void onScroll(float scrollProgressPercent, float absMoveXDistance);

        /**
         * 卡片滑动状态改变时
         *
         * @param isBusy 是否处于滑动状态
         */
        void onSwipeStateChanged(boolean isBusy);

    }

    public interface OnItemClickListener {
        /**
         * Called when the top card is clicked.
         *
         * @param eventX 触摸事件
         * @param view 顶部卡片视图
         * @param dataObject 顶部卡片数据项
         */
        void onItemClicked(MotionEvent eventX, View view, Object dataObject);
    }

    /**
     * Both notifications only request layout; onLayout then rebuilds the stack from the adapter's
     * current count.
     */
    class AdapterDataSetObserver extends DataSetObserver {
        private AdapterDataSetObserver() {}

        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }

    }

}
