/*
 * Builds one row per name in a string array, each with an icon from a parallel array, and keeps a
 * single row selected that matches the pay type stored in UserPrefs. Each row carries its index
 * and name as tags. A click stores that index, refreshSelection updates the selected state and
 * glow of every row, and the listener receives the code from payTypes at that index along with the
 * name. Rows are created only by the attribute constructor.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

import unnamed.ClickGuard;
import unnamed.UserPrefs;

/**
 * Payment type selection view.
 *
 */
public class PayTypeListView extends LinearLayout implements View.OnClickListener {

    /**
     * Position i is the code for the i-th name in the string array, so this array must be at least
     * as long as that array, or initItems and onClick index past its end.
     */
    private int[] payTypes = new int[]{
            20,
            30
    };

    /**
     * Holds each row's itemBg child rather than the row root; both the selected state and the glow
     * lookup in refreshSelection go through these views.
     */
    private View[] itemViews;

    private Context context;

    private PayTypeSelectListener selectListener;

    /**
     * Stays 0 when no stored pay type matches any code.
     */
    private int selectedIndex;

    public PayTypeListView(Context context) {
        super(context);
        this.context = context;
    }

    public PayTypeListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(2131493163, this, true);

        initItems();
    }

    /**
     * Adds payment method items into the container.
     */
    private void initItems() {
        LinearLayout itemsContainer = findViewById(R.id.itemsContainer);
        String[] itemNames = context.getResources().getStringArray(2130903055);
        TypedArray iconArray = getResources().obtainTypedArray(2130903054);
        int count = itemNames.length;

        itemViews = new View[count];

        View item;
        int index;

        for (index = 0; index < count; index++) {
            // Inflated without a parent, so the row root's layout_ attributes are dropped and the
            // container's defaults apply when it is added below.
            item = LayoutInflater.from(context).inflate(2131493319, null);

            TextView txtName = item.findViewById(R.id.name);
            ImageView img = item.findViewById(R.id.logo);

            txtName.setText(itemNames[index]);
            // Falls back to a fixed icon resource when the icon array has no entry at this index.
            img.setImageResource(iconArray.getResourceId(index, 2131624444));

            // The plain tag holds the index that onClick reads back; the name goes under a
            // separate keyed tag, so the two do not overwrite each other.
            item.setTag(index);
            item.setTag(2131298802, itemNames[index]);
            item.setOnClickListener(this);

            itemViews[index] = item.findViewById(R.id.itemBg);

            OuterGlowLayout glowLayout = item.findViewById(R.id.glowLayout);

            // Only the row matching the stored type starts selected with glow; every other row has
            // its glow switched off.
            if (payTypes[index] == UserPrefs.getInstance().getPayType()) {
                itemViews[index].setSelected(true);
                selectedIndex = index;
            } else {
                glowLayout.setGlowEnabled(false);
            }

            itemsContainer.addView(item);
        }
        iconArray.recycle();
    }

    /**
     * Updates selection states and glow visibility.
     */
    private void refreshSelection() {
        OuterGlowLayout glowLayout;

        for (int index = 0; index < itemViews.length; index++) {
            itemViews[index].setSelected(index == selectedIndex);

            // Searches under itemBg, while initItems searched from the row root, so glowLayout
            // must be a descendant of itemBg for this lookup to find it.
            glowLayout = itemViews[index].findViewById(R.id.glowLayout);
            glowLayout.setGlowEnabled(index == selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // A repeated tap within ClickGuard's window is ignored before any state changes.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        int index = (int) v.getTag();

        selectedIndex = index;
        refreshSelection();

        if (selectListener != null) {
            // The name comes from the clicked row's keyed tag, so it always matches the row's
            // displayed text.
            selectListener.onSelect(payTypes[index], (String) v.getTag(2131298802));
        }
    }

    public void setOnPayTypeSelectListener(PayTypeSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Callback for payment type selection.
     */
    public interface PayTypeSelectListener {
        void onSelect(int payType, String payName);
    }
}
