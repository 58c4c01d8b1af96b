/*
 * Holds one process-wide back-key flag, true until changed, that pages read through isBackAllowed.
 */
package unnamed;

/**
 * 支付流程中屏蔽返回键：关闭后页面的 onBackPressed 直接忽略返回
 */
public class BackPressGuard {

    private static boolean backPressEnabled = true;

    public static void setBackPressEnabled(boolean enabled) {
        backPressEnabled = enabled;
    }

    public static boolean isBackAllowed() {
        return backPressEnabled;
    }
}
