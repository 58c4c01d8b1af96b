/*
 * Hosts the trip history screen. The whole screen lives in TripHistoryManagerFragment, which
 * receives whatever extras the activity was launched with; this class reads none of them and holds
 * no fields.
 */
package com.briteren.curatoshare.activity.trip;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.trip.TripHistoryManagerFragment;

/**
 * @DESC: 历史行程
 */
public class TripHistoryActivity extends BaseActivity {

    @Override
    public void initView(View view) {
        // The launch extras become the fragment's arguments.
        TripHistoryManagerFragment fragment = new TripHistoryManagerFragment();
        fragment.setArguments(getIntent().getExtras());
        addFragment(fragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    public void initComponents(Context context) {
    }
}
