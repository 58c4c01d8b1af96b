/*
 * Reads none of the library's XML attributes. The AttributeSet goes only to View, so the range and
 * indicator formats come only from the setters below. Thumb size, text size and colours are fixed
 * in code, where the library takes them from the layout's attributes.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Stand-in for Jay-Goo's RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, served by no registry
 * here): a track between min and max with two thumbs. Dragging a thumb moves its value (the two
 * kept minInterval apart), shows the value above it in the indicator formats, and tells the
 * listener; setProgress moves the thumbs from code.
 */
public class RangeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnRangeChangedListener listener;
    private DecimalFormat decimalFormat;
    private String stringFormat;
    private float min = 0;
    private float max = 100;
    private float minInterval;
    private float left = 0;
    private float right = 100;
    private boolean touching;
    private boolean touchLeft;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        decimalFormat = new DecimalFormat(pattern);
    }

    public void setIndicatorTextStringFormat(String format) {
        stringFormat = format;
    }

    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        setProgress(left, right);
    }

    public void setProgress(float leftValue, float rightValue) {
        left = Math.max(min, Math.min(leftValue, max));
        right = Math.max(left, Math.min(rightValue, max));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, false);
        }
    }

    private float thumbRadius() {
        return 13 * density;
    }

    private float valueToX(float value) {
        float start = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - start;
        return max > min ? start + width * (value - min) / (max - min) : start;
    }

    private float xToValue(float x) {
        float start = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - start;
        float fraction = width > 0 ? Math.max(0, Math.min(1, (x - start) / width)) : 0;
        return min + fraction * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius() * 2 + 24 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchLeft = Math.abs(event.getX() - valueToX(left)) <= Math.abs(event.getX() - valueToX(right))
                        && !(left == right && event.getX() > valueToX(right));
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchLeft);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float value = xToValue(event.getX());
                if (touchLeft) {
                    left = Math.min(value, right - minInterval);
                } else {
                    right = Math.max(value, left + minInterval);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, left, right, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this, touchLeft);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - getPaddingBottom() - thumbRadius();
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFD7D7D7);
        canvas.drawLine(valueToX(min), cy, valueToX(max), cy, paint);
        paint.setColor(0xFF4BD962);
        canvas.drawLine(valueToX(left), cy, valueToX(right), cy, paint);
        for (float value : new float[]{left, right}) {
            float x = valueToX(value);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(x, cy, thumbRadius(), paint);
            paint.setColor(0xFFD7D7D7);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x, cy, thumbRadius(), paint);
            paint.setStyle(Paint.Style.FILL);
            if (touching) {
                String text = decimalFormat != null ? decimalFormat.format(value) : String.valueOf(value);
                paint.setColor(0xFF333333);
                canvas.drawText(stringFormat != null ? String.format(stringFormat, text) : text,
                        x, cy - thumbRadius() - 6 * density, paint);
            }
        }
    }
}
