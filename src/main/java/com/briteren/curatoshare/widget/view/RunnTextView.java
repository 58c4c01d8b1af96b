/*
 * Counts the displayed number up or down to a target using a ValueAnimator whose listener writes
 * each intermediate integer as the text. setCredit reads the current text as its starting point,
 * so the text must be empty or an integer, as the listener leaves it.
 */
package com.briteren.curatoshare.widget.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * @Description: 积分数值滚动
 */
@SuppressLint("AppCompatCustomView")
public class RunnTextView extends TextView {

    private ValueAnimator mValueAnimator;

    public RunnTextView(Context context) {
        this(context, null);
    }

    public RunnTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunnTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initAnim();
    }

    private void initAnim() {
        // The 0 to 0 range is a placeholder; each setCredit call sets the real start, end and
        // duration.
        mValueAnimator = ValueAnimator.ofInt(0, 0);
        mValueAnimator.addUpdateListener(animation -> {
            setText(String.valueOf((int) animation.getAnimatedValue()));
        });
    }

    /**
     * Animates at most the last 20 steps. The duration is 1200 ms when the gap exceeds 20,
     * otherwise 600 ms plus 30 ms per step. For example, empty text and target 10 run 0 to 10 in
     * 900 ms, and text 50 with target 100 runs 80 to 100 in 1200 ms.
     */
    public void setCredit(int targetNum) {
        if (android.text.TextUtils.isEmpty(getText().toString())) {
            int count = targetNum - 20;
            if (count > 0) {
                mValueAnimator.setDuration(1200);
            } else {
                double scale = 0.05 * targetNum;
                mValueAnimator.setDuration((int) (600 * (scale)) + 600);
                count = 0;
            }
            mValueAnimator.setIntValues(count, targetNum);
        } else {
            // Throws NumberFormatException unless the text is a plain integer.
            int curNum = Integer.valueOf(getText().toString());
            int count = targetNum - curNum;
            if (count > 20) {
                curNum = targetNum - 20;
                mValueAnimator.setDuration(1200);
                mValueAnimator.setIntValues(curNum, targetNum);
            } else if (count < -20) {
                curNum = targetNum + 20;
                mValueAnimator.setDuration(1200);
                mValueAnimator.setIntValues(curNum, targetNum);
            } else {
                double scale = 0.05 * Math.abs(count);
                mValueAnimator.setDuration((int) (600 * (scale)) + 600);
                mValueAnimator.setIntValues(curNum, targetNum);
            }
        }
        mValueAnimator.start();
    }

    /**
     * After this, later setCredit calls run the animator without changing the text.
     */
    public void cancle() {
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.cancel();
    }

}
