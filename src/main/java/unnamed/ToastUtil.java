/*
 * Shows short or long custom toasts built from app layouts, one at a time. Each build method
 * inflates or reuses a layout view, fills its text and optional icon, and posts the display to the
 * main thread; displayToast then cancels any toast still held, wraps the view in a new Toast and
 * applies background and gravity. All state is static, so every toast in the process shares the
 * current toast, style fields and cached view. The build methods reset gravity to centre with no
 * offset before posting, so an earlier setToastGravity call does not carry over to them.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;

import java.lang.ref.WeakReference;

public class ToastUtil {

    /**
     * The toast currently shown, if any, kept so the next toast or cancelToast can dismiss it.
     */
    private static Toast toast = null;

    /**
     * Bound to the main looper so build methods may be called from any thread while the Toast is
     * created and shown on the UI thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Layout id of the view held in viewCache, -1 until something has been inflated.
     */
    private static int viewId = -1;
    private static WeakReference<View> viewCache;

    private static int gravity = Gravity.CENTER;
    private static int xOffset = 0;
    private static int yOffset = 0;

    // -16777217 表示未设置颜色
    private static int backgroundColor = -16777217;
    /**
     * -1 means no background resource; when set it takes precedence over backgroundColor.
     */
    private static int backgroundResId = -1;

    private static int alpha = -16777217;

    /**
     * 设置toast显示的位置
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
    public static void setToastGravity(int gravity, int xOffset, int yOffset) {
        ToastUtil.gravity = gravity;
        ToastUtil.xOffset = xOffset;
        ToastUtil.yOffset = yOffset;
    }

    /**
     * 弹出短时间Toast
     * @param context
     * @param msg
     */
    public static void showToast(Context context, CharSequence msg) {
        buildTextToast(msg);
    }

    /**
     * 弹出短时间Toast
     * @param msg
     */
    public static void showToast(CharSequence msg) {
        buildTextToast(msg);
    }

    /**
     * 弹出短时间Toast
     * @param msgId 资源文件id
     */
    public static void showToast(@StringRes int msgId) {
        buildTextToast(msgId);
    }

    /**
     * 弹出短时间Toast
     * @param context 上下文环境
     * @param msgId 资源文件id
     */
    public static void showToast(Context context, @StringRes int msgId) {
        buildTextToast(msgId);
    }

    public static View buildTextToast(@StringRes int msgId) {
        setToastGravity(Gravity.CENTER, 0, 0);
        View toastView = inflateLayout(R.layout.layout_toast);
        TextView tvToast = toastView.findViewById(R.id.tv_toast);
        // The string resource is turned into plain text, so any styling it carries is dropped.
        tvToast.setText(InitApp.appContext.getResources().getText(msgId).toString());
        // Display happens later, when the main looper runs the posted task; the view is returned
        // at once.
        postToast(toastView, Toast.LENGTH_SHORT);
        return toastView;
    }

    public static View buildTextToast(CharSequence msg) {
        setToastGravity(Gravity.CENTER, 0, 0);
        View toastView = inflateLayout(R.layout.layout_toast);
        TextView tvToast = toastView.findViewById(R.id.tv_toast);
        tvToast.setText(msg);
        postToast(toastView, Toast.LENGTH_SHORT);
        return toastView;
    }

    /**
     * 展示带图的Toast
     * @param iconRes 图标资源引用id
     * @param iconSize 图标大小
     * @param msg toast要显示的文本内容
     * @return
     */
    public static View buildIconToast(@DrawableRes int iconRes, int iconSize, CharSequence msg) {
        setToastGravity(Gravity.CENTER, 0, 0);
        View toastView = inflateLayout(R.layout.layout_icon_toast);
        ImageView imageView = toastView.findViewById(R.id.iv_toast_message);
        imageView.setImageResource(iconRes);
        // iconSize sets both width and height, in pixels as layout params use.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        imageView.setLayoutParams(layoutParams);

        TextView tvToast = toastView.findViewById(R.id.tv_toast);
        tvToast.setText(msg);
        postToast(toastView, Toast.LENGTH_SHORT);
        return toastView;
    }

    public static View buildLongTextToast(@StringRes int msgId) {
        setToastGravity(Gravity.CENTER, 0, 0);
        View toastView = inflateLayout(R.layout.layout_toast);
        TextView tvToast = toastView.findViewById(R.id.tv_toast);
        tvToast.setText(InitApp.appContext.getResources().getText(msgId).toString());
        postToast(toastView, Toast.LENGTH_LONG);
        return toastView;
    }

    public static View buildLongTextToast(CharSequence msg) {
        setToastGravity(Gravity.CENTER, 0, 0);
        View toastView = inflateLayout(R.layout.layout_toast);
        TextView tvToast = toastView.findViewById(R.id.tv_toast);
        tvToast.setText(msg);
        postToast(toastView, Toast.LENGTH_LONG);
        return toastView;
    }

    /**
     * 取消吐司
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Cleared after cancelling so a later call does nothing until a new toast exists.
            toast = null;
        }
    }

    private static void postToast(View view, int duration) {
        // The lambda captures view and duration; when several toasts are posted quickly, each
        // cancels its predecessor as it runs, so the last one posted stays.
        handler.post(() -> displayToast(view, duration));
    }

    private static void displayToast(View view, int duration) {
        // Cancelling first makes a new toast replace the previous one instead of appearing
        // alongside it.
        cancelToast();
        toast = new Toast(InitApp.appContext);
        toast.setView(view);
        toast.setDuration(duration);
        applyToastStyle();
        toast.show();
    }

    private static void applyToastStyle() {
        // A background resource wins over the colour; the colour is applied as an SRC_IN filter,
        // tinting the layout's existing background while keeping its shape.
        View toastView = toast.getView();
        if (backgroundResId != -1) {
            toastView.setBackgroundResource(backgroundResId);
        } else if (backgroundColor != -16777217) {
            Drawable background = toastView.getBackground();
            background.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
        }
        toast.setGravity(gravity, xOffset, yOffset);
    }

    private static View inflateLayout(int layoutId) {
        // The last inflated view is reused only for the same layout id, only while it has not
        // been collected and only while it is not attached to a window (not on screen).
        // The weak reference lets that view be freed once nothing else holds it.
        if (viewId == layoutId && viewCache != null) {
            View cachedView = viewCache.get();
            if (cachedView != null && cachedView.getParent() == null) {
                return cachedView;
            }
        }
        LayoutInflater inflater = (LayoutInflater) InitApp.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so it can be handed to a Toast; with a null root the layout's
        // own root layout params are not applied.
        View view = inflater.inflate(layoutId, null);
        viewCache = new WeakReference<>(view);
        viewId = layoutId;
        return view;
    }

}
