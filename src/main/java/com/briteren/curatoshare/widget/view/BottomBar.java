/*
 * Lays out its children as a LinearLayout and then draws a thin line across the top edge, over
 * whatever the children drew there.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面底部操作栏：按 LinearLayout 排列子控件，顶部画一条分隔线
 */
public class BottomBar extends LinearLayout {

    private final Paint linePaint = new Paint();

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFEEEEEE);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so it lands on top of the children; its height is half a
        // density unit but at least one pixel: 1.5 px at density 3, 1 px at density 1.
        canvas.drawRect(0, 0, getWidth(), Math.max(1, getResources().getDisplayMetrics().density / 2), linePaint);
    }
}
