/*
 * Draws the view's drawable clipped to a rounded rectangle the size of the view, optionally
 * squaring the corners on one side. The constructors read the radius and corner side through
 * initAttributes. Each onDraw turns the current drawable into a bitmap and passes it to
 * createRoundBitmap, which makes a centred crop and masks it with the rounded shape; onDraw then
 * draws that result. One paint is shared by onDraw and createRoundBitmap, so its state is reset
 * between them. Without a drawable, the normal ImageView drawing is used.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.StyleableAttrs;

/**
 * @Description: 圆角图片
 */
public class RoundImageView extends androidx.appcompat.widget.AppCompatImageView {

    // cornerSide 的取值：modeNone 四角均为圆角，其余值把对应一侧的角补成直角
    private final int modeNone = 0;
    private final int modeRight = 1;
    private final int modeBottom = 2;
    private final int modeLeft = 3;
    private final int modeTop = 4;

    private Paint paint;
    /**
     * Corner radius in pixels, and also the width of the strip that squares one side's corners.
     */
    private int radius;
    private int cornerSide;

    public RoundImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Every constructor calls this, and it is where the paint used by onDraw is
     * created.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // The radius defaults to its current field value, still 0 here, and the corner side
        // defaults to modeNone when no attribute supplies them.
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                StyleableAttrs.Styleable.RoundImageView
        );

        radius = a.getDimensionPixelSize(
                1,
                radius
        );

        cornerSide = a.getInt(
                0,
                modeNone
        );
        // recycle hands the array back for reuse, so it must come after both reads.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bitmap;
            // A GradientDrawable becomes a view-sized bitmap erased to zero alpha, so the drawn
            // result is fully transparent.
            if (drawable instanceof GradientDrawable) {
                bitmap = Bitmap.createBitmap(
                        getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0x00ffffff);
            } else if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(
                        getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(((ColorDrawable) drawable).getColor());
            } else if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Any other drawable is rendered into a bitmap of its intrinsic size, or the
                // view's size when it has none.
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // The bounds are saved and restored so that drawing into the temporary bitmap does
                // not move the drawable within the view.
                Rect bounds = drawable.copyBounds();
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
                drawable.setBounds(bounds);
            }
            Bitmap roundBitmap = createRoundBitmap(bitmap, radius);

            Rect src = new Rect(0, 0, roundBitmap.getWidth(), roundBitmap.getHeight());
            Rect dst = new Rect(0, 0, getWidth(), getHeight());

            // createRoundBitmap leaves a SRC_IN xfermode and a white colour on the paint; reset
            // clears them so the result is drawn normally onto the view canvas.
            paint.reset();
            canvas.drawBitmap(roundBitmap, src, dst, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Returns a new view-sized bitmap holding the largest centred region of source with the view's
     * aspect ratio, scaled to fill the view and kept only inside the rounded shape. The view must
     * be laid out, since Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap createRoundBitmap(Bitmap source, int radius) {

        int width = getWidth();
        int height = getHeight();

        Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(targetBitmap);

        Rect rect = new Rect();
        int widthTemp;
        int heightTmp;

        // Example: a 200x100 view and a 400x400 source give widthTemp 400 and heightTmp
        // 400*0.5=200, which fits. If the scaled side exceeds the source, the other side is fitted
        // instead; a square view takes a square crop using the source's shorter side.
        if (width > height) {
            widthTemp = source.getWidth();
            heightTmp = (int) (source.getWidth() * ((float) height / (float) width));
            if (heightTmp > source.getHeight()) {
                heightTmp = source.getHeight();
                widthTemp = (int) (source.getHeight() * ((float) width / (float) height));
            }

        } else if (width < height) {
            heightTmp = source.getHeight();
            widthTemp = (int) (source.getHeight() * ((float) width / (float) height));

            if (widthTemp > source.getWidth()) {
                widthTemp = source.getWidth();
                heightTmp = (int) (source.getWidth() * ((float) height / (float) width));
            }

        } else {
            if (source.getHeight() < source.getWidth()) {
                widthTemp = source.getHeight();
                heightTmp = widthTemp;
            } else {
                widthTemp = source.getWidth();
                heightTmp = widthTemp;
            }
        }

        // Centres the crop along whichever axis was cut. For example, a 300x100 source in a
        // 100x200 view gives widthTemp 50 and the rect 125..175 by 0..100.
        if (widthTemp < source.getWidth()) {
            rect.left = (source.getWidth() - widthTemp) / 2;
            rect.top = 0;
            rect.right = rect.left + widthTemp;
            rect.bottom = heightTmp;
        } else {
            rect.left = 0;
            rect.top = (source.getHeight() - heightTmp) / 2;
            rect.right = widthTemp;
            rect.bottom = rect.top + heightTmp;
        }

        Rect bitmapRect = new Rect(0, 0, width, height);

        // Set again because the reset in onDraw turns anti-aliasing off before the next call.
        paint.setAntiAlias(true);
        targetCanvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        RectF rectF = new RectF(bitmapRect);

        targetCanvas.drawRoundRect(rectF, radius, radius, paint);

        // Filling a radius-wide strip on one side squares that side's two corners. With radius 20
        // and modeRight, a 200-wide view is filled at x 180..200 over its full height.
        if (cornerSide == modeRight) {
            rectF.left = rectF.right - radius;
            targetCanvas.drawRect(rectF, paint);
        } else if (cornerSide == modeBottom) {
            rectF.top = rectF.bottom - radius;
            targetCanvas.drawRect(rectF, paint);
        } else if (cornerSide == modeLeft) {
            rectF.right = rectF.left + radius;
            targetCanvas.drawRect(rectF, paint);
        } else if (cornerSide == modeTop) {
            rectF.bottom = rectF.top + radius;
            targetCanvas.drawRect(rectF, paint);
        }

        // SRC_IN keeps source pixels only where the white mask was drawn, so the bitmap takes the
        // rounded outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        targetCanvas.drawBitmap(source, rect, bitmapRect, paint);

        return targetBitmap;
    }
}
