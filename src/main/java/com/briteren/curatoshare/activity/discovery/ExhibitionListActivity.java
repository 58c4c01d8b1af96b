/*
 * Shows an ExhibitionListFragment in the shared base layout, with no intent data, arguments or
 * extra setup.
 */
package com.briteren.curatoshare.activity.discovery;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.discovery.ExhibitionListFragment;

public class ExhibitionListActivity extends BaseActivity{

    @Override
    public int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    public void initView(View view) {
        addFragment(new ExhibitionListFragment());
    }

    /**
     * Left empty because nothing is read from the intent for this screen.
     */
    @Override
    public void initComponents(Context context) {
    }

}
