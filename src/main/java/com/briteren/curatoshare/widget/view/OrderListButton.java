/*
 * Wraps one inflated Button so list rows can set its text, colors, background and click listener
 * in one call, and can attach the row's bean to it.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.member.PlansRecordItemBean;
import com.briteren.curatoshare.bean.mine.ActivitiesOrderListItemBean;
import com.briteren.curatoshare.bean.mine.OrderListItemBean;

public class OrderListButton extends RelativeLayout {

    private Button button;

    /**
     * Every constructor inflates the layout and binds the button.
     */
    public OrderListButton(Context context) {
        super(context);

        // Inflated with attachToRoot true, so the button becomes a child of this layout and
        // findViewById can find it.
        LayoutInflater.from(context).inflate(R.layout.view_order_list_button, this, true);

        button = findViewById(R.id.button);
    }

    public OrderListButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_order_list_button, this, true);

        button = findViewById(R.id.button);
    }

    public OrderListButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_order_list_button, this, true);

        button = findViewById(R.id.button);
    }

    /**
     * Relies on the button bound by the constructor.
     */
    public void configure(int textRes, int textColorRes, int backgroundRes, View.OnClickListener listener) {
        button.setText(textRes);
        // textColorRes is loaded as a color state list, so it may name a plain color or a
        // selector.
        button.setTextColor(getResources().getColorStateList(textColorRes));
        button.setBackgroundResource(backgroundRes);
        button.setOnClickListener(listener);
    }

    /**
     * The bean is attached to the button itself, so the listener can read it through
     * getTag(R.id.key_object) on the clicked view.
     */
    public void setData(OrderListItemBean data) {
        // All three overloads use the same key_object tag, so each call replaces whatever bean was
        // attached before, of any type.
        button.setTag(R.id.key_object, data);
    }

    public void setData(ActivitiesOrderListItemBean data) {
        button.setTag(R.id.key_object, data);
    }

    public void setData(PlansRecordItemBean data) {
        button.setTag(R.id.key_object, data);
    }
}
