/*
 * Draws a white horizontal strip across the view, on an offscreen software layer, with a half-disc
 * cut out of its left and right ends, as a divider between coupon sections. Paints and rectangles
 * are created in onSizeChanged, and onDraw uses them after that.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * @Description 优惠券分割线
 */
public class CouponDividing extends LinearLayout {

  private Paint paint;
  private Xfermode xferOut,xferOver;
  private RectF layerRect;
  private RectF contentRect;

  public CouponDividing(Context context) {
    super(context);
  }

  public CouponDividing(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public CouponDividing(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Required because LinearLayout skips onDraw unless this flag is cleared.
    setWillNotDraw(false);
    paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setDither(true);
    paint.setColor(0xFFFFFFFF);
    paint.setStyle(Paint.Style.FILL);
    setLayerType(LAYER_TYPE_SOFTWARE,null);
    xferOut=new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    xferOver=new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    layerRect=new RectF();
    contentRect=new RectF();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    layerRect.left=0;
    layerRect.top=0;
    layerRect.right=getWidth();
    layerRect.bottom=getHeight();
    // Uses a separate layer so the SRC_OUT circles clear only this strip, not what was drawn
    // behind the view.
    int sc = canvas.saveLayer(layerRect,null,Canvas.ALL_SAVE_FLAG);

    paint.setXfermode(xferOver);
    paint.setColor(0xFFFFFFFF);
    contentRect.left=0;
    contentRect.top=0;
    contentRect.right=getWidth();
    contentRect.bottom=getHeight();
    canvas.drawRect(contentRect,paint);

    paint.setXfermode(xferOut);
    // The radius is half the height, using integer division, so the circles centred on each side
    // edge remove a half-disc the full height of the strip. For example, height 20 gives radius 10
    // centred at x = 0 and x = width.
    canvas.drawCircle(contentRect.left,contentRect.centerY(),getHeight()/2,paint);
    canvas.drawCircle(contentRect.right,contentRect.centerY(),getHeight()/2,paint);

    canvas.restoreToCount(sc);
  }
}
