/*
 * Card view that inflates vip_card_drink and holds its coupon card, label and icon, each found by
 * id in the inflated tree.
 */
package com.briteren.curatoshare.widget.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.widget.view.CouponCardView;

public class VipCardDrink extends LinearLayout{

    private Context context;
    private View rootView;

    private CouponCardView couponCard;
    private TextView label;
    private ImageView icon;

    /**
     * The three lookups depend on the inflate call before them, and findViewById returns null for
     * an id absent from the layout. Only this constructor does this work, so views built through
     * the attribute constructors have none of these fields set.
     */
    public VipCardDrink(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.vip_card_drink, this, true);

        couponCard = rootView.findViewById(R.id.vipCardDrinkDrinkCardView);
        label = rootView.findViewById(R.id.vipCardDrinkLabel);
        icon = rootView.findViewById(R.id.vipCardDrinkIcon);
    }

    public VipCardDrink(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCardDrink(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
