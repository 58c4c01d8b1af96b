/*
 * Clips a decorative bitmap to the view's rounded-rectangle bounds. onSizeChanged allocates the
 * rects, the paint and the decoded bitmap, and switches the view to software rendering. onDraw
 * then paints a white rounded rectangle into an offscreen layer and multiplies the bitmap over it,
 * so the bitmap shows only inside the rounded shape before the layer is merged back.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.briteren.curatoshare.R;

public class MineMemberCard extends RelativeLayout {
    private RectF canvasRect;
    private RectF cardRect;
    private Rect bitmapRect;
    private int cornerRadius;
    private Bitmap maskBitmap;
    private Paint paint;
    private Xfermode dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private Xfermode multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

    public MineMemberCard(Context context) {
        super(context);
    }

    public MineMemberCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineMemberCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A RelativeLayout skips onDraw by default; clearing this flag lets the masking run.
        setWillNotDraw(false);

        canvasRect = new RectF();
        cardRect = new RectF();
        bitmapRect = new Rect();
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.size_28dp);
        // The bitmap is decoded again on every size change. onDraw reads these fields, so it
        // relies on this method having run first.
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mine_rank_bg);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvasRect.left = 0;
        canvasRect.top = 0;
        canvasRect.right = getWidth();
        canvasRect.bottom = getHeight();
        int saveCount = canvas.saveLayer(canvasRect, paint, Canvas.ALL_SAVE_FLAG);

        // The fresh layer starts empty, so DST_OVER simply lays the white rounded rectangle down
        // as the destination.
        paint.setXfermode(dstOverMode);
        cardRect.left = 0;
        cardRect.top = 0;
        cardRect.right = getWidth();
        cardRect.bottom = getHeight();
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);

        // MULTIPLY gives alpha Sa*Da and color Sc*Dc. Bitmap pixels over the white shape keep
        // their color, while those in the cut corners, where Da is 0, turn transparent. The bitmap
        // is stretched to the full view size.
        paint.setXfermode(multiplyMode);
        bitmapRect.left = 0;
        bitmapRect.top = 0;
        bitmapRect.right = maskBitmap.getWidth();
        bitmapRect.bottom = maskBitmap.getHeight();
        cardRect.left = 0;
        cardRect.top = 0;
        cardRect.right = getWidth();
        cardRect.bottom = getHeight();
        canvas.drawBitmap(maskBitmap, bitmapRect, cardRect, paint);

        // Resetting the mode matters because the next frame's saveLayer takes this paint; with no
        // mode set, the layer is composited normally.
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }
}
