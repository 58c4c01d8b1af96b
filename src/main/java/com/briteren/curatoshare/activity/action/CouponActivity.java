/*
 * Coupon screen: in initView it copies booking details (id, rent type, name, amounts, times and
 * dates) from the launch extras into fields, then adds CouponFragment to the shared container. The
 * getters expose those values after initView has run.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.action.CouponFragment;

import java.util.ArrayList;

/**
 * @DESC: 优惠券
 */
public class CouponActivity extends BaseActivity {

    private CouponFragment couponFragment;

    private String id;
    private int rentType;
    private String name;
    private double price;
    private double scheduledTime;
    private double bookHour;
    private double orderAmount;
    private double unitPrice;
    private ArrayList<String> bookDates;
    private String bookDate;
    private String startTime;
    private String endTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {
        couponFragment = new CouponFragment();
        Bundle bundle = getIntent().getExtras();
        // Every value is read before addFragment, so it is set by the time the fragment is added;
        // with no extras, strings and the list stay null and numbers stay 0.
        if (bundle != null) {
            // id falls back to "" and rentType to 10; the other string keys and bookDates fall
            // back to null, and the doubles to 0.0.
            id = bundle.getString("id", "");
            rentType = getIntent().getExtras().getInt("rentType", 10);
            price = getIntent().getExtras().getDouble("price");
            name = getIntent().getExtras().getString("name");
            bookHour = getIntent().getExtras().getDouble("bookHour");
            orderAmount = getIntent().getExtras().getDouble("orderAmount");
            scheduledTime = getIntent().getExtras().getDouble("scheduledTime");
            unitPrice = getIntent().getExtras().getDouble("unitPrice");
            bookDates = getIntent().getExtras().getStringArrayList("bookDates");
            bookDate = getIntent().getExtras().getString("bookDate");
            startTime = getIntent().getExtras().getString("startTime");
            endTime = getIntent().getExtras().getString("endTime");
        }
        addFragment(couponFragment);
    }

    @Override
    public void initComponents(Context mContext) {

    }

    public String getId() {
        return id;
    }

    public int getRentType() {
        return rentType;
    }

    public String getName() {
        return name;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public double getScheduledTime() {
        return scheduledTime;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public ArrayList<String> getBookDates() {
        return bookDates;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getBookDate() {
        return bookDate;
    }
}
