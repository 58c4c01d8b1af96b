/*
 * Draws a single filled circle much wider than the screen so that only its lower arc shows, giving
 * the view a curved bottom edge.
 */
package com.briteren.curatoshare.widget.view.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CommonUtils;

public class EnterpriseVipBg extends View {

    private Paint paint;
    private int width;
    private float radius;

    public EnterpriseVipBg(Context context) {
        super(context);
    }

    public EnterpriseVipBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterpriseVipBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // setWillNotDraw(false) makes sure onDraw is called; the paint and radius are rebuilt on
        // every size change.
        setWillNotDraw(false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(0xff8c68fe);
        paint.setStyle(Paint.Style.FILL);

        // The radius is 1.76 times the screen width: on a 1080 px screen that is 1900.8 px, and in
        // a 600 px tall view cy becomes 600 - 1900.8 = -1300.8, so the circle's bottom lands on
        // the view's bottom edge while its centre sits on the screen's midline.
        width = CommonUtils.getScreenWidth();
        radius = width * 1.76f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // large circle whose bottom edge touches the bottom of the view
        float cx = width / 2;
        float cy = getHeight() - radius;
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
