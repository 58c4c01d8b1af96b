/*
 * ImageView subclass with no cropping or drawing logic of its own; it only carries a Style enum
 * whose sole value is RECTANGLE.
 */
package com.briteren.curatoshare.widget.view.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 裁剪框视图；应用只用到裁剪框样式
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
