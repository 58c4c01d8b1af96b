/*
 * Switches the status bar between dark and light icons, trying vendor-specific mechanisms before
 * the standard system UI visibility flags. setStatusBarStyle picks one route by device: a
 * Build.hasSmartBar method selects the Meizu field route, a Xiaomi manufacturer selects the MIUI
 * extra-flag route, OPPO selects the decor-view flag route, and anything else uses
 * setLightStatusBarCompat. setDarkStatusBar instead tries MIUI, then Meizu, then the standard
 * flag, stopping at the first that takes. Vendor routes reach hidden fields and methods by
 * reflection and treat any reflection failure as that route not being available.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    public StatusBarUtil() {
    }

    /**
     * 设置状态栏深色浅色切换
     */
    public static boolean setDarkStatusBar(Activity activity) {
        // MIUI is tried first; once it succeeds the method returns without touching the Meizu
        // fields or the decor view.
        boolean isSuccess = setMiuiDarkIcon(activity, true);
        if (isSuccess) return false; // miui
        isSuccess = setMeizuDarkIconWindow(activity.getWindow(), true);
        if (isSuccess) return false; // meizu
        // Reached only when both vendor routes failed; below API 23 nothing is changed.
        int nowVersion = Build.VERSION.SDK_INT;
        if (nowVersion >= Build.VERSION_CODES.M) {//android6.0以上
            // Replaces the whole visibility value, so any other system UI flags set earlier are
            // dropped.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            return false;
        }
        return true;
    }

    /**
     * type 1 asks for dark icons and every other value asks for light icons; the if/else chain
     * runs exactly one route per call.
     */
    public static void setStatusBarStyle(Activity activity, int type) {
        if(hasSmartBar()){
            setMeizuDarkIcon(type == 1, activity);
            return;
        }else if(isXiaomiDevice()){
            setMiuiDarkIcon(activity, type == 1);
        }else if(Build.MANUFACTURER.equalsIgnoreCase("OPPO")){
            setDecorDarkIcon(type == 1, activity);
        }else{
            setLightStatusBarCompat(activity, type == 1);
        }
    }

    /**
     * When Build has no public hasSmartBar method, getMethod throws NoSuchMethodException and the
     * result is false; getMethod never returns null, so the result is true whenever the method
     * exists.
     */
    private static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
            return false;
        }
    }

    //设置魅族手机darkMode
    private static void setMeizuDarkIcon(boolean darkIcon, Activity activity) {
        // Reads the window's attributes, flips one bit in the hidden meizuFlags field, then hands
        // the params back through setAttributes so the window picks up the change; any reflection
        // failure only prints a stack trace.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        try {
            Class<?> cls = Class.forName("android.view.WindowManager$LayoutParams");
            // getInt ignores the instance argument when the field is static, so reading the flag
            // through params works either way.
            int value = cls.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(params);
            Field mFlags = cls.getDeclaredField("meizuFlags");
            mFlags.setAccessible(true);
            int flags = mFlags.getInt(params);
            // Setting ORs the bit in and clearing ANDs with its complement, leaving all other
            // Meizu flags as they were.
            if (darkIcon) {
                mFlags.set(params, flags | value);
            } else {
                mFlags.set(params, (flags&~value));
            }
            activity.getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 修改miui状态栏字体颜色
    public static boolean setMiuiDarkIcon(Activity activity, boolean darkIcon) {
        // Returns false when the window is null or the MIUI layout-params class, its constant or
        // the setExtraFlags method cannot be reached; otherwise true, even if the later
        // standard-flag step throws.
        boolean result = true;

        Window window = activity.getWindow();
        if(window==null){
            return false;
        }
        Class windowClass = window.getClass();

        try {
            Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            Method setExtraFlags = windowClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            if (darkIcon) {
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            return false;
        }
        try {
            // Strictly above API 23 the standard light-status-bar flag is applied as well;
            // failures there are swallowed so the MIUI result still stands.
            if (android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.M) {
                setLightStatusBarCompat(activity, darkIcon);
            }
        }catch (Exception e){
        }
        return result;
    }

    private static boolean isXiaomiDevice() {
        // Whenever PolicyManager reports isPolicyReset the device is not treated as Xiaomi, and
        // setStatusBarStyle falls through to the OPPO or generic routes.
        if(PolicyManager.getInstance().isPolicyReset()){
            return false;
        }
        String MANUFACTURER = Build.MANUFACTURER;
        Log.i("dick",MANUFACTURER);
        return MANUFACTURER.equals("Xiaomi");
    }

    //大于6.0,调用此方法设置黑色字体图标
    private static void setDecorDarkIcon(boolean darkIcon, Activity activity) {
        // Unlike setLightStatusBarCompat, this reads the current visibility and toggles only one
        // bit, so the other system UI flags survive.
        Window window = activity.getWindow();
        // 允许窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int visibility = window.getDecorView().getSystemUiVisibility();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (darkIcon) {
                // 设置深色字体
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // 恢复为默认字体
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Between LOLLIPOP and M the literal bit 0x10 is toggled the same way; below LOLLIPOP
            // the value is written back unchanged.
            if (darkIcon) {
                visibility |= 0x00000010;
            } else {
                visibility &= ~0x00000010;
            }
        }
        // 设置新的DecorView可见性
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * Overwrites the whole visibility: dark sets light-status-bar plus layout-fullscreen on API 23
     * and above and does nothing earlier; light always writes layout-fullscreen alone, which
     * clears the light-status-bar bit and every other flag.
     */
    private static void setLightStatusBarCompat(Activity activity, boolean setDark) {
        // 6.0+直接设置黑色字体
        if (setDark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }

    // 修改魅族状态栏字体颜色
    public static boolean setMeizuDarkIconWindow(Window window, boolean darkIcon) {
        // Same bit toggle as setMeizuDarkIcon but reports the outcome: true once the attributes
        // are written back, false for a null window or when either hidden field is missing.
        try {
            if (window == null) {
                return false;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // Read with a null target, which works only for a static field; an instance field
            // would throw and the method would return false.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkIcon) {
                value |= bit;
            } else {
                value &= (~bit);
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
