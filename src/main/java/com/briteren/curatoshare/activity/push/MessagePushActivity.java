/*
 * Shows the message pop-up fragment inside the shared container layout. The fragment starts with
 * no arguments and intent extras are ignored.
 */
package com.briteren.curatoshare.activity.push;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.push.MessagePushFragment;

/**
 * 消息弹窗
 */
public class MessagePushActivity extends BaseActivity {

    @Override
    public void initView(View mRootView) {
        addFragment(new MessagePushFragment());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_id_container;
    }

    /**
     * Left empty because every listener lives in the fragment.
     */
    @Override
    public void initComponents(Context mContext) {

    }

}
