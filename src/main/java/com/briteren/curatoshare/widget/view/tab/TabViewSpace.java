/*
 * Tab made of a text label and a decoration image, inflated from a layout. The text-and-resource
 * constructor fills both, while the AttributeSet constructors inflate nothing.
 */
package com.briteren.curatoshare.widget.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

public class TabViewSpace extends LinearLayout {

    public TabViewSpace(Context context, String text, int resId) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_view_space, this);
        TextView label = (TextView)view.findViewById(R.id.tab_view_space_label);
        label.setText(text);
        ImageView decor = (ImageView)view.findViewById(R.id.tab_view_space_decor);
        // resId must name a drawable resource, which setImageResource loads into the decoration
        // image.
        decor.setImageResource(resId);
    }

    public TabViewSpace(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabViewSpace(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
