/*
 * Measures a RelativeLayout whose height is always 1.1 times its measured width, whatever the
 * parent allows vertically. The width comes from the parent's spec, and the children are then
 * measured against an exact width and an exact height.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class PosterLayout extends RelativeLayout {

    public PosterLayout(Context context) {
        super(context);
    }

    public PosterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 returns the spec size for AT_MOST and EXACTLY, and 0
        // for UNSPECIFIED.
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // A width of 1000 gives a height of 1100; the int cast drops any fraction.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * 1.1f),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
