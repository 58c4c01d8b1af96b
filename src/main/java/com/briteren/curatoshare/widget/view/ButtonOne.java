/*
 * Styles a clickable text view as a button with a rounded background whose fill, and optional
 * stroke, switch between an enabled and a disabled color. It also sets a text color and centered
 * text. Each of these is applied only when the layout attributes do not already set it, so XML
 * values win. isFastClick gives click handlers a simple debounce based on the time of the previous
 * call.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.briteren.curatoshare.R;

/**
 * 主按钮：品牌色圆角底，不可用时置灰；布局里给了 textColor / gravity / background 时以布局为准
 */
public class ButtonOne extends AppCompatTextView {

    /**
     * Namespace used to read the layout's own android attributes by name.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    // 两次点击间隔小于此值视为快速重复点击
    private static final long FAST_CLICK_INTERVAL = 500;
    private long lastClickTime;

    public ButtonOne(Context context) {
        this(context, null);
    }

    public ButtonOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Checks only whether the attribute is present in the layout, not what its value is.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
        int brand = getResources().getColor(R.color.cpass_main_brandcolor);
        int disabled = getResources().getColor(R.color.cpass_button_disable);
        applyStyle(attrs, new int[]{brand, disabled}, null, 0xFFFFFFFF);
    }

    /**
     * fill 为 {可用, 不可用} 的底色；stroke 不为空时画同样两态的描边
     */
    void applyStyle(AttributeSet attrs, int[] fill, int[] stroke, int textColor) {
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            // A ColorStateList takes the first matching state set, so an enabled view gets index 0
            // and the empty set catches every other case, the disabled one.
            int[][] states = {{android.R.attr.state_enabled}, {}};
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(4 * getResources().getDisplayMetrics().density);
            bg.setColor(new ColorStateList(states, fill));
            if (stroke != null) {
                // Stroke width is the density truncated to whole pixels, at least 1: 1 px at
                // density 1.5, 3 px at density 3.
                bg.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), new ColorStateList(states, stroke));
            }
            setBackground(bg);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(textColor);
        }
    }

    public void setOnCpassClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * 在点击回调里调用：距上次调用不足 FAST_CLICK_INTERVAL 毫秒时返回 true
     */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call returns false because lastClickTime starts at 0. Calls at 1000 and 1300
        // ms give 300 < 500, so the second returns true. The time is updated even for fast clicks,
        // so a run of taps each less than 500 ms apart keeps returning true.
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
