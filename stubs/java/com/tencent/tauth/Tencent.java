package com.tencent.tauth;

import android.content.Context;

/**
 * Stand-in for the QQ connect SDK (served by no registry here; a sign-in service is not rebuilt):
 * the instance the app creates at start-up.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
