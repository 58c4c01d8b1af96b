package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.briteren.curatoshare.activity.login.LoginActivity;

/**
 * Opens the login: one-click login with the operator's number first (OneLoginPresenter); where that
 * is not to be had, or the user asks for another number, the app's own login screen. A null
 * context does nothing.
 */
public class LoginLauncher {

    public static void start(Context context) {
        startWithExtras(context, null);
    }

    public static void startWithExtras(Context context, Bundle extras) {
        if (context == null) {
            return;
        }
        new OneLoginPresenter(context, extras, new LoginUiCallback() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onLoginResult(boolean success) {
                openLoginScreen(context, extras, success);
            }

            @Override
            public void onAgreementClick(boolean securityPhoneRequested) {
            }

            @Override
            public void onWechatClick(boolean privacyChecked) {
            }

            @Override
            public void onQqClick(boolean privacyChecked) {
            }

            @Override
            public void onPhoneClick(boolean securityPhoneRequested) {
                openLoginScreen(context, extras, true);
            }
        }).startLogin();
    }

    /** The app's own login screen; showOneLogin offers the way back to one-click login. */
    private static void openLoginScreen(Context context, Bundle extras, boolean showOneLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("showOneLogin", showOneLogin);
        context.startActivity(intent);
    }
}
