/*
 * Shrinks each ViewPager page's height linearly, from scale 1 at the centre to 0.85 at positions
 * ±1, and holds 0.85 beyond that. Position 0.4, for example, gives 1 - 0.06 = 0.94.
 */
package com.briteren.curatoshare.widget.view;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        Log.v("info", position + "...");

        if (position < -1F || position > 1F) { // 页面在可视范围之外时，缩小高度
            view.setScaleY(0.85F);  /* 显示图片（控件）的高度大小*/
        } else if (position <= 1F) { // 页面在可视范围内时，position值 -1~1
            float sc = Math.max(0.15F, 1F - Math.abs(position));
            if (position < 0F) // 向左移出时，高度随position缩小
                view.setScaleY(position * 0.15F + 1F);
            else // 向右移出时，高度随position缩小
                view.setScaleY(1F - position * 0.15F);
        }
    }

}
