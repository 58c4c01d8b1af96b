/*
 * Draws a coupon card behind the layout's children, on an offscreen layer. First a white rounded
 * rectangle fills the view. Then a gradient square, as wide as the view is tall, is drawn at the
 * left. Two half-circle notches are cleared at the top and bottom of that square's right edge, and
 * six short white dashes are drawn down that edge. All sizes scale with the view height and are
 * set in onSizeChanged, so onDraw relies on that call having happened first. setType and
 * setMemberLevel only change the two gradient colours and redraw.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * @Description 优惠券
 */
public class CouponCardView extends LinearLayout {

  private Paint paint;
  private Xfermode xferOut,xferOver;
  private RectF layerRect;
  private RectF cardRect;
  private RectF notchRect;
  private float cornerRadius=1;
  private float notchRadius=1;
  private float notchSpacing;
  private float notchHeight;

  private int startColor = 0xff1cdaff;
  private int endColor = 0xff0666ff;

  public CouponCardView(Context context) {
    super(context);
  }

  public CouponCardView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public CouponCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // LinearLayout does not draw itself by default, so onDraw would never be called without this.
    setWillNotDraw(false);
    paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setDither(true);
    paint.setColor(0xFFFFFFFF);
    paint.setStyle(Paint.Style.FILL);
    // Draws in software so the SRC_OUT cut-outs apply within this view's own layer.
    setLayerType(LAYER_TYPE_SOFTWARE,null);
    xferOut=new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    xferOver=new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    layerRect=new RectF();
    cardRect=new RectF();
    notchRect=new RectF();
    cornerRadius=0.07f*getHeight();
    notchRadius=0.035f*getHeight();
    // Example for height 200: the corner radius is 14 and the notch radius 7, so the spacing is
    // (200 - 35) / 6 = 27.5 and each dash is 20.5 long. Because notchRadius is half of
    // cornerRadius, the dashes leave an equal 1.5 * cornerRadius margin at the top and bottom (21
    // each here).
    notchSpacing=(getHeight()-cornerRadius*2.5f)/6f;
    notchHeight=notchSpacing-notchRadius;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    //复合操作要在一个独立的层上，不然会影响背景
    layerRect.left=0;
    layerRect.top=0;
    layerRect.right=getWidth();
    layerRect.bottom=getHeight();
    // The cut-outs clear pixels only inside this layer; restoreToCount then composites the result
    // over whatever is behind the view.
    int sc = canvas.saveLayer(layerRect,paint,Canvas.ALL_SAVE_FLAG);

    //使用普通混合模式绘制白色底
    paint.setXfermode(xferOver);
    paint.setShader(null);
    paint.setColor(0xFFFFFFFF);
    //绘制优惠券的白色底
    cardRect.left=0;
    cardRect.top=0;
    cardRect.right=getWidth();
    cardRect.bottom=getHeight();
    canvas.drawRoundRect(cardRect,cornerRadius,cornerRadius,paint);

    //绘制渐变的矩形
    cardRect.left=0;
    cardRect.top=0;
    cardRect.right=getHeight();
    cardRect.bottom=getHeight();
    // A new shader is built on every draw, so colour changes from setType or setMemberLevel take
    // effect on the next invalidate. The gradient runs from the square's top-right corner to its
    // bottom-left corner.
    LinearGradient shader=new LinearGradient(cardRect.right,cardRect.top,cardRect.left,cardRect.bottom,startColor,endColor, Shader.TileMode.MIRROR);
    paint.setShader(shader);
    canvas.drawRoundRect(cardRect,cornerRadius,cornerRadius,paint);

    //在渐变区右边缘的上下挖出半圆
    paint.setXfermode(xferOut);
    // With SRC_OUT the source shows only where the layer is empty, so these circles erase the card
    // pixels they cover and leave half-circle notches at the top and bottom edges.
    canvas.drawCircle(cardRect.right,0,cornerRadius,paint);
    canvas.drawCircle(cardRect.right,getHeight(),cornerRadius,paint);

    //沿渐变区右边缘绘制白色短线
    paint.setXfermode(xferOver);
    paint.setShader(null);
    paint.setColor(0xFFFFFFFF);
    for (int n=0;n<6;n++){
      // Each dash is 2 * notchRadius wide and centred on the gradient's right edge. The rounded
      // ends come from using notchRadius as the corner radius.
      notchRect.left=cardRect.right-notchRadius;
      notchRect.right=cardRect.right+notchRadius;
      notchRect.top=cornerRadius*1.5f+notchSpacing*n;
      notchRect.bottom=notchRect.top+notchHeight;
      canvas.drawRoundRect(notchRect,notchRadius,notchRadius,paint);
    }
    //恢复到保存前的图层
    canvas.restoreToCount(sc);
  }

  /**
   * 根据优惠券或优惠券的值，更改颜色
   */
  public void setType(int type){
    // Types 0 and 1 share the default colours. Any other unlisted value keeps the current colours,
    // but the view is still redrawn.
    switch (type){
      case 0:
      case 1:
        startColor = 0xff1cdaff;
        endColor = 0xff0666ff;
        break;

      case 2:
        startColor = 0xffdfdfdf;
        endColor = 0xffadadad;
        break;
      case 3:
        startColor = 0xffa988fb;
        endColor = 0xff6047f9;
        break;

      case 4:
        startColor = 0xfffdb92c;
        endColor = 0xfffd7522;
        break;
      case 5:
        startColor = 0xfffd75a5;
        endColor = 0xfffc355f;
        break;
      case 6:
        startColor = 0xffffae62;
        endColor = 0xffff4563;
        break;
      case 7:
        startColor = 0xffff7600;
        endColor = 0xffffb900;
        break;
      case 8:
        startColor = 0xff00d36e;
        endColor = 0xff00e48b;
        break;
      case 9:
        startColor = 0xff5ca3ff;
        endColor = 0xff77beff;
        break;
      case 10:
        startColor = 0xff8d2ffc;
        endColor = 0xffa940fd;
        break;

      case 11:
        startColor = 0xff77beff;
        endColor = 0xff337aff;
        break;
      case 12:
        startColor = 0xff00e38a;
        endColor = 0xff00b942;
        break;
      case 13:
        startColor = 0xffa83ffd;
        endColor = 0xff6014f9;
        break;
      //渐变红
      case 14:
        startColor = 0xfffd6161;
        endColor = 0xfffb3636;
        break;

      default:
        break;
    }
    invalidate();
  }

  /**
   * 设置渐变的颜色
   */
  public void setMemberLevel(int level) {
    // Like setType, an unlisted level leaves the current colours in place but still triggers a
    // redraw.
    switch (level) {
      case 1:
        startColor = 0xffc2c9d7;
        endColor = 0xff808aa2;
        break;
      case 2:
        startColor = 0xfff88f3c;
        endColor = 0xffee4721;
        break;
      case 3:
        startColor = 0xff2fd4fd;
        endColor = 0xff176ffb;
        break;
      case 4:
        startColor = 0xffb47bfb;
        endColor = 0xff8c58fe;
        break;

      default:
        break;
    }
    invalidate();
  }

}
