/*
 * Wraps a full-screen PopupWindow around a content view built by subclass hooks, and plays enter
 * and exit effects on a separate target view. The constructor runs initPopup, which creates the
 * content, the window, touch and key handling, the dismiss view and all four animation objects, in
 * that order. show and its aliases display the window centered on the activity content root, start
 * the enter effect and can focus a view. dismiss plays the exit Animation or Animator first and
 * closes the window from its end listener, using the dismissing flag so that repeated calls during
 * the exit do nothing.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * 对话框、弹窗基类<br/>
 * 子类实现createEnterAnimation()和createDismissView()，<br/>
 * 入场动画和退场动画可以调用createTranslateAnimation等方法来生成
 */
public abstract class BasePopupWindow implements ViewPair {

    /**
     * 宿主Activity
     */
    protected Activity activity;
    /**
     * Created once in initPopup with the content view; every show, dismiss and setting method acts
     * on this same window.
     */
    protected PopupWindow popupWindow;
    /**
     * 内容页面
     */
    protected View contentView;
    /**
     * 执行进出场动画的页面
     */
    protected View animTarget;
    /**
     * 点击后关闭弹窗的页面
     */
    protected View dismissView;

    /**
     * 弹出.进入动画，可通过createTranslateAnimation等方法生成
     */
    protected Animation enterAnimation;
    /**
     * 弹出.退出动画，可通过createTranslateAnimation等方法生成
     */
    protected Animation exitAnimation;

    /**
     * Used only when the matching Animation is null, because the Animation always takes precedence
     * in showAt and dismiss.
     */
    protected Animator enterAnimator;
    protected Animator exitAnimator;


    /**
     * Called from the window's own dismiss listener, so it fires when the window actually closes,
     * after any exit effect.
     */
    private DismissListener dismissListener;

    /**
     * Read only at show time; initPopup sets it to true through setFocusOnShow.
     */
    private boolean needFocus = false;
    /**
     * Gates onDismissClicked; setDismissable changes it together with the window's focus and
     * outside-touch flags.
     */
    public boolean outsideTouchable = true; // 点外面是否可以消失

    /**
     * True from the start of an exit effect until its end, or for an Animator also its cancel;
     * while true, dismiss returns without restarting the effect.
     */
    private boolean dismissing = false;

    private boolean animationEnabled = true;

    /**
     * Fills the screen in both directions. createContentView, createDismissView and the
     * create*Animation hooks are called from this constructor, so a subclass's own fields are not
     * yet assigned when they run.
     */
    public BasePopupWindow(Activity activity) {
        initPopup(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPopup(Activity activity, int width, int height) {
        // Assigned first so that createContentView and the later hooks can use the activity.
        this.activity = activity;
        contentView = createContentView();
        contentView.setFocusableInTouchMode(true);

        // Both sizes come from the constructor as MATCH_PARENT.
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setClippingEnabled(false);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(outsideTouchable);

        popupWindow.setAnimationStyle(R.style.popup_window_default_anim);

        popupWindow.setOnDismissListener(this::notifyDismiss);

        // 手动拦截窗口外的触摸
        popupWindow.setTouchInterceptor(this::onTouchIntercept);
        // isBackKey returns true for every back key event, down or up, so the content view reports
        // it handled; all other keys return false.
        popupWindow.getContentView().setOnKeyListener(BasePopupWindow::isBackKey);

        // Sets needFocus and switches the soft input mode to adjust resize.
        setFocusOnShow(true);

        // May be null; every animation step below checks it before use.
        animTarget = getAnimTargetView();
        dismissView = createDismissView();
        // Without a dismiss view neither click listener is set, and the popup closes only through
        // dismiss().
        if (dismissView != null) {
            dismissView.setOnClickListener(this::onDismissClicked);
            if (animTarget != null) {
                // The no-op listener makes the target clickable, so taps on it are consumed there
                // instead of reaching an enclosing dismiss view's click listener.
                animTarget.setOnClickListener(BasePopupWindow::onContentClick);
            }
        }

        // These hooks run after the views exist, so they can build animations that refer to
        // animTarget.
        enterAnimation = createEnterAnimation();
        enterAnimator = createEnterAnimator();
        exitAnimation = createExitAnimation();
        exitAnimator = createExitAnimator();
    }

    private void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private static boolean isBackKey(View v, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private static void onContentClick(View v) {
        // 仅拦截内容区域的点击
    }

    /**
     * Returning true consumes the event before the window's own touch handling. Example: a down at
     * x = -5 on a 300 px wide content view is outside, returns false, and the window handles it
     * normally; an ACTION_OUTSIDE event is always consumed.
     */
    private boolean onTouchIntercept(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= popupWindow.getContentView().getWidth()) || (y < 0) || (y >= popupWindow.getContentView().getHeight()))) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return false;
    }

