/*
 * Shifts each ViewPager page horizontally by a fixed offset multiplied by the page's position.
 */
package com.briteren.curatoshare.widget.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.briteren.curatoshare.utils.UIUtils;

public class OffsetTransformer implements ViewPager.PageTransformer {
    private float offset;

    public OffsetTransformer() {
        this(0);
    }

    public OffsetTransformer(float offset) {
        // Zero, including the no-argument case, falls back to minus 10 dp converted to pixels. The
        // page at position 1 then moves left by that amount, toward the current page.
        this.offset = offset == 0 ? -UIUtils.dpToPx(10) : offset;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(offset * position);
    }
}
