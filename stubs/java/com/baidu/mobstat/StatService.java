package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for Baidu's statistics SDK (mtj): the service reports to Baidu's servers, which can't
 * be had here, and the served jar neither verifies nor runs on a plain JVM. It takes the app's
 * page and event reports and the user's consent and sends nothing.
 */
public class StatService {

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, String eventId, String label, int count, Map<String, String> attributes) {
    }
}
