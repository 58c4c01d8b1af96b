/*
 * Static wrappers over one private-mode SharedPreferences file, with typed get and put calls plus
 * a string-array encoding. The file is opened once, from whichever Context arrives first, and
 * cached in a static field for all later calls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("curato_config",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.remove(key);
        ed.apply();
    }

    public static boolean getBoolean(Context context, String key,
                                      boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.putBoolean(key, value);
        ed.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.putString(key, value);
        // The other writers use apply, which writes to disk asynchronously; this one uses commit,
        // which writes synchronously on the calling thread.
        ed.commit();
    }

    public static void putStringArray(Context context, String key,String[] value) {
        // Each element is followed by '#', so {"a","b"} is stored as "a#b#"; a null or empty array
        // writes nothing and leaves any earlier value in place, and a null element is stored as
        // the text null.
        String result="";
        if(value!=null&&value.length>0) {
            for (String s : value) {
                result += s;
                result += "#";
            }
            SharedPreferences.Editor ed = getPrefs(context).edit();
            ed.putString(key, result);
            ed.apply();
        }
    }

    public static String[] getStringArray(Context context, String key){
        String s=getPrefs(context).getString(key,"");
        // split drops the trailing empty piece, so "a#b#" reads back as [a, b]; a missing key
        // yields an array holding one empty string, and an element that itself contained '#' comes
        // back as two elements.
        return s.split("#");
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.putLong(key, value);
        ed.apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.putInt(key, value);
        ed.apply();
    }


}
