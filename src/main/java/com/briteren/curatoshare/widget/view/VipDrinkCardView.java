/*
 * Paints a white rounded card and cuts a semicircular notch into its left and right edges at
 * height circleY, with children drawn on top. The two-argument constructor reads circleY from a
 * styled attribute, and the other constructors leave it at 0. onSizeChanged creates the paint and
 * mode that onDraw uses.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import unnamed.StyleableAttrs;

/**
 * 这个View主要是让我们的会员饮品卡显示小圆圈
 */

public class VipDrinkCardView extends LinearLayout {
    private Xfermode srcOutMode;

    private int circleY;

    private RectF rect;
    private Paint paint;

    public VipDrinkCardView(Context context) {
        super(context);
    }

    public VipDrinkCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.vipDrinkCard);

        circleY = array.getDimensionPixelSize(0, circleY);
        array.recycle();
    }

    public VipDrinkCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rect.left = 0;
        rect.top = 0;
        rect.right = getWidth();
        rect.bottom = getHeight();

        // The paint is passed to saveLayer, so its alpha and mode take part when the layer is
        // composited back.
        final int layId = canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);

        paint.setXfermode(null);
        // 设置圆角
        canvas.drawRoundRect(rect, getResources().getDimensionPixelSize(2131165644), getResources().getDimensionPixelSize(2131165644), paint);

        paint.setXfermode(srcOutMode);
        // Circles centred on x = 0 and x = width have only their inner halves inside the card, and
        // SRC_OUT clears those halves. Their radius is the same dimension used for the corners.
        canvas.drawCircle(0, circleY, getResources().getDimensionPixelSize(2131165644), paint);
        canvas.drawCircle(getWidth(), circleY, getResources().getDimensionPixelSize(2131165644), paint);

        // Ends the draw with no mode on the paint, since this same paint is handed to saveLayer at
        // the start of the next frame.
        paint.setXfermode(null);
        canvas.restoreToCount(layId);
    }
}
