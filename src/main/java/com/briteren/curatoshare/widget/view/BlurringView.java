/*
 * Paints a single flat color over its whole area on every draw, and the color can be swapped at
 * any time with an immediate redraw.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 弹窗时盖在页面上的半透明蒙层；被遮盖的视图只作记录，不做真正的模糊
 */
public class BlurringView extends View {

    private View blurredView;
    private int overlayColor = 0xAAFFFFFF;

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        // Without this call the old color would stay on screen until something else caused a
        // redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the entire canvas, so the view's own size alone decides what gets covered.
        canvas.drawColor(overlayColor);
    }
}
