/*
 * Plays a one-shot Lottie animation in a popup that closes itself when the animation ends or the
 * user taps it. show rewinds and replays the animation each time. The optional AnimationCallback
 * tells a user dismissal (onDismissRequested) apart from a finished run (onAnimationFinished).
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.airbnb.lottie.LottieAnimationView;

/**
 * LottieAnimation Popup
 */
public class LottieDialogPage extends BasePopupWindow {

    private View rootView;
    private LottieAnimationView lottieView;

    public interface AnimationCallback {
        void onDismissRequested();
        void onAnimationFinished();
    }

    /**
     * Optional; set through setListener and checked for null before each notification.
     */
    private AnimationCallback listener;

    public LottieDialogPage(Activity activity) {
        super(activity);

        // initViews runs in the constructor and needs rootView, so the content view must exist
        // once super(activity) returns.
        initViews();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.page_card_animation, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(R.id.activity_popup);
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        // No dismiss view is handed to the base class; tap dismissal comes from the root_view
        // listener set in initViews.
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        lottieView = rootView.findViewById(R.id.lottie_animation_view);
        lottieView.setOnClickListener(this::onDismissClicked);
        rootView.findViewById(R.id.root_view).setOnClickListener(this::onContentClick);

        //执行动画监听
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismisses first and only then tells the listener that the animation finished.
                dismiss();
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void onDismissClicked(View view) {
        dismiss();
        // Read once into a local, so the null check and the call use the same reference.
        AnimationCallback listener = this.listener;
        if (listener != null) {
            listener.onDismissRequested();
        }
    }

    private void onContentClick(View view) {
        dismiss();
        AnimationCallback listener = this.listener;
        if (listener != null) {
            listener.onDismissRequested();
        }
    }

    @Override
    public void show() {
        super.show();

        // Rewinding to progress 0 lets the same page be shown again and play the whole animation
        // each time.
        if (lottieView != null) {
            //重置动画
            lottieView.setProgress(0f);
            //播放动画
            lottieView.playAnimation();
        }
    }

    public LottieDialogPage setListener(AnimationCallback listener) {
        this.listener = listener;
        // Returns this so that creation and listener setup can be chained.
        return this;
    }
}
