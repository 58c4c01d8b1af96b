package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.qiyukf.nimlib.sdk.RequestCallback;

/**
 * Stand-in for the Qiyu customer-service SDK's entry point (served by no registry here; the chat
 * service can't be had): options are taken, user info is refused with a failure code, the chat
 * screen does not open (a toast says so) and there are never unread messages.
 */
public class Unicorn {
    private static final int NOT_AVAILABLE = 1000;

    public static void updateOptions(YSFOptions options) {
    }

    public static boolean setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        if (callback != null) {
            callback.onFailed(NOT_AVAILABLE);
        }
        return false;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.w("Unicorn", "customer service chat is not available");
        Toast.makeText(context, "Customer service chat is not available", Toast.LENGTH_SHORT).show();
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
    }
}
