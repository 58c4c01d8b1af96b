package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for SimpleRatingBar's BaseRatingBar (com.github.ome450901:SimpleRatingBar, served by no
 * registry here): a row of five stars filled up to the rating; a tap or drag sets the rating in
 * whole stars and tells the listener, as setRating does.
 */
public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private static final int NUM_STARS = 5;
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private OnRatingChangeListener listener;
    private float rating;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colors, star size and star count are fixed here and the layout's attributes go unread,
        // unlike the library's bar, which takes star count, rating, step size and star drawables
        // from its srb_ attributes.
        filledPaint.setColor(0xFFFFB400);
        emptyPaint.setColor(0xFFDDDDDD);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChange(this, this.rating);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * NUM_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
            float stars = (float) Math.ceil((event.getX() - getPaddingLeft()) / cell);
            stars = Math.max(1, Math.min(NUM_STARS, stars));
            if (stars != rating) {
                setRating(stars);
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(cell, h) * 0.45f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            float cy = getPaddingTop() + h / 2;
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float radius = p % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (radius * Math.cos(angle));
                float y = cy + (float) (radius * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // Stars are drawn here as paths in two fixed colors, where the library draws its empty
            // and filled star drawables.
            canvas.drawPath(star, emptyPaint);
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * fill, cy + r);
                canvas.drawPath(star, filledPaint);
                canvas.restore();
            }
        }
    }
}
