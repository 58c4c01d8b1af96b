/*
 * Rebuilds a horizontal row of equal-width cells from a list of field type items, each cell an
 * icon above a name. Calling setFieldTypes again replaces the previous cells. A click on a cell
 * passes that cell's index in the list to whatever listener is set at that moment.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteren.curatoshare.bean.discovery.IndexConfigBean;

import java.util.List;

import unnamed.ImageLoader;

/**
 * 首页场地类型菜单：一行等分的图标加名称，点击时把位置告诉监听
 */
public class FieldTypeMenu extends LinearLayout {

    private OnFieldTypeClickListener listener;

    public FieldTypeMenu(Context context) {
        this(context, null);
    }

    public FieldTypeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setFieldTypes(List<IndexConfigBean.IndexConfig.FieldTypeItem> fieldTypes) {
        // Cleared before the null check, so passing null empties the menu.
        removeAllViews();
        if (fieldTypes == null) return;
        // Icon side is 44 dp in pixels, 88 px at density 2.
        int iconSize = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < fieldTypes.size(); i++) {
            IndexConfigBean.IndexConfig.FieldTypeItem item = fieldTypes.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Items with no image still get an empty icon slot of the same size, so the names line
            // up.
            if (!TextUtils.isEmpty(item.img)) {
                ImageLoader.with(getContext()).load(item.img).into(icon);
            }
            cell.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView name = new TextView(getContext());
            name.setText(item.fieldName);
            name.setTextSize(12);
            name.setTextColor(0xFF333333);
            cell.addView(name);
            // Copied into a final local because the lambda cannot capture the changing loop
            // variable i.
            final int position = i;
            cell.setOnClickListener(v -> {
                // listener is read at click time, so a listener set after setFieldTypes still
                // receives clicks.
                if (listener != null) listener.onFieldTypeClick(position);
            });
            // Width 0 with weight 1 for every cell splits the row evenly; four items each get a
            // quarter.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnFieldTypeClickListener(OnFieldTypeClickListener listener) {
        this.listener = listener;
    }

    public interface OnFieldTypeClickListener {
        void onFieldTypeClick(int position);
    }
}
