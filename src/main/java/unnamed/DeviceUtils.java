/*
 * Reads the app's own version name, version code and distribution channel from PackageManager.
 * Each method returns a fixed fallback when the lookup fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    /**
     * 应用的版本名，取不到时为空串
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName comes straight from the manifest and can itself be null when none is
            // declared.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 应用的版本号（versionCode）文本，取不到时为 "0"
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * 注册来源渠道：manifest 的 meta-data CHANNEL，没有配置时为 "android"
     */
    public static String getRegisterWay(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A CHANNEL value stored as a non-string, such as a number, reads as null from
            // Bundle.getString. That case, like a missing entry or NameNotFoundException, falls
            // through to "android".
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "android";
    }
}
