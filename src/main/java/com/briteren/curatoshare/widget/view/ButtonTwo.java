/*
 * Secondary button that reuses ButtonOne's styling path with a fill identical in both states, a
 * brand or disabled stroke, and brand-colored text.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.briteren.curatoshare.R;

/**
 * 次按钮：白底品牌色描边与文字，不可用时置灰
 */
public class ButtonTwo extends ButtonOne {

    public ButtonTwo(Context context) {
        this(context, null);
    }

    public ButtonTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        int brand = getResources().getColor(R.color.cpass_main_brandcolor);
        int disabled = getResources().getColor(R.color.cpass_button_disable);
        // The super constructor has already applied ButtonOne's style; this call replaces it,
        // under the same rule that layout attributes win.
        applyStyle(attrs, new int[]{0xFFFFFFFF, 0xFFFFFFFF}, new int[]{brand, disabled}, brand);
    }
}
