/*
 * Shows a row of page indicator dots. buildIndicators fills the inflated indicator_layout with one
 * equally sized view per page, and setCurrentIndicator marks the dot at the selected position as
 * activated while clearing the others.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

public class NormalIndicatorView extends LinearLayout {
    private Context context;
    private int indicatorCount;
    private LinearLayout indicatorLayout;

    public NormalIndicatorView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NormalIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View mRootView = LayoutInflater.from(context).inflate(R.layout.view_normal_indicator, this, true);
        indicatorLayout = mRootView.findViewById(R.id.indicator_layout);
    }

    public void setIndicatorCount(int count, int indicatorId) {
        // The defaults are an 8dp square dot with a 6dp margin on each side.
        int defaultIndicatorW = (int) context.getResources().getDimension(R.dimen.size_8dp);
        int defaultIndicatorH = (int) context.getResources().getDimension(R.dimen.size_8dp);
        int defaultIndicatorMargin = (int) context.getResources().getDimension(R.dimen.size_6dp);

        buildIndicators(count, defaultIndicatorW, defaultIndicatorH, defaultIndicatorMargin, indicatorId);
    }

    public void buildIndicators(int count, int indicatorW, int indicatorH, int indicatorMargin, int indicatorId) {
        this.indicatorCount = count;

        // With zero or one page the whole view is hidden, and the existing children are left as
        // they were.
        if (indicatorCount <= 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        if (indicatorLayout.getChildCount() > 0) {
            indicatorLayout.removeAllViews();
        }

        // One LayoutParams instance is shared by every dot, so all of them get the same size and
        // margins.
        LayoutParams params = new LayoutParams(indicatorW, indicatorH);
        for (int i = 0; i < indicatorCount; i++) {
            View child = new View(context);
            child.setBackground(context.getResources().getDrawable(indicatorId));
            params.setMargins(indicatorMargin, 0, indicatorMargin, 0);
            // Fixed to left-to-right, so dot 0 stays on the left in right-to-left locales.
            indicatorLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            indicatorLayout.addView(child, params);
        }
    }

    public void setCurrentIndicator(int position) {
        // Uses the count from the last buildIndicators call. A position outside 0 to count-1
        // leaves every dot deactivated.
        if (indicatorCount <= 1) {
            return;
        }

        for (int i = 0; i < indicatorCount; i++) {
            View childView = indicatorLayout.getChildAt(i);
            if (position == i) {
                childView.setActivated(true);
            } else {
                childView.setActivated(false);
            }
        }
    }
}
