/*
 * Builds a bar of up to four clickable filter items, each a container holding a text and an icon,
 * from the view_condition_bar layout. The constructor inflates the layout and binds one item per
 * name in field_condition_item_names, capped at the four id slots, and tags each container with
 * its index. Clicks pass through ClickGuard and report that index to the listener. Callers then
 * use setConditionText to show the chosen value, swap the icon between its selected and unselected
 * form and set the color. collapse switches to a wider-padded form that hides the fourth item and
 * the extra view, which also lets more of the first item's text show.
 */
package com.briteren.curatoshare.fragment.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.LanguageManager;

/**
 * 场地筛选条件栏
 */
public class FieldConditionBar extends LinearLayout implements View.OnClickListener {

    private View extraView;
    private OnConditionClickListener conditionListener;
    /**
     * True until collapse runs; setConditionText uses it to choose how far to cut the first item's
     * text.
     */
    private boolean compact = true;   // 是否使用紧凑样式

    /**
     * Filled in index order by bindItems, so a list position matches both the container tag and
     * the icon arrays.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<TextView> textViews = new ArrayList<TextView>();

    private int[] itemContainerIds = new int[]{
            R.id.condition_item0_container,
            R.id.condition_item1_container,
            R.id.condition_item2_container,
            R.id.condition_item3_container,
    };

    private int[] itemTextIds = new int[]{
            R.id.condition_item0_text,
            R.id.condition_item1_text,
            R.id.condition_item2_text,
            R.id.condition_item3_text,
    };

    private int[] itemIconIds = new int[]{
            R.id.condition_item0_icon,
            R.id.condition_item1_icon,
            R.id.condition_item2_icon,
            R.id.condition_item3_icon,
    };

    private int[] unselectedIcons = new int[]{
            R.mipmap.fast_filtering_route_on,
            R.mipmap.fast_filtering_time_on,
            R.mipmap.fast_filtering_nop_on,
            R.mipmap.fast_filtering_need_on,
    };

    private int[] selectedIcons = new int[]{
            R.mipmap.fast_filtering_route_on_1,
            R.mipmap.fast_filtering_time_on_1,
            R.mipmap.fast_filtering_nop_on_1,
            R.mipmap.fast_filtering_need_on_2,
    };

    public FieldConditionBar(Context context) {
        this(context, null);
    }

    public FieldConditionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_condition_bar, this, true);

        initView();
    }

    private void initView() {
        bindItems();
    }

    private void bindItems() {
        String[] itemTexts = getResources().getStringArray(R.array.field_condition_item_names);
        int count = itemTexts.length;

        extraView = findViewById(R.id.extra_view);

        for (int i = 0; i < count; i++) {
            // Names beyond the four id slots are ignored.
            if (i >= itemContainerIds.length)
                break;

            View container = findViewById(itemContainerIds[i]);
            TextView text = (TextView) container.findViewById(itemTextIds[i]);
            ImageView icon = (ImageView) container.findViewById(itemIconIds[i]);

            text.setText(itemTexts[i]);
            container.setOnClickListener(this);
            // onClick reads this tag back as the item index.
            container.setTag(i);

            textViews.add(text);
            imageViews.add(icon);
        }
    }

    public void collapse() {
        compact = false;

        int rootLeftRight = getResources().getDimensionPixelSize(R.dimen.exhibition_list_top);
        findViewById(R.id.condition_root).setPadding(rootLeftRight, 0, rootLeftRight, 0);

        extraView.setVisibility(View.GONE);
        // Hides the fourth item's container; getItemCount still counts it.
        findViewById(itemContainerIds[3]).setVisibility(View.GONE);
    }

    public void setConditionText(int position, String text, boolean selected) {
        // position must be below getItemCount, or get throws.
        imageViews.get(position).setImageResource(selected ? selectedIcons[position] : unselectedIcons[position]);
        TextView textView = textViews.get(position);

        // Only item 0 is cut: compact keeps 3 characters in Chinese and 6 otherwise, non-compact
        // keeps 5 and 10, each followed by "...". For example, a 5-character Chinese text in
        // compact mode shows its first 3 characters plus "...".
        if(position == 0){
            if(compact){
                if(LanguageManager.getInstance().isChinese()){
                    if (text.length() > 3)
                        text = text.substring(0, 3) + "...";
                }else {
                    if (text.length() > 6)
                        text = text.substring(0, 6) + "...";
                }

            }else {
                if(LanguageManager.getInstance().isChinese()){
                    if (text.length() > 5)
                        text = text.substring(0, 5) + "...";
                }else {
                    if (text.length() > 10)
                        text = text.substring(0, 10) + "...";
                }
            }
        }
        textView.setText(text);

        textView.setTextColor(getResources().getColor(selected ? R.color.poppinsmibold : R.color.dark_slate));
    }

    @Override
    public void onClick(View v) {
        // Repeated rapid clicks on the same view are dropped.
        if (ClickGuard.isRapidClickOnView(v)) return;

        int position = (int) v.getTag();

        OnConditionClickListener listener = conditionListener;
        // Nothing happens if no listener has been set.
        if (listener != null)
            listener.onConditionClick(position, v);
    }

    public void setOnConditionClickListener(OnConditionClickListener listener) {
        conditionListener = listener;
    }

    public int getItemCount() {
        return imageViews.size();
    }

    public interface OnConditionClickListener {
        void onConditionClick(int index, View v);
    }
}
