/*
 * Changes the button's scale while it is pressed. A down event passes pressedScale to
 * CommonUtils.setViewScale, and an up or cancel event passes 1.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import unnamed.CommonUtils;

/**
 * @Description: 按下时缩放的按钮
 */
public class ScaleImageButton2 extends androidx.appcompat.widget.AppCompatImageButton {
    private float pressedScale = 1.3f;

    public ScaleImageButton2(Context context) {
        super(context);
    }

    public ScaleImageButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CommonUtils.setViewScale(this, pressedScale);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                CommonUtils.setViewScale(this, 1f);
                break;
        }

        // Returning the superclass result keeps the normal pressed-state and click handling.
        return super.onTouchEvent(event);
    }
}
