/*
 * Tracks whether the soft keyboard is showing for an activity, and also offers static helpers to
 * show, hide or toggle the input method. attach registers a global-layout listener on the first
 * child of the window's content frame. On each layout pass the listener compares the window's
 * visible bottom with the root height, tells the listener whether the keyboard looks open, and
 * resizes the content view either to the visible area or back to the height recorded on its first
 * layout.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class KeyboardHelper {
    public interface KeyboardListener {
        void onKeyBoardChange(boolean visible);
    }

    /**
     * No reference is returned; the instance stays alive through the layout listener that it
     * registers on the content view's tree observer.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardHelper(activity, listener);
    }

    private int keyboardPadding;
    private KeyboardListener listener;
    private int fullHeight;
    /**
     * Starts at 0, so the first check always runs and reports a state to the listener.
     */
    private int lastVisibleBottom;
    private View contentView;
    private FrameLayout.LayoutParams layoutParams;
    private KeyboardHelper(Activity activity, KeyboardListener keyboardListener) {
        listener = keyboardListener;
        FrameLayout containerView = (FrameLayout) activity.findViewById(Window.ID_ANDROID_CONTENT);
        // Assumes the content frame already has a child, meaning the activity's content view has
        // been set.
        contentView = containerView.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if(firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }

                checkKeyboard();
            }
        });
        layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
    private boolean firstLayout = true;

    private void checkKeyboard() {
        int visibleBottom = getVisibleBottom();
        // Resizing below calls requestLayout, which fires onGlobalLayout again; because
        // lastVisibleBottom is updated at the end, that second pass does nothing instead of
        // resizing again.
        if(visibleBottom != lastVisibleBottom) {
            int contentHeight = contentView.getRootView().getHeight();
            int heightDifference =  contentHeight - visibleBottom;
            // Example: a root of 1920 px with a visible bottom of 1100 gives a difference of 820,
            // which is above 480, so the keyboard counts as shown and the content shrinks to 1100
            // plus keyboardPadding; a visible bottom of 1800 gives 120 and counts as hidden.
            if (heightDifference > (contentHeight / 4)) {
                if (listener != null) {
                    listener.onKeyBoardChange(true);
                }
                layoutParams.height = contentHeight - heightDifference + keyboardPadding; // keyboard probably just became visible
            } else {
                if (listener != null) {
                    listener.onKeyBoardChange(false);
                }
                layoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleBottom = visibleBottom;
        }
    }

    private int getVisibleBottom() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
    public static void showKeyboard(View v) {
        InputMethodManager inputManager = (InputMethodManager)v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // only will trigger it if no physical keyboard is open
        if(inputManager!= null) {
            inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboardDelayed(final View view, long delayMillis) {
        // The Handler binds to the calling thread's Looper, so call this from a thread that has
        // one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(view);
            }
        }, delayMillis);
    }

    /**
     * The comparisons are strict, so a point exactly on an edge counts as outside: left 100 with
     * width 200 gives right 300, so x = 300 is outside. A null or non-EditText view returns false.
     */
    public static boolean isTouchOutside(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top)
                    && (event.getY() < bottom));
        }
        return false;
    }
    public static void focusAndToggleKeyboard(Context context, EditText editText) {
        InputMethodManager inputManager = (InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        // Toggling flips the current state, opening the keyboard if it is hidden and hiding it if
        // it is showing; HIDE_NOT_ALWAYS leaves it open if it was shown with SHOW_FORCED.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void setAdjustResize(Window window) {
        // Sets SOFT_INPUT_ADJUST_RESIZE together with SOFT_INPUT_STATE_HIDDEN.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if(inputManager != null) {
            // The decor view's token identifies the whole window, so the keyboard closes no matter
            // which view holds focus.
            inputManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
