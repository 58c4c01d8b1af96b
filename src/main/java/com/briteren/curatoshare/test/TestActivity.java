/*
 * Activity whose view setup adds one TestFragment into R.id.container, tagged with the fragment's
 * class name, in a single transaction.
 */
package com.briteren.curatoshare.test;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;

public class TestActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 2131492892;
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void initView(View mRoot) {
        // 开启事务加载Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, new TestFragment(), TestFragment.class.getName());
        // commit schedules the transaction rather than running it at once, so the fragment is
        // attached after initView returns.
        transaction.commit();
    }
}
