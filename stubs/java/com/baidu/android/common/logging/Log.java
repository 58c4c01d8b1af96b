package com.baidu.android.common.logging;

/**
 * Stand-in for the log helper that came with Baidu's statistics SDK: hands on to android.util.Log.
 */
public class Log {

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
