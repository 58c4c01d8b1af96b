/*
 * Checks whether a service with the given class name is among those the ActivityManager reports as
 * running.
 */
package unnamed;

import android.app.ActivityManager;

import java.util.List;

/**
 * 服务状态
 */
public class ServiceUtils {

    /**
     * 本应用的服务 className 是否在运行
     */
    public static boolean isServiceRunning(ActivityManager manager, String className) {
        // Integer.MAX_VALUE requests all entries. A null list counts as not running.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
