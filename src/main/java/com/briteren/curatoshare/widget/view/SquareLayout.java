/*
 * Measures as a square whose side is the width the parent allows, and lays out its children inside
 * that square.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形布局，边长取自身测量宽度
 */

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass only resolves the width from the parent spec.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec)); //调用设置尺寸
        int childWidthSize = getMeasuredWidth();//获得自身宽度
        getMeasuredHeight();
        // 以宽度作为宽高的测量规格
        int squareMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Both specs are EXACTLY the width, so a 300 px width gives a 300 x 300 layout whatever
        // height was offered.
        super.onMeasure(squareMeasureSpec, squareMeasureSpec);
    }
}
