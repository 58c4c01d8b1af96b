package unnamed;

import android.content.Context;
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
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
