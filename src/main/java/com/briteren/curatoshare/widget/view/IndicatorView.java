/*
 * Draws a pill-shaped page indicator whose width and colour follow an offset between 0 and 1.
 * configure must run first, while the view has LinearLayout parameters, to set the colours, sizes
 * and duration. setOffset then computes the width, moves a colour animator to the matching play
 * time, and requests a new layout and draw. The animator is never started, only seeked, so the
 * colour tracks the offset directly.
 */
package com.briteren.curatoshare.widget.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * 指示器，宽度与颜色随偏移量渐变
 */
public class IndicatorView extends View{
    private ColorPaint paint = new ColorPaint();
    private int startColor, endColor, duration;
    private float fullWidth, height, currentWidth;
    private RectF clipRect = new RectF();
    private float offset = 0;
    private ObjectAnimator animator;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    {
        currentWidth = height;
    }

    /**
     * Casts the current layout params to LinearLayout's, so the view must already sit in a
     * LinearLayout. The margin is split evenly: 12 gives 6 on each side.
     */
    public void configure(int startColor, int endColor, float fullWidth, float height, float margin, int duration) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.fullWidth = fullWidth;
        this.height = height;
        this.duration = duration;
        paint.setColor(startColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.leftMargin = params.rightMargin = (int) (margin / 2);
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Never narrower than its height, so at offset 0 it measures as a height-by-height square.
        float width = currentWidth > height ? currentWidth : height;
        setMeasuredDimension((int) width, (int) height);
    }

    public void setOffset(float offset) {
        if (offset > 1) offset = 1;
        if (offset < 0) offset = 0;
        this.offset = offset;
        // Interpolates from height at offset 0 to fullWidth at offset 1. For example, fullWidth
        // 40, height 8 and offset 0.5 give 40 - 32 x 0.5 = 24.
        currentWidth = fullWidth - (fullWidth - height) * (1 - this.offset);
        clipRect.left = 0;
        clipRect.top = 0;
        clipRect.right = currentWidth;
        clipRect.bottom = height;
        // The play time is the same fraction of the duration as the offset, so the colour moves
        // linearly from startColor to endColor.
        seekAnimation((int) (duration * this.offset));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height rounds the ends into a pill; until setOffset runs, clipRect
        // is all zeros and nothing shows.
        canvas.drawRoundRect(clipRect, height / 2, height / 2, paint);
    }

    private void seekAnimation(int time) {
        if (animator == null) {
            // Built on the first seek with the colours and duration held at that moment; a later
            // configure does not rebuild it.
            animator = ObjectAnimator.ofInt(paint, ColorPaint.colorProperty, startColor, endColor);
            // ArgbEvaluator blends each colour channel separately, which plain integer
            // interpolation would not.
            animator.setEvaluator(new ArgbEvaluator());
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
        }
        animator.setCurrentPlayTime(time);
    }

    static class ColorPaint extends Paint {
        /**
         * Lets ObjectAnimator read and write the paint colour as an Integer property.
         */
        static final Property<ColorPaint, Integer> colorProperty
                = new Property<ColorPaint, Integer>(Integer.class, "PaintColor") {
            @Override
            public Integer get(ColorPaint object) {
                return object.getColor();
            }

            @Override
            public void set(ColorPaint object, Integer value) {
                object.setColor(value);
            }
        };

        private ColorPaint() {
        }
    }
}
