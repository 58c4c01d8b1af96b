/*
 * Draws a square ring indicator: a full background circle, with a coloured arc on top whose sweep
 * is proportional to progress out of 100. Progress is set directly through setmCurrent, or by a
 * java.util.Timer that posts a message every 10 ms to a Handler. On each message the Handler steps
 * progress by 1 (startFill) or by 10 (startLoop) and redraws. onDraw fires the completion listener
 * once when progress reaches 100, and setmCurrent re-arms it whenever progress drops below 100.
 */
package com.briteren.curatoshare.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.StyleableAttrs;

/**
 * 圆环进度加载视图
 */
public class CircleProgressLoadingView extends View {

    private Paint progressPaint;
    private Paint bgPaint;
    private Paint textPaint;

    private int arcColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private float strokeWidth;
    private float textSize;

    /**
     * Raw attribute value from 1 to 4; it is used only in the constructor to choose startAngle.
     */
    private int startPosition;
    private float startAngle;
    /**
     * Percent filled. It drives the arc sweep in onDraw and is also the counter stepped by both
     * timer handlers.
     */
    private int progress;

    private Timer timer;
    private TimerTask timerTask;
    private Timer loopTimer;
    private TimerTask loopTask;
    /**
     * Upper limit for startFill; the fill handler stops its timer once progress is no longer below
     * this value.
     */
    private int maxProgress;

    private LoadingCompleteListener listener;
    /**
     * Stops onDraw from calling the listener again on every redraw after 100 is reached;
     * setmCurrent clears it.
     */
    private boolean completeNotified;

    /**
     * A Handler created without a Looper argument uses the constructing thread's looper, so the
     * Timer thread's messages are handled there and setmCurrent and invalidate run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler fillHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    //未达到最大进度前逐步增加，达到后停止计时器
                    if (progress < maxProgress){
                        progress++;
                        setmCurrent(progress);
                    }else {
                        // Cancels the timer on the first tick after the limit. For example,
                        // maxProgress 80 stops after about 80 ticks of 10 ms.
                        stopFill();
                    }
                    break;
            }
        }
    };

    /**
     * Same pattern as fillHandler, but steps by 10 per tick. From 0 it reaches 100 in ten ticks
     * and cancels on the eleventh.
     */
    @SuppressLint("HandlerLeak")
    private Handler loopHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (getmCurrent() < 100){
                        progress += 10;
                        setmCurrent(progress);
                    }else {
                        stopLoop();
                    }
                    break;
            }
        }
    };

    public CircleProgressLoadingView(Context context) {
        this(context,null);
    }

    public CircleProgressLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleProgressLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //这是类型属性
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.CircleProgressView);

        //获取起始点，默认是上方一点
        startPosition = ta.getInt(0, 2);
        //获取圆环和填充的宽度，有默认
        strokeWidth = ta.getDimension(2, dipToPx(context,3));
        //填充自定颜色
        arcColor = ta.getColor(1,arcColor);

        //文字字号和颜色
        textSize = ta.getDimension(4, dipToPx(context,18));
        textColor = ta.getColor(3, textColor);

        // All attribute values are already copied into fields, so the TypedArray can be released
        // here.
        ta.recycle();

        //创建底圈和填充圈
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // Both paints use the same stroke width, so the progress arc exactly covers the background
        // ring.
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(getContext().getResources().getColor(R.color.transparent_30));
        bgPaint.setStrokeCap(Paint.Cap.ROUND);      //自动填充一个小弧度的圆角

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(arcColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        //文字绘制画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // Angles follow Canvas.drawArc, where 0 is the right side (3 o'clock) and positive angles
        // run clockwise. Any value other than 1 to 4 leaves startAngle at its default of 0.
        if (startPosition == 1){
            //最左边
            startAngle = -180;
        }else if (startPosition == 2){
            //最上面
            startAngle = -90;
        }else if (startPosition == 3){
            //最右边
            startAngle = 0;
        }else if (startPosition == 4){
            //最下面
            startAngle = 90;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //这里需要取最小的那个边作为自己最大的边（正常的应该是宽高一样）
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the smaller side so the view is square. For example, a 300x200 spec measures
        // 200x200.
        int size = width > height ? height : width;
        setMeasuredDimension(size,size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Insets the oval by half the stroke width so the thick stroke stays inside the view
        // bounds instead of being clipped at the edges.
        RectF oval = new RectF(strokeWidth / 2,strokeWidth / 2,getWidth() - strokeWidth / 2,getHeight() - strokeWidth / 2);
        //绘制初始图圈
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        //绘制进度
        //进度要转换为角度
        float diffAngle = progress * 360 / 100;
        // diffAngle is computed in int arithmetic before widening to float. For example, progress
        // 33 gives 11880 / 100 = 118 degrees, not 118.8.
        canvas.drawArc(oval,startAngle,diffAngle,false, progressPaint);

        //进度满后回调
        if (listener != null && progress >= 100 && !completeNotified){
            // The flag is set before the callback, so a redraw triggered from inside complete()
            // does not notify a second time.
            completeNotified = true;
            listener.complete();
        }
    }

    /**
     * 获取当前的进度
     */
    public int getmCurrent() {
        return this.progress;
    }

    /**
     * 设置当前进度
     */
    public void setmCurrent(int mCurrent) {
        this.progress = mCurrent;
        // Any value below 100 re-arms the completion callback for the next time 100 is reached.
        if (mCurrent < 100){
            completeNotified = false;
        }
        // 刷新界面，让结果反应在画布上
        invalidate();
    }

    public void setOnLoadingCompleteListener(LoadingCompleteListener listener){
        this.listener = listener;
    }

    /**
     * 动画结束后的监听器
     */
    public interface LoadingCompleteListener{
        void complete();
    }

    /**
     * 这个是dp转像素点
     */
    public static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 3 dp at density
        // 2.75 gives 8.25 + 0.5, which truncates to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    public void startFill(int maxProgress){
        //填充要从0开始，首先让现在的数为0
        setmCurrent(0);
        this.maxProgress = maxProgress;
        Log.i("devlog","maxxx:" + this.maxProgress);
        // Cancels any earlier fill timer, so only one fill sequence drives progress at a time.
        stopFill();
        // The task only posts a message; the increment happens in fillHandler. The timer starts at
        // once and repeats every 10 ms.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                fillHandler.sendMessage(msg);
            }
        };

        //要延时的时间写到这里
        timer.schedule(timerTask,0,10);
    }

    public void startLoop(){
        stopLoop();
        loopTimer = new Timer();
        loopTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                loopHandler.sendMessage(msg);
            }
        };

        // Same 10 ms schedule as startFill, but loopHandler adds 10 per tick and does not reset
        // progress first.
        loopTimer.schedule(loopTask,0,10);
    }

    /**
     * Cancels the fill timer started by startFill.
     */
    public void stop(){
        stopFill();
    }

    private void stopFill(){
        // The null check lets stopFill run before any fill has started or more than once; nulling
        // the field marks that no timer is running.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    private void stopLoop(){
        if (loopTimer != null){
            loopTimer.cancel();
            loopTimer = null;
        }
    }
}
