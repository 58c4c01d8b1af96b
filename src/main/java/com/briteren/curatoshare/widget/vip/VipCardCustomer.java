/*
 * Builds a card view by inflating the vip_card_customer layout into this LinearLayout.
 */
package com.briteren.curatoshare.widget.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

public class VipCardCustomer extends LinearLayout{

    private Context context;
    private View rootView;

    /**
     * Only this constructor inflates the layout and sets context and rootView. The layout is
     * attached to this view because the third argument is true. The two attribute-taking
     * constructors only call LinearLayout, so both fields stay null there.
     */
    public VipCardCustomer(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.vip_card_customer, this, true);
    }

    public VipCardCustomer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCardCustomer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
