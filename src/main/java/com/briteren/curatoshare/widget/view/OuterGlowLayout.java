/*
 * Lays out a LinearLayout whose children sit inside a blurred, rounded rectangle painted behind
 * them. The attribute constructor reads the colour, corner radius, blur radius, four paddings and
 * two offsets from the ShadowView styleable. It applies those paddings to the view and builds the
 * blur paint. onSizeChanged then fixes the rectangle from the same paddings and offsets, and
 * onDraw fills it while glow is enabled. Only the attribute constructor creates the paint, so
 * views built with the other constructors draw no glow.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import unnamed.StyleableAttrs;

/**
 * 外部发光线性布局
 */
public class OuterGlowLayout extends LinearLayout {

    private Paint glowPaint;
    private int glowColor = 0x99B8B0D3;
    private boolean glowEnabled = true;
    //矩形背景
    private RectF glowRect = new RectF();
    //矩形圆角半径
    private float cornerRadius;
    //模糊半径大小
    private float glowRadius;

    private int glowOffsetX = 0;
    private int glowOffsetY = 0;

    /**
     * Kept apart from the view's own padding fields so that onSizeChanged can place the glow
     * rectangle with the values read from attributes.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;


    public OuterGlowLayout(Context context) {
        super(context);
    }

    public OuterGlowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attribute indices within the ShadowView styleable
        TypedArray typedArray = getResources().obtainAttributes(attrs, StyleableAttrs.Styleable.ShadowView);
        glowColor = typedArray.getColor(26, glowColor);

        cornerRadius = typedArray.getDimensionPixelSize(4, getResources().getDimensionPixelSize(2131165267));
        glowRadius = typedArray.getDimensionPixelSize(27, getResources().getDimensionPixelSize(2131165755));

        // Each side falls back to the blur radius when its attribute is absent, so the glow has
        // room inside the view's bounds; a 12px radius with no padding attributes gives 12px on
        // every side.
        paddingTop = typedArray.getDimensionPixelSize(16, (int) glowRadius);
        paddingBottom = typedArray.getDimensionPixelSize(13, (int) glowRadius);
        paddingLeft = typedArray.getDimensionPixelSize(15, (int) glowRadius);
        paddingRight = typedArray.getDimensionPixelSize(14, (int) glowRadius);

        glowOffsetY = typedArray.getDimensionPixelSize(12, glowOffsetY);
        glowOffsetX = typedArray.getDimensionPixelSize(11, glowOffsetX);
        typedArray.recycle();

        // Children are pushed inward by the same amounts that later inset the glow rectangle, so
        // content stays inside the glow.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        initGlow();
    }

    public OuterGlowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initGlow() {
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setDither(true);
        glowPaint.setColor(glowColor);
        // Blur mask filters need software rendering on many Android versions, so this view's layer
        // is switched to software before the filter is set.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        glowPaint.setStyle(Paint.Style.FILL);
        // SOLID keeps the shape opaque and adds the blur outside its edge; the blur radius is five
        // eighths of glowRadius, so 16px gives 10px.
        glowPaint.setMaskFilter(new BlurMaskFilter(5f * glowRadius / 8f, BlurMaskFilter.Blur.SOLID));
        glowRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // LinearLayout skips onDraw by default, so drawing must be enabled here or the glow never
        // appears.
        setWillNotDraw(false);
        glowRect.left = paddingLeft + glowOffsetX;
        glowRect.top = paddingTop + glowOffsetY;
        // Left adds the X offset while right subtracts it, so the rectangle narrows on both sides
        // rather than shifting; width 200, padding 10 and offsetX 4 give left 14 and right 186.
        // The bottom ignores offsetY, so a vertical offset shrinks the rectangle from the top
        // only.
        glowRect.right = getWidth() - paddingRight - glowOffsetX;
        glowRect.bottom = getHeight() - paddingBottom;

        // Lets children draw over the padding area, where the glow lies, instead of being clipped
        // to the inner content box.
        setClipChildren(false);
        setClipToPadding(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // glowPaint is null when the view was built without attributes, and then nothing extra is
        // drawn.
        if (!glowEnabled || glowPaint == null) {
            return;
        }
        canvas.drawRoundRect(glowRect, cornerRadius, cornerRadius, glowPaint);
    }

    /**
     * Paint and rectangle are kept, so turning glow back on needs only a redraw.
     */
    public void setGlowEnabled(boolean enabled) {
        glowEnabled = enabled;
        invalidate();
    }
}
