package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.briteren.curatoshare.activity.login.LoginActivity;

/**
 * Opens the login screen, like LoginActivity's own start methods. A null context does nothing.
 */
public class LoginLauncher {

    public static void start(Context context) {
        startWithExtras(context, null);
    }

    public static void startWithExtras(Context context, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
