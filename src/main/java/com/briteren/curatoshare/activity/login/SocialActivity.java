/*
 * Hosts the social fragment and forwards Tencent SDK activity results to a listener, which hands
 * successful logins to the fragment's onTencentLogin. The listener is created with the activity,
 * so getLoginListener and onActivityResult always use the same instance.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.login.TencentLoginBean;
import com.briteren.curatoshare.fragment.login.SocialFragment;
import com.tencent.tauth.Tencent;

import unnamed.TencentLoginListener;

public class SocialActivity extends BaseActivity {

    private SocialFragment fragment;

    private TencentLoginListener loginListener = new TencentLoginListener() {
        @Override
        public void onLoginSuccess(TencentLoginBean t) {
            fragment.onTencentLogin(t);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void initView(View view) {
        fragment = new SocialFragment();
        addFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    /**
     * Returns the listener built at field initialisation rather than creating one on demand,
     * unlike the lazy version in LoginActivity.
     */
    public TencentLoginListener getLoginListener() {
        return loginListener;
    }
}
