/*
 * Marquee view that inflates vip_marquee_view and holds a text view and a MarqueeView from the
 * marqueeview library.
 */
package com.briteren.curatoshare.widget.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;
import com.sunfusheng.marqueeview.MarqueeView;

/**
 * 会员跑马灯
 */

public class VipMarqueeView extends LinearLayout {

    private Context context;
    private View rootView;

    private TextView text;
    private MarqueeView marquee;

    /**
     * Both lookups need the inflate call to run first. The attribute constructors skip all of
     * this, so text and marquee stay null on views built that way.
     */
    public VipMarqueeView(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.vip_marquee_view, this, true);

        text = rootView.findViewById(R.id.vipMarqueeViewText);
        marquee = rootView.findViewById(R.id.vipMarqueeViewMarquee);
    }

    public VipMarqueeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipMarqueeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
