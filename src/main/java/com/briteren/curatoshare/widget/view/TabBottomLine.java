/*
 * Draws a filled pill-shaped bar from x = left to x = right over the full height, with ends
 * rounded by a radius of half the height. Callers move it with setLineRange, which redraws.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 底部指示线条，按给定的左右范围绘制圆角矩形。
 */
public class TabBottomLine extends View {
    private Paint paint;

    private float radius;
    private int lineWidth;
    private RectF rect;

    private float left = 0;
    private float right = 0;

    public TabBottomLine(Context context) {
        super(context);
    }

    public TabBottomLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBottomLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paint, rect and radius are only created here, so onDraw relies on a size change having
        // happened first.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xFF8C68FE);

        rect = new RectF();

        // Half the height makes the ends semicircular. For example, a height of 6 gives a radius
        // of 3.
        radius = getHeight() / 2.0f;

        lineWidth = getResources().getDimensionPixelSize(2131165782);
    }

    public void setLineWidth(int width) {
        lineWidth = width;
    }


    /**
     * Coordinates are in this view's own pixels.
     */
    public void setLineRange(float left, float right) {
        this.left = left;
        this.right = right;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rect.left = left;
        rect.top = 0;
        rect.right = right;
        rect.bottom = getHeight();

        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
