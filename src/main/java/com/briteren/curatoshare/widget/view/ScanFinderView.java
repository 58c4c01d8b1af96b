/*
 * Draws a scanner overlay: a dimmed screen with a clear square frame, a thin border, L-shaped
 * corner marks and a moving scan pattern, either a line or a grid. initView sizes the frame from
 * the screen, and onMeasure places it as frameRect. onDraw paints the layers and schedules a
 * redraw of the frame area 15 ms later, so the animation continues while the view keeps drawing.
 * The pattern advances through scanY by 6 px per frame and wraps at scanLimit. Nothing is drawn
 * before the first measure.
 */
package com.briteren.curatoshare.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

/**
 * @Description: 二维码扫描
 */
public final class ScanFinderView extends View {

    private Paint paint;
    private int screenWidth;
    private int screenHeight;
    private Rect frameRect;
    private int maskColor = Color.parseColor("#60000000");
    private int frameColor = Color.parseColor("#7FFFFFFF");
    private int cornerColor = Color.parseColor("#FF8C68FE");
    private int gradientStartColor = getResources().getColor(R.color.app_main_color);
    private int gradientMiddleColor = getResources().getColor(R.color.purple_gradient_middle_color);
    private int gradientEndColor = getResources().getColor(R.color.purple_gradient_end_color);
    /**
     * Top of the scan pattern in view pixels. Setting scanY or scanLimit to 0 makes the next
     * onDraw restart both from the frame.
     */
    public int scanY = 0;
    public int scanLimit = 0;
    private LinearGradient shader;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private ScanMode scanMode = ScanMode.LINE;
    /**
     * Number of columns the grid divides the frame width into.
     */
    private int gridColumns = 80;
    /**
     * Greatest height in pixels of the grid band trailing behind scanY; 0 or less lets the band
     * grow from the frame top.
     */
    private int gridSpan = 80;

    /**
     * LINE draws a moving line, GRID a growing grid, and NONE no pattern.
     */
    public enum ScanMode {
        NONE(0),

        LINE(1),

        GRID(2);

        private int value;

        ScanMode(int value) {
            this.value = value;
        }
    }

    public ScanFinderView(Context context) {
        this(context, null);
    }

    public ScanFinderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanFinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    private void initView(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        screenWidth = getDisplayMetrics().widthPixels;
        screenHeight = getDisplayMetrics().heightPixels;

        int minValue = (int) (Math.min(screenWidth, screenHeight) * 0.68f);
        // Both sizes are still 0 here, so each becomes 68% of the smaller screen side, for example
        // 734 px on a 1080x2340 display.
        if (frameWidth <= 0 || frameWidth > screenWidth) {
            frameWidth = minValue;
        }

        if (frameHeight <= 0 || frameHeight > screenHeight) {
            frameHeight = minValue;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centres the frame using the screen size rather than the view size, shifted by the
        // padding difference and 40 px lower. A 734 px frame on a 1080x2340 screen without padding
        // gives offsets 173 and 843.
        int offsetX = (screenWidth - frameWidth) / 2 + getPaddingLeft() - getPaddingRight();
        int offsetY = (screenHeight - frameHeight) / 2 + getPaddingTop() - getPaddingBottom() + 40;
        frameRect = new Rect(
                offsetX,
                offsetY,
                offsetX + frameWidth,
                offsetY + frameHeight
        );
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        if (frameRect == null) {
            return;
        }

        // The limit sits 10 px above the frame bottom because the line pattern is 10 px tall.
        if (scanY == 0 || scanLimit == 0) {
            scanY = frameRect.top;
            scanLimit = frameRect.bottom - 10;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        //绘制遮罩层
        drawMask(canvas, frameRect, width, height);

        //绘制扫描动画
        drawScanPattern(canvas, frameRect);

        //绘制扫描框外层边框
        drawFrameCorners(canvas, frameRect);

        //绘制四角连接处颜色
        drawCornerHighlights(canvas, frameRect);

        //延时刷新扫描框附近区域
        postInvalidateDelayed(
                15,
                frameRect.left - 20,
                frameRect.top - 20,
                frameRect.right + 20,
                frameRect.bottom + 20);
    }


    /**
     * 绘制遮罩层
     */
    private void drawMask(Canvas canvas, Rect frameRect, int width, int height) {
        // The four rectangles cover everything except the frame, which is left one pixel wider and
        // taller so the border drawn later is not dimmed.
        paint.setColor(maskColor);

        // Top shadow
        canvas.drawRect(0, 0, width, frameRect.top, paint);

        // Left shadow
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, paint);

        // Right shadow
        canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, paint);

        // Bottom shadow
        canvas.drawRect(0, frameRect.bottom + 1, width, height, paint);
    }

