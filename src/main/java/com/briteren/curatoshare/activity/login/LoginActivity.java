/*
 * Hosts the login fragment, offers static helpers that launch it with boolean flags in the extras,
 * and connects the Tencent SDK login result to the fragment. getLoginListener creates the listener
 * on demand, onActivityResult passes it to the SDK, and a successful login calls the fragment's
 * loginWithTencent. When the "isTokenInvalid" extra is true, back returns to MainActivity instead
 * of cancelling.
 */
package com.briteren.curatoshare.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.login.TencentLoginBean;
import com.briteren.curatoshare.fragment.login.LoginFragment;
import com.tencent.tauth.Tencent;

import unnamed.EventBusHelper;
import unnamed.LoginLauncher;
import unnamed.TencentLoginListener;

public class LoginActivity extends BaseActivity {

    private LoginFragment fragment;
    private TencentLoginListener loginListener;

    private Bundle arguments;
    private boolean tokenInvalid = false;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_fragment;
    }

    public static void startLogin(Context context) {
        LoginLauncher.start(context);
    }

    public static void startLoginWithArgs(Context context, Bundle arguments) {
        LoginLauncher.startWithExtras(context, arguments);
    }

    /**
     * A null context makes this a no-op. NEW_TASK lets a non-Activity context start the screen,
     * and CLEAR_TOP closes the activities above an existing login screen in the task instead of
     * stacking another one.
     */
    public static void startLoginWithOneLogin(Context context, boolean showOneLogin) {
        if (context != null) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("showOneLogin", showOneLogin);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(arguments);
            context.startActivity(intent);
        }
    }

    /**
     * Same launch as startLoginWithOneLogin, plus "startEmailLogin" set to true.
     */
    public static void startEmailLogin(Context context, boolean showOneLogin) {
        if (context != null) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("startEmailLogin", true);
            arguments.putBoolean("showOneLogin", showOneLogin);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(arguments);
            context.startActivity(intent);
        }
    }

    /**
     * Same launch as startLoginWithOneLogin, plus "startPwdLogin" set to true.
     */
    public static void startPasswordLogin(Context context, boolean showOneLogin) {
        if (context != null) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("startPwdLogin", true);
            arguments.putBoolean("showOneLogin", showOneLogin);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(arguments);
            context.startActivity(intent);
        }
    }


    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public void initView(View view) {
        arguments = getIntent().getExtras();
        fragment = new LoginFragment();
        fragment.setArguments(arguments);
        addFragment(fragment);
    }

    @Override
    public void initComponents(Context context) {
        // Reads the field that initView fills, so tokenInvalid is picked up only if initView ran
        // first; otherwise it stays false.
        if (arguments != null) {
            tokenInvalid = arguments.getBoolean("isTokenInvalid", false);
        }
    }

    public boolean getTokenInvalid() {
        return tokenInvalid;
    }

    @Override
    public void onBackPressed() {
        // Example: when opened with isTokenInvalid true, back starts MainActivity with position 0.
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and closes the screens above it,
        // and no "login_cancel" is posted on this path.
        if (getTokenInvalid()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("position", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_anim_hold, R.anim.activity_anim_close_enter);
        } else {
            // Tells subscribers the login was abandoned, then finishes with the close transition
            // from the finish override below.
            EventBusHelper.getInstance().post("login_cancel");
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK receives the current loginListener, which exists only after getLoginListener has
        // been called and is reset by clearListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    public void clearListener() {
        this.loginListener = null;
    }

    /**
     * Creates one listener lazily and returns that same instance until clearListener drops it, so
     * callers and onActivityResult share it.
     */
    public TencentLoginListener getLoginListener() {
        if (this.loginListener == null) {
            this.loginListener = new TencentLoginListener() {
                @Override
                public void onLoginSuccess(TencentLoginBean tencentLoginBean) {
                    fragment.loginWithTencent(tencentLoginBean);
                }
            };
        }
        return this.loginListener;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_anim_hold, R.anim.activity_anim_close_enter);
    }
}