    /**
     * afterDismiss runs as soon as dismiss returns; with an exit effect the window is still
     * closing at that point.
     */
    private void onDismissClicked(View v) {
        if (outsideTouchable) {
            dismiss();
            afterDismiss();
        }
    }


    protected abstract Animation createEnterAnimation();

    /**
     * Default has no enter Animator; a subclass's Animator is used only when createEnterAnimation
     * returned null.
     */
    public Animator createEnterAnimator() {
        return null;
    }


    /**
     * Returning null skips focus and keyboard in showAt even when needFocus is true.
     */
    public View getFocusView() {
        return null;
    }

    protected abstract View createDismissView();

    public Animation createExitAnimation() {
        return null;
    }

    public Animator createExitAnimator() {
        return null;
    }

    /**
     * Hook called only from onDismissClicked, not from dismiss() or the window's dismiss listener.
     */
    protected void afterDismiss() {

    }

    public void show() {
        showWithBackground(true);
    }

    // 弹窗的调用方也用 showPopup/dismissPopup、showDialog/dismissDialog 这两套名字
    public void showPopup() {
        show();
    }

    public void dismissPopup() {
        dismiss();
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * A failure to show is logged and the background is still applied; showBg false leaves the
     * content background as the subclass set it.
     */
    public void showWithBackground(boolean showBg) {
        try {
            showAt(0, null);
        } catch (Exception e) {
            Log.e("BasePopupWindow", "show error");
            e.printStackTrace();
        }

        if (!showBg) {
            return;
        }
        try {
            // Replaces the content view's background with a fixed color drawable on every show.
            popupWindow.getContentView().setBackground(new ColorDrawable(0x7f000000));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The anchor is anchorView, the view with id anchorId, or the activity content root. A nonzero
     * id together with a non-null view shows nothing. The window is always centered.
     */
    private void showAt(int anchorId, View anchorView) {
        if (anchorId == 0 && anchorView != null) {
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
        if (anchorId != 0 && anchorView == null) {
            popupWindow.showAtLocation((View) activity.findViewById(anchorId), Gravity.CENTER, 0, 0);
        }
        if (anchorId == 0 && anchorView == null) {
            popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        }

        // clearAnimation first stops any effect still on the target, so the enter effect starts
        // from its own first frame.
        if (enterAnimation != null && animTarget != null) {
            animTarget.clearAnimation();
            animTarget.startAnimation(enterAnimation);
        }

        // The Animator path still requires animTarget even though it starts without referring to
        // it.
        if (enterAnimation == null && enterAnimator != null && animTarget != null) {
            enterAnimator.start();
        }

        if (needFocus && getFocusView() != null) {
            getFocusView().requestFocus();
            // Focus is requested first so that KeyboardHelper works on a focused view after the
            // 150 ms delay.
            KeyboardHelper.showKeyboardDelayed(getFocusView(), 150);
        }
    }


    public void setAdjustResize(boolean adjustResizeMode) {
        if (adjustResizeMode) {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * needFocus is read only at the next show, while the soft input mode is set on the window at
     * once.
     */
    public void setFocusOnShow(boolean focusOnShow) {
        needFocus = focusOnShow;
        if (focusOnShow) {
            setAdjustResize(true);
        } else {
            setAdjustResize(false);
        }
    }

    /**
     * Called only from setDismissable; true sets a PaintDrawable as the window background, false
     * clears it.
     */
    private void setBackgroundEnabled(boolean enabled) {
        if (enabled) {
            popupWindow.setBackgroundDrawable(new PaintDrawable(0x00FFFFFF));
        } else {
            popupWindow.setBackgroundDrawable(null);
        }
    }


    @SuppressWarnings({"unchecked", "UnusedReturnValue"})
    protected <T extends View> T findView(int id) {
        // Id 0 and a missing content view both return null without searching; the cast is
        // unchecked, so a wrong T fails where the caller assigns the result.
        if (contentView == null || id == 0) {
            return null;
        }
        return (T) contentView.findViewById(id);
    }


    public interface DismissListener {
        void onDismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * An exit Animation needs animTarget, an exit Animator does not, and with neither the window
     * closes at once. Exceptions are logged and swallowed.
     */
    public void dismiss() {
        try {
            if (exitAnimation != null && animTarget != null) {
                if (!dismissing) {
                    // Attaching the listener here makes its end callback close the window and
                    // clear dismissing.
                    exitAnimation.setAnimationListener(exitAnimationListener);
                    animTarget.clearAnimation();
                    animTarget.startAnimation(exitAnimation);
                    dismissing = true;
                }
                return;
            }

            if (exitAnimator != null) {
                if (!dismissing) {
                    // Removing first keeps the listener from being added twice when dismiss runs
                    // again after an earlier exit.
                    exitAnimator.removeListener(exitAnimatorListener);
                    exitAnimator.addListener(exitAnimatorListener);
                    exitAnimator.start();
                    dismissing = true;
                }
                return;
            }

            popupWindow.dismiss();
        } catch (Exception e) {
            Log.d("BasePopupWindow", "dismiss error");
        }
    }

    private Animator.AnimatorListener exitAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            popupWindow.dismiss();
            dismissing = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // A cancelled exit clears the flag but leaves the window open, so a later dismiss can
            // start the exit again.
            dismissing = false;

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    private Animation.AnimationListener exitAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // With an exit Animation the window closes only here, after it finishes.
            popupWindow.dismiss();
            dismissing = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    /**
     * Offsets are absolute pixels along Y only, with X fixed at 0. Example: startY 1000, endY 0,
     * duration 300 slides the target up from 1000 px below its place in 300 ms; fill-after keeps
     * it at the end position.
     */
    protected Animation createTranslateAnimation(int startY, int endY, int animationDuration) {
        Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, startY, Animation.ABSOLUTE, endY);
        anim.setDuration(animationDuration);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Runs for a fixed 300 ms.
     */
    protected Animation createScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        // Scale factors and pivots go straight to ScaleAnimation; fill-after holds the final
        // scale.
        Animation anim = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        anim.setDuration(300);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        return anim;
    }

    public void setDismissable(boolean dismissable) {
        // false makes dismiss-view taps do nothing, turns off window focus and outside touch and
        // clears the background drawable; true restores them all.
        outsideTouchable = dismissable;
        popupWindow.getContentView().setFocusable(dismissable);
        popupWindow.getContentView().setFocusableInTouchMode(dismissable);
        popupWindow.setFocusable(dismissable);
        popupWindow.setOutsideTouchable(dismissable);
        setBackgroundEnabled(dismissable);
    }

    @SuppressWarnings("UnusedReturnValue")
    protected Animation createAlphaAnimation() {
        // Fades the target linearly from fully transparent to opaque over 600 ms and holds the end
        // state.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(600);
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        return anim;
    }

}
