/*
 * Supplies a base AdapterView for card-fling layouts that rejects selection and keeps the most
 * recent width and height measure specs passed to onMeasure, so subclasses can measure children
 * they add later during layout against the same parent constraints.
 */
package com.briteren.curatoshare.widget.fling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

/**
 * 代表在滑出卡片中使用的基本方法
 * Abstracts basic methods used in AdapterViews responsible for presenting items in 'fling' implementations.
 */
abstract class BaseFlingAdapterView extends AdapterView {

    /**
     * Last height spec seen by onMeasure; both saved specs stay at the int default 0 until the
     * first measure pass.
     */
    private int heightMeasureSpec;
    private int widthMeasureSpec;

    public BaseFlingAdapterView(Context context) {
        super(context);
    }

    public BaseFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Selection is not supported; always throws.
     */
    @Override
    public void setSelection(int i) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    /**
     * Subclasses pass this to ViewGroup.getChildMeasureSpec as the parent spec when measuring a
     * child added during layout.
     */
    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }

}
