/*
 * Draws a row of five star bitmaps for rank, where every 10 points fills one star and a remainder
 * shows a half star. Each star is a square as tall as the view, so onMeasure derives the width
 * from the height. setRank triggers both a new layout and a redraw.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 星级排名View
 */

public class StarRankView extends View {
    private Bitmap emptyStar, halfStar, fullStar;
    private Paint paint;

    private Rect srcRect;
    private RectF destRect;

    /**
     * Ten points per star. Values of 50 or more fill all five stars, and 0 or less leaves all of
     * them empty.
     */
    private int rank;
    /**
     * Gap in pixels between adjacent stars, read from a dimension resource.
     */
    private int starSpacing;

    public StarRankView(Context context) {
        super(context);
        initResources();
    }

    public StarRankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Paint, rects and bitmaps are loaded in every constructor, and onDraw uses all of
        // them.
        initResources();
    }

    public StarRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * 初始化必要的资源
     */
    private void initResources() {
        paint = new Paint();
        paint.setDither(true);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setStyle(Paint.Style.FILL);

        starSpacing = getResources().getDimensionPixelSize(2131165683);

        srcRect = new Rect();
        destRect = new RectF();

        emptyStar = BitmapFactory.decodeResource(getResources(), 2131624209);
        halfStar = BitmapFactory.decodeResource(getResources(), 2131624211);
        fullStar = BitmapFactory.decodeResource(getResources(), 2131624210);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 最多5颗星
        for (int i = 0; i < 5; ++i) {
            // Star i starts after i stars and i gaps. With height 40 and spacing 8, star 2 spans x
            // = 96 to 136.
            destRect.left = getHeight() * i + (starSpacing * i);
            destRect.top = 0;
            destRect.right = destRect.left + getHeight();
            destRect.bottom = getHeight();

            // With rank 35, stars 1 to 3 are full (10, 20, 30 <= 35), star 4 is half (30 < 35 <
            // 40) and star 5 is empty.
            if ((i + 1) * 10 <= rank) {
                srcRect.left = srcRect.top = 0;
                srcRect.right = fullStar.getWidth();
                srcRect.bottom = fullStar.getHeight();

                // The whole bitmap is the source and is scaled into the square slot.
                canvas.drawBitmap(fullStar, srcRect, destRect, paint);
            } else {
                if ((i * 10) < rank) {
                    // 半个星
                    srcRect.left = srcRect.top = 0;
                    srcRect.right = halfStar.getWidth();
                    srcRect.bottom = halfStar.getHeight();

                    canvas.drawBitmap(halfStar, srcRect, destRect, paint);
                } else { // 空星
                    srcRect.left = srcRect.top = 0;
                    srcRect.right = emptyStar.getWidth();
                    srcRect.bottom = emptyStar.getHeight();

                    canvas.drawBitmap(emptyStar, srcRect, destRect, paint);
                }
            }
        }
    }

    /**
     * Five stars plus four gaps. Height 40 and spacing 8 give (40 + 8) x 5 - 8 = 232 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 自身最大宽度由高度决定.
        super.onMeasure(MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(heightMeasureSpec) + starSpacing) * 5 - starSpacing, MeasureSpec.EXACTLY),
                heightMeasureSpec);
    }

    public void setRank(int rank) {
        this.rank = rank;

        requestLayout();
        invalidate();
    }
}
