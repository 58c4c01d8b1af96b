/*
 * Fills the layout with white and cuts a large circle out of its top, so the top edge dips into a
 * shallow arc, and children are drawn over that shape. onSizeChanged creates the paint, modes and
 * rect that onDraw relies on, and sizes the circle and top padding from the current width.
 * onMeasure pins the height.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 底部布局, 顶部被一个大圆挖出反向圆弧, 并按宽度比例设置顶部padding.
 */
public class SplashBottom extends LinearLayout {
    private RectF rect;
    private Paint paint;
    private Xfermode srcOutMode, srcOverMode;

    private int circleRadius = 0;
    private int topPadding = 0;

    public SplashBottom(Context context) {
        super(context);
    }

    public SplashBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.left = rect.top = 0;
        rect.right = getWidth();
        rect.bottom = getHeight();

        // Draws into an offscreen layer so the SRC_OUT circle clears only the white rect just
        // painted, not what lies beneath the view.
        final int layerId = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);

        // The mode is set back to SRC_OVER on every frame because the paint ends each draw in
        // SRC_OUT.
        paint.setXfermode(srcOverMode);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);

        paint.setXfermode(srcOutMode);

        // The centre sits radius minus topPadding above the view, so the deepest cut is at y =
        // topPadding. With width 1000, radius 2354 and topPadding 53 put the centre at y = -2301,
        // and the arc comes back to about y = 0 at both side edges.
        canvas.drawCircle(getWidth() / 2, -(circleRadius - topPadding), circleRadius, paint);

        canvas.restoreToCount(layerId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A LinearLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        rect = new RectF();

        // 按宽度比例计算圆半径与顶部留白.
        circleRadius = (int) (getWidth() * 2.3544);
        topPadding = (int) (getWidth() * 0.0537);

        // Pushes children below the deepest point of the cut. It also sets the left, right and
        // bottom paddings to 0.
        setPadding(0, topPadding, 0, 0);
    }

    /**
     * The width spec passes through unchanged. Only the height spec is replaced.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为指定的尺寸.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources()
                .getDimensionPixelSize(2131165699), MeasureSpec.EXACTLY));
    }
}
