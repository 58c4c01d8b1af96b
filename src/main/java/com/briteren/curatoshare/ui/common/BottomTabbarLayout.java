/*
 * Bottom bar of four tabs. Each tab's inner tab_btn carries its index as a view tag; a click
 * selects that index, deselects the previous button, selects the new one and tells the
 * TabListener. Tab 0 is selected at construction without notifying anyone. Badge flags for three
 * indexes are combined so that the fourth tab shows a badge when any of them is set.
 * applyTabConfig matches configured tabs to buttons by id to set icons and text colors.
 */
package com.briteren.curatoshare.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.discovery.IndexConfigBean;

import java.util.ArrayList;

public class BottomTabbarLayout extends RelativeLayout implements View.OnClickListener {
    private TabListener listener;
    private int[] tabIds = {R.id.tab_home, R.id.tab_pass, R.id.tab_order, R.id.tab_mine};
    /**
     * Sized from tabIds and filled by initTabs, so the order of tabIds defines each tab's index.
     */
    private TabbarPortaitWithIconBtn[] tabButtons = new TabbarPortaitWithIconBtn[this.tabIds.length];
    private TabbarPortaitWithIconBtn currentTab;
    private int selectedIndex = 0;
    private boolean[] badgeFlags;

    public BottomTabbarLayout(Context context) {
        this(context, null);
    }

    public BottomTabbarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(2131493248, this, true);

        this.initTabs();
    }

    private void initTabs() {
        // Three flags, independent of the four tabs. setBadgeVisible accepts only indexes 0 to 2.
        this.badgeFlags = new boolean[3];

        for (int i = 0; i < this.tabIds.length; i++) {
            this.tabButtons[i] = (TabbarPortaitWithIconBtn) this.findViewById(this.tabIds[i]);

            View tabBtn = this.tabButtons[i].findViewById(R.id.tab_btn);
            // The index stored as the tag is unboxed back to an int in onClick.
            tabBtn.setTag(i);
            tabBtn.setOnClickListener(this);
        }

        this.currentTab = this.tabButtons[this.selectedIndex];
        this.currentTab.select();
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();

        this.selectTab(tag);
    }

    public void selectTab(int pos) {
        // Selecting the current tab again is ignored, and the listener is not called.
        if (pos == this.selectedIndex) return;

        this.selectedIndex = pos;

        this.currentTab.deselect();

        // pos is not range-checked. Any value outside 0 to 3 throws ArrayIndexOutOfBoundsException
        // after selectedIndex has already changed.
        this.currentTab = this.tabButtons[pos];
        this.currentTab.select();

        if (this.listener != null) {
            this.listener.onTab(this.selectedIndex);
        }
    }

    public void setOnTabListener(TabListener listener) {
        this.listener = listener;
    }

    public void setBadgeVisible(int index, boolean visible) {
        this.badgeFlags[index] = visible;

        int badgeCount = 0;

        // For example, flags {true, false, true} give a count of 2 and show the badge on tab 3.
        // Clearing both flags hides it.
        for (boolean hasBadge : this.badgeFlags) {
            if (hasBadge) badgeCount += 1;
        }

        this.tabButtons[3].setBadgeVisible(badgeCount > 0);
    }

    public void applyTabConfig(ArrayList<IndexConfigBean.IndexConfig.BottomTab> bottomTab, String selectedColor, String normalColor) {
        // Config tabs with ids outside 0 to 3 are ignored, and buttons with no matching id keep
        // their current look. If an id repeats, the last entry wins.
        for (int i = 0; i < this.tabButtons.length; i++) {
            for (IndexConfigBean.IndexConfig.BottomTab tab : bottomTab) {
                if (tab.id == i) {
                    TabbarPortaitWithIconBtn btn = this.tabButtons[i];
                    btn.setIconUrls(tab.img, tab.selectedImg);
                    btn.setTextColorStrings(selectedColor, normalColor);
                }
            }
        }
    }

    public interface TabListener {
        void onTab(int index);
    }
}
