/*
 * Builds a horizontal card in code: a check box, a weighted column with the name above the price,
 * and a discount label on the right. The check box drives the view's own selected state and
 * reports user changes to one listener. A tap anywhere else on the card reports a card click
 * instead. setCheckBox lets callers change the tick without that report by raising the silent flag
 * around the check box update.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;

/**
 * 预订页的推荐套餐卡：勾选框 + 套餐名与价格 + 可省金额；勾选状态即 isSelected()
 */
public class BookingMemberCardView extends LinearLayout {

    private final CheckBox checkBox;
    private final TextView nameText;
    private final TextView priceText;
    private final TextView discountText;
    private OnMemberClickListener listener;
    /**
     * True only while setCheckBox is updating the check box.
     */
    private boolean silent;

    public BookingMemberCardView(Context context) {
        this(context, null);
    }

    public BookingMemberCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 15 dp in pixels, used for all four paddings; at density 2 this is 30 px.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xFFFFFFFF);

        checkBox = new CheckBox(context);
        addView(checkBox);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameText = new TextView(context);
        nameText.setTextSize(15);
        nameText.setTextColor(0xFF333333);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        priceText = new TextView(context);
        priceText.setTextSize(13);
        priceText.setTextColor(0xFF666666);
        texts.addView(nameText);
        texts.addView(priceText);
        // Width 0 with weight 1 lets the text column take all space left after the check box and
        // the discount label.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        discountText = new TextView(context);
        discountText.setTextSize(13);
        discountText.setTextColor(getResources().getColor(R.color.cpass_main_brandcolor));
        addView(discountText);

        // Runs for user taps and for setCheckBox alike; silent is what tells the two apart.
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            setSelected(checked);
            if (!silent && listener != null) listener.onSelectChanged(checked);
        });
        // 点卡片其他位置查看套餐详情
        setOnClickListener(v -> {
            if (listener != null) listener.onCardClick();
        });
    }

    public void setPackageInfo(String name, String price) {
        nameText.setText(name);
        priceText.setText(price);
    }

    public void setDiscount(String discount) {
        discountText.setText(discount);
    }

    /**
     * 直接设置勾选状态，不通知监听
     */
    public void setCheckBox(boolean checked) {
        // setChecked calls the change listener synchronously, so raising the flag around it keeps
        // onSelectChanged from firing.
        silent = true;
        checkBox.setChecked(checked);
        silent = false;
        // Also set here because setChecked does not call the listener when the state is unchanged,
        // which would otherwise leave the selected state out of step.
        setSelected(checked);
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public interface OnMemberClickListener {
        void onSelectChanged(boolean selected);

        void onCardClick();
    }
}
