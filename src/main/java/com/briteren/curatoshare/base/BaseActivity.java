/*
 * Common base for the app's activities. onCreate sets up the window, inflates the subclass layout
 * and then calls initView followed by initComponents. Other lifecycle methods handle event-bus
 * registration, page reporting, request cancellation and a pending order popup. Subclasses supply
 * the layout and init steps and opt into extras through overridable hooks.
 */
package com.briteren.curatoshare.base;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.widget.view.BlurringView;
import com.lzy.okgo.OkGo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.ActivityHolder;
import unnamed.CrashHandler;
import unnamed.CurationShareApi;
import unnamed.DateUtils;
import unnamed.EventBusHelper;
import unnamed.KeyboardHelper;
import unnamed.LanguageManager;
import unnamed.OrderDetailPopup;
import unnamed.UserPrefs;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Static, so it applies to every activity created after it is set; already running activities
     * are not re-rendered.
     */
    public static boolean grayMode = false;

    private View contentView = null;
    /**
     * Null when the subclass layout has no view with id blurring_view; every use below checks for
     * that.
     */
    private BlurringView blurringView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // Lets content extend into the display cutout area on the short edges on Android 9 and
            // later.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Hook that runs before super.onCreate, so subclasses can change window features while
        // that is still allowed.
        prepareWindow();
        CrashHandler.getInstance().init(this);
        // Android 8.0 rejects a fixed orientation for translucent or floating activities, so on
        // that version the orientation from the manifest is cleared before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);
        // Any exception from inflating or the subclass init steps is only logged, so the activity
        // still opens, possibly without content.
        try {
            contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            setContentView(contentView);
            //设置竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // setRequestedOrientation just above is the override below, which skips the call on
            // Android 8.0 for translucent or floating activities.
            blurringView = (BlurringView) findViewById(R.id.blurring_view);
            // add Activity
            ActivityHolder.addActivity(this);
            // initView always runs before initComponents and receives the inflated root view.
            initView(contentView);
            initComponents(this);
        } catch (Exception e) {
            Log.e("BaseActivity", "onCreate content setup failed", e);
        }
        if (grayMode) {
            applyGrayscale();
        }
    }

    public void applyGrayscale() {
        // Saturation 0 turns every color into gray. It is drawn through a hardware layer on the
        // decor view, so the whole window is affected.
        Paint grayPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
    }

    /**
     * Reads the platform's internal Window style attributes and calls a hidden ActivityInfo method
     * by reflection. Any failure is caught, and the method then returns false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into the Activity's private mActivityInfo by
     * reflection. It returns true only when that write succeeds.
     */
    private boolean clearFixedOrientation() {
        boolean result = false;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the activity returns to the foreground, so the isRegistered
        // check avoids registering twice.
        if (usesEventBus()) {
            if (!EventBusHelper.getInstance().isRegistered(this)) {
                EventBusHelper.getInstance().register(this);
            }
        }
        String instanceName = this.toString();
        // Relies on the default toString form "ClassName@hash"; for example
        // "com.x.FooActivity@1a2b" gives "com.x.FooActivity".
        String activityName = instanceName.substring(0, instanceName.indexOf("@"));
        if (!activityName.equals("com.briteren.curatoshare.MainActivity")) {
            CurationShareApi.getInstance().reportPage(this, activityName);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancels OkGo requests tagged with this activity so their callbacks do not reach a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
        ActivityHolder.removeActivity(this);
        if (usesEventBus()) {
            EventBusHelper.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    ////////////////// Fragment ////////////////////

    public void addFragment(Fragment fragment) {
        // Allows state loss so an add after onSaveInstanceState does not throw; the container is
        // then set as the blur source when the layout has a blurring view.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        if (blurringView != null) {
            blurringView.setBlurredView(findViewById(R.id.container));
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // helper
    ///////////////////////////////////////////////////////////////////////////

    public void openActivity(Class<?> pClass) {
        // Passes a null bundle, so no extras are added.
        openActivity(pClass, null);
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN goes through the superclass and may hide the keyboard, and only when
        // the subclass enables it and the touch lands outside the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboardOnTouch() && KeyboardHelper.isTouchOutside(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        // Other actions reach the window first and fall back to onTouchEvent, matching what the
        // superclass does for them.
        Window win = getWindow();
        if (win.superDispatchTouchEvent(event)) {
            return true;
        } else {
            return onTouchEvent(event);
        }
    }

    public void setBlurEnabled(boolean enabled) {
        // Passes -1 to mean "keep the current overlay color".
        setBlurVisible(enabled, -1);
    }

    public void setBlurVisible(boolean visible, int overlayColor) {
        if (blurringView != null) {
            blurringView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Because -1 is the "no change" value, a color whose int value is -1 (opaque white,
            // 0xFFFFFFFF) cannot be applied through this method.
            if (overlayColor != -1) {
                blurringView.setOverlayColor(overlayColor);
            }
            if (visible)
                blurringView.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserPrefs.getInstance().isLoggedIn()) {
            // 每天第一次登陆普通会员
            String loginMissionKey = DateUtils.formatNow("yyyyMMdd", "Asia/Shanghai") + UserPrefs.getInstance().getId();
            if (!UserPrefs.getInstance().getLastLoginMission().equals(loginMissionKey)) {
                CurationShareApi.getInstance().recordRuleAction("6", "");
            }
        }
        LanguageManager.getInstance().restartIfChanged();
        if (shouldCheckPendingJump()) {
            String pendingOrder = UserPrefs.getInstance().getCpassOrId();
            if (!TextUtils.isEmpty(pendingOrder)) {
                // The stored order id is cleared before the expiry check, so a pending order is
                // handled at most once even when it has already expired.
                UserPrefs.getInstance().setCpassOrId("");
                long validEnd = UserPrefs.getInstance().getCpassEndTime();
                long now = System.currentTimeMillis();
                // Both values are epoch milliseconds; the popup opens only while the current time
                // is before the stored end time.
                if (now < validEnd) {
                    OrderDetailPopup popup = new OrderDetailPopup(this);
                    popup.load(pendingOrder, UserPrefs.getInstance().getCpassTimes());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests are cancelled on pause as well as on destroy, so any request tagged with this
        // activity ends once it leaves the foreground.
        OkGo.getInstance().cancelTag(this);
        LanguageManager.getInstance().saveLastLanguage();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels not listed here are not logged but are still passed to onTrimMemoryLevel.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                // 下面以日志记录来替代释放内存的操作
                Log.i("devuser", "onTrimMemory() level=TRIM_MEMORY_RUNNING_MODERATE");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                Log.i("devuser", "onTrimMemory() level=TRIM_MEMORY_RUNNING_LOW");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                Log.i("devuser", "onTrimMemory() level=TRIM_MEMORY_RUNNING_CRITICAL");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                Log.i("devuser", "onTrimMemory() level=TRIM_MEMORY_UI_HIDDEN");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                Log.i("devuser", "onTrimMemory() level=TRIM_MEMORY_BACKGROUND");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                Log.i("devuser", "onTrimMemory() level=TRIM_MEMORY_MODERATE");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                Log.i("devuser", "onTrimMemory() level=TRIM_MEMORY_COMPLETE");
                break;
        }

        onTrimMemoryLevel(level);
    }

    /**
     * Hook for subclasses, called after the level is logged; the default does nothing.
     */
    protected void onTrimMemoryLevel(int level) {
    }

    /**
     * Subclasses return false to skip the pending-order popup check in onResume.
     */
    public boolean shouldCheckPendingJump() {
        return true;
    }

    protected boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    /**
     * 是否启用EventBus 默认不启用
     */
    protected boolean usesEventBus() {
        return false;
    }

    protected void prepareWindow() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // abstract methods
    ///////////////////////////////////////////////////////////////////////////

    public abstract void initComponents(Context context);

    /**
     * 布局资源id
     */
    public abstract int getLayoutId();

    public abstract void initView(View contentView);
}
