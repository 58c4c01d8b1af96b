/*
 * Draws one white rounded rectangle with a drop shadow, inset so the shadow stays inside the view.
 * Hiding it skips the drawing but keeps the view's size.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选中项背后的阴影：白色圆角块带柔和投影，setShadowVisible(false) 时不绘制
 */
public class ShadowView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private boolean shadowVisible = true;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp, serving as the blur radius, the corner radius and the inset; 8 px at density 2.
        radius = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFFFFFFFF);
        // The shadow is offset downward by half the radius.
        paint.setShadowLayer(radius, 0, radius / 2, 0x33000000);
        // 投影需要软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
    }

    public void setShadowVisible(boolean visible) {
        // Invalidates only on a real change.
        if (shadowVisible != visible) {
            shadowVisible = visible;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shadowVisible) {
            return;
        }
        // 四周留出投影的位置
        rect.set(radius, radius / 2, getWidth() - radius, getHeight() - radius * 1.5f);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
