/*
 * Card view that inflates vip_card_free and keeps its activate button, a container view, and the
 * title and subtitle texts.
 */
package com.briteren.curatoshare.widget.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;

public class VipCardFree extends LinearLayout{

    private Context context;
    private View rootView;

    private Button button;
    private View container;

    private TextView titleText, subtitleText;

    /**
     * With attachToRoot true, inflate returns this view itself as rootView, so the lookups below
     * search its new children. The other two constructors do neither step, which leaves every
     * field null.
     */
    public VipCardFree(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.vip_card_free, this, true);

        button = rootView.findViewById(R.id.vipCardFreeActivateButton);
        container = rootView.findViewById(R.id.vipCardFreeContainer);

        titleText = rootView.findViewById(R.id.vipCardFreeTitleText);
        subtitleText = rootView.findViewById(R.id.vipCardFreeSubtitleText);
    }

    public VipCardFree(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipCardFree(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