    /**
     * 绘制扫描框外层边框
     */
    private void drawFrameCorners(Canvas canvas, Rect frameRect) {
        // 绘制扫描框外层边框
        paint.setColor(frameColor);

        // 绘制扫描框上边
        canvas.drawRect(frameRect.left, frameRect.top, frameRect.right + 1, frameRect.top + 2, paint);
        // 绘制扫描框左边
        canvas.drawRect(frameRect.left, frameRect.top + 2, frameRect.left + 2, frameRect.bottom - 1,
                paint);
        // 绘制扫描框右边
        canvas.drawRect(frameRect.right - 1, frameRect.top, frameRect.right + 1,
                frameRect.bottom - 1, paint);
        // 绘制扫描框底边
        canvas.drawRect(frameRect.left, frameRect.bottom - 1, frameRect.right + 1,
                frameRect.bottom + 1, paint);
    }

    /**
     * 绘制四角连接处颜色
     */
    private void drawCornerHighlights(Canvas canvas, Rect frameRect) {
        // 设置扫描框四个角的颜色区别于框架其它地方颜色
        paint.setColor(cornerColor);

        // Top Left
        canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + 8, frameRect.top + 40, paint);
        // Each corner gets two 8x40 bars that meet as an L over the border's corner.
        canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + 40, frameRect.top + 8, paint);

        // Top Right
        canvas.drawRect(frameRect.right - 8, frameRect.top, frameRect.right, frameRect.top + 40, paint);
        canvas.drawRect(frameRect.right - 40, frameRect.top, frameRect.right, frameRect.top + 8, paint);

        // Bottom Left
        canvas.drawRect(frameRect.left, frameRect.bottom - 8, frameRect.left + 40, frameRect.bottom, paint);
        canvas.drawRect(frameRect.left, frameRect.bottom - 40, frameRect.left + 8, frameRect.bottom, paint);

        //Bottom Right
        canvas.drawRect(frameRect.right - 8, frameRect.bottom - 40, frameRect.right, frameRect.bottom, paint);
        canvas.drawRect(frameRect.right - 40, frameRect.bottom - 8, frameRect.right, frameRect.bottom, paint);
    }


    /**
     * 绘制扫描的线动画
     */
    private void drawLineScan(Canvas canvas, Rect frameRect) {
        // The gradient spans the same 10 px as the oval, so the colours run across the line's
        // thickness.
        LinearGradient linearGradient = new LinearGradient(
                frameRect.left,
                scanY,
                frameRect.left,
                scanY + 10,
                new int[]{gradientStartColor, gradientMiddleColor, gradientEndColor},
                null,
                Shader.TileMode.MIRROR);

        paint.setShader(linearGradient);

        // For a 734 px frame, offsets 0, 6, ... 720 are drawn. On the next frame scanY exceeds the
        // limit, so that frame draws nothing and restarts at the top.
        if (scanY <= scanLimit) {
            canvas.drawOval(new RectF(frameRect.left + 20, scanY, frameRect.right - 20, scanY + 10), paint);

            scanY += 6;
        } else {
            scanY = frameRect.top;
        }
    }

    /**
     * 绘制扫描的网格动画
     */
    private void drawGridScan(Canvas canvas, Rect frameRect) {
        paint.setStrokeWidth(2);
        int top = frameRect.top;
        // Once the scan is more than gridSpan below the frame top, the grid starts gridSpan above
        // scanY and becomes a trailing band.
        if (gridSpan > 0 && (scanY - frameRect.top) > gridSpan) {
            top = scanY - gridSpan;
        }
        float startX = frameRect.left + frameRect.width() / 2;
        float startY = top;
        float stopX = frameRect.left + frameRect.width() / 2;
        float stopY = scanY;
        LinearGradient linearGradientVertical = new LinearGradient(startX, startY, stopX, stopY, new int[]{gradientStartColor, gradientMiddleColor, gradientEndColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradientVertical);
        // A 734 px frame with 80 columns gives 9.175 px cells, so 79 inner vertical lines are
        // drawn.
        float span = (frameRect.width() * 1F / gridColumns);
        for (int i = 1; i < gridColumns; i++) {
            canvas.drawLine(frameRect.left + i * span, startY, frameRect.left + i * span, scanY, paint);
        }
        int gridHeight = gridSpan > 0 && (scanY - frameRect.top) > gridSpan ? gridSpan : scanY - frameRect.top;
        // Horizontal lines run upward from scanY every span pixels. A band 80 px high gives
        // 80/9.175 ≈ 8.7, so i runs 0..8 and nine lines are drawn.
        for (int i = 0; i <= gridHeight / span; i++) {
            canvas.drawLine(frameRect.left, scanY - i * span, frameRect.right, scanY - i * span, paint);
        }
        // Unlike line mode, the grid is drawn on every frame, including the one on which scanY
        // wraps to the top.
        if (scanY < scanLimit) {
            scanY += 6;
        } else {
            scanY = frameRect.top;
        }
    }


    /**
     * 按扫描样式绘制扫描动画
     */
    private void drawScanPattern(Canvas canvas, Rect frameRect) {
        // A null mode, like NONE, draws nothing and leaves scanY unchanged.
        if (scanMode == null) {
            return;
        }

        paint.setShader(shader);

        switch (scanMode) {
            case LINE:
                drawLineScan(canvas, frameRect);
                break;
            case GRID:
                drawGridScan(canvas, frameRect);
                break;
            default:
                break;
        }

        // Clearing the shader lets the border and corner marks drawn next use plain colours.
        paint.setShader(null);
    }

}
