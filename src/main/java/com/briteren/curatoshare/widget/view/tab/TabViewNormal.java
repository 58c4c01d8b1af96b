/*
 * Single text tab built in code with its label text and inflated from a layout. Of the three
 * content constructors, the int one can enlarge the text and fix the label's height, and the
 * boolean one shows or hides a divider. The AttributeSet constructors inflate nothing.
 */
package com.briteren.curatoshare.widget.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

public class TabViewNormal extends LinearLayout {

    private TextView label;
    private View dividerView;

    public TabViewNormal(Context context, String content) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_view_normal, this);
        label = (TextView) view.findViewById(R.id.tab_view_normal_label);
        label.setText(content);
    }

    public TabViewNormal(Context context, String content, int mode) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_view_normal, this);
        label = (TextView) view.findViewById(R.id.tab_view_normal_label);
        label.setText(content);
        // Only mode 2 changes anything. The unit is COMPLEX_UNIT_PX because getDimensionPixelSize
        // already returns pixels, so using the 14dp dimension with an sp unit would scale it a
        // second time.
        if (mode == 2) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_14dp));
            ViewGroup.LayoutParams params = label.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.dimen_35_5dp);
            label.setLayoutParams(params);
        }
    }

    public TabViewNormal(Context context, String content, boolean drawDivider) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_view_normal, this);
        label = (TextView) view.findViewById(R.id.tab_view_normal_label);
        label.setText(content);
        dividerView = view.findViewById(R.id.tab_view_normal_divider);
        dividerView.setVisibility(drawDivider ? VISIBLE : GONE);
    }

    public TabViewNormal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabViewNormal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * label is assigned only by the three content constructors.
     */
    public void setLabel(String value) {
        label.setText(value);
    }

    /**
     * dividerView is assigned only by the boolean constructor, so this call needs a view built by
     * it.
     */
    public void setDividerVisible(boolean isVisible) {
        dividerView.setVisibility(isVisible ? VISIBLE : GONE);
    }

}
