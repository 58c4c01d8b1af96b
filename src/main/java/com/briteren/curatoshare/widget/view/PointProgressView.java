/*
 * Draws a horizontal progress track with a gradient fill, a rounded label at the end of the fill
 * showing the percentage, and a small triangle under that label. onSizeChanged creates the paint
 * and rectangle and loads every dimension from resources. onDraw reuses them, so it relies on a
 * size change having happened first. setProgress stores the value and requests a redraw.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 进度样式（椭圆形，红色到橙色）
 */
public class PointProgressView extends LinearLayout {

    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    private RectF rect;
    /**
     * Progress is drawn on a 0 to 200 scale: the fill width is the track width times progress /
     * 200, and the label shows the raw number followed by "%".
     */
    private int progress = 150;
    private float sidePadding = 0;
    private float barHeight = 0;
    private float barRadius = 1;
    private float barCenterY = 0;
    private float textSize = 35;
    private int textBaseline;
    private float thumbWidth = 0;
    private float thumbHeight = 0;
    private float arrowSize = 0;
    private float thumbTop = 0;

    private int startColor = 0xFFFF275F, endColor = 0xFFFF9F5F;


    public PointProgressView(Context context) {
        super(context);
    }

    public PointProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PointProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // LinearLayout skips onDraw by default, so drawing must be enabled here.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rect = new RectF();

        sidePadding = getResources().getDimensionPixelSize(2131165596);
        barHeight = getResources().getDimensionPixelSize(2131165661);
        // Half the bar height makes the bar's ends fully round; the same radius is reused for the
        // label's corners.
        barRadius = barHeight / 2;
        barCenterY = getResources().getDimensionPixelSize(2131165632);
        textSize = getResources().getDimensionPixelSize(2131165552);
        thumbWidth = getResources().getDimensionPixelSize(2131165594);
        thumbHeight = getResources().getDimensionPixelSize(2131165739);
        arrowSize = getResources().getDimensionPixelSize(2131165759);
        thumbTop = getResources().getDimensionPixelSize(2131165808);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rect.left = sidePadding;
        rect.top = barCenterY - barHeight / 2;
        rect.right = getWidth() - sidePadding;
        rect.bottom = rect.top + barHeight;
        paint.setColor(0xFFF0F0F0);
        paint.setShader(null);
        canvas.drawRoundRect(rect, barRadius, barRadius, paint);

        rect.left = sidePadding;
        rect.top = barCenterY - barHeight / 2;
        // Width 400 with sidePadding 20 gives a 360px track; progress 150 fills 270px, so the fill
        // ends at x = 290.
        rect.right = rect.left + (getWidth() - sidePadding * 2) * (progress / 200.0F);
        rect.bottom = rect.top + barHeight;

        // The gradient runs from x = 0 to the fill's right edge, so the whole colour range always
        // fits the filled part whatever the progress.
        LinearGradient linearGradient = new LinearGradient(0, 0, rect.right, 0,
                startColor, endColor, Shader.TileMode.MIRROR);

        paint.setShader(linearGradient);
        canvas.drawRoundRect(rect, barRadius, barRadius, paint);

        // The label is centred horizontally on the fill's end; its vertical position comes from
        // thumbTop, not from barCenterY.
        rect.left = rect.right - thumbWidth / 2;
        rect.top = thumbTop;
        rect.right = rect.left + thumbWidth;
        rect.bottom = rect.top + thumbHeight;
        paint.setColor(0xFFFF9458);
        paint.setShader(null);
        canvas.drawRoundRect(rect, barRadius, barRadius, paint);

        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically in the label: (top + bottom) / 2 minus (metrics top +
        // metrics bottom) / 2. With a label from 10 to 50 and metrics of -30 and 8, the baseline
        // is 30 + 11 = 41.
        textBaseline = ((int) rect.bottom + (int) rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(progress + "%", rect.centerX(), textBaseline, paint);

        paint.setColor(0xFFFF9458);
        paint.setShader(null);
        Path path = new Path();
        // A downward triangle hangs from the label's bottom edge, 2 * arrowSize wide and arrowSize
        // tall, pointing at the bar.
        path.moveTo(rect.centerX() - arrowSize, rect.bottom);
        path.lineTo(rect.centerX() + arrowSize, rect.bottom);
        path.lineTo(rect.centerX(), rect.bottom + arrowSize);
        path.close();
        canvas.drawPath(path, paint);

    }

    /**
     * Stored as given; 200 fills the track exactly.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

}
