/*
 * Booking screen: it reads the booking parameters from the launch extras, packs them into a
 * BookingFieldPanel and hands that panel to a BookFragment added to the shared container. Tapping
 * outside an input hides the keyboard.
 */
package com.briteren.curatoshare.activity.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.fragment.action.BookFragment;

import unnamed.BookingFieldPanel;

/**
 * @DESC: 展位预定
 */
public class BookActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initComponents(Context mContext) {
        // Without extras no fragment is added at all, so the container stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 7 and 10 are used when the keys are absent; renewType falls back to 0, and id and
            // renewData may be null.
            int spaceType = bundle.getInt("fieldType", 7);
            int rentType = bundle.getInt("rentType", 10);
            String id = bundle.getString("id");
            BookingFieldDetailBean fieldDetail = (BookingFieldDetailBean) bundle.getSerializable("renewData");
            int renewType = bundle.getInt("renewType");
            BookFragment bookFragment = new BookFragment();
            // The fragment is added first and then receives the panel, so both calls go to the
            // same instance.
            addFragment(bookFragment);
            BookingFieldPanel panel = new BookingFieldPanel(this);
            panel.setBookingFieldId(id);
            panel.setSpaceType(spaceType);
            panel.setRentType(rentType);
            panel.setFieldDetail(fieldDetail);
            panel.setRenewType(renewType);
            bookFragment.setBookingData(panel);
        }
    }

    /**
     * 返回 true，点击空白区域隐藏键盘
     */
    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
