/*
 * Paints a translucent white rounded rectangle as the view's own background, under its children,
 * and lays faint 45-degree stripes over it, clipped to that rectangle. onSizeChanged builds the
 * paint, the rectangles, the blend mode and a square stripe bitmap, and onDraw relies on all of
 * them, so nothing can be drawn before the first size change. Drawing happens in an offscreen
 * layer: the rounded rectangle goes down first, then the rotated bitmap with SRC_ATOP, so stripes
 * land only on pixels the rectangle already covers.
 */
package com.briteren.curatoshare.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

/**
 * 在视图上绘制半透明圆角底色，并叠加45度斜条纹
 */
public class IdentityBanView extends LinearLayout {
    private Paint paint;
    private Xfermode xfermode;
    private RectF layerRect, dstRect;
    private Rect srcRect;
    private int gridSpacing = 0;
    private int cornerRadius = 0;
    private Bitmap maskBitmap;

    public IdentityBanView(Context context) {
        super(context);
    }

    public IdentityBanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IdentityBanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // LinearLayout skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        layerRect = new RectF();
        srcRect = new Rect();
        dstRect = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        gridSpacing = getResources().getDimensionPixelSize(R.dimen.space_18dp);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.space_3dp);
        // Rebuilt on every size change as a width-by-width square, so rotating it about its centre
        // keeps it centred on the view.
        maskBitmap = createGridBitmap(getWidth());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        layerRect.left = 0;
        layerRect.top = 0;
        layerRect.right = getWidth();
        layerRect.bottom = getHeight();
        paint.setXfermode(null);
        // Everything up to restoreToCount goes into this layer, so SRC_ATOP sees only the rounded
        // rectangle and not whatever lies under the view.
        int layerId = canvas.saveLayer(layerRect, paint, Canvas.ALL_SAVE_FLAG);
        paint.setXfermode(null);
        // An alpha of 0xB2 makes this white about 70 percent opaque.
        paint.setColor(0xB2FFFFFF);
        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = getWidth();
        dstRect.bottom = getHeight();
        canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, paint);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = maskBitmap.getWidth();
        srcRect.bottom = maskBitmap.getHeight();
        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = getWidth();
        dstRect.bottom = getWidth();
        // Shifts the square up by half the width-height difference so its centre meets the view's
        // centre. For example, a 300x100 view moves it up 100, so it spans -100 to 200 around the
        // view's 0 to 100.
        canvas.translate(0, -(getWidth() - getHeight()) / 2);
        // Rotating about the square's centre turns the bitmap's vertical lines into diagonal
        // stripes.
        canvas.rotate(45, getWidth() / 2, getWidth() / 2);
        paint.setXfermode(xfermode);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(maskBitmap, srcRect, dstRect, paint);
        // The rotation and shift are undone in reverse order before the layer is restored.
        canvas.rotate(-45, getWidth() / 2, getWidth() / 2);
        canvas.translate(0, (getWidth() - getHeight()) / 2);
        canvas.restoreToCount(layerId);
    }

    private Bitmap createGridBitmap(int length) {
        Bitmap bitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(0x66979797);
        // Draws vertical lines every gridSpacing pixels, starting one spacing in. For example, a
        // spacing of 54 and a length of 300 give lines at 54, 108, 162, 216 and 270. This uses the
        // shared paint, whose colour onDraw sets again before each fill.
        for (int i = gridSpacing; i < length; i += gridSpacing) {
            canvas.drawLine(i, 0, i, length, paint);
        }
        return bitmap;
    }
}
