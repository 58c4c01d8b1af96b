/*
 * Card view that inflates vip_card_discount into this LinearLayout and keeps references to its
 * activate button and its icon.
 */
package com.briteren.curatoshare.widget.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

public class VipCardDiscount extends LinearLayout{

    private Context context;
    private View rootView;

    private Button button;
    private ImageView icon;

    /**
     * Both lookups must follow the inflate call, because findViewById searches the children it has
     * just added. The other constructors skip both steps, so button and icon stay null on views
     * built through them.
     */
    public VipCardDiscount(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.vip_card_discount, this, true);

        button = rootView.findViewById(R.id.vipCardDiscountActivateButton);
        icon = rootView.findViewById(R.id.vipCardDiscountIcon);
    }

    public VipCardDiscount(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCardDiscount(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
