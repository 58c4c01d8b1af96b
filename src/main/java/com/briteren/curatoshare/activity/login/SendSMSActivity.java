/*
 * Hosts the SMS sending fragment with the launch extras as its arguments. It separately copies
 * account, mode, iso and unbind from those extras so the getters can return them.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.login.SendSMSFragment;

public class SendSMSActivity extends BaseActivity {

    private String account = "";
    private int mode = -1;
    private String iso = "";
    /**
     * Unlike account and iso, this field starts as null, so it stays null when the screen is
     * launched without extras.
     */
    private String unbind;
    private Bundle arguments;
    private SendSMSFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    @Override
    public void initView(View view) {
        this.fragment = new SendSMSFragment();
        this.arguments = getIntent().getExtras();

        if (arguments != null) {
            Log.i("dick", arguments.getString("registerWay") + "||"+ arguments.getString("activityId") + "::活动动22");
        }

        this.fragment.setArguments(arguments);
        addFragment(fragment);
    }

    @Override
    public void initComponents(Context context) {
        // Fetches the extras again instead of relying on initView, so these fields are filled
        // whichever of the two init methods runs first.
        this.arguments = getIntent().getExtras();
        if (arguments != null) {
            // There is no default here: a missing "account" key sets account to null and replaces
            // its "" initial value. iso and unbind fall back to "".
            this.account = arguments.getString("account");
            this.mode = arguments.getInt("mode", -1);
            this.iso = arguments.getString("iso", "");
            this.unbind = arguments.getString("unbind", "");
        }
    }

    public String getAccount() {
        return account;
    }

    public int getMode() {
        return mode;
    }

    public String getIso() {
        return iso;
    }

    public String getUnbind(){
        return unbind;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

}
