/*
 * Five-tab order bar that keeps one tab selected and draws a TabBottomLine under it. Tab clicks,
 * page changes from a ViewPager passed to setMineViewPager, and selectTab all go through
 * setCurIndex, which notifies the OnTabClickListener. During a pager drag, the two neighbouring
 * tabs scale between 1.0 and 1.1 and the line stretches from one tab to the other. selectTab
 * instead snaps the scale and the line after a delay.
 */
package com.briteren.curatoshare.widget.view.tab;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.widget.view.TabBottomLine;

/**
 * 订单Tab栏：选中项放大，底部指示线跟随ViewPager滑动
 **/
public class TabOrder extends RelativeLayout implements View.OnClickListener {

    private Context context;

    /**
     * The array order gives the index stored in each view's tag, and that index is matched against
     * pager positions.
     */
    private int[] tabIds = new int[]{
            R.id.tab_order_0, R.id.tab_order_1,  R.id.tab_order_2,
            R.id.tab_order_3,R.id.tab_order_4,
    };
    private View[] tabViews = new View[tabIds.length];
    private TabBottomLine indicator;

    /**
     * -1 means nothing is selected yet, so the constructor's setCurIndex(0) is not skipped and has
     * no earlier tab to clear.
     */
    private int selectedIndex = -1;
    private float lineWidth;

    public TabOrder(Context context) {
        this(context, null);
    }

    public TabOrder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_tab_order, this, true);
        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = findViewById(tabIds[i]);
            tabViews[i].setTag(R.id.tab_index, i);
            tabViews[i].setOnClickListener(this);
        }
        indicator = (TabBottomLine) findViewById(R.id.tab_order_indicator);

        lineWidth = getResources().getDimensionPixelSize(R.dimen.dimen_45dp);

        setCurIndex(0);
    }

    public void setMineViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only frames between two pages are handled. A settled page reports offset 0 and
                // leaves scale and line as they are.
                if (positionOffset != 0) {
                    View left = tabViews[position];
                    View right = tabViews[position + 1];
                    // The pair of scales always sums to 2.1. At offset 0.25, left is 1.075 and
                    // right is 1.025.
                    left.setScaleX(1 + (1 - positionOffset) * 0.1f);
                    left.setScaleY(1 + (1 - positionOffset) * 0.1f);
                    right.setScaleX(1 + positionOffset * 0.1f);
                    right.setScaleY(1 + positionOffset * 0.1f);

                    // Let D be the centre-to-centre distance (gap plus half of each width).
                    // Example: left x 0, right x 200, widths 200, lineWidth 100, so D is 200. At
                    // 0.25 the start stays 50 and the end grows to 250. At 0.5 the end is 350. At
                    // 0.75 the end stays 350 and the start moves to 150.
                    if (positionOffset > 0.5) {
                        float endX = right.getX() + (right.getWidth() - lineWidth) / 2 + lineWidth;
                        float startX = endX - lineWidth
                                - 2 * (1 - positionOffset) * ((right.getX() - left.getX() - left.getWidth()) + (left.getWidth() + right.getWidth()) / 2.0f);
                        indicator.setLineRange(startX, endX);
                    } else {
                        float startX = left.getX() + (left.getWidth() - lineWidth) / 2;
                        float endX = startX + lineWidth
                                + 2 * positionOffset * ((right.getX() - left.getX() - left.getWidth()) + (left.getWidth() + right.getWidth()) / 2.0f);
                        indicator.setLineRange(startX, endX);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                setCurIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag(R.id.tab_index);
        setCurIndex(index);
    }

    public void selectTab(int index) {
        setCurIndex(index);
        selectedIndex = index;
        // updateIndicator reads tab positions and widths from layout, so it is posted 100 ms later
        // on this thread's Looper rather than run at once.
        new Handler().postDelayed(() -> updateIndicator(), 100);
    }

    private void updateIndicator() {
        tabViews[selectedIndex].setScaleX(1.1f);
        tabViews[selectedIndex].setScaleY(1.1f);

        // Centres a lineWidth-long line under the tab. A tab at x 200, width 200, with lineWidth
        // 100 gives 250 to 350.
        float startX = tabViews[selectedIndex].getX() + (tabViews[selectedIndex].getWidth() - lineWidth) / 2;
        float stopX = startX + lineWidth;
        indicator.setLineRange(startX, stopX);
    }

    public void setCurIndex(int index) {
        // Choosing the current tab again does nothing, so the listener is not called twice for one
        // index.
        if (index == selectedIndex) {
            return;
        }

        if (selectedIndex >= 0 && selectedIndex < tabViews.length) {
            tabViews[selectedIndex].setSelected(false);
        }

        selectedIndex = index;
        tabViews[selectedIndex].setSelected(true);

        if (tabClickListener != null) {
            tabClickListener.tabClick(index);
        }
    }

    private OnTabClickListener tabClickListener;

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public interface OnTabClickListener {
        void tabClick(int index);
    }
}
